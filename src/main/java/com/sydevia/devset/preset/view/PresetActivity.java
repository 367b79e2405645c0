/*
 * Shows the device's PTZ presets and keeps the list in step with the edit page. A PresetPresenter
 * created in initLayout loads them; its answer reaches onTourResult, which rebuilds the list from
 * the decoded config. A row's menu starts PresetEditActivity, and its result comes back through
 * onActivityResult. That result is applied by onPresetSaved or onPresetDeleted, which replace,
 * append or remove presets by id. The empty image is updated after each change in the count.
 */
package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import app.preset.TourCallback;
import codec.DataDecoder;
import presetadapter.PresetAdapter;
import presetpresenter.PresetPresenter;

/**
 * The device's presets: read from the device and listed; a row's menu opens the preset's editor
 * (PresetEditActivity), whose answer (the preset saved, or deleted) updates the list. Extra
 * "SMART_TYPE" tells the editor whether presets link to sensors.
 */
public class PresetActivity extends BaseActivity implements TourCallback, PresetAdapter.OnItemMenuListener {

    /**
     * Request code that onActivityResult checks; results of any other request are ignored.
     */
    public static final int REQUEST_EDIT = 240;
    /**
     * Edit page result codes: a deletion carries DELETE_PRESET_ID, an update carries
     * UPDATE_PRESET_BEAN.
     */
    public static final int RESULT_DELETED = 241;
    public static final int RESULT_UPDATED = 242;

    public XTitleBar titleBar;
    public RecyclerView presetList;
    public ImageView emptyView;
    public PresetAdapter adapter;
    public PresetPresenter presenter;
    public final List<PresetBean> presets = new ArrayList<>();
    /**
     * -1 when the launching intent has no SMART_TYPE; passed on unchanged to the edit page.
     */
    public int smartType;
    /**
     * True between onResume and onPause.
     */
    public boolean resumed;

    public static void start(Activity context, int smartType) {
        Intent intent = new Intent(context, PresetActivity.class);
        intent.putExtra("SMART_TYPE", smartType);
        context.startActivity(intent);
    }

    public static void launch(Context context, int smartType) {
        Intent intent = new Intent(context, PresetActivity.class);
        intent.putExtra("SMART_TYPE", smartType);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; from an
        // activity it opens in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preset);
        smartType = getIntent().getIntExtra("SMART_TYPE", -1);
        titleBar = findViewById(R.id.xtb_preset_list);
        titleBar.setLeftClick(this::finish);
        presetList = findViewById(R.id.rv_preset_list);
        emptyView = findViewById(R.id.iv_preset_empty);
        // The adapter is built over presets itself, so changes to that list appear after
        // adapter.refresh().
        adapter = new PresetAdapter(presets);
        adapter.setOnItemMenuListener(this);
        presetList.setLayoutManager(new LinearLayoutManager(this));
        presetList.setAdapter(adapter);
        // The page is passed as both context and callback; the answer to loadPresets arrives in
        // onTourResult.
        presenter = new PresetPresenter(this, this, getDevId());
        presenter.loadPresets();
        // The list is still empty here, so the empty image shows until the presets arrive.
        updateEmptyView();
    }

    public final void updateEmptyView() {
        emptyView.setVisibility(presets.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A row's menu: edit that preset (name, picture, linked sensor, or delete it). */
    @Override
    public void onItemMenu(int position) {
        if (position >= 0 && position < presets.size()) {
            // A positive ability value lets the edit page change the preset's name.
            boolean supportSetName = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetPTZPresetAttribute") > 0;
            PresetEditActivity.start(this, presets.get(position), smartType, supportSetName);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data neither result carries its extra, so nothing is applied.
        if (requestCode != REQUEST_EDIT || data == null) {
            return;
        }
        if (resultCode == RESULT_UPDATED) {
            onPresetSaved((PresetBean) data.getSerializableExtra("UPDATE_PRESET_BEAN"));
        } else if (resultCode == RESULT_DELETED) {
            // A missing id arrives as -1 and is looked up like any other id.
            onPresetDeleted(data.getIntExtra("DELETE_PRESET_ID", -1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        // Null if the page is destroyed before initLayout has run.
        if (presenter != null) {
            presenter.onStop();
        }
        super.onDestroy();
    }

    // ---- presenter's answers ----

    @Override
    public boolean isEnabled() {
        // Reports false once the page is finishing.
        return !isFinishing();
    }

    @Override
    public void onTourResult(Message msg, MsgContent msgContent, String jsonName) {
        // Only the preset config read is handled; other messages and config names leave the list
        // untouched.
        if (msg.what != 5128 || !"Uart.PTZPreset".equals(jsonName)) {
            return;
        }
        // Cleared before parsing, so a failed read (arg1 below 0) or a payload that doesn't decode
        // leaves an empty list and shows the empty image.
        presets.clear();
        if (msg.arg1 >= 0 && msgContent.pData != null) {
            HandleConfigData<Object> data = new HandleConfigData<>();
            if (data.getDataObj(DataDecoder.decode(msgContent.pData), ConfigGetPreset.class) && data.getObj() instanceof List) {
                for (Object item : (List<?>) data.getObj()) {
                    // Elements of other types are skipped; only the id and name are copied into
                    // each new PresetBean.
                    if (item instanceof ConfigGetPreset) {
                        PresetBean bean = new PresetBean();
                        bean.presetId = ((ConfigGetPreset) item).Id;
                        bean.name = ((ConfigGetPreset) item).PresetName;
                        presets.add(bean);
                    }
                }
            }
        }
        adapter.refresh();
        updateEmptyView();
    }

    @Override
    public boolean onPresetSaved(PresetBean preset) {
        if (preset == null) {
            return false;
        }
        // Matched by presetId: with ids [1, 3], saving id 3 replaces index 1 and the count stays
        // 2; saving id 5 appends it to give [1, 3, 5].
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == preset.presetId) {
                presets.set(i, preset);
                adapter.refresh();
                return false;
            }
        }
        presets.add(preset);
        adapter.refresh();
        updateEmptyView();
        return false;
    }

    @Override
    public boolean onPresetDeleted(int presetId) {
        // Only the first preset with the id is removed, through the adapter built over this list;
        // an unknown id removes nothing.
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == presetId) {
                adapter.removeItem(i);
                break;
            }
        }
        updateEmptyView();
        return false;
    }

    /**
     * This page loads no sensors, so this answer is ignored.
     */
    @Override
    public boolean onSensorListLoaded(List<SensorDevCfgList> sensors) {
        return false;
    }

    /**
     * Tour callbacks this page does not act on.
     */
    @Override
    public void onTourReset() {
    }

    @Override
    public void onFailed() {
    }

    @Override
    public void onTourSaved(boolean success, String message) {
    }

    @Override
    public void onTourIndex(int index) {
    }

    @Override
    public void onTourLoaded(PTZTourBean tour) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
