/*
 * Builds the bottom control strip for a door lock monitor screen as a two-page ViewPager. The
 * first page holds the talk, unlock and temporary password buttons, and the second holds the
 * monitor and snapshot buttons. initViews reads the device id and type, so setDeviceInfo must run
 * before the view is created. The id, lock id and type are also written to the saved state bundle
 * and read back when the fragment is recreated. Monitor and snapshot clicks go to the host
 * activity, and the talk touch listener is taken from whichever of two activity types hosts the
 * fragment.
 */
package com.sydevia.devset.doorlock.menu;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import account.AccountPermissionHelper;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.mobile.base.ViewGroupHelper;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.RippleButton;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.devset.doorlock.DoorlockUnlockDialog;
import com.sydevia.devset.doorlock.temppwd.TempPwdActivity;
import com.sydevia.widget.DotView;

import java.util.ArrayList;
import java.util.List;

public class DoorLockFragment extends BaseFragment implements View.OnClickListener {

    public ViewPager viewPager;
    public DotView dotView;

    public View monitorBottomView;
    public View doorlockBottomView;

    public ButtonCheck monitorButton;
    public RippleButton talkButton;
    public ButtonCheck snapshotButton;

    public ImageView unlockButton;
    public ImageView tempPwdButton;

    /**
     * Set only by newInstance.
     */
    public boolean startFlag = false;
    public String devId;
    public String doorlockId;
    public int devType;

    /**
     * Created on the first unlock and reused for every later unlock.
     */
    public DoorlockUnlockDialog unlockDialog;

    public static DoorLockFragment newInstance(boolean startFlag) {
        DoorLockFragment fragment = new DoorLockFragment();
        fragment.startFlag = startFlag;
        return fragment;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in createContentView. devType is stored as an int,
        // so a type that was never set restores as 0.
        outState.putString("devId", devId);
        outState.putString("doorlockId", doorlockId);
        outState.putInt("devType", devType);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restoring only when a bundle exists means a new fragment keeps whatever setDeviceInfo
        // assigned.
        if (null != savedInstanceState) {
            devId = savedInstanceState.getString("devId");
            doorlockId = savedInstanceState.getString("doorlockId");
            devType = savedInstanceState.getInt("devType");
        }
        rootView = inflater.inflate(R.layout.doorlock_menu_fra, container, false);

        initViews(rootView);
        return rootView;
    }

    public final void initViews(View v) {
        viewPager = v.findViewById(R.id.vp);
        dotView = v.findViewById(R.id.dot);

        // Both pages are inflated against the root only to get layout params, with attach set to
        // false, because the pager adapter adds them to the pager itself.
        monitorBottomView = LayoutInflater.from(activity).inflate(R.layout.item_doorlock_monitor_bottom_view, (ViewGroup) v, false);
        doorlockBottomView = LayoutInflater.from(activity).inflate(R.layout.item_monitor_bottom_doorlock, (ViewGroup) v, false);
        ViewGroupHelper.initChildViews((ViewGroup) monitorBottomView);
        ViewGroupHelper.initChildViews((ViewGroup) doorlockBottomView);

        monitorButton = (ButtonCheck) monitorBottomView.findViewById(R.id.monitor_view);
        snapshotButton = (ButtonCheck) monitorBottomView.findViewById(R.id.monitor_snapshot);

        talkButton = (RippleButton) doorlockBottomView.findViewById(R.id.monitor_talk);
        unlockButton = doorlockBottomView.findViewById(R.id.dl_unlock);
        tempPwdButton = doorlockBottomView.findViewById(R.id.dl_temp_psd);

        // 回调监听
        if (activity instanceof ButtonCheck.ButtonCheckListener) {
            // Monitor and snapshot get a handler only when the host implements
            // ButtonCheckListener. Otherwise their clicks reach nothing.
            monitorButton.setOnButtonClick((ButtonCheck.ButtonCheckListener) activity);
            snapshotButton.setOnButtonClick((ButtonCheck.ButtonCheckListener) activity);
        }
        // 两个Activity的广播对讲按钮点击后，响应地方不同
        if (activity instanceof MonitorActivity) {
            // The listener comes from the host activity. Any host other than these two leaves the
            // talk button without one.
            talkButton.setOnTouchListener(((MonitorActivity) activity).talkTouchListener);
        } else if (activity instanceof DoorLockMonitorActivity) {
            talkButton.setOnTouchListener(((DoorLockMonitorActivity) activity).talkTouchListener);
        }
        // Both buttons go to onClick below, which picks the action by view id.
        unlockButton.setOnClickListener(this);
        tempPwdButton.setOnClickListener(this);

        // List order sets page order, so the door lock page at index 0 is the one shown first.
        List<View> viewList = new ArrayList<>();
        viewList.add(doorlockBottomView);
        viewList.add(monitorBottomView);
        viewPager.setAdapter(new ViewListPagerAdapter(viewList));
        dotView.setupWithViewPager(viewPager);

        // 显示按钮
        talkButton.setVisibility(View.VISIBLE); // 智能门锁默认支持对讲
        // Only for this device type is the monitor button made visible and the snapshot button
        // pinned to the right edge and centred vertically.
        if (devType == 286326835) {
            monitorButton.setVisibility(View.VISIBLE);
            // The cast needs snapshotButton's parent to be a RelativeLayout. The rules are added
            // to the existing params object.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) snapshotButton.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        // Two-way talk counts as supported if the helper accepts the type or the SDK reports the
        // SupportTwoWayVoiceTalk ability above zero.
        boolean talkAbility = qd.DeviceCapabilityHelper.isTwoWayTalkType(devType)
                || FunSDK.GetDevAbility(devId, "OtherFunction/SupportTwoWayVoiceTalk") > 0
                ;
        // The two-way label is used when full duplex is judged available; otherwise the plain
        // intercom label is used.
        if (qd.DeviceCapabilityHelper.isFullDuplexTalk(getContext(), devId, talkAbility)) {
            talkButton.setTabText(FunSDK.TS(("Double_direction_TalkBack")));
        } else {
            talkButton.setTabText(FunSDK.TS("monitor_intercom"));
        }
    }

    /**
     * Returns at once when no device id is set, so the dialog never opens without a device. The
     * lock info is handed over after show on every call, including when the dialog is reused.
     */
    public final void showUnlockDialog() {
        if (TextUtils.isEmpty(devId)) return;
        if (null == unlockDialog) {
            unlockDialog = new DoorlockUnlockDialog();
        }
        unlockDialog.show(getChildFragmentManager(), "unlock");
        unlockDialog.setDoorlockInfo(devId, doorlockId);
    }

    /**
     * Only stores the values. Views that were already built are not refreshed.
     */
    public void setDeviceInfo(String devId, String doorlockId, int devType) {
        this.devId = devId;
        this.doorlockId = doorlockId;
        this.devType = devType;
    }

    @Override
    public void onClick(View view) {
        // The permission check runs before the id switch, so a non-master account sees the toast
        // and neither button's action runs.
        if (!AccountPermissionHelper.hasMasterPermission(getContext(),devId)) {
            Toast.makeText(activity,FunSDK.TS("Is_Not_Master_Account_Can_Not_Execute") , Toast.LENGTH_LONG).show();
            return;
        }
        switch (view.getId()) {
            case R.id.dl_unlock:
                showUnlockDialog();
                break;
            case R.id.dl_temp_psd:
                // The intent carries no extras.
                startActivity(new Intent(activity, TempPwdActivity.class));
                break;
        }
    }

    /**
     * Pages through a fixed list of prebuilt views. instantiateItem attaches the view at a
     * position and returns it as the page key, destroyItem detaches it again, and isViewFromObject
     * matches the two by identity. The list is held as given, not copied.
     */
    public class ViewListPagerAdapter extends PagerAdapter {
        public List<View> views;

        public ViewListPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object onject) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }
}
