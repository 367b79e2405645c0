package zf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

import cloud.CloudDataCallback;
import cloud.CloudManager;
import yf.DeviceListView;

/**
 * The devices of the cloud service page: the user's own devices, each with its cloud abilities
 * from {@link CloudManager}, in the order of the device list. Also places the page's advert.
 */
public class DevicePresenter {

    private final DeviceListView view;
    private String adUrl;
    private String couponUrl;
    private boolean adClosed;

    public DevicePresenter(DeviceListView view) {
        this.view = view;
    }

    /** Fetches every own device's abilities (again when refresh) and shows the list once all answered. */
    public void loadDevices(boolean refresh) {
        List<SDBDeviceInfo> own = new ArrayList<>();
        List<SDBDeviceInfo> all = DataCenter.getInstance().getDeviceList();
        if (all != null) {
            for (SDBDeviceInfo info : all) {
                if (!info.isSharedDev()) {
                    own.add(info);
                }
            }
        }
        if (own.isEmpty()) {
            view.showDeviceList(new ArrayList<>(), refresh);
            return;
        }
        SysDevAbilityInfoBean[] beans = new SysDevAbilityInfoBean[own.size()];
        int[] pending = {own.size()};
        for (int i = 0; i < own.size(); i++) {
            final int index = i;
            final String devId = own.get(i).getSN();
            CloudManager.getInstance().getDevAbility(MyApplication.getInstance(), devId, refresh, new CloudDataCallback<SysDevAbilityInfoBean>() {
                @Override
                public void onResult(SysDevAbilityInfoBean bean) {
                    if (bean == null) {
                        bean = new SysDevAbilityInfoBean();
                    }
                    if (bean.getDevId() == null) {
                        bean.setDevId(devId);
                    }
                    beans[index] = bean;
                    if (--pending[0] == 0) {
                        List<SysDevAbilityInfoBean> list = new ArrayList<>();
                        for (SysDevAbilityInfoBean b : beans) {
                            list.add(b);
                        }
                        view.showDeviceList(list, refresh);
                    }
                }
            });
        }
    }

    /** The address of the advert last shown (the layout's tag). */
    public String getAdUrl() {
        return adUrl;
    }

    /** The user closed the advert; it stays closed while the page lives. */
    public void hideAd(boolean closed) {
        adClosed = closed;
    }

    /** The coupon's picture address (none while no advert service answers). */
    public String getCouponUrl() {
        return couponUrl;
    }

    /** Shows the advert layout across the width, a third of it high. */
    public void showAd(ImageView adImage, RelativeLayout adLayout, int width, int height) {
        if (adClosed) {
            return;
        }
        Object tag = adLayout.getTag();
        adUrl = tag == null ? null : tag.toString();
        ViewGroup.LayoutParams params = adImage.getLayoutParams();
        params.width = width;
        params.height = width / 3;
        adImage.setLayoutParams(params);
        adLayout.setVisibility(View.VISIBLE);
    }
}
