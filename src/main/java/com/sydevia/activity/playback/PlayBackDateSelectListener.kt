/*
 * Position callback that passes the selected date to the playback API, then re-queries for that
 * date and clears the seek flag.
 */
package com.sydevia.activity.playback

class PlayBackDateSelectListener(private val fragment: PlayBackFragment) : Function1<Int, Unit> {
    override operator fun invoke(position: Int) {
        fragment.getPlayBackApi()?.notifyDateChanged(fragment.viewModel?.selectedDateLiveData?.value)
        fragment.viewModel?.startQuery(fragment.viewModel?.selectedDateLiveData?.value, false, null, null)
        fragment.shouldSeek = false
    }
}
