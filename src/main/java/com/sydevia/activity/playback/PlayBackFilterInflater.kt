/*
 * Function object that inflates the filter dialog's view binding from a LayoutInflater, with no
 * parent view.
 */
package com.sydevia.activity.playback

import android.view.LayoutInflater
import app.binding.FilterDialogBinding

object PlayBackFilterInflater : Function1<LayoutInflater, FilterDialogBinding> {
    override fun invoke(inflater: LayoutInflater) = FilterDialogBinding.inflate(inflater)
}
