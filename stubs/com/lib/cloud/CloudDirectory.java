// Stands in for the camera SDK's CloudDirectory. No server is reached: the queries fail as with
// no cloud service.
package com.lib.cloud;

import com.lib.SdkEngine;

public class CloudDirectory {
    public static int SearchMediaByMoth(int hUser, String sn, int channel, String stream, int time, int seq) {
        SdkEngine.post(hUser, 6202, -1, 0, "", null, seq);
        return 0;
    }

    public static int SearchMediaByTimeV2(int hUser, String sn, int channel, String stream, int start, int end,
                                          String type, int a, int seq) {
        SdkEngine.post(hUser, 6203, -1, 0, "", null, seq);
        return 0;
    }
}
