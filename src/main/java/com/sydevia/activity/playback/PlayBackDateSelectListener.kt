package com.sydevia.activity.playback

import app.playback.PlaybackViewModel

class PlayBackDateSelectListener(private val fragment: PlayBackFragment) : Function1<Int, Unit> {
    /**
     * The position argument is ignored; the date comes from selectedDateLiveData instead.
     */
    override operator fun invoke(position: Int) {
        fragment.playBackApi?.onDateSelected()
        (fragment.viewModel as PlaybackViewModel?)?.loadRecordCalendar((fragment.viewModel as PlaybackViewModel?)?.selectedDateLiveData?.value)
        fragment.shouldSeek = false
    }
}
