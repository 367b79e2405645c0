/*
 * Lets the user switch four call mode options: bell, capture, message push and record. The host
 * sets the four boolean fields before the view is created, and createContentView shows them once
 * through refreshRightImages. The title bar's right icon hands the four item values back to the
 * host through ControlListener.setControlFlags and pops the fragment. The left icon pops without
 * handing anything back.
 */
package com.sydevia.devset.doorlock.notice.reservation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import control.ControlListener;

public class CallModeFragment extends BaseFragment {


    public ListSelectItem bellItem;
    public ListSelectItem captureItem;
    public ListSelectItem msgPushItem;
    public ListSelectItem recordItem;

    /**
     * Read only when refreshRightImages runs, so values set after the view exists do not show
     * until it is called again; taps on the items never write back into these fields.
     */
    public boolean bellEnabled;
    public boolean captureEnabled;
    public boolean msgPushEnabled;
    public boolean recordEnabled;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.idr_call_mode_set_fra, container, false);
        initViews();

        // Must follow initViews, because it uses the item fields that initViews fills.
        refreshRightImages();

        return rootView;
    }

    public final void initViews() {
        XTitleBar xTitleBar = (XTitleBar) rootView.findViewById(R.id.dev_set_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                getFragmentManager().popBackStack();
            }
        });
        xTitleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                Activity activity = CallModeFragment.this.activity;
                // If the host does not implement ControlListener, nothing is handed over and the
                // fragment stays open. Otherwise the values go in the order bell, capture, message
                // push, record, each true when its item reads 1.
                if (activity instanceof ControlListener) {
                    ((ControlListener) activity).setControlFlags(bellItem.getRightValue() == 1, captureItem.getRightValue() == 1, msgPushItem.getRightValue() == 1, recordItem.getRightValue() == 1);
                    getFragmentManager().popBackStack();
                }
            }
        });
        bellItem = (ListSelectItem) rootView.findViewById(R.id.call_mode_bell);
        captureItem = (ListSelectItem) rootView.findViewById(R.id.call_mode_capture);
        recordItem = (ListSelectItem) rootView.findViewById(R.id.call_mode_record);
        msgPushItem = (ListSelectItem) rootView.findViewById(R.id.call_mode_msg_push);
    }

    public final void refreshRightImages() {
        bellItem.setRightImage(bellEnabled ? 1 : 0);
        captureItem.setRightImage(captureEnabled ? 1 : 0);
        msgPushItem.setRightImage(msgPushEnabled ? 1 : 0);
        recordItem.setRightImage(recordEnabled ? 1 : 0);
    }
}
