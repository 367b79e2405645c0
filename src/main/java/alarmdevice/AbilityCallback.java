/*
 * Receives loaded device ability lists and supplies the Context that ability queries need.
 */
package alarmdevice;

import android.content.Context;

import com.lib.sdk.bean.SysDevAbilityInfoBean;

import java.util.List;

public interface AbilityCallback {

    void onAbilitiesLoaded(List<SysDevAbilityInfoBean> abilities);
    Context getContext();
}
