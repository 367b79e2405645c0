package com.sydevia.activity.doorlock;

import androidx.fragment.app.Fragment;

import com.see.iot.R;
import com.sydevia.devset.doorlock.menu.DoorLockPortraitFragment;

/**
 * The door lock live view for locks whose camera's picture is upright (taller than wide): the
 * picture fills the page's upper part and the lock's one-page menu sits below it.
 */
public class DoorLockMonitorPortraitActivity extends DoorLockMonitorActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_door_lock_monitor_portrait;
    }

    @Override
    public Fragment createMenuFragment() {
        DoorLockPortraitFragment fragment = DoorLockPortraitFragment.newInstance(true);
        fragment.setDeviceInfo(devId, devId, devType);
        return fragment;
    }
}
