package com.sydevia.activity.playback

import app.playback.PlaybackViewModel

class PlayBackDateSelectListener(private val fragment: PlayBackFragment) : Function1<Int, Unit> {
    /**
     * The position argument is ignored; the date comes from selectedDateLiveData instead.
     */
    override operator fun invoke(position: Int) {
        fragment.getPlayBackApi()?.notifyDateChanged((fragment.viewModel as PlaybackViewModel?)?.selectedDateLiveData?.value)
        (fragment.viewModel as PlaybackViewModel?)?.startQuery((fragment.viewModel as PlaybackViewModel?)?.selectedDateLiveData?.value, false, null, null)
        fragment.shouldSeek = false
    }
}
