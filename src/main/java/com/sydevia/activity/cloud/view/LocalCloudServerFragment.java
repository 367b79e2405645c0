/*
 * Builds the cloud-service screen: a device list, an ad banner with a coupon image, and entry
 * points to cloud purchase web pages, per-channel cloud settings and playback for each device.
 * createContentView runs initViews, initListeners and initPresenters in that order, because the
 * listeners and presenters use the views looked up first. DevicePresenter delivers device lists
 * through showDeviceList, which pushes them to DeviceAdapter on the main thread; EventBus messages
 * 5 and 6, and the fragment becoming visible again, trigger a reload. The three cloud-web openers
 * and onDeviceClick first show a confirm dialog when the device is known and offline, and
 * ScreenUtils.useNewCloudWeb() picks between CloudWebActivity and OldCloudWebActivity. EventBus
 * registration made in initPresenters is undone in onDestroy.
 */
package com.sydevia.activity.cloud.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.CloudPlayBackPortraitActivity;
import com.sydevia.activity.welcome.view.AdvertisementActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.DatePickerDialog;

import app.config.ConfigLoader;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import common.CloudUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ib.ScreenUtils;
import ib.ViewClickHelper;

import loading.LoadingDialogHelper;

import cloud.CloudDataCallback;
import cloud.CloudManager;

import xf.DeviceAdapter;

import org.greenrobot.eventbus.EventBus;

import yf.AdView;
import yf.DeviceListView;

import zf.AdPresenter;
import zf.DevicePresenter;

import imageloader.ImageLoader;

/**
 * 云服务主页面
 */
public class LocalCloudServerFragment extends BaseFragment implements DeviceListView, ConfigLoader.ChannelMonitorListener, AdView, ImageLoader.ImageLoadListener {
    public RecyclerView deviceList;
    public ImageView adImage;
    public ImageView closeAdButton;
    public ImageView couponsImage;
    public RelativeLayout adLayout;
    public ViewGroup noDeviceView;

    /**
     * Supplies the device list, the ad and coupon URLs and ad visibility; created in
     * initPresenters, so it is null until createContentView has run.
     */
    public DevicePresenter devicePresenter;
    public DeviceAdapter deviceAdapter;
    /**
     * Used by checkDeviceOnline to load config for a device that is online but still needs a
     * login.
     */
    public ConfigLoader cloudHelper;
    public AdPresenter adPresenter;
    public ImageLoader imageLoader;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout params are not resolved against the
        // container; rootView is held by the base class and read by every later findViewById.
        rootView = inflater.inflate(R.layout.fragment_cloud_server, null);
        initViews();
        initListeners();
        initPresenters();
        return rootView;
    }

    public final void initViews() {
        deviceList = rootView.findViewById(R.id.rv_cloud_dev_list);
        adImage = rootView.findViewById(R.id.iv_cloud_ad_show);
        adLayout = rootView.findViewById(R.id.rl_cloud_ad_show);
        closeAdButton = rootView.findViewById(R.id.iv_close_cloud_ad);
        noDeviceView = rootView.findViewById(R.id.view_no_device);
        couponsImage = rootView.findViewById(R.id.iv_coupons_show);
        // Without a layout manager the RecyclerView lays out no rows, so this must be set before
        // the adapter is attached in initPresenters.
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        imageLoader = new ImageLoader(getActivity());
        imageLoader.setCallback(this);
    }

    public final void initPresenters() {
        // The spinner stays up until showDeviceList dismisses it on the main thread once the
        // presenter returns a list.
        showLoading(true);
        devicePresenter = new DevicePresenter(this);
        devicePresenter.loadDevices(true);
        // The adapter is created after loadDevices has started; showDeviceList posts its update to
        // the main looper, so that update runs only after this method has attached the adapter.
        deviceAdapter = new DeviceAdapter(this);
        deviceList.setAdapter(deviceAdapter);
        cloudHelper = new ConfigLoader(this);
        adPresenter = new AdPresenter(this);
        adPresenter.load();
        // Must be paired with the unregister in onDestroy, or EventBus keeps delivering to a
        // destroyed fragment.
        EventBus.getDefault().register(this);
    }

    public final void initListeners() {
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts taps on this view, keyed by its hash code; any count above one is
                // ignored, so a rapid double tap opens at most one page.
                int times = ViewClickHelper.getInstance().countClicks(getActivity(), v.hashCode());
                if (times > 1) {
                    return;
                }
                String adUrl = devicePresenter.getAdUrl();
                try {
                    // Parsing the URL acts as the check: a value with no known protocol, such as
                    // "abc", throws MalformedURLException and control goes to the catch block.
                    URL urlLink = new URL(adUrl);
                    Intent intent = new Intent(getContext(), AdvertisementActivity.class);
                    intent.putExtra("adUrl", urlLink.toString());
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The fallback opens the first device in the adapter as if it had been tapped;
                    // a null item leaves the tap with no effect.
                    SysDevAbilityInfoBean bean = deviceAdapter.getItem(0);
                    if (bean != null)
                        onDeviceClick(bean.getDevId());
                }
            }
        });
        closeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is hidden at once, and the presenter is told so its stored ad state
                // matches the screen.
                adLayout.setVisibility(View.GONE);
                devicePresenter.hideAd(true);
            }
        });
        couponsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon URL is read from the presenter on every tap, so the latest value
                // loaded is shown.
                imageLoader.showCoupon(devicePresenter.getCouponUrl());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // ThreadMode.MAIN delivers on the UI thread; only message ids 5 and 6 reload the device
        // list, and every other id is dropped.
        if (event == null) return;
        switch (event.getMessageId()) {
            case 5:
            case 6:
                devicePresenter.loadDevices(true);
                break;
            default:
                break;
        }
    }

    @Override
    public int getDisplayMode() {
        return screenWidth;
    }

    @Override
    public int getChannel() {
        return screenHeight;
    }

    @Override
    public void onCloudStatusChanged(String devId) {
        // Any pending image load is cancelled before the check, so even a null or empty devId
        // stops it; only a non-empty id goes on to open the cloud web page.
        if (imageLoader != null) {
            imageLoader.cancel();
        }
        if (StringUtils.isStringNULL(devId)) return;
        openCloudWebService2(devId);
    }

    /**
     * These device callbacks do nothing here; list changes reach the screen only through
     * showDeviceList.
     */
    @Override
    public void onDeviceInfo(int eid, SDBDeviceInfo dev) {

    }

    @Override
    public void onStatusChanged(boolean status) {

    }

    @Override
    public void onDeviceListChanged(List<SDBDeviceInfo> listDev) {

    }

    @Override
    public void showDeviceList(List<SysDevAbilityInfoBean> listDev, boolean needReload) {
        // Posting to the main looper lets the presenter call this from any thread, because view
        // and adapter updates must run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A null or empty list shows the no-device view, yet the adapter still receives
                // listDev as given, null included.
                if (listDev != null && !listDev.isEmpty()) {
                    noDeviceView.setVisibility(View.GONE);
                } else {
                    noDeviceView.setVisibility(View.VISIBLE);
                }
                deviceAdapter.setData(listDev, needReload);
                // Dismisses the spinner shown by initPresenters or onHiddenChanged.
                showLoading(false);
            }
        });
    }

    @Override
    public void setCouponVisible(boolean visible) {
        couponsImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            // Show and dismiss go through the same helper instance for the context, so a dismiss
            // here closes the dialog an earlier show opened.
            LoadingDialogHelper.getInstance(getContext()).show();
        } else {
            LoadingDialogHelper.getInstance(getContext()).dismiss();
        }
    }

    @Override
    public void openCloudWebCellular(String devId) {
        // A device missing from DataCenter yields null and is treated like an online one, so the
        // web page opens without a prompt.
        SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(devId);
        if (dev != null && !dev.isOnline) {
            // The confirm dialog's positive button runs the same launch as the online branch; its
            // dismiss listener is null, so cancelling does nothing.
            CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (ScreenUtils.useNewCloudWeb()) {
                        intent = new Intent(getActivity(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getActivity(), OldCloudWebActivity.class);
                    }
                    intent.putExtra("devId", devId);
                    // "net.cellular" selects the cellular goods page, while the cloud-storage
                    // openers below pass "xmc.css".
                    intent.putExtra("goodsType","net.cellular");
                    // The same three extras are set on both branches of every cloud-web opener, so
                    // the target activity receives identical input whether or not the dialog was
                    // shown.
                    intent.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent);
                }
            }, null);
        } else {
            Intent intent;
            if (ScreenUtils.useNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("devId", devId);
            intent.putExtra("goodsType","net.cellular");
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void openCloudWebService(String devId) {
        // Same offline-confirm flow as openCloudWebCellular, differing only in the goods type.
        SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(devId);
        if (dev != null && !dev.isOnline) {
            CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (ScreenUtils.useNewCloudWeb()) {
                        intent = new Intent(getActivity(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getActivity(), OldCloudWebActivity.class);
                    }
                    intent.putExtra("devId", devId);
                    intent.putExtra("goodsType","xmc.css");
                    intent.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent);
                }
            }, null);
        } else {
            Intent intent;
            if (ScreenUtils.useNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("devId", devId);
            intent.putExtra("goodsType","xmc.css");
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }

    @Override
    public void onDeviceClick(String devId) {
        // For an offline device the channel list opens only after the user confirms the dialog;
        // online or unknown devices open it straight away.
        SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(devId);
        if (dev != null && !dev.isOnline) {
            CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openChannelList(devId);
                }
            }, null);
        } else {
            openChannelList(devId);
        }
    }

    /**
     * Same steps and extras as openCloudWebService; reached from onCloudStatusChanged rather than
     * through an interface.
     */
    public void openCloudWebService2(String devId) {
        SDBDeviceInfo dev = DataCenter.getInstance().getDevInfo(devId);
        if (dev != null && !dev.isOnline) {
            CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Dev_Is_Offline_Need_Open_Cloud_Server"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (ScreenUtils.useNewCloudWeb()) {
                        intent = new Intent(getActivity(), CloudWebActivity.class);
                    } else {
                        intent = new Intent(getActivity(), OldCloudWebActivity.class);
                    }
                    intent.putExtra("devId", devId);
                    intent.putExtra("goodsType","xmc.css");
                    intent.putExtra("is_activity_destroy_sleep_dev", true);
                    startActivity(intent);
                }
            }, null);
        } else {
            Intent intent;
            if (ScreenUtils.useNewCloudWeb()) {
                intent = new Intent(getActivity(), CloudWebActivity.class);
            } else {
                intent = new Intent(getActivity(), OldCloudWebActivity.class);
            }
            intent.putExtra("devId", devId);
            intent.putExtra("goodsType","xmc.css");
            intent.putExtra("is_activity_destroy_sleep_dev", true);
            startActivity(intent);
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads with a spinner each time the fragment is shown again; the null check skips this
        // when initPresenters has not yet run.
        if (!hidden && devicePresenter != null) {
            showLoading(true);
            devicePresenter.loadDevices(true);
        }
    }

    @Override
    public void playBack(String devId) {
        // The date picker opens only when checkDeviceOnline returns true, i.e. when no login is
        // needed for the device.
        if (checkDeviceOnline(devId)) {
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), Calendar.getInstance(), devId, "h264", 1, 0, false);
            datePickerDialog.setOnDateSelectListener(new DatePickerDialog.OnDateSelectListener() {
                @Override
                public boolean onDateSelected(final int type, final Date date, final String devId, final int chnId) {
                    // The chosen date is handled on the main thread because it starts activities.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Only selection type 1 leads anywhere; every other type is ignored.
                            if (type == 1) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // Devices with cloud playback go to a cloud playback screen,
                                // portrait or landscape as CloudUtils decides; the rest get
                                // MonitorActivity's playback calendar.
                                if (DataCenter.getInstance().isSupportCloudPlayBack(devId)) {
                                    Intent intent;
                                    if (CloudUtils.isPortraitDevice(getActivity(),devId)) {
                                        intent = new Intent(getContext(), CloudPlayBackPortraitActivity.class);
                                    } else {
                                        intent = new Intent(getContext(), CloudPlayBackActivity.class);
                                    }
                                    intent.putExtra("year", calendar.get(Calendar.YEAR));
                                    // Calendar.MONTH is zero-based, so a date in March is sent as
                                    // 2; the receiving activity must read it the same way.
                                    intent.putExtra("month", calendar.get(Calendar.MONTH));
                                    intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                                    intent.putExtra("devId", devId);
                                    intent.putExtra("chnId", chnId);
                                    startActivity(intent);
                                } else {
                                    MonitorActivity.launchPlaybackCalendar(getActivity(), calendar, devId, chnId, false, DataCenter.getInstance().getDevType(devId), true);
                                }
                            }
                        }
                    });
                    // Returning true reports the selection as handled to the dialog.
                    return true;
                }
            });
            datePickerDialog.show();
        }
    }

    public final boolean checkDeviceOnline(String devId) {
        // Returns false whenever DataCenter says a login is needed: an online device starts a
        // config load and shows the login tip, an offline one shows the tip plus the not-exist
        // text, and a device with no info fails with no message.
        if (DataCenter.getInstance().isNeedLogin(getContext(), devId)) {
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(devId);
            if (info != null) {
                if (info.isOnline) {
                    cloudHelper.loadConfig(devId);
                    Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips"), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public void onCheckFinished(String devId, boolean status, int channel) {
        // Dismisses the spinner whatever the status; only a true status calls playBack again,
        // which repeats the checkDeviceOnline test.
        showLoading(false);
        if (status) {
            playBack(devId);
        }
    }

    @Override
    public void showCouponAd(final String url) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The ad is shown only while its layout is gone, so calls after it becomes visible
                // are ignored; the URL is stored as the layout's tag before the presenter fills
                // the image at screen size.
                if (adLayout.getVisibility() == View.GONE) {
                    adLayout.setTag(url);
                    devicePresenter.showAd(adImage, adLayout, screenWidth, screenHeight);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters here rather than in onDestroyView, matching the single register made in
        // initPresenters.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base class has torn down the view; it still notifies the adapter kept in
        // the field.
        if (deviceAdapter != null) deviceAdapter.notifyDataSetChanged();
    }

    public final void openChannelList(final String devId) {
        Context context = getContext();
        // Throws NullPointerException if the fragment is not attached, so no cloud query is sent
        // without a context.
        Objects.requireNonNull(context);
        CloudManager.getInstance().queryCloudInfo(context, devId, false, new CloudDataCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                // A null result launches nothing, and the user gets no message.
                if (result != null) {
                    try {
                        Intent intent;
                        // The channel-list activity is chosen only when the video-enable entry
                        // exists and is a String; otherwise the result goes to the cloud web page
                        // as in the openers above.
                        if (result.containsKey("xmc.css.vid.enable.channels") && (result.get("xmc.css.vid.enable.channels") instanceof String)) {
                            intent = new Intent(getContext(), CloudServiceChannelListActivity.class);
                            intent.putExtra("expiration_time", ((String) result.get("xmc.css.pic.expirationtime.channels")));
                            intent.putExtra("video_enable", ((String) result.get("xmc.css.vid.enable.channels")));
                            // A max-channel value that is not an Integer throws
                            // ClassCastException, which the catch below prints, so no activity
                            // starts.
                            intent.putExtra("max_channel", (Integer) result.get("xmc.css.maxchannel"));
                        } else {
                            if (ScreenUtils.useNewCloudWeb()) {
                                intent = new Intent(getActivity(), CloudWebActivity.class);
                            } else {
                                intent = new Intent(getActivity(), OldCloudWebActivity.class);
                            }
                        }
                        // Both branches receive the devId and the flag before the shared
                        // startActivity call.
                        intent.putExtra("is_activity_destroy_sleep_dev", true);
                        intent.putExtra("devId", devId);
                        intent.putExtra("is_activity_destroy_sleep_dev", true);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
