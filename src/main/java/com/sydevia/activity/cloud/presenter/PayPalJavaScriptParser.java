/*
 * Receives a page's HTML from a WebView JavaScript bridge and extracts a PayPal button link from
 * it. showSource ignores input until setReady is called, and again once a link has been found. It
 * finds the first role=button anchor whose href contains /hermes, stores it and notifies the
 * listener once. reset clears the result and bumps a generation counter, so a parse that started
 * before the reset cannot publish its link after it.
 */
package com.sydevia.activity.cloud.presenter;

import android.util.Log;
import android.webkit.JavascriptInterface;

import app.common.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 解析PayPal页面的html内容，获取按钮链接
 */
public class PayPalJavaScriptParser
{
    public volatile boolean ready = false;
    public volatile boolean linkFound = false;
    public volatile String buttonLink = null;
    /**
     * Incremented by each reset; showSource takes a snapshot before parsing and compares it
     * afterwards.
     */
    private int generation = 0;
    public ButtonLinkListener listener = null;

    // 获取原始的HTML内容
    @JavascriptInterface
    public void showSource(String pHtml)
    {
        int gen;
        synchronized (this)
        {
            if (!ready || linkFound)
            {
                return;
            }
            gen = generation;
        }

        // Parsing runs outside the lock, so reset is not blocked by a long parse; this is why the
        // state is checked again below.
        String link = findHermesLink(pHtml);
        Log.i("WEB_VIEW_TEST", "buttonLink: " + link);
        if (link != null && link.length() > 0)
        {
            if (!link.startsWith("https"))
            {
                link = "https://www.paypal.com" + link;
            }

            synchronized (this)
            {
                // Drops the result if reset ran during parsing, or if another call already
                // published a link.
                if (gen != generation || !ready || linkFound)
                {
                    return;
                }
                buttonLink = link;
                linkFound = true;
            }
            // The listener is called outside the lock, on the thread that called showSource.
            if (listener != null)
            {
                listener.onButtonLinkFound(this, link);
            }
        }
    }

    // 获得解析到的按钮链接
    public String getButtonLink()
    {
        return buttonLink;
    }

    // 检查是否有按钮链接
    public boolean hasButtonLink()
    {
        // Requires both a non-empty link and linkFound, so a reset in between reads as no link.
        return buttonLink != null && buttonLink.length() != 0 && linkFound;
    }

    @JavascriptInterface
    public void showDescription(String description)
    {
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setListener(ButtonLinkListener link)
    {
        listener = link;
    }

    public void setReady()
    {
        Log.i("WEB_VIEW_TEST", "PayPalInJavaScriptParser.setReady()");
        ready = true;
    }

    // 解析paypal
    public final String findHermesLink(String pHtml)
    {
        String link = null;

        try
        {
            for (Element element : Jsoup.parse(pHtml).select("a[role=button]"))
            {
                String href = element.attr("href");
                if (href == null || href.length() == 0)
                {
                    continue;
                }
                // 有链接，但可能不支持当前国家
                else if (href.equals("#"))
                {
                    Log.d("WEB_VIEW_TEST", "maybe not support in this country.");
                    continue;
                }

                if (href.contains("/hermes"))
                {
                    link = href;
                    break;
                }
            }
        } catch (Exception e)
        {
            Logger.d("WEB_VIEW_TEST", "parse failed: " + e.toString());
            e.printStackTrace();

            // Parse errors give null, the same as finding no link.
            return null;
        }

        return link;
    }

    // 将解析结果归零
    public synchronized void reset()
    {
        generation++;
        ready = false;
        linkFound = false;
        buttonLink = null;
    }

    public interface ButtonLinkListener
    {
        void onButtonLinkFound(PayPalJavaScriptParser paypal, String link);
    }
}
