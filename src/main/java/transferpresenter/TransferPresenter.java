package transferpresenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.xm.base.OkHttpManager;

import java.util.ArrayList;
import java.util.List;

import app.common.AppConfig;
import transferview.TransferView;

/**
 * Moves the cloud service of one device (setDevId) to another of the user's own devices: lists
 * the candidates and asks the cloud server (setting APP_SERVER, by default this machine) to move
 * the service, POST /cloud/transfer {"from", "to", "authorization"}.
 */
public class TransferPresenter {

    private final TransferView view;
    private String devId;
    private final List<SDBDeviceInfo> devices = new ArrayList<>();

    public TransferPresenter(TransferView view) {
        this.view = view;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    /** The name of the device whose service moves; its serial number when it is not listed. */
    public String getDevName() {
        SDBDeviceInfo info = devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
        return info != null ? info.getDevName() : devId;
    }

    /** The user's own devices other than the source. */
    public void loadDevices() {
        devices.clear();
        List<SDBDeviceInfo> all = DataCenter.getInstance().getDeviceList();
        if (all != null) {
            for (SDBDeviceInfo info : all) {
                if (!info.isSharedDev() && !TextUtils.equals(info.getSN(), devId)) {
                    devices.add(info);
                }
            }
        }
        view.onDeviceListLoaded(new ArrayList<>(devices));
    }

    public void transfer(int position) {
        if (position < 0 || position >= devices.size()) {
            view.onTransferResult(false);
            return;
        }
        String server = AppConfig.getValue(view.getViewContext(), "APP_SERVER");
        String url = (TextUtils.isEmpty(server) ? "http://localhost:8080" : server) + "/cloud/transfer";
        JSONObject body = new JSONObject();
        body.put("from", devId);
        body.put("to", devices.get(position).getSN());
        body.put("authorization", DataCenter.getInstance().getAccessTokenInfo());
        OkHttpManager.getInstance().postJson(url, body.toJSONString(), String.class, new OkHttpManager.OnOkHttpListener<String>() {
            @Override
            public void onSuccess(String originalJsonData, String data) {
                view.onTransferResult(true);
            }

            @Override
            public void onFailed(int errorId, String errorMsg) {
                view.onTransferResult(false);
            }
        });
    }
}
