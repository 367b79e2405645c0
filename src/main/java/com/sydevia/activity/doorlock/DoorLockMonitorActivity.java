package com.sydevia.activity.doorlock;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;

import window.ChannelWindow;

/**
 * The live view of a door lock's camera: its picture, press-to-talk with the person at the door,
 * a snapshot, and the lock's own controls (unlock, temporary password) in the menu below. Opened
 * with the extras "devIds" and "devTypes" (the lock in the first slot).
 */
public class DoorLockMonitorActivity extends BaseActivity implements ButtonCheck.ButtonCheckListener {

    public String devId;
    public int devType;
    public XTitleBar titleBar;
    public ViewGroup playLayout;
    public ChannelWindow player;
    public Fragment menuFragment;

    /** Press to talk to the door, release to listen again; refused while the picture does not play. */
    public View.OnTouchListener talkTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (player == null || player.getPlayState() != 0) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    Toast.makeText(DoorLockMonitorActivity.this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                            Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    player.startSingleTalk();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    player.stopTalk();
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(getLayoutId());
        String[] devIds = getIntent().getStringArrayExtra("devIds");
        int[] devTypes = getIntent().getIntArrayExtra("devTypes");
        devId = devIds != null && devIds.length > 0 && !TextUtils.isEmpty(devIds[0]) ? devIds[0] : getDevId();
        devType = devTypes != null && devTypes.length > 0 ? devTypes[0] : 0;
        if (TextUtils.isEmpty(devId)) {
            finish();
            return;
        }

        titleBar = findViewById(R.id.doorlock_monitor_title);
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devId);
        titleBar.setTitleText(info != null ? info.getDevName() : devId);
        titleBar.setLeftClick(this::finish);

        playLayout = findViewById(R.id.doorlock_monitor_play);
        player = new ChannelWindow(this, 1, playLayout, devId);

        menuFragment = createMenuFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.doorlock_monitor_menu, menuFragment)
                .commit();
    }

    /** The page's layout (the portrait page has its own). */
    public int getLayoutId() {
        return R.layout.activity_door_lock_monitor;
    }

    /** The lock's menu below the picture, for this lock. */
    public Fragment createMenuFragment() {
        DoorLockFragment fragment = DoorLockFragment.newInstance(true);
        fragment.setDeviceInfo(devId, devId, devType);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.startPlay();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            player.stopPlay();
        }
    }

    /** The menu's watch (play or stop the picture) and snapshot buttons. */
    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        if (player == null) {
            return false;
        }
        int id = button.getId();
        if (id == R.id.monitor_view) {
            if (player.getPlayState() == 0) {
                player.stopPlay();
            } else {
                player.startPlay();
            }
        } else if (id == R.id.monitor_snapshot) {
            String path = player.snapshot(MyApplication.getDevicePhotoPath(devId));
            if (path == null) {
                return false;
            }
        }
        return true;
    }
}
