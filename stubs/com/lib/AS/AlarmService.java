// Stands in for the camera SDK's AlarmService (cloud alarm service). No server is reached: the
// queries fail as with no cloud service.
package com.lib.AS;

import com.lib.SdkEngine;

public class AlarmService {
    public static int QueryAlarmMsgListByTime(int hUser, String request, int seq) {
        SdkEngine.post(hUser, 6404, -1, 0, "", null, seq);
        return 0;
    }

    public static int GetStorageInfoCount(int hUser, String request, int seq) {
        SdkEngine.post(hUser, 6417, -1, 0, "", null, seq);
        return 0;
    }

    public static int GetAlarmMsgTranslationAndIcon(int hUser, String request, int seq) {
        SdkEngine.post(hUser, 6419, -1, 0, "", null, seq);
        return 0;
    }
}
