// Stands in for the camera SDK's CloudStorage. No server is reached: the queries fail as with no
// cloud service.
package com.lib.CS;

import com.lib.SdkEngine;

public class CloudStorage {
    public static int QueryVideoClipsByTime(int hUser, String params, int seq) {
        SdkEngine.post(hUser, 6300, -1, 0, "", null, seq);
        return 0;
    }

    public static int DownloadVideoClipThumbnail(int hUser, String params, int seq) {
        SdkEngine.post(hUser, 6301, -1, 0, "", null, seq);
        return 0;
    }

    public static int StopDownloadVideoClipThumbnail() {
        return 0;
    }
}
