package presetpresenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.preset.TourCallback;

/**
 * The preset page's presenter for a camera with linked sensors (smart type 1): presets as in
 * {@link PresetPresenter}, plus the gateway's sensor list ("SensorDevCfgList"), told to the page's
 * onSensorListLoaded. Saving a preset also saves which sensor moves the camera to it: the linked
 * sensor's first PTZ link becomes {"Preset", presetId}; a sensor that pointed at this preset and is
 * no longer linked gets an empty link.
 */
public class SensorPresetPresenter extends PresetPresenter {

    public static final String SENSOR_CONFIG = "SensorDevCfgList";
    private static final int SEQ_SENSORS = -100;
    private static final int SEQ_SENSORS_SAVE = -101;

    private List<SensorDevCfgList> sensors;

    public SensorPresetPresenter(Context context, TourCallback view, String devId) {
        super(context, view, devId);
    }

    @Override
    public void onStart() {
        super.onStart();
        FunSDK.DevGetConfigByJson(userId, devId, SENSOR_CONFIG, 4096, -1, 8000, SEQ_SENSORS);
    }

    @Override
    public void onPresetAction(PresetBean preset, boolean isEdit) {
        super.onPresetAction(preset, isEdit);
        if (preset != null && sensors != null) {
            saveSensorLink(preset);
        }
    }

    private void saveSensorLink(PresetBean preset) {
        String linked = preset.linkedSensor == null ? "" : preset.linkedSensor;
        for (SensorDevCfgList sensor : sensors) {
            Object[][] link = sensor.ConsSensorAlarm.EventHandler.PtzLink;
            boolean pointsHere = link != null && link.length > 0 && link[0] != null && link[0].length > 1
                    && "Preset".equals(link[0][0]) && String.valueOf(preset.presetId).equals(String.valueOf(link[0][1]));
            if (linked.equals(sensor.DevID)) {
                sensor.ConsSensorAlarm.EventHandler.PtzLink = new Object[][]{{"Preset", preset.presetId}};
            } else if (pointsHere) {
                sensor.ConsSensorAlarm.EventHandler.PtzLink = new Object[][]{{"", 0}};
            }
        }
        String json = HandleConfigData.getSendData(SENSOR_CONFIG, "0x08", sensors);
        FunSDK.DevSetConfigByJson(userId, devId, SENSOR_CONFIG, json, -1, 8000, SEQ_SENSORS_SAVE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex != null && SENSOR_CONFIG.equals(ex.str)) {
            if (ex.seq == SEQ_SENSORS && view.isEnabled()) {
                sensors = null;
                if (msg.arg1 >= 0 && ex.pData != null) {
                    HandleConfigData<Object> data = new HandleConfigData<>();
                    if (data.getDataObj(new String(ex.pData, StandardCharsets.UTF_8).trim(), SensorDevCfgList.class)
                            && data.getObj() instanceof List) {
                        sensors = (List<SensorDevCfgList>) data.getObj();
                    }
                }
                view.onSensorListLoaded(sensors);
            } else if (ex.seq == SEQ_SENSORS_SAVE && msg.arg1 < 0 && view.isEnabled()) {
                view.onFailed();
            }
            return 0;
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
