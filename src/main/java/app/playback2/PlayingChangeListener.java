/*
 * Notifies playback state changes for a file: speed and playing flag, or stop. DefaultImpls fills
 * in omitted arguments from a bit mask.
 */
package app.playback2;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

public interface PlayingChangeListener {
    void onPlayingChange(H264_DVR_FILE_DATA file, Float speed, boolean isPlaying);

    void onPlayingStop(H264_DVR_FILE_DATA curFile);

    public static final class DefaultImpls {
        /**
         * 以默认参数调用 {@link PlayingChangeListener#onPlayingChange}：
         * mask 含 2 时 speed 取 null，含 4 时 isPlaying 取 false。
         */
        public static void onPlayingChangeDefault(PlayingChangeListener listener, H264_DVR_FILE_DATA file, Float speed, boolean isPlaying, int mask, Object marker) {
            // Any non-null marker is rejected outright.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onPlayingChange");
            }
            if ((mask & 2) != 0) {
                speed = null;
            }
            if ((mask & 4) != 0) {
                isPlaying = false;
            }
            // For example, mask 6 calls the listener with a null speed and isPlaying false.
            listener.onPlayingChange(file, speed, isPlaying);
        }
    }
}
