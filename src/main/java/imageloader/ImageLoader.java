package imageloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads images into views (through Glide: {@code with(...).load(...).into(view)}), and opens a
 * page's coupon offer.
 */
public class ImageLoader {

    /** Told when a coupon page was opened or could not be. */
    public interface ImageLoadListener {
        default void onCouponOpened(boolean opened) {
        }
    }

    private final Activity activity;
    private ImageLoadListener callback;

    public ImageLoader(Activity activity) {
        this.activity = activity;
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(View view) {
        return Glide.with(view);
    }

    /** Loads the picture or video frame at the path into the view. */
    public static void load(Context context, ImageView view, String path) {
        if (view != null) {
            Glide.with(context).load(path).into(view);
        }
    }

    public void setCallback(ImageLoadListener callback) {
        this.callback = callback;
    }

    /** Opens the coupon's page in the browser. */
    public void showCoupon(String url) {
        boolean opened = false;
        if (!TextUtils.isEmpty(url) && activity != null && !activity.isFinishing()) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                opened = true;
            } catch (Exception ignored) {
                // no app can show it
            }
        }
        if (callback != null) {
            callback.onCouponOpened(opened);
        }
    }

    /** Stops telling the page. */
    public void cancel() {
        callback = null;
    }
}
