/*
 * Shows a fixed list of alarm durations of 5, 10, 15 and 20 seconds and checks the one passed in
 * as "curTime". Tapping a row sends that value back as "curTime" with RESULT_OK and closes the
 * screen. loadTimeOptions fills the shared list and reads the current value before attaching the
 * adapter, which holds a reference to that same list. It makes no device requests.
 */
package com.sydevia.devset.idr.aov;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import adapter.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class AovAlarmTimeSettingActivity extends BaseActivity {
    public XTitleBar titleBar;
    public RecyclerView timeSettingList;
    public List<Integer> timeOptions = new ArrayList<>();
    public int selectedTime;

    private void exit() {
        this.finish();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.AovTimeSettingTitle);
        titleBar.setLeftClick(this::exit);
        timeSettingList = findViewById(R.id.rlTimeSetting);
        timeSettingList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.aov_alarm_time_setting_layout);
        initViews();
        loadTimeOptions();

    }

    /**
     * Field initializers run in order, so timeOptions already exists here and the adapter shares
     * it; values added later in loadTimeOptions show up without handing the list over again.
     */
    public QuickAdapter<Integer, BaseViewHolder> timeAdapter = new QuickAdapter<Integer, BaseViewHolder>(R.layout.fps_select_item_layout, timeOptions) {
        @Override
        public void convert(BaseViewHolder helper, Integer e) {

            TextView title = (TextView) helper.findView(R.id.tvTitle);
            ImageView select = (ImageView) helper.findView(R.id.ivSelect);

            title.setText(e.toString() + FunSDK.TS("s"));
            // The Integer is unboxed, so this compares numbers, not references.
            if (selectedTime == e) {
                select.setImageDrawable(AovAlarmTimeSettingActivity.this.getDrawable(R.drawable.check_pre));
            } else {
                select.setImageDrawable(AovAlarmTimeSettingActivity.this.getDrawable(R.drawable.check_nor));
            }
            // Hides the divider under the last row; the values are distinct, so indexOf finds the
            // row's own position.
            if (timeOptions.indexOf(e) == timeOptions.size() - 1)
                helper.findView(R.id.spilt_view).setVisibility(View.GONE);
            else
                helper.findView(R.id.spilt_view).setVisibility(View.VISIBLE);

            helper.findView(R.id.layoutRoot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refreshes the marks and then returns the chosen value right away; there is
                    // no separate confirm step.
                    selectedTime = e;
                    timeAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("curTime", selectedTime);
                    AovAlarmTimeSettingActivity.this.setResult(RESULT_OK, intent);
                    AovAlarmTimeSettingActivity.this.finish();
                }
            });
        }
    };


    public final void loadTimeOptions() {
        timeOptions.add(5);//5s
        timeOptions.add(10);//10s
        timeOptions.add(15);//15s
        timeOptions.add(20);//20s
        // With no "curTime" extra, selectedTime stays 0, which matches no option, so no row is
        // checked.
        if (getIntent() != null)
            selectedTime = getIntent().getIntExtra("curTime", 0);
        timeSettingList.setAdapter(timeAdapter);
    }

    @Override
    public void onClick(int viewId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
