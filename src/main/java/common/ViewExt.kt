package common

import android.view.View
import android.widget.ImageView
import app.common.Logger
import app.common.ViewUtils

/** Loads a file path or URL into the image, corners rounded by radiusDp, the placeholder shown until it loads. */
fun ImageView.displayImage(path: String?, radiusDp: Int = 0, circle: Boolean = false, placeholder: Int? = null) {
    ViewUtils.loadImage(this, path, radiusDp, circle, placeholder, 0, null)
}

/** Density-independent pixels to pixels, on the screen's density. */
fun dpToPx(dp: Int): Int = ViewUtils.dpToPx(dp.toFloat())

fun dp(value: Int): Int = dpToPx(value)

fun printLog(tag: String, msg: String) {
    Logger.d(tag, msg)
}

/** Shows the view, or hides it keeping its place (INVISIBLE). */
fun View.setShown(shown: Boolean) {
    visibility = if (shown) View.VISIBLE else View.INVISIBLE
}

/** Shows the view, or hides it (GONE). */
fun View.visible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}
