/*
 * Function object that inflates the playback screen's view binding into an optional container. The
 * view is attached to that container only when the Boolean flag is true.
 */
package com.sydevia.activity.playback

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.PlayBackBinding

object PlayBackFragmentInflater : Function3<LayoutInflater, ViewGroup?, @JvmSuppressWildcards Boolean, PlayBackBinding> {
    override fun invoke(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean) =
        PlayBackBinding.inflate(inflater, container, attachToParent)
}
