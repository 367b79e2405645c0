package listener;

import android.view.View;

/** A tap on an item of a playback strip: the view, what the tap asks for, and the item's index. */
public interface PlaybackListener {
    void onItemClick(View view, int action, int position);
}
