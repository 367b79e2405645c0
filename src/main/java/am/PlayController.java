package am;

import android.content.Context;
import android.view.ViewGroup;

import window.ChannelWindow;

/**
 * A play window of the split (bullet and dome) view: one player per lens, laid out, zoomed and
 * placed by the page (all of that is BasePlayer's). The record players of the lenses
 * (ChannelController and its kinds) are such windows, so the page may hold one here.
 */
public class PlayController extends ChannelWindow {

    public PlayController(Context context, int mode, ViewGroup parent) {
        super(context, mode, parent);
    }

    @Override
    public int getPlayerId() {
        return getPlayHandle();
    }
}
