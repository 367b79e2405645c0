/*
 * Shows the alarm voice tips passed in the launching intent, lets the user pick one and optionally
 * choose one-time or repeat playback, then returns the choice to the caller as a RESULT_OK intent.
 * onCreateContent runs initViews before loadIntentData, because loadIntentData uses the views that
 * initViews looks up. The adapter reads the shared voiceType field to mark the selected row, and a
 * row tap writes to it. Back, the title's left button, a mode change and most row taps all finish
 * with voiceType in the result. Rows whose value is -2 or 550 open BellCustomizeActivity with
 * request code 1 instead, and onActivityResult then returns 550.
 */
package com.sydevia.devset.alarmbell.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.VoiceTipBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import listener.AlarmBellListener;
import model.VoiceTipModel;

import java.util.List;

public class DeviceAlarmBellActivity extends BaseActivity implements AlarmBellListener {
    public RecyclerView voiceTipList;

    public VoiceTipModel voiceTipModel;
    public VoiceTipAdapter adapter;

    public int voiceType;
    public int voiceTipInterval;

    public LinearLayout intervalSettingLayout;
    public RadioGroup timeTypeGroup;

    /**
     * Uses getCurrentDevId() rather than the devId extra; only a positive ability value counts as
     * supported, so zero or a negative value hides the interval layout.
     */
    public final boolean supportsVoiceTipInterval() {
        return FunSDK.GetDevAbility(getCurrentDevId(), "OtherFunction/SupportAlarmVoiceTipInterval") > 0;
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        // initViews must come first, since loadIntentData sets the adapter on voiceTipList and
        // configures timeTypeGroup, both found there.
        setContentView(R.layout.activity_device_bell_select);
        initViews();
        loadIntentData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the customize screen selects the custom voice type
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("voiceType", 550);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current type and interval as RESULT_OK rather than cancelling, so the
        // caller gets a result on this exit too.
        Intent intent = new Intent();
        intent.putExtra("voiceType", voiceType);
        intent.putExtra("voiceTipInterval", voiceTipInterval);
        setResult(RESULT_OK, intent);
        finish();
    }

    public final void updateTimeTypeSelection(int interval) {
        // Any positive interval selects repeat; 0 or a negative value selects one-time.
        if (interval > 0) {
            timeTypeGroup.check(R.id.mode_repeat);
        } else {
            timeTypeGroup.check(R.id.mode_one_time);
        }
    }

    public final void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        adapter = new VoiceTipAdapter();
        voiceTipList.setAdapter(adapter);

        String devId = intent.getStringExtra("devId");

        // The incoming key is VoiceTipInterval with a capital V, while every result writes
        // voiceTipInterval, so the caller must use each spelling as written.
        voiceTipInterval = intent.getIntExtra("VoiceTipInterval", 0);
        int visible = supportsVoiceTipInterval() ? View.VISIBLE : View.GONE;
        intervalSettingLayout.setVisibility(visible);

        List<VoiceTipBean> data = (List<VoiceTipBean>) intent.getSerializableExtra("voiceTips");
        voiceType = intent.getIntExtra("selected", 0);

        // A missing list finishes without calling setResult.
        if (data == null) {
            finish();
            return;
        }

        voiceTipModel = new VoiceTipModel(this, devId);
        voiceTipModel.setVoiceTips(data);

        // The saved mode is checked before the listener is attached, because RadioGroup.check
        // would otherwise fire the listener and finish the screen at once.
        updateTimeTypeSelection(voiceTipInterval);
        timeTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent result = null;
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                // Either mode finishes at once with the current voiceType: one-time stores 0 and
                // repeat stores a fixed 5; for example, voiceType 3 then tapping repeat returns
                // voiceType 3 and voiceTipInterval 5.
                if (checkedRadioButtonId == R.id.mode_one_time) {
                    voiceTipInterval = 0;
                    result = new Intent();
                    result.putExtra("voiceType", voiceType);
                    result.putExtra("voiceTipInterval", voiceTipInterval);
                    setResult(RESULT_OK, result);
                    finish();
                } else if (checkedRadioButtonId == R.id.mode_repeat) {
                    voiceTipInterval = 5;
                    result = new Intent();
                    result.putExtra("voiceType", voiceType);
                    result.putExtra("voiceTipInterval", voiceTipInterval);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }
        });
    }

    public final void initViews() {
        voiceTipList = findViewById(R.id.device_alarm_bell_list);
        intervalSettingLayout = findViewById(R.id.ll_alarm_voice_time_setting);
        timeTypeGroup = findViewById(R.id.rg_alarm_voice_time_type);

        XTitleBar xTitleBar = findViewById(R.id.device_alarm_bell_title);
        // Mirrors onBackPressed so both exits return the same extras.
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent();
                intent.putExtra("voiceType", voiceType);
                intent.putExtra("voiceTipInterval", voiceTipInterval);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        voiceTipList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK messages are not handled here; the method just returns 0.
        return 0;
    }

    @Override
    public void onVoiceTipResult(int result) {

    }

    public class VoiceTipAdapter extends RecyclerView.Adapter<VoiceTipAdapter.VoiceTipViewHolder> {
        @NonNull
        @Override
        public VoiceTipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_alarm_bell, parent, false);
            return new VoiceTipViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull VoiceTipViewHolder holder, int position) {
            // Skips binding when the list is missing or the position is past its end.
            if (voiceTipModel.getVoiceTips() == null || position >= voiceTipModel.getVoiceTips().size()) {
                return;
            }
            VoiceTipBean bean = voiceTipModel.getVoiceTips().get(position);
            if (bean != null) {
                holder.item.setTitle(bean.getVoiceText());
                // Right image 1 marks the row whose enum equals the shared voiceType and 0 clears
                // it; because a tap calls notifyDataSetChanged, every row is rebound and the mark
                // moves to the tapped row.
                if (bean.getVoiceEnum() == voiceType) {
                    holder.item.setRightImage(1);
                } else {
                    holder.item.setRightImage(0);
                }
                holder.item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                    @Override
                    public void onRightClick(ListSelectItem listSelectItem, View view) {
                        // Sends taps on the right icon to the row's click listener, so both behave
                        // the same.
                        holder.item.performClick();
                    }
                });
                holder.item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The result carries only voiceType. Any other value finishes at once; -2
                        // and 550 keep the screen open and start the customize screen under
                        // request code 1, whose RESULT_OK replaces this result with 550.
                        voiceType = bean.getVoiceEnum();
                        notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.putExtra("voiceType", bean.getVoiceEnum());
                        setResult(RESULT_OK, intent);
                        if (bean.getVoiceEnum() != -2 && bean.getVoiceEnum() != 550) {
                            finish();
                        }
                        if (bean.getVoiceEnum() == -2 || bean.getVoiceEnum() == 550) {
                            Intent customizeIntent = new Intent(DeviceAlarmBellActivity.this, BellCustomizeActivity.class);
                            customizeIntent.putExtra("devId", voiceTipModel.getDevId());
                            startActivityForResult(customizeIntent, 1);
                            overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                        }
                    }
                });
            }

            // The top divider is hidden on the first row and the bottom one on the last, so a
            // single row shows neither.
            holder.item.setShowTopLine(position != 0);

            holder.item.setShowBottomLine(position != (getItemCount() - 1));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return voiceTipModel.getVoiceTips() != null ? voiceTipModel.getVoiceTips().size() : 0;
        }

        public class VoiceTipViewHolder extends RecyclerView.ViewHolder {
            public ListSelectItem item;

            public VoiceTipViewHolder(@NonNull View itemView) {
                super(itemView);
                item = itemView.findViewById(R.id.item);
            }
        }
    }

}
