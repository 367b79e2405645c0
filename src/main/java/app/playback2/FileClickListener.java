/*
 * Reports a click on a ClickImageView together with its file record.
 */
package app.playback2;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.sydevia.widget.ClickImageView;

public interface FileClickListener {
    void onFileClick(ClickImageView view, H264_DVR_FILE_DATA file);
}
