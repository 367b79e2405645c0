/*
 * Position callback that re-runs the fragment's query for its selected date and turns seeking off.
 */
package com.sydevia.activity.playback

class PlayBackDateResetListener(private val fragment: PlayBackFragment)  : Function1<Int, Unit> {
    override operator fun invoke(position: Int) {
        fragment.viewModel?.startQuery(fragment.viewModel?.selectedDateLiveData?.value, false, null, null)
        fragment.shouldSeek = false
    }
}
