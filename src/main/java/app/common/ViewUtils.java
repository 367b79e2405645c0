package app.common;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * Small view helpers: visibility, sizes in dp, password fields, coloured text and image loading.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Pixels for the given dp on this device. */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(dp);
    }

    public static float dp(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** Shows the field's text in clear or as dots, keeping the cursor at the end. */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        if (editText == null) {
            return;
        }
        editText.setTransformationMethod(visible ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());
    }

    /** Shows {@code text} with the characters from {@code start} to {@code end} in {@code color}. */
    public static void setColorSpan(TextView textView, String text, int color, int start, int end) {
        if (textView == null || text == null) {
            return;
        }
        SpannableString span = new SpannableString(text);
        int s = Math.max(0, Math.min(start, text.length()));
        int e = Math.max(s, Math.min(end, text.length()));
        span.setSpan(new ForegroundColorSpan(color), s, e, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void loadImage(ImageView view, String path) {
        loadImage(view, path, 0, false, null, 0, null);
    }

    /**
     * Loads a file path or URL into the view: corners rounded by {@code radiusDp}, cut to a circle
     * when {@code circle} is set, the placeholder drawable shown until it loads. The last two
     * arguments are what the caller's compiled form passes for unset options; they change nothing.
     */
    public static void loadImage(ImageView view, String path, int radiusDp, boolean circle,
                                 Integer placeholder, int unused, Object marker) {
        if (view == null) {
            return;
        }
        RequestBuilder<android.graphics.drawable.Drawable> request = Glide.with(view).load(path);
        if (placeholder != null && placeholder != 0) {
            request = request.placeholder(placeholder).error(placeholder);
        }
        if (circle) {
            request = request.circleCrop();
        } else if (radiusDp > 0) {
            request = request.transform(new CenterCrop(), new RoundedCorners(dpToPx(radiusDp)));
        }
        request.into(view);
    }
}
