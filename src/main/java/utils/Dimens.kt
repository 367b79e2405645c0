package utils

import app.common.ViewUtils

/** Density-independent pixels to pixels, on the screen's density. */
fun dp2px(dp: Int): Int = ViewUtils.dp2px(dp.toFloat())
