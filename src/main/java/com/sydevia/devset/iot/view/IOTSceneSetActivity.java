/*
 * Lists the scenes stored in the current device's gateway and opens the rename page for a tapped
 * one. Each time the page resumes, including its first showing, it asks the shared GateWayFragment
 * for the list. The answer refills both the scenes list and the adapter's names in the same order,
 * so a row position indexes scenes directly. Coming back from the rename page therefore reloads
 * the list with the new name.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.fragment.device.GateWayFragment;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenes of the current device's gateway (the base station's IoT devices, each under the
 * scene name it was saved with). Tapping one opens IOTAddSceneActivity to rename it; the list is
 * read again when the page comes back.
 */
public class IOTSceneSetActivity extends BaseActivity implements GateWayFragment.GateWayListener {
    public XTitleBar titleBar;
    public ListView sceneList;
    public TextView emptyText;
    /**
     * Kept in the same order as the adapter's rows; openScene reads it by row position.
     */
    public final List<IOTGateWay> scenes = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_scene_set);
        titleBar = findViewById(R.id.iot_scene_set_title);
        sceneList = findViewById(R.id.lv_iot_scenes);
        emptyText = findViewById(R.id.tv_iot_scene_empty);
        titleBar.setLeftClick(this::finish);
        // The adapter holds its own list of display names, separate from scenes, and is refilled
        // with them on every answer.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        sceneList.setAdapter(adapter);
        sceneList.setOnItemClickListener((parent, view, position, id) -> openScene(position));
    }

    @Override
    public void onResume() {
        super.onResume();
        getLoadingDialog().show();
        GateWayFragment.getInstance().requestGateWays(getDevId(), this);
    }

    /** The scene at this position is opened for renaming. */
    public void openScene(int position) {
        // Positions outside the current list are ignored.
        if (position < 0 || position >= scenes.size()) {
            return;
        }
        IOTGateWay scene = scenes.get(position);
        Intent intent = new Intent(this, IOTAddSceneActivity.class);
        // These keys match the extras IOTAddSceneActivity reads in onCreated.
        intent.putExtra("IOTDevId", scene.getDevID());
        intent.putExtra("sceneName", scene.getName());
        startActivity(intent);
    }

    @Override
    public void onGateWayList(List<IOTGateWay> list) {
        getLoadingDialog().dismiss();
        scenes.clear();
        // A null answer is treated as an empty list, which leads to the empty text being shown.
        if (list != null) {
            scenes.addAll(list);
        }
        List<String> names = new ArrayList<>();
        for (IOTGateWay scene : scenes) {
            String name = scene.getName();
            // Rows without a name show the device id instead: name "" with id "A1" shows "A1", and
            // a null id shows "null".
            names.add(name == null || name.isEmpty() ? String.valueOf(scene.getDevID()) : name);
        }
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        emptyText.setText(FunSDK.TS("TR_No_Data"));
        // Visible only when the gateway has no entries.
        emptyText.setVisibility(scenes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onModifyResult(boolean success) {
        // This page writes nothing, so a write result only closes the loading dialog.
        getLoadingDialog().dismiss();
    }

    /** The gateway could not be read. */
    @Override
    public void onOperationResult(boolean success) {
        getLoadingDialog().dismiss();
        if (!success) {
            Toast.makeText(this, FunSDK.TS("TR_Data_Request_Fail"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the shared instance from calling back into this page once it is destroyed.
        GateWayFragment.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
