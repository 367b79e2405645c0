/*
 * Hosts a MediaFragment inside fl_content as a full activity, flagging it through its arguments
 * that it runs as an activity. initView reuses the fragment the system restored after recreation
 * and only creates a new one when none is found. That avoids adding a second copy on top of the
 * restored one.
 */
package com.sydevia.activity.coin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentTransaction;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.fragment.mediafragment.view.MediaFragment;

public class CoinMediaActivity extends BaseActivity {

    /**
     * Null until initView either finds the restored fragment or creates it.
     */
    public MediaFragment mediaFragment;

    @Override
    public void onViewClicked(int viewId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Starts a plain intent with no extras, so the fragment's only input is the flag set in
     * showMediaFragment.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CoinMediaActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coin_media);
        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up rather than added again.
        if (savedInstanceState != null) {
            mediaFragment = (MediaFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        }
        if (mediaFragment == null) {
            showMediaFragment();
        }
    }

    public final void showMediaFragment() {
        mediaFragment = new MediaFragment();
        Bundle bundle = new Bundle();
        //跳转到播放的页面时是以Activity方式跳转
        bundle.putBoolean("INTENT_PARAMS_IS_ACTIVITY", true);
        mediaFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fl_content, mediaFragment);
        ft.show(mediaFragment);
        // Allowing state loss lets the commit go through even after state has been saved, at the
        // cost of the transaction possibly being lost.
        ft.commitAllowingStateLoss();
    }
}
