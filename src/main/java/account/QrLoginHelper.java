package account;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.main.DataCenter;
import com.xm.base.OkHttpManager;

import api.ApiFactory;

/**
 * Signs another device (a PC, a TV, a phone) in with this app's account: the code its QR code
 * carried is sent with the current user to the cloud server, which answers {"ret": 200} when the
 * code was still valid.
 */
public class QrLoginHelper {
    public static final String CONFIRM_PATH = "api/qrcode/confirm";

    private static volatile QrLoginHelper instance;

    public static QrLoginHelper getInstance() {
        if (instance == null) {
            synchronized (QrLoginHelper.class) {
                if (instance == null) {
                    instance = new QrLoginHelper();
                }
            }
        }
        return instance;
    }

    /** The listener hears true when the server took the code, false when it refused it. */
    public void checkQrCodeForPcLogin(Context context, String code, OkHttpManager.OnOkHttpListener<Boolean> listener) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("userName", DataCenter.getInstance().getUserName());
        OkHttpManager.getInstance().postJson(ApiFactory.getBaseUrl() + CONFIRM_PATH, body.toJSONString(), String.class,
                new OkHttpManager.OnOkHttpListener<String>() {
                    @Override
                    public void onSuccess(String json, String data) {
                        boolean accepted;
                        try {
                            JSONObject answer = JSON.parseObject(json);
                            accepted = answer != null && answer.getIntValue("ret") == 200;
                        } catch (RuntimeException e) {
                            accepted = false;
                        }
                        if (listener != null) {
                            listener.onSuccess(json, accepted);
                        }
                    }

                    @Override
                    public void onFailed(int errorId, String errorMsg) {
                        if (listener != null) {
                            listener.onFailed(errorId, errorMsg);
                        }
                    }
                });
    }
}
