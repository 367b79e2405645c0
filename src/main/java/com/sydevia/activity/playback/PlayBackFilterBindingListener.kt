/*
 * Invoking this object with a filter dialog binding runs the onFilterBinding extension on that
 * binding.
 */
package com.sydevia.activity.playback

import app.binding.FilterDialogBinding

object PlayBackFilterBindingListener : Function1<FilterDialogBinding, Unit> {
    override operator fun invoke(filterBinding: FilterDialogBinding) {
        filterBinding.onFilterBinding()
    }

    fun FilterDialogBinding.onFilterBinding() {

    }
}
