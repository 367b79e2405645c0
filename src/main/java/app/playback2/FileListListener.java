package app.playback2;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import wn.j_2;

/**
 * Receives the whole Integer-keyed j_2 each time the file list changes.
 */
public interface FileListListener {
    void onFileListChanged(j_2<Integer, ? extends H264_DVR_FILE_DATA> fileDate);
}
