/*
 * Holds a video format string, mapped to JSON name "VideoFormat" through fastjson.
 */
package app.encode;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoFormatConfig {
    public String videoFormat;

    @JSONField(name = "VideoFormat")
    public String getVideoFormat() {
        return videoFormat;
    }
}
