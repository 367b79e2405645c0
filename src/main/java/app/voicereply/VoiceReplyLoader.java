/*
 * Checks whether a device supports quick voice replies and fetches its custom audio list through
 * FunSDK callbacks. setDeviceId stores the id and calls loadSupportState. That method either
 * trusts a cached "SUPPORT_VOICE_REPLY"+id preference or requests the SystemFunction config. The
 * config reply (message 5128) caches the flag, sends the audio-list command and notifies the
 * listener when SupportQuickReply is true. Audio-list results (message 5131) are parsed into
 * voiceReplyList, which getVoiceReplyList returns, and failures show a toast.
 */
package app.voicereply;

import codec.DataDecoder;

import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.xm.device.idr.entity.OpSpecifyAudioBean;
import com.xm.device.idr.entity.VoiceReplyBean;

import util.PreferenceHelper;

import voice.VoiceReplyListener;

import java.util.List;

public class VoiceReplyLoader implements IFunSDKResult {
    public VoiceReplyListener listener;
    public String deviceId;

    public int msgHandle;

    public List<VoiceReplyBean> voiceReplyList;

    public VoiceReplyLoader(VoiceReplyListener listener) {
        this.listener = listener;
        // Registers this object as the receiver of FunSDK results; the returned msgHandle goes
        // into every request so replies come back to OnFunSDKResult.
        msgHandle = FunSDK.GetId(msgHandle, this);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        try {
            // A negative arg1 marks a failed request, which is ignored with no toast.
            if (message.arg1 < 0) {
                return 0;
            }
            switch (message.what) {
                // 自定义音频列表查询结果
                case 5131:
                {
                    if(msgContent.pData == null){
                        Toast.makeText(listener.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                        return 0;
                    }
                    String jsonStr = DataDecoder.decode(msgContent.pData);
                    if(jsonStr != null){
                        JSONObject object = JSON.parseObject(jsonStr);
                        if(object != null && object.containsKey("CustomAudioList")){
                            Object audioList =  object.get("CustomAudioList");
                            if(audioList == null){
                                Toast.makeText(listener.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                            }else if(audioList.getClass().getName().equals("com.alibaba.fastjson.JSONArray")){
                                String audioListJson = object.getString("CustomAudioList");
                                if(audioListJson != null){
                                    try{
                                        List<VoiceReplyBean> dataList = JSON.parseArray(audioListJson, VoiceReplyBean.class);
                                        if(dataList instanceof List){
                                            voiceReplyList = dataList;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }else{
                        Toast.makeText(listener.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
                // 设备配置查询结果
                case 5128: {
                    if(msgContent.pData == null){
                        Toast.makeText(listener.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                        return 0;
                    }
                    // Only replies for the SystemFunction config are parsed; any other config name
                    // shows the failure toast.
                    if("SystemFunction".equals(msgContent.str)){
                        String jsonStr = DataDecoder.decode(msgContent.pData);
                        if(jsonStr != null){
                            JSONObject object = JSON.parseObject(jsonStr);
                            if(object != null && object.containsKey("SystemFunction")){
                                JSONObject systemFunction = object.getJSONObject("SystemFunction");
                                if(systemFunction != null && systemFunction.containsKey("OtherFunction")){
                                    JSONObject otherFunction = systemFunction.getJSONObject("OtherFunction");
                                    if(otherFunction != null && otherFunction.containsKey("SupportQuickReply")){
                                        Object config = otherFunction.get("SupportQuickReply");
                                        // Only a real Boolean true counts; a string "true" or
                                        // false leaves the preference unset. Unsupported results
                                        // are never cached, so each loadSupportState for such a
                                        // device asks the device again.
                                        if(config instanceof Boolean && (boolean)config){
                                            PreferenceHelper.getInstance(listener.getContext())
                                                    .putBoolean("SUPPORT_VOICE_REPLY" + deviceId, true);
                                            sendSpecifyAudioQuery();
                                            if(listener != null){
                                                listener.onVoiceReplySupported();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }else{
                        Toast.makeText(listener.getContext(), FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public final void loadSupportState() {
        // listener.getContext() is called before the null check below, so the listener must be
        // non-null here.
        boolean isSupport = PreferenceHelper.getInstance(listener.getContext())
                .getBoolean("SUPPORT_VOICE_REPLY" + deviceId, false);
        // A cached true skips the config request and goes straight to the audio-list query and the
        // listener callback.
        if (isSupport) {
            sendSpecifyAudioQuery();
            if(listener != null){
                listener.onVoiceReplySupported();
            }
        } else {
            FunSDK.DevGetConfigByJson(msgHandle, deviceId, "SystemFunction",
                    1024, -1, 5 * 1000, 0);
        }
    }

    public final void sendSpecifyAudioQuery() {
        // Builds {"Name":"OpSpecifyAudio","SessionID":"0x08","OpSpecifyAudio":<bean>} with the
        // command GetSpecifyAudioList and sends it as bytes under command 3020.
        OpSpecifyAudioBean bean = new OpSpecifyAudioBean();
        bean.setCmd("GetSpecifyAudioList");
        JSONObject object = new JSONObject();
        object.put("Name", "OpSpecifyAudio");
        object.put("SessionID","0x08");
        object.put("OpSpecifyAudio",bean);
        FunSDK.DevCmdGeneral(msgHandle, deviceId, 3020,
                "OpSpecifyAudio",-1, 5*1000,JSON.toJSONString(object).getBytes(),1024,0);
    }

    public List<VoiceReplyBean> getVoiceReplyList() {
        return voiceReplyList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Setting the id starts loading at once, so the listener passed to the constructor must be
     * ready before this call.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        loadSupportState();
    }
}
