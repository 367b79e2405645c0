package com.sydevia.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.bean.alarm.AlarmInfo;

/**
 * One file put on the user's cloud disk from an alarm: either a file the cloud storage holds
 * (bucket and object, "storagetojdrive") or one reached by its address ("urltojdrive").
 */
public class CloudToDiskRequestBody {

    private String file_name;
    private String file_type;
    private long file_size;
    private String file_url;
    private String storage_bucket;
    private String object_name;
    private String create_time;

    /** The alarm's extra info (JSON) as an object; null when it has none or it is not JSON. */
    private static JSONObject extInfo(AlarmInfo info) {
        if (info == null || TextUtils.isEmpty(info.getExtInfo())) {
            return null;
        }
        try {
            return JSON.parseObject(info.getExtInfo());
        } catch (Exception e) {
            return null;
        }
    }

    /** Whether the alarm's picture lies in a cloud storage bucket. */
    public static boolean hahStorageBucket(AlarmInfo info) {
        JSONObject ext = extInfo(info);
        return ext != null && !TextUtils.isEmpty(ext.getString("StorageBucket"));
    }

    /** The alarm's picture in the cloud storage; null when it lies in none. */
    public static CloudToDiskRequestBody getInstancePic(AlarmInfo info) {
        JSONObject ext = extInfo(info);
        if (ext == null || TextUtils.isEmpty(ext.getString("StorageBucket"))) {
            return null;
        }
        CloudToDiskRequestBody body = new CloudToDiskRequestBody();
        body.storage_bucket = ext.getString("StorageBucket");
        body.object_name = TextUtils.isEmpty(ext.getString("ObjectName")) ? info.getId() : ext.getString("ObjectName");
        body.file_name = info.getId() + ".jpg";
        body.file_type = "image";
        body.file_size = ext.getLongValue("PicSize");
        body.create_time = info.getStartTime();
        return body;
    }

    /** The alarm's video reached by its address; null when it has none. */
    public static CloudToDiskRequestBody getInstanceUrl(AlarmInfo info) {
        if (info == null || info.getLinkCenterExt() == null || TextUtils.isEmpty(info.getLinkCenterExt().getVideoUrl())) {
            return null;
        }
        CloudToDiskRequestBody body = new CloudToDiskRequestBody();
        body.file_url = info.getLinkCenterExt().getVideoUrl();
        body.file_name = info.getId() + ".mp4";
        body.file_type = "video";
        body.create_time = info.getStartTime();
        return body;
    }

    /** A short video clip the alarm server made; null when it has no address. */
    public static CloudToDiskRequestBody getInstanceVideo(VidBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getUrl())) {
            return null;
        }
        CloudToDiskRequestBody body = new CloudToDiskRequestBody();
        body.file_url = bean.getUrl();
        body.file_name = (TextUtils.isEmpty(bean.getVid()) ? bean.getTime() : bean.getVid()) + ".mp4";
        body.file_type = "video";
        body.file_size = bean.getSize();
        body.create_time = bean.getTime();
        return body;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public long getFile_size() {
        return file_size;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getStorage_bucket() {
        return storage_bucket;
    }

    public String getObject_name() {
        return object_name;
    }

    public String getCreate_time() {
        return create_time;
    }
}
