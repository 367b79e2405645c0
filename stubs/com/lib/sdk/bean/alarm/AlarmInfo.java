// Stands in for the camera SDK's AlarmInfo: one alarm message of a device, read from the JSON the
// alarm search gives for it: {"ID", "Channel", "Event", "StartTime": "yyyy-MM-dd HH:mm:ss",
// "Msg", "MsgType", "Pic", "VideoInfo", "ExtInfo", "ExtUserData", "Labels": [...],
// "LinkCenterExt": {...}, "LabelInfo": [{...}]}; the fields may also sit in an "AlarmInfo" object.
package com.lib.sdk.bean.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AlarmInfo implements Serializable {
    private String id;
    private int channel;
    private String event;
    private String startTime;
    private String msg;
    private String msgType;
    private String pic;
    private boolean videoInfo;
    private String extInfo;
    private String extUserData;
    private List<String> labels;
    private LinkCenterExt linkCenterExt;
    private List<LinkCenterExt> labelInfo;
    private String originJson;
    private long downloadCompleteTime;

    /** Reads one alarm; false when the text is no JSON object. */
    public boolean onParse(String json) {
        JSONObject root;
        try {
            root = JSON.parseObject(json);
        } catch (RuntimeException e) {
            return false;
        }
        if (root == null) {
            return false;
        }
        JSONObject o = new JSONObject(root);
        JSONObject inner = root.getJSONObject("AlarmInfo");
        if (inner != null) {
            o.putAll(inner);
        }
        originJson = json;
        id = o.getString("ID");
        channel = o.getIntValue("Channel");
        event = o.getString("Event");
        startTime = o.getString("StartTime");
        msg = o.getString("Msg");
        msgType = o.getString("MsgType");
        pic = o.getString("Pic");
        Object video = o.get("VideoInfo");
        videoInfo = video instanceof Boolean ? (Boolean) video : video != null;
        Object ext = o.get("ExtInfo");
        extInfo = ext == null ? null : (ext instanceof String ? (String) ext : JSON.toJSONString(ext));
        extUserData = o.getString("ExtUserData");
        JSONArray labelArray = o.getJSONArray("Labels");
        labels = labelArray == null ? null : labelArray.toJavaList(String.class);
        linkCenterExt = toExt(o.get("LinkCenterExt"));
        JSONArray infoArray = o.getJSONArray("LabelInfo");
        if (infoArray != null) {
            labelInfo = new ArrayList<>();
            for (int i = 0; i < infoArray.size(); i++) {
                labelInfo.add(toExt(infoArray.get(i)));
            }
        } else {
            labelInfo = null;
        }
        return true;
    }

    private static LinkCenterExt toExt(Object value) {
        if (value == null) {
            return null;
        }
        String text = value instanceof String ? (String) value : JSON.toJSONString(value);
        try {
            return JSON.parseObject(text, LinkCenterExt.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public String getId() {
        return id;
    }

    public int getChannel() {
        return channel;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getMsg() {
        return msg;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getPic() {
        return pic;
    }

    public boolean isHavePic() {
        return pic != null && !pic.isEmpty();
    }

    public boolean isVideoInfo() {
        return videoInfo;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getExtUserData() {
        return extUserData;
    }

    public List<String> getLabels() {
        return labels;
    }

    public LinkCenterExt getLinkCenterExt() {
        return linkCenterExt;
    }

    public List<LinkCenterExt> getLabelInfo() {
        return labelInfo;
    }

    public String getOriginJson() {
        return originJson;
    }

    public void setDownloadCompleteTime(long downloadCompleteTime) {
        this.downloadCompleteTime = downloadCompleteTime;
    }

    /** The state (as the download service reports it) and percent of this alarm's video download. */
    private transient int downloadState;
    private transient int downloadProgress;

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /** Extra data linked to an alarm (a label, a door lock event, a face, a bird, a clip). */
    public static class LinkCenterExt implements Serializable {
        @JSONField(name = "AlarmEvent")
        private String alarmEvent;
        @JSONField(name = "MsgType")
        private String msgType;
        @JSONField(name = "Msg")
        private String msg;
        @JSONField(name = "SubSn")
        private String subSn;
        @JSONField(name = "AddStatus")
        private Integer addStatus;
        @JSONField(name = "Stranger")
        private boolean stranger;
        @JSONField(name = "FaceId")
        private String faceId;
        @JSONField(name = "FaceSampleName")
        private String faceSampleName;
        @JSONField(name = "VideoUrl")
        private String videoUrl;
        @JSONField(name = "Thumbnail")
        private String thumbnail;
        @JSONField(name = "VideoDuration")
        private int videoDuration;
        @JSONField(name = "ConcatType")
        private String concatType;
        @JSONField(name = "Bird")
        private String bird;
        @JSONField(name = "BirdInfo")
        private BirdInfo birdInfo;
        @JSONField(name = "DoorLockOpenCount")
        private DoorLockOpenCountBean dlOpenCountBean;

        public String getAlarmEvent() {
            return alarmEvent;
        }

        public void setAlarmEvent(String alarmEvent) {
            this.alarmEvent = alarmEvent;
        }

        public String getMsgType() {
            return msgType;
        }

        public void setMsgType(String msgType) {
            this.msgType = msgType;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getSubSn() {
            return subSn;
        }

        public void setSubSn(String subSn) {
            this.subSn = subSn;
        }

        public Integer getAddStatus() {
            return addStatus;
        }

        public void setAddStatus(Integer addStatus) {
            this.addStatus = addStatus;
        }

        public boolean isStranger() {
            return stranger;
        }

        public void setStranger(boolean stranger) {
            this.stranger = stranger;
        }

        public String getFaceId() {
            return faceId;
        }

        public void setFaceId(String faceId) {
            this.faceId = faceId;
        }

        public String getFaceSampleName() {
            return faceSampleName;
        }

        public void setFaceSampleName(String faceSampleName) {
            this.faceSampleName = faceSampleName;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public int getVideoDuration() {
            return videoDuration;
        }

        public void setVideoDuration(int videoDuration) {
            this.videoDuration = videoDuration;
        }

        public String getConcatType() {
            return concatType;
        }

        public void setConcatType(String concatType) {
            this.concatType = concatType;
        }

        public String getBird() {
            return bird;
        }

        public void setBird(String bird) {
            this.bird = bird;
        }

        public BirdInfo getBirdInfo() {
            return birdInfo;
        }

        public void setBirdInfo(BirdInfo birdInfo) {
            this.birdInfo = birdInfo;
        }

        public DoorLockOpenCountBean getDlOpenCountBean() {
            return dlOpenCountBean;
        }

        public void setDlOpenCountBean(DoorLockOpenCountBean dlOpenCountBean) {
            this.dlOpenCountBean = dlOpenCountBean;
        }

        /** A bird the camera recognised. */
        public static class BirdInfo implements Serializable {
            @JSONField(name = "First")
            private String first;
            @JSONField(name = "BirdName")
            private String birdName;
            @JSONField(name = "WikiUrl")
            private String wikiUrl;

            public String getFirst() {
                return first;
            }

            public void setFirst(String first) {
                this.first = first;
            }

            public String getBirdName() {
                return birdName;
            }

            public void setBirdName(String birdName) {
                this.birdName = birdName;
            }

            public String getWikiUrl() {
                return wikiUrl;
            }

            public void setWikiUrl(String wikiUrl) {
                this.wikiUrl = wikiUrl;
            }
        }
    }
}
