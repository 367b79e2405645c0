/*
 * Lists uploaded cloud records one page at a time and lets the user pick some to delete. loadPage
 * asks UploadRecordViewModel for the current page, passing the last record's file_id as a cursor
 * unless refreshing. onPageLoaded appends the results, or replaces the rows when page is 0. A long
 * press or the edit bar's buttons drive edit mode, and selectedRecords is shared with
 * UploadedRecordAdapter. Deletion goes through a confirm dialog and the view model, and the local
 * lists change only when its callback runs.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import binding.FragmentUploadedRecordBinding;
import binding.LayoutEditBarBinding;
import app.common.ToastUtils;
import app.common.ViewUtils;

import adapters.UploadedRecordAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.ListData;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.dialog.CommonDialog;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * Fragment that shows uploaded records, with an edit mode for deleting them.
 */
public final class UploadedFragment extends BaseVMFragment<FragmentUploadedRecordBinding, UploadRecordViewModel> implements ButtonCheck.ButtonCheckListener, OnLoadMoreListener {

    /**
     * records and selectedRecords are both handed to UploadedRecordAdapter in the constructor,
     * which is why they are created before it.
     */
    public ArrayList<UploadedCloudRecord> records;
    public UploadedRecordAdapter adapter;
    /**
     * Zero-based page index. onLoadMore raises it and resetAndReload sets it back to 0.
     * onPageLoaded clears the existing rows only while it is 0.
     */
    public int page;
    public boolean isEditMode;
    /**
     * A set, so a repeated long press on the same record adds it only once.
     */
    public HashSet<UploadedCloudRecord> selectedRecords;

    public UploadedFragment() {
        super(UploadedFragmentInflater.INSTANCE, UploadRecordViewModel.class);
        this.records = new ArrayList<UploadedCloudRecord>();
        this.selectedRecords = new HashSet<UploadedCloudRecord>();
        this.adapter = new UploadedRecordAdapter(this.records, this.selectedRecords);
    }

    public final void initAdapter() {
        // Long press enters edit mode and selects the pressed item.
        adapter.setOnItemLongClickListener((quickAdapter, view, position) -> onItemLongClick(this, quickAdapter, view, position));
        FragmentUploadedRecordBinding binding = getBinding();
        RecyclerView recyclerView = binding == null ? null : binding.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        }
        binding = getBinding();
        recyclerView = binding == null ? null : binding.recyclerView;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.getLoadMoreModule().setOnLoadMoreListener(this);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    /**
     * Adds the pressed record to the selection and opens edit mode. Returning true marks the long
     * click as handled.
     */
    public static final boolean onItemLongClick(UploadedFragment fragment,
                                                BaseQuickAdapter<?,?> adapter,
                                                View view,
                                                int position) {
        fragment.selectedRecords.add(fragment.records.get(position));
        fragment.setEditMode(true);
        return true;
    }

    /**
     * Runs after the user confirms. The view model deletes the selected records, and its callback
     * then drops them from records, empties the selection, leaves edit mode and redraws. If the
     * list ends up empty, resetAndReload fetches page 0 again.
     */
    public static final void confirmClearAll(UploadedFragment fragment, View view) {
        UploadRecordViewModel viewModel = fragment.getViewModel();
        if (viewModel != null) {
            viewModel.deleteRecords(fragment.requireActivity(), fragment.selectedRecords, () -> {
                fragment.getRecords().removeAll(fragment.getSelectedRecords());
                fragment.getSelectedRecords().clear();
                fragment.setEditMode(false);
                fragment.getAdapter().notifyDataSetChanged();
                if (fragment.getRecords().size() == 0) {
                    fragment.resetAndReload();
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Page 0 replaces the rows and any later page appends to them. A null list appends nothing.
     * loadMoreEnd marks the last page, and loadMoreComplete lets the next scroll trigger another
     * load.
     */
    public final void onPageLoaded(ListData<UploadedCloudRecord> data) {
        if (page == 0) {
            adapter.getData().clear();
        }
        List<UploadedCloudRecord> list = data.getList();
        adapter.addData(list != null ? list : new ArrayList<>());
        if (data.isEndPage()) {
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    /**
     * Returns to the first page and leaves edit mode. Passing isRefresh true drops the cursor so
     * the query starts from the top.
     */
    public final void resetAndReload() {
        page = 0;
        setEditMode(false);
        loadPage(true);
    }

    /**
     * Default-argument bridge: bit 0 of mask forces isRefresh to false. initView and onLoadMore
     * both pass mask 1, so both load as non-refresh.
     */
    public static void loadPageDefault(UploadedFragment fragment, boolean isRefresh, int mask, Object unused) {
        fragment.loadPage((mask & 1) != 0 ? false : isRefresh);
    }

    /**
     * The cursor is the last record's file_id, taken only for non-refresh loads when rows exist.
     * On the first load there are no rows, so lastId is null. For example, if page 0 ended with
     * file_id 57, onLoadMore requests page 1 with lastId 57. The query is tied to the fragment's
     * lifecycle.
     */
    public final void loadPage(boolean isRefresh) {
        Long lastId = !isRefresh && records.size() != 0 ? Long.valueOf(CollectionsKt.last(records).getFile_id()) : null;
        UploadRecordViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.queryUploadedRecords(requireActivity(), getLifecycle(), page, lastId, result -> {
                onPageLoaded((ListData<UploadedCloudRecord>) result);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Equal sizes are read as everything selected, and the set is cleared. Otherwise the set is
     * refilled with all records, so 3 of 5 selected becomes 5 of 5.
     */
    public final void toggleSelectAll() {
        if (selectedRecords.size() == records.size()) {
            selectedRecords.clear();
        } else {
            selectedRecords.clear();
            selectedRecords.addAll(records);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initView() {
        initAdapter();
        bindEditButtons();
        FragmentUploadedRecordBinding binding = getBinding();
        LayoutEditBarBinding editBar = binding == null ? null : binding.editBar;
        RelativeLayout root = editBar == null ? null : editBar.getRoot();
        // The edit bar is made visible but offset 100 dp downward until setEditMode(true) slides
        // it to 0.
        if (root != null) {
            ViewUtils.setVisible(root, true);
        }
        if (root != null) {
            root.setTranslationY(ViewUtils.dp(100));
        }
        // Mask 1 makes this a non-refresh load, which on the still-empty list queries with no
        // cursor.
        loadPageDefault(this, false, 1, null);
    }

    // ButtonCheck.ButtonCheckListener

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean checked) {
        // Dispatches by button id to cancel, select-all or delete. Any other id, or a null button,
        // does nothing, and the method always returns false.
        Integer id = buttonCheck == null ? null : Integer.valueOf(buttonCheck.getId());
        if (id == null || id.intValue() != R.id.editCancel) {
            if (id == null || id.intValue() != R.id.editSelect) {
                if (id != null && id.intValue() == R.id.editDelete) {
                    deleteSelected();
                }
            } else {
                toggleSelectAll();
            }
        } else {
            cancelEdit();
        }
        return false;
    }

    // Edit actions

    public final void cancelEdit() {
        selectedRecords.clear();
        setEditMode(false);
    }

    /**
     * An empty selection only shows a toast. Otherwise a confirm dialog leads to confirmClearAll,
     * so nothing is deleted without confirmation.
     */
    public final void deleteSelected() {
        if (selectedRecords.size() == 0) {
            ToastUtils.show(FunSDK.TS("AT_LEAST_ONE"));
        } else {
            CommonDialog.showTitledDialogCancelable(
                    getContext(),
                    FunSDK.TS("Delete"),
                    FunSDK.TS("TR_CLOUD_Cloud_Disk_Clear_All_Record"),
                    FunSDK.TS("cancel"),
                    FunSDK.TS("ok"),
                    null,
                    v -> confirmClearAll(this, v)
                    ,false
            );
        }
    }

    /**
     * Stores the flag, tells the adapter, and animates the edit bar over 200 ms: to offset 0 when
     * entering and back to 100 dp when leaving. The selection is not cleared here; callers such as
     * cancelEdit do that.
     */
    public final void setEditMode(boolean edit) {
        isEditMode = edit;
        adapter.setEditMode(edit);
        // Animate the edit toolbar in and out.
        FragmentUploadedRecordBinding binding = getBinding();
        LayoutEditBarBinding editBar = binding == null ? null : binding.editBar;
        RelativeLayout root = editBar == null ? null : editBar.getRoot();
        if (root != null) {
            ViewPropertyAnimator animator = root.animate();
            if (animator != null) {
                ViewPropertyAnimator translationY = animator.translationY(edit ? 0.0f : ViewUtils.dp(100));
                if (translationY != null) {
                    ViewPropertyAnimator withDuration = translationY.setDuration(200L);
                    if (withDuration != null) {
                        withDuration.start();
                    }
                }
            }
        }
    }

    // OnLoadMoreListener

    @Override
    public void onLoadMore() {
        // Advances the page before the request, so loadPage asks for the next page with the last
        // loaded record as its cursor.
        page++;
        adapter.getLoadMoreModule().loadMoreToLoading();
        loadPageDefault(this, false, 1, null);
    }

    public final UploadedRecordAdapter getAdapter() {
        return adapter;
    }

    public final ArrayList<UploadedCloudRecord> getRecords() {
        return records;
    }

    public final HashSet<UploadedCloudRecord> getSelectedRecords() {
        return selectedRecords;
    }

    /**
     * Registers this fragment as the click listener for all three edit-bar buttons. Each button is
     * resolved from the binding separately and skipped if absent.
     */
    public final void bindEditButtons() {
        FragmentUploadedRecordBinding binding = getBinding();
        LayoutEditBarBinding editBar = binding == null ? null : binding.editBar;
        ButtonCheck editCancel = editBar == null ? null : editBar.editCancel;
        if (editCancel != null) {
            editCancel.setOnButtonClick(this);
        }
        binding = getBinding();
        editBar = binding == null ? null : binding.editBar;
        ButtonCheck editSelect = editBar == null ? null : editBar.editSelect;
        if (editSelect != null) {
            editSelect.setOnButtonClick(this);
        }
        binding = getBinding();
        editBar = binding == null ? null : binding.editBar;
        ButtonCheck editDelete = editBar == null ? null : editBar.editDelete;
        if (editDelete != null) {
            editDelete.setOnButtonClick(this);
        }
    }

}
