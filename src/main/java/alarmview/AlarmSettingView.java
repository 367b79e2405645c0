package alarmview;

import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.entity.BaseInfoBean;

/** A device's AI detection page (motion, vehicle, pet, cry, abnormal sound) as its presenter drives it. */
public interface AlarmSettingView {

    void onMotionDetectResult(BaseInfoBean info);

    void onHumanDetectResult(HumanDetectionBean bean);

    void onCarShapeDetectResult(BaseInfoBean info);

    void onPetDetectResult(BaseInfoBean info);

    void onCryDetectResult(BaseInfoBean info);

    void onVolumeDetectResult(BaseInfoBean info);

    /** The name of the bell the alarm plays. */
    void onVoiceTipName(String text);

    void onSaveSuccess();

    void onRequestFailed();

    void showLoading(boolean show);
}
