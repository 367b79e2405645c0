/*
 * Frame layout that shows a placeholder with an image, text, an action button and a progress bar,
 * all inflated at construction. The setters change the content and remember the image id, text and
 * button visibility. setState then picks the display: gone, loading with only the progress bar
 * shown, or states 2 and 3, which show the image and text, with the button following the
 * remembered flag.
 */
package com.sydevia.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.binding.EmptyViewBinding
import app.common.setVisible

class MyEmptyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var vb: EmptyViewBinding? = null

    var drawableId: Int? = null
    /**
     * Kept so that states 2 and 3 can restore the button's visibility after loading hid it.
     */
    var btnVisible: Boolean = false

    var loadState: Int = EmptyViewState.STATE_GONE

    var textEmptyText: String? = null

    init {
        vb = EmptyViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Each argument is applied only when it is non-null, so callers can change one part without
     * resetting the others.
     */
    fun setContent(
        text: String? = null,
        drawId: Int? = null,
        btnText: String? = null,
        btnListener: OnClickListener? = null,
        btnVisible: Boolean? = null
    ) {
        text?.let { setEmptyText(it) }
        drawId?.let { setEmptyImage(it) }
        // The listener is passed on only together with a button text. A listener given alone is
        // dropped.
        btnText?.let { setBtnClick(it, btnListener) }
        btnVisible?.let { setBtnClickVisible(it) }
    }

    fun setEmptyText(text: String?) {
        // The text is stored even when empty, but an empty or null text leaves the shown text
        // unchanged.
        textEmptyText = text
        if (!TextUtils.isEmpty(text)) {
            vb?.emptyText?.text = text
        }
    }

    fun setBtnClick(text: String? = "", listener: OnClickListener?) {
        if (!TextUtils.isEmpty(text)) vb?.emptyButton?.text = text
        listener?.let { vb?.emptyButton?.setOnClickListener(it) }
    }

    fun setBtnClickVisible(visible: Boolean) {
        this.btnVisible = visible
        vb?.emptyButton?.setVisible(visible)
    }

    fun setBtnText(text: String? = "") {
        if (!TextUtils.isEmpty(text)) {
            vb?.emptyButton?.text = text
        }
    }

    fun setEmptyImage(drawableId: Int) {
        this.drawableId = drawableId
        vb?.emptyImage?.setImageResource(drawableId)
    }

    /**
     * Values other than the handled ones are stored in loadState without changing any view.
     */
    fun setState(state: Int?) {
        if (state == null) return
        loadState = state
        when (loadState) {
            EmptyViewState.STATE_GONE -> {
                setVisible(false)
            }

            EmptyViewState.STATE_LOADING -> {
                setVisible(true)
                vb?.emptyImage?.setVisible(false)
                vb?.emptyText?.setVisible(false)
                vb?.emptyButton?.setVisible(false)
                vb?.progressBar?.setVisible(true)
            }

            // 显示图片和文字，按钮按btnVisible显示
            2, 3 -> {
                setVisible(true)
                vb?.emptyImage?.setVisible(true)
                vb?.emptyText?.setVisible(true)
                vb?.emptyButton?.setVisible(btnVisible)
                vb?.progressBar?.setVisible(false)
            }
        }
    }

    companion object {

        object EmptyViewState {
            /**
             * 隐藏布局
             */
            const val STATE_GONE = 0

            /**
             * 加载中
             */
            const val STATE_LOADING = 1
        }

    }
}
