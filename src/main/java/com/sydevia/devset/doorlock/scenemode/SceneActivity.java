/*
 * Lets the user pick one of three door lock scene rows and, for pass or no-disturb mode, shows a
 * SceneFragment in the fragment_content container. Each row's right-side control re-dispatches as
 * a click on the row itself. The two fragments are cached in fields and created on first use. A
 * back press first asks a showing fragment whether unsaved changes need confirming. After state
 * restore, the cached fragments are fetched again by tag and any fragment in the container is
 * removed.
 */
package com.sydevia.devset.doorlock.scenemode;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import doorlockscene.ScenePresenter;
import doorlockscene.ScenePresenterImpl;

import mvp.MvpActivity;

public class SceneActivity extends MvpActivity<ScenePresenter> {

    public ListSelectItem noneItem;
    public ListSelectItem passItem;
    public ListSelectItem noDisturbItem;
    public SceneFragment passFragment;
    public SceneFragment noDisturbFragment;


    @Override
    public void onBack(boolean back) {
        super.onBack(back);
    }

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_scene_act);
        initViews();
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        noneItem = (ListSelectItem) findViewById(R.id.scene_none);
        passItem = (ListSelectItem) findViewById(R.id.scene_pass);
        noDisturbItem = (ListSelectItem) findViewById(R.id.scene_no_disturb);
        noneItem.setOnClickListener(this);
        passItem.setOnClickListener(this);
        noDisturbItem.setOnClickListener(this);
        noneItem.setOnRightClick(rightClickListener);
        passItem.setOnRightClick(rightClickListener);
        noDisturbItem.setOnRightClick(rightClickListener);

    }

    /**
     * A field initializer runs at construction, so this listener already exists when initViews
     * hands it to the rows; performClick sends a right-control tap down the same path as a row
     * tap.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem s, View p) {
            s.performClick();
        }
    };

    @Override
    public void onViewClick(int checkedId) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The transaction is set up before the switch. For scene_none it is never committed, so
        // nothing changes; the default branch commits it with no fragment operation.
        ft.setCustomAnimations(R.anim.quick_right_in
                        , R.anim.quick_right_out
                        , R.anim.quick_right_in
                        , R.anim.quick_right_out)
        .addToBackStack(null);
        switch (checkedId) {
            case R.id.scene_none:
                break;
            case R.id.scene_pass:
                // Each fragment is built once and reused on later clicks, so a returning user gets
                // the same instance back.
                if (null == passFragment) {
                    passFragment = SceneFragment.newInstance(SceneFragment.PASS_MODE);
                }
                // The tag " pass", with its leading space, must match the lookup in
                // onRestoreInstanceState exactly.
                ft.replace(R.id.fragment_content, passFragment, " pass").commit();
                break;
            case R.id.scene_no_disturb:
                if (null == noDisturbFragment) {
                    noDisturbFragment = SceneFragment.newInstance(SceneFragment.NODISTURB_MODE);
                }
                ft.replace(R.id.fragment_content, noDisturbFragment, "no_disturb").commit();
                break;
            default:
                ft.commit();
                break;
        }
    }

    @Override
    public ScenePresenter createPresenter() {
        return new ScenePresenterImpl();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        SceneFragment sceneFragment = (SceneFragment) fm.findFragmentById(R.id.fragment_content);
        // Only an added, visible fragment may intercept back. A true return means a save dialog is
        // showing, so the press is consumed here.
        if (sceneFragment != null && !sceneFragment.isHidden() && sceneFragment.isAdded()) {
            if (!sceneFragment.promptSaveIfDirty()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestResult(boolean requestSuccess) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState != null) {
            // Fragments restored by the framework are new instances, so the cached fields are
            // refilled by tag instead of keeping the old references.
            passFragment = (SceneFragment) fm.findFragmentByTag(" pass");
            noDisturbFragment = (SceneFragment) fm.findFragmentByTag("no_disturb");
        }
        // The restored fragment in the container is removed, so after recreation the rows show,
        // not a scene page; the cached fields stay set for the next click.
        if (fm.findFragmentById(R.id.fragment_content) != null) {
            fm.beginTransaction().remove(fm.findFragmentById(R.id.fragment_content)).commit();
        }
    }
}
