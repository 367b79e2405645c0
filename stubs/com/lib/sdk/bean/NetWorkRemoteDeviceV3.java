// Stands in for the camera SDK's NetWorkRemoteDeviceV3: the "NetWork.RemoteDeviceV3" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.util.List;

public class NetWorkRemoteDeviceV3 {
    @JSONField(name = "Decoder")
    private List<Decoder> decoderList;

    public List<Decoder> getDecoderList() {
        return decoderList;
    }

    public void setDecoderList(List<Decoder> decoderList) {
        this.decoderList = decoderList;
    }
}
