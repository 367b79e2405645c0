/*
 * Shows one scene mode, pass or no-disturb, chosen by the int that newInstance stores under
 * "type". The mode picks the title text. The title bar's left button goes through the host's back
 * handling, and its right icon calls save. promptSaveIfDirty shows a confirm dialog only when
 * dirty is true and tells the caller whether the back press was consumed. The valid-time and
 * invalid-time rows forward right-control taps to their own row click.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

public class SceneFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Expected to be PASS_MODE (0) or NODISTURB_MODE (1); bindViews sets a title only for these
     * two.
     */
    public int mode;
    public static final int PASS_MODE = 0;
    public static final int NODISTURB_MODE = 1;

    public ListSelectItem validTimeItem;
    public ListSelectItem invalidTimeItem;
    public boolean dirty = false;

    public static SceneFragment newInstance(int mode) {

        SceneFragment fragment = new SceneFragment();
        Bundle bundle = new Bundle();
        // The "type" key is read back in onCreate, so the two must stay in step.
        bundle.putInt("type", mode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the mode in onCreate lets a recreated fragment, whose arguments are restored by
        // the framework, come back in the same mode; dirty starts false for every new instance.
        mode = getArguments().getInt("type");
        dirty = false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.doorlock_scene_fra, container, false);
        bindViews(rootView);
        return rootView;
    }

    public final void bindViews(View rootView) {

        XTitleBar titleBar = (XTitleBar) rootView.findViewById(R.id.dev_set_title);
        // A mode outside the two cases leaves the layout's own title text.
        switch (mode) {
            case PASS_MODE:
                titleBar.setTitleText(FunSDK.TS("Channel_Mode"));
                break;
            case NODISTURB_MODE:
                titleBar.setTitleText(FunSDK.TS("Scene_Ignore_Mode"));
                break;
        }
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Calling the host's onBackPressed sends the left button through SceneActivity's
                // dirty check instead of popping directly.
                activity.onBackPressed();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                save();
            }
        });
        validTimeItem = (ListSelectItem) rootView.findViewById(R.id.valid_time);
        invalidTimeItem = (ListSelectItem) rootView.findViewById(R.id.invalid_time);
        validTimeItem.setOnClickListener(this);
        invalidTimeItem.setOnClickListener(this);
        validTimeItem.setOnRightClick(rightClickListener);
        invalidTimeItem.setOnRightClick(rightClickListener);
    }

    /**
     * When dirty is true the dialog is shown and true is returned, so the caller must not also go
     * back; when it is false the caller handles back itself.
     */
    public boolean promptSaveIfDirty() {
        if (dirty) {
            CommonDialogs.showConfirmDismissDialog(activity
                    , FunSDK.TS("save_tip")
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming pops the back stack entry SceneActivity added when it showed this
                    // fragment, which removes it.
                    getFragmentManager().popBackStack();
                }
            }, null);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // With no cases, every click falls through to default and does nothing.
        switch (v.getId()) {

            default:
                break;
        }
    }

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem s, View p) {
            s.performClick();
        }
    };

    public final void save() {

    }
}
