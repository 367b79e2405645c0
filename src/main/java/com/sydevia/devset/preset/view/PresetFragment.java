/*
 * Shows a device's PTZ presets as swipeable pages of a two-column grid and manages a tour that
 * holds up to three of them. A PresetTourPresenter, built for the device and channel held by
 * DataCenter, loads presets and tour data and reports back through the PtzTourCallback methods.
 * Those callbacks update presetList and tour_preset_ids, then either rebuild the pager or refresh
 * each page's PresetGridAdapter. Taps from the buttons, the grid adapters and the long-press
 * ActionMenu go to the presenter. While mTourIsRunning is set, editing, adding, deleting and
 * playing presets only show a toast.
 */
package com.sydevia.devset.preset.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.ActionMenu;
import com.sydevia.widget.DotView;

import gg.ChannelListener;
import listener.PresetPanelListener;

import ib.ScreenUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import mj.PresetGridAdapter;
import mj.PresetPagerAdapter;

import app.common.DensityUtils;

import app.preset.PresetPanelCallback;
import app.preset.PtzTourCallback;

import pj.PresetTourPresenter;

import qj.PresetPopupBuilder;

import loading.LoadingDialogHelper;

public class PresetFragment extends BaseFragment implements View.OnClickListener, PtzTourCallback, PresetGridAdapter.PresetGridListener, ButtonCheck.ButtonCheckListener{
    public Button more_preset,start_tour;
    //分页展示预置点
    public List<PresetBean> presetList = new ArrayList<PresetBean>();
    public PresetPanelListener panelListener;
    public ButtonCheck edit_ptz, edit_add_preset, edit_set,edit_360tour;
    public LinearLayout preset_tip_layout;
    public ViewPager view_pager;
    public DotView dot;
    public List<View> views = new ArrayList<>();
    public PresetPagerAdapter pagerAdapter;
    public View root;
    public ActionMenu actionMenu;
    public List<PresetGridAdapter> recycAdapterList = new ArrayList<>();
    /**
     * Returned by isEnabled: set in onResume and when the fragment is shown, cleared in onStop and
     * when it is hidden.
     */
    public boolean isRefresh = false;
    public boolean resume = false;
    public int selectedIndex = -1;
    public PTZTourBean ptzTour = new PTZTourBean();
    public PresetPanelCallback presenter;
    public boolean isEdit = false;
    /**
     * Page cap that getPageCount returns once 32 or more presets exist.
     */
    public static int MAX_PAGES = 8;
    /**
     * Preset ids of the three tour slots in tour order, with -1 for an empty slot; filled slots
     * are kept packed at the front by removeTourSlot.
     */
    public int[] tour_preset_ids = new int[]{-1,-1,-1};
    public ChannelListener host;
    /**
     * Set in onTourRunning and cleared in onTourStopped. While it is true, editing, adding, deleting and
     * playing presets only show a "stop tour first" toast.
     */
    public boolean mTourIsRunning = false;
    public static PresetFragment newInstance() {
        return new PresetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String tipText;

    /**
     * createPresenter must run before rebuildPager, because rebuildPager ends by calling
     * presenter.onShow on the new presenter.
     */
    @Override
    public void onResume() {
        createPresenter();
        rebuildPager();
        Log.d("dev------->", "onResume: ");
        super.onResume();
        resume = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        resume = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setPanelListener(PresetPanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setEditable(boolean editable) {
        this.isEdit = editable;
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_preset, container, false);
        initViews();
        // Must run before any createPresenter call.
        // The hosting activity must implement ChannelListener or the cast throws.
        bindHost();
        initEmpty();
        setStatusBarEnabled(false);
        return root;
    }

    public final void bindHost() {
        host = (ChannelListener) getActivity();
    }

    public final void createPresenter() {
        // A new presenter is made on each resume and each time the fragment is shown again, so the
        // device id and channel are read afresh every time.
        presenter = new PresetTourPresenter(getActivity(), this, DataCenter.getInstance().getDevId(), DataCenter.getInstance().getChannel());
        presenter.load();
    }

    public final void initEmpty() {

    }

    public final void initViews() {
        more_preset = (Button) root.findViewById(R.id.more_preset);
        edit_ptz = (ButtonCheck) root.findViewById(R.id.edit_ptz);
        view_pager = (ViewPager) root.findViewById(R.id.view_pager);
        dot = (DotView) root.findViewById(R.id.dot);
        edit_add_preset = (ButtonCheck) root.findViewById(R.id.edit_add_preset);
        edit_set = (ButtonCheck) root.findViewById(R.id.edit_set);

        more_preset.setOnClickListener(this);
        edit_ptz.setOnButtonClick(this);
        edit_add_preset.setOnButtonClick(this);
        edit_set.setOnButtonClick(this);
        edit_360tour = (ButtonCheck) root.findViewById(R.id.edit_360tour);
        edit_360tour.setOnButtonClick(this);

        preset_tip_layout = (LinearLayout) root.findViewById(R.id.preset_tip_layout);
        preset_tip_layout.setOnClickListener(this);

        start_tour = (Button) root.findViewById(R.id.start_tour);
        start_tour.setOnClickListener(this);
        start_tour.setEnabled(false);

        updateButtonVisibility();
    }

    /**
     * In edit mode the tour start button replaces the "more" button; outside edit mode start_tour
     * is INVISIBLE rather than GONE, so it still takes up its layout space.
     */
    public final void updateButtonVisibility() {
        if (isEdit) {
            start_tour.setVisibility(View.VISIBLE);
            more_preset.setVisibility(View.GONE);
        } else {
            start_tour.setVisibility(View.INVISIBLE);
            more_preset.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Throws away all page views and adapters and makes them again from presetList. The dot
     * indicator is re-bound to the new adapter, and presenter.onShow is told the grid is ready.
     */
    public final void rebuildPager() {
        int pageCount = getPageCount();
        buildPages(pageCount);
        pagerAdapter = new PresetPagerAdapter(views);
        view_pager.setAdapter(pagerAdapter);
        view_pager.setOffscreenPageLimit(1);
        dot.setupWithViewPager(view_pager);
        presenter.onShow();
    }

    /**
     * Each page gets its own adapter holding the full presetList plus its page index i, so every
     * adapter sees every preset. recycAdapterList index equals page index, which restoreTourSlots
     * and onAddedToTour rely on when they look up page j / 4.
     */
    public final void buildPages(int pageCount) {
        views.clear();
        recycAdapterList.clear();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < pageCount; i++) {
            View view = inflater.inflate(R.layout.simple_recyc_item, view_pager, false);
            RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
            PresetGridAdapter adapter = new PresetGridAdapter(presetList, i, isEdit);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            recyclerView.setAdapter(adapter);
            //设置左右边距
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams();
            params.leftMargin = DensityUtils.dpToPx(getActivity(), 5);
            params.rightMargin = DensityUtils.dpToPx(getActivity(), 5);
            recyclerView.setLayoutParams(params);

            adapter.setListener(this);
            views.add(view);
            recycAdapterList.add(adapter);
        }
    }

    /**
     * Four presets fit on a page. Examples: 0 presets give 1 page, 3 give 1, 4 give 2, 31 give 8,
     * and 32 or more are capped at MAX_PAGES (8).
     */
    public final int getPageCount() {
        if (presetList.size() >= 32) {
            return MAX_PAGES;
        } else if (presetList.size() == 0) {
            return 1;
        } else  {
            return presetList.size() / 4 + 1;
        }
    }

    public final void showPresetPopup() {
        PresetPopupBuilder popup = new PresetPopupBuilder();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_preset_layout, null);
        popup.setContent(view, presenter);

        // The dialog is 80% of the screen width, and its height is -2, which is
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        popup.dialog = CommonDialogs.showCustomDialog(getContext(),popup.contentView,
                false,(int)(screenWidth*0.8), -2,null);
    }

    /**
     * Hides this fragment with a slide animation and collapses the pager to 0x0, then tells
     * panelListener false. onHiddenChanged restores the pager height when the fragment is shown again.
     */
    public final void openPtzPanel() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.quick_bottom_in, R.anim.quick_bottom_out);
        ft.hide(this).commit();
        view_pager.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        if (panelListener != null) {
            panelListener.onPanelVisibilityChanged(false);
        }
    }

    public final void openPresetEditor() {
        if (!mTourIsRunning) {
            PresetEditAllActivity.start(getContext(), 1, presetList);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    public final void showUnsupported() {
        Toast.makeText(activity, "暂不支持", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_preset:
                showPresetPopup();
                break;
            case R.id.preset_tip_layout:
                CommonDialogs.showTitledDialogGravity(getContext(), FunSDK.TS("TR_Operation_Tips"), tipText,
                        null, Gravity.LEFT);
                break;
            case R.id.start_tour:
                toggleTour();
                break;
        }
    }

    /**
     * The same button starts and stops the tour. The label and mTourIsRunning change only when the
     * presenter later calls onTourRunning or onTourStopped.
     */
    public final void toggleTour() {
        if (mTourIsRunning) {
            presenter.stopTour();
        } else {
            presenter.startTour(ptzTour.Id);
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean bState) {
        switch (button.getId()) {
            case R.id.edit_ptz:
                openPtzPanel();
                break;
            case R.id.edit_add_preset:
                showAddPresetDialog();
                break;
            case R.id.edit_set:
                openPresetEditor();
                break;
            case R.id.edit_360tour:
                showUnsupported();
                break;
        }
        return false;
    }

    /**
     * Returns the smallest positive id that no preset uses. HashSet.add returns false while the id
     * is already present, so the loop walks upward. Example: ids {1, 2, 4} give 3; an empty list
     * gives 1.
     */
    public final int findFreePresetId() {
        HashSet<Integer> ids = new HashSet<>();
        for (int i = 0; i < presetList.size(); i++) {
            ids.add(presetList.get(i).presetId);
        }
        int id = 1;
        while (!ids.add(id)) {
            id++;
        }
        return id;
    }

    public final void showAddPresetDialog() {
            if (!mTourIsRunning) {
                String text = FunSDK.TS("TR_Preset_Named");
                // The name field takes at most 16 characters. An empty name becomes the localized
                // "preset" text followed by the free id, e.g. "preset3".
                CommonDialogs.showSimpleEditDialog(getActivity(), text, null, FunSDK.TS("TR_Preset_Named_Tips"), 16, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String text) {
                        if (StringUtils.isStringNULL(text)) {
                            text = FunSDK.TS("preset") + findFreePresetId();
                        }
                        if (presetList == null) {
                            return;
                        }
                        // The device list is capped at 32 presets, which matches the point at
                        // which getPageCount stops growing.
                        if (presetList.size() >= 32) {
                            Toast.makeText(PresetFragment.this.getContext(), FunSDK.TS("TR_Add_limit_reached"),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // findFreePresetId runs again here, so the id sent matches the one
                            // used in any default name built above.
                            presenter.addPreset(findFreePresetId(), text);
                        }
                    }
                }, true);
            } else {
                Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
            }
    }

    /**
     * When adding a preset crosses a page boundary, the whole pager is rebuilt and the method
     * returns early. Example: going from 3 to 4 presets moves the page count from 1 to 2.
     * Otherwise each page adapter is told about the changed preset and redrawn.
     */
    public final void updatePresetView(PresetBean preset) {
        int newPageCount = getPageCount();
        if (newPageCount != pagerAdapter.getCount()) {
            rebuildPager();
            return;
        }
        for (int i = 0; i < recycAdapterList.size(); i++) {
            recycAdapterList.get(i).updatePreset(preset);
            recycAdapterList.get(i).notifyDataChanged();
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Page that holds the last preset. Examples: 4 presets give 0 and 5 give 1. This can be lower
     * than getPageCount() - 1, since 4 presets make 2 pages.
     */
    public final int getLastPageIndex() {
        if (presetList.size() == 0) {
            return 0;
        } else if (presetList.size() % 4 == 0) {
            return presetList.size() / 4 - 1;
        } else {
            return presetList.size() / 4;
        }
    }

    @Override
    public void onAddPresetClick(int position) {
        showAddPresetDialog();
    }

    @Override
    public boolean onPresetLongPress(int presetId, int position) {
        if (!mTourIsRunning) {
            showPresetMenu(position);
            actionMenu.show();
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
        // Returns true for the long press even when the tour blocks the menu.
        return true;
    }

    /**
     * position is an index into presetList, not a preset id. Each handler checks it against the
     * current list size before reading, because the list can shrink while the menu is open.
     */
    public final void showPresetMenu(int position) {
        if (actionMenu == null) {
            actionMenu = new ActionMenu(getActivity());
        }
        actionMenu.addColorItem(FunSDK.TS("Delete"), getResources().getColor(R.color.red), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < presetList.size()) {
                    PresetBean preset = presetList.get(position);
                    presenter.deletePreset(preset.presetId);
                }
            }
        });
        actionMenu.addItem(FunSDK.TS("TR_Modify_Preset_Location"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < presetList.size()) {
                    PresetBean preset = presetList.get(position);
                    presenter.savePresetPosition(preset);
                }
            }
        });
        actionMenu.addCancelItem(FunSDK.TS("cancel"), getResources().getColor(R.color.theme_color),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionMenu != null) {
                            actionMenu.dismiss();
                        }
                    }
                });
    }

    /**
     * Looks up the saved preset by presetId. A match replaces the list entry, which is a position
     * change from the menu, so the menu is dismissed and a success toast shown. No match appends
     * the preset and jumps to the last page so it is visible. Returns false only if the fragment
     * is no longer attached.
     */
    @Override
    public boolean onPresetSaved(PresetBean preset) {
        if (getContext() == null) {
            return false;
        }
        boolean added = false;
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == preset.presetId) {
                presetList.set(i, preset);
                added = true;
                break;
            }
        }
        if (!added) {
            presetList.add(preset);
            updatePresetView(preset);
            view_pager.setCurrentItem(getLastPageIndex(), false);
        } else {
            updatePresetView(preset);
            if (actionMenu != null) {
                actionMenu.dismiss();
            }
            Toast.makeText(getContext(), FunSDK.TS("TR_Modify_Preset_Sucess"), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * Coming back from openPtzPanel: the presenter is recreated and the pager height, collapsed to
     * 0x0 on hide, is restored to 220dp. presenter.onShow runs here only in edit mode, while
     * onResume always reaches it via rebuildPager.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resume = true;
            createPresenter();
            updateButtonVisibility();
            if (isEdit) {
                presenter.onShow();
            }
            view_pager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(MyApplication.getInstance(),220.0F)));
        } else {
            resume = false;
        }
    }

    @Override
    public void onPresetListLoaded(List<PresetBean> list) {
        if (list != null) {//当list不为空
            this.presetList = list;
            rebuildPager();
        }
    }

    @Override
    public boolean isEnabled() {
        return resume;
    }

    /**
     * The button label follows the local mTourIsRunning flag, not the loaded bean. Slots are
     * re-derived from the bean before the button states and grids are refreshed.
     */
    @Override
    public void onTourLoaded(PTZTourBean bean) {
        if (bean != null) {
            ptzTour = bean;
        }
        if (mTourIsRunning) {
            start_tour.setText(FunSDK.TS("stop_tour"));
        } else {
            start_tour.setText(FunSDK.TS("start_tour"));
        }
        restoreTourSlots();
        updateTourButtons();
        refreshGridAdapters();
    }

    public final void refreshGridAdapters() {
        for (int i = 0; i < recycAdapterList.size(); i++) {
            recycAdapterList.get(i).updateSlots(tour_preset_ids, mTourIsRunning);
        }
    }

    //根据轮巡列表标记已加入轮巡的预置点
    public final void restoreTourSlots() {

        if (ptzTour != null) {
            tour_preset_ids = new int[]{-1,-1,-1};
            for (int i = 0; i < ptzTour.Tour.size() && i < tour_preset_ids.length; i++) {
                TourBean tourPoint = ptzTour.Tour.get(i);
                for (int j = 0; j < presetList.size(); j++) {
                    if (tourPoint.Id == presetList.get(j).presetId) {
                        int pageIndex = j / 4;
                        recycAdapterList.get(pageIndex).markSlot(presetList.get(j).presetId, i, j);
                        tour_preset_ids[i] = presetList.get(j).presetId; //用一个数组保存已添加轮巡的预置点
                    }
                }
            }
        }
    }

    @Override
    public void onPresetPlay(int i, int currentPresetId) {
        if (!mTourIsRunning) {
            int id = presetList.get(currentPresetId).presetId;
            presenter.gotoPreset(id);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPresetAddToTour(int index, int position) {
        if (!mTourIsRunning) {
            addPresetToTour(position);
        } else {
            Toast.makeText(activity, FunSDK.TS("stop_tour_first"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Works as a toggle. A preset already in a slot is removed from the tour. Otherwise it goes
     * into the first empty slot, e.g. ids {4, -1, -1} put it in slot 1. With all three slots full,
     * only a tips dialog is shown.
     */
    public final void addPresetToTour(int index) {
        if (index >= presetList.size()) return;
        int iIndex = presetList.get(index).presetId;
        for (int i = 0; i < tour_preset_ids.length; i++) {
            if (iIndex == tour_preset_ids[i]) {
                presenter.removeFromTour(iIndex, ptzTour.Id);
                return;
            }
        }

        int j = 0;
        while (j < tour_preset_ids.length) {
            if (tour_preset_ids[j] == -1) {
                presenter.addToTour(presetList.get(index).presetId, ptzTour.Id, j);
                return;
            }
            j++;
        }

        CommonDialogs.showTitledConfirmDialogDefault(getContext(), FunSDK.TS("tips"),
                FunSDK.TS("TR_Start_Tour_Tips"), null);
    }

    @Override
    public boolean onPresetDeleted(int result) {
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == result) {
                presetList.remove(i);
                rebuildPager();
                view_pager.setCurrentItem(i / 4, true);
                break;
            }
        }
        if (actionMenu != null) {
            actionMenu.dismiss();
        }
        return false;
    }

    @Override
    public void onTourName(String name) {
        if (getContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), FunSDK.TS("operator_failed"), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getContext(), name, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onTourToggle(boolean removeFromTour) {
        getContext();
        return true;
    }

    @Override
    public void onTourSaved(boolean success, String tourText) {
        LoadingDialogHelper.get(activity).setMessage(tourText);
        LoadingDialogHelper.get(activity).setSuccess(success);
    }

    @Override
    public void onTourResult(Message msg, MsgContent msgContent, String text) {
        onTourReset();
        if (msg != null && msg.arg1 == -10005) {
            CommonDialogs.showOkDialog(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), null, false);
        }
    }

    @Override
    public void onTourRunning() {
        mTourIsRunning = true;
        start_tour.setText(FunSDK.TS("stop_tour"));
        refreshGridAdapters();
    }

    @Override
    public void onTourReset() {
        LoadingDialogHelper.get(activity).dismiss();
    }

    @Override
    public void onTourStopped() {
        mTourIsRunning = false;
        start_tour.setText(FunSDK.TS("start_tour"));
        refreshGridAdapters();
    }

    @Override
    public void onTourStop() {

    }

    @Override
    public void onAddedToTour(int currentPresetId, int index) {
        int j = -1;
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == currentPresetId) {
                j = i;
            }
        }
        int pageIndex = j / 4;
        recycAdapterList.get(pageIndex).markSlot(currentPresetId, index, j);//Checked:指定Item标记为选中状态
        tour_preset_ids[index] = currentPresetId;
        updateTourButtons();
    }

    @Override
    public void onTourPresetRemoved(int presetId) {
        int j = -1;
        for (int i = 0; i < presetList.size(); i++) {
            if (presetList.get(i).presetId == presetId) {
                j = i;
            }
        }
        int pageIndex = j / 4;
        for (int i = 0; i < tour_preset_ids.length; i++) {
            if (tour_preset_ids[i] == presetId) {
                recycAdapterList.get(pageIndex).unmarkSlot(presetId, i, j);
                removeTourSlot(i);
            }
        }
        updateTourButtons();
    }

    @Override
    public void onTourSpeed(int config) {

    }

    @Override
    public boolean isTourRunning() {
        return mTourIsRunning;
    }

    /**
     * Starting a tour is allowed only with all three slots filled, and the grids' editable state
     * follows the same condition. refreshGridAdapters pushes the current slots and running flag
     * into every adapter on each pass of the loop.
     */
    public final void updateTourButtons() {
        if (isTourFull()) {
            start_tour.setEnabled(true);
            for (int i = 0; i < recycAdapterList.size(); i++) {
                recycAdapterList.get(i).setEditable(true);
                refreshGridAdapters();
                recycAdapterList.get(i).notifyDataChanged();
            }
        } else {
            start_tour.setEnabled(false);
            for (int i = 0; i < recycAdapterList.size(); i++) {
                recycAdapterList.get(i).setEditable(false);
                refreshGridAdapters();
                recycAdapterList.get(i).notifyDataChanged();
            }
        }
    }

    /**
     * True only when no slot holds -1; with the fixed three-slot array, exactly three presets are
     * needed.
     */
    public final boolean isTourFull() {
        for(int i = 0; i < tour_preset_ids.length; i++) {
            if (tour_preset_ids[i] == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes one slot by shifting the later ones left and clearing the last. Example: {3, 7, 9}
     * with index 0 becomes {7, 9, -1}.
     */
    public final void removeTourSlot(int index) {
        for (int i = index; i < tour_preset_ids.length; i++) {
            if (i + 1 < tour_preset_ids.length) {
                tour_preset_ids[i] = tour_preset_ids[i + 1];
            } else {
                tour_preset_ids[i] = -1;
            }
        }
    }

}
