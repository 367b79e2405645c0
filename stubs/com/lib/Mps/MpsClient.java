// Stands in for the camera SDK's MpsClient (alarm message server). No server is reached: the
// binary-format searches answer with none, deletes remove the device's stored messages
// (SdkEngine.alarms), and cloud video clip queries fail as with no cloud service.
package com.lib.Mps;

import com.lib.SdkEngine;

public class MpsClient {
    /** 6003 with arg3 = 0 records. */
    public static int SearchAlarmInfo(int hUser, byte[] req, int seq) {
        SdkEngine.post(hUser, 6003, 0, 0, "", new byte[0], seq, 0, 0);
        return 0;
    }

    public static int SearchAlarmInfoByTime(int hUser, byte[] req, int seq) {
        SdkEngine.post(hUser, 6003, 0, 0, "", new byte[0], seq, 0, 0);
        return 0;
    }

    /** 6012: the alarm messages ("MSG") whose IDs are listed (";"-separated) are removed. */
    public static int DeleteMediaFile(int hUser, String sn, String type, String ids, int seq) {
        if ("MSG".equals(type) && ids != null) {
            java.util.List<String> gone = java.util.Arrays.asList(ids.split(";"));
            SdkEngine.alarms(sn).removeIf(o -> gone.contains(((com.alibaba.fastjson.JSONObject) o).getString("ID")));
            SdkEngine.save();
        }
        SdkEngine.post(hUser, 6012, 0, 0, ids, null, seq);
        return 0;
    }

    /** 6017 without a time: the device has no cloud video. */
    public static int SearchAlarmLastTimeByType(int hUser, String sn, String stream, String type, int channel, int seq) {
        SdkEngine.post(hUser, 6017, 0, 0, "", null, seq);
        return 0;
    }

    public static int WhetherTheBatchQueryGeneratesAnAlarm(int hUser, String sns, String startTime, int seq) {
        SdkEngine.post(hUser, 6023, -1, 0, sns, null, seq);
        return 0;
    }

    public static int BatchSearchVideoClipInfo(int hUser, String clips, int seq) {
        SdkEngine.post(hUser, 6029, -1, 0, "", null, seq);
        return 0;
    }

    /** 6001: other accounts' links to the device are dropped (the stand-in keeps none). */
    public static int UnlinkAllAccountsOfDev(int hUser, String sn, int seq) {
        SdkEngine.post(hUser, 6001, 0, 0, sn, null, seq);
        return 0;
    }
}
