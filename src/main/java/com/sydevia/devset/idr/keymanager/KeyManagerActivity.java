/*
 * Device key-behaviour settings screen. The presenter pushes the current configuration into
 * setPressState, which shows or hides the short-press and long-press option groups and sets every
 * toggle. Any user change, whether a group switch or one of the four toggles in either group,
 * calls saveSettings. saveSettings reads every control back and hands the full snapshot to the
 * presenter. initViews must run before any of this, because it fills every field. onRequestResult
 * asks the presenter for the configuration again.
 */
package com.sydevia.devset.idr.keymanager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import mvp.MvpActivity;

import ti.CommonDialog;
import ti.KeyManagerPresenter;
import ti.KeyManagerView;

public class KeyManagerActivity extends MvpActivity<KeyManagerPresenter> implements KeyManagerView{
    public ButtonCheck shortPressSwitch;
    public ButtonCheck longPressSwitch;
    /**
     * Index order in both arrays is fixed in initViews and must match the order of the boolean
     * arrays exchanged with the presenter.
     */
    public ListSelectItem[] longPressItems;
    public ListSelectItem[] shortPressItems;
    public ViewGroup longPressLayout;
    public ViewGroup shortPressLayout;


    @Override
    public void setPressState(boolean shortfullscreen, boolean[] shortValues, boolean longfullscreen, boolean[] longValues) {
        setViewVisibility(R.id.short_press_ll,shortfullscreen ? View.VISIBLE : View.GONE);
        if(longfullscreen){
            setViewVisibility(R.id.long_press_ll,View.VISIBLE);
            // The group background is white_transparent while the long-press group is on and plain
            // white while it is off.
            longPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
        }else {
            setViewVisibility(R.id.long_press_ll,View.GONE);
            longPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
        }
        longPressSwitch.setSwitchState(longfullscreen);
        shortPressSwitch.setSwitchState(shortfullscreen);
        for (int i = 0; i < shortPressItems.length; i++) {
            shortPressItems[i].setRightImage(shortValues[i] ? 1 : 0);
        }
        for (int i = 0; i < longPressItems.length; i++) {
            longPressItems[i].setRightImage(longValues[i] ? 1 : 0);
        }
    }

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.idrset_keymanager_act);
        // Views are bound here, so presenter callbacks that touch the fields must not arrive
        // before this point.
        initViews();
    }

    @Override
    public KeyManagerPresenter createPresenter() {
        return new CommonDialog(this);
    }

    public final void initViews() {
        longPressSwitch = (ButtonCheck) findViewById(R.id.long_press);
        shortPressSwitch = (ButtonCheck) findViewById(R.id.short_press);
        // Long-press order is hint tone, record, snap, AP. The short-press array keeps the first
        // three and uses msg in the last slot.
        longPressItems = new ListSelectItem[4];
        longPressItems[0] = (ListSelectItem) findViewById(R.id.long_press_hintTone);
        longPressItems[1] = (ListSelectItem) findViewById(R.id.long_press_record);
        longPressItems[2] = (ListSelectItem) findViewById(R.id.long_press_snap);
        longPressItems[3] = (ListSelectItem) findViewById(R.id.long_press_ap);
        shortPressItems = new ListSelectItem[4];
        shortPressItems[0] = (ListSelectItem) findViewById(R.id.short_press_hintTone);
        shortPressItems[1] = (ListSelectItem) findViewById(R.id.short_press_record);
        shortPressItems[2] = (ListSelectItem) findViewById(R.id.short_press_snap);
        shortPressItems[3] = (ListSelectItem) findViewById(R.id.short_press_msg);
        longPressLayout = (ViewGroup) findViewById(R.id.long_press_rl);
        shortPressLayout = (ViewGroup) findViewById(R.id.short_press_rl);
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.key_manager_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                KeyManagerActivity.this.onBackPressed();
            }
        });

        longPressSwitch.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
                // A click reporting checked hides the option list and sets a white background;
                // otherwise the list is shown on a white_transparent background. Either way the
                // whole state is saved afterwards.
                if(isChecked){
                    setViewVisibility(R.id.long_press_ll,View.GONE);
                    longPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
                }else {
                    setViewVisibility(R.id.long_press_ll,View.VISIBLE);
                    longPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                }
                saveSettings();
                return true;
            }
        });
        // Every item shares one handler. Which item was tapped does not matter, because
        // saveSettings resends all values.
        for (int i = 0; i < longPressItems.length; i++) {
            longPressItems[i].setOnRightClick((view, where) -> {
                onLongPressRightClick(view, where);
            });
        }
        shortPressSwitch.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck btn, boolean isChecked) {
                if(isChecked){
                    setViewVisibility(R.id.short_press_ll,View.GONE);
                    shortPressLayout.setBackgroundColor(getResources().getColor(R.color.white));
                }else {
                    setViewVisibility(R.id.short_press_ll,View.VISIBLE);
                    shortPressLayout.setBackgroundColor(getResources().getColor(R.color.white_transparent));
                }
                saveSettings();
                return true;
            }
        });
        for (int i = 0; i < shortPressItems.length; i++) {
            shortPressItems[i].setOnRightClick((view, where) -> {
                onShortPressRightClick(view, where);
            });
        }

    }
    /**
     * Both handlers ignore their arguments and only trigger a full save.
     */
    private void onLongPressRightClick(ListSelectItem item, View view) {
        saveSettings();
    }
    private void onShortPressRightClick(ListSelectItem item, View view) {
        saveSettings();
    }
    public final void saveSettings() {
        // An entry is true exactly when the item's right value equals 1. For example, items
        // reading 1, 0, 0, 1 give {true, false, false, true}.
        boolean []shortValues = new boolean[4];
        for (int i = 0; i < shortValues.length; i++) {
            shortValues[i] = shortPressItems[i].getRightValue() == 1;
        }
        boolean []longValues = new boolean[4];
        for (int i = 0; i < longValues.length; i++) {
            longValues[i] = longPressItems[i].getRightValue() == 1;
        }
        // Both switches and both arrays travel in one call, so the presenter always receives the
        // complete configuration rather than only the changed value.
        presenter.saveKeyConfig(getDevId(),-1, shortPressSwitch.isSwitchOn(), shortValues, longPressSwitch.isSwitchOn(), longValues);
    }

    @Override
    public void showSaveSuccess() {
        Toast.makeText(this,FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestResult(boolean status) {
        // The status flag is ignored: the configuration for the current device is requested again
        // whatever the outcome.
        presenter.requestConfig(getDevId(),0);
    }
}
