/*
 * Hosts the cloud store web page inside BaseH5Fragment and restyles the shared title bar to match
 * it. The web page drives the title bar through updateRightMenu, which switches between the cloud
 * home look and the default look and shows or hides an expiry alarm button. The page can also call
 * toUploadRecord through the JavaScript bridge to open the upload record screen. When the fragment
 * restarts, the web view reloads if a pending reload event carries this class's simple name as its
 * tag.
 */
package com.sydevia.activity.cloud_store.fragment

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.lib.sdk.entity.H5TitleBean
import com.see.iot.R
import com.sydevia.activity.cloud_store.UploadRecordActivity
import com.sydevia.base.BaseH5Fragment
import app.common.ViewUtils

class H5CloudStoreFragment : BaseH5Fragment() {
    override fun initTitleBar() {
        super.initTitleBar()
        adjustTitleBar()
    }

    override fun onRestarted() {
        super.onRestarted()
        if (webView != null && eventReload != null  && H5CloudStoreFragment::class.java.simpleName == eventReload?.tag) {
            // 刷新H5
            webView?.reload()
            // Clearing the event means one event causes one reload, and later restarts without a
            // new event leave the page as it is.
            eventReload = null
        }
    }

    /**
     * Applies the cloud home look, with a 10dp right margin on the more button, cloud icons and no
     * split line; the else branch of updateRightMenu restores the default values.
     */
    fun adjustTitleBar() {
        (moreButton.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(leftMargin, topMargin, ViewUtils.dp2px(10), bottomMargin) }
        moreButton.setImageResource(R.drawable.icon_disk_home_setting)
        closeButton.setImageResource(R.drawable.icon_disk_home_close)
        titleSplitLine.visibility = View.GONE
    }

    @JavascriptInterface
    fun toUploadRecord() {
        // Bridge methods are called off the main thread, so the launch is posted to the UI thread;
        // if the fragment is detached, activity is null and nothing opens.
        activity?.runOnUiThread {
            startActivity(Intent(activity, UploadRecordActivity::class.java))
        }
    }

    override fun updateRightMenu(bean: H5TitleBean?) {
        super.updateRightMenu(bean)
        if (bean?.isCloudHomePage == true) {
            adjustTitleBar()
        } else {
            (moreButton.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(leftMargin, topMargin, 0, bottomMargin) }
            moreButton.setImageResource(moreIcon)
            closeButton.setImageResource(closeIcon)
            titleSplitLine.visibility = View.VISIBLE
        }

        if (bean?.cloudExpired == true) {
            titleBar.setSecondRightImageVisible(R.drawable.ic_dev_permission_alarm)
            // 0 equals View.VISIBLE, so the alarm icon appears; a tap calls the page's
            // cloudExpired function through evaluateJavascript.
            titleBar.setSecondRightIvVisible(0)
            titleBar.setSecondRightValue(0)
            titleBar.secondRightBtn?.setOnClickListener { webView.evaluateJavascript("javascript:XmAppJsSDK.cloudExpired()", null) }
        } else {
            titleBar.setSecondRightIvVisible(View.GONE)
        }
    }
}
