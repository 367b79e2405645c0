package app.playback2;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import kotlin.Pair;

/**
 * Receives the whole Integer-keyed Pair each time the file list changes.
 */
public interface FileListListener {
    void onFileListChanged(Pair<Integer, ? extends H264_DVR_FILE_DATA> fileData);
}
