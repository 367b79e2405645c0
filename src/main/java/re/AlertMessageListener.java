package re;

import com.lib.MsgContent;
import com.xm.ui.widget.drawgeometry.view.DrawGeometry;

/**
 * The alert area preview: told of a device's alert (battery, alarm type, state), that the video
 * started (so the drawing surface is fitted to it), of full screen, and of the drawing's undo and
 * redo state.
 */
public interface AlertMessageListener extends DrawGeometry.OnRevokeStateListener {

    void onAlertMessage(String devSn, int battery, int alarmType, int state);

    /** The video started; the drawing surface takes its size. */
    void resizePreview(MsgContent msg);

    void onFullScreenChanged(boolean isFull);

    @Override
    default void onRevokeState(boolean canRevoke, boolean canRestore) {
    }
}
