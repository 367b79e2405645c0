package ad;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The start-up ad's view: it holds the ad's text (the address a tap opens). No ad service is
 * reachable here (see AdLoader), so an ad view stays without text.
 */
public class AdView extends FrameLayout {

    private String text = "";

    public AdView(Context context) {
        super(context);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void destroy() {
        removeAllViews();
        text = "";
    }
}
