/*
 * Shows the local upload queue. UploadRecordViewModel's LiveData fills records, which backs
 * UploadRecordAdapter. An UploadListener registered with UploadManager writes progress, errors and
 * cancellations into the same list and refreshes the affected rows. Row buttons and the
 * tvSwitchAll toggle call UploadManager to start, pause, resume or stop tasks, and they update
 * record states locally. Each of those actions also shows a loading dialog and posts
 * postDelayedTask on the main-looper handler to close it after one or two seconds. The listener is
 * added in initView and removed in onDestroy.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import binding.FragmentUploadRecordBinding;
import app.common.ViewUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lib.FunSDK;
import com.see.iot.R;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;
import com.sydevia.base.BaseVMFragment;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.upload.UploadManager;

import download.UploadListener;

import kotlin.Unit;

import loading.LoadingDialogHelper;

import state.UploadState;

import ib.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class UploadFragment extends BaseVMFragment<FragmentUploadRecordBinding, UploadRecordViewModel> {

    /**
     * Bound to the main looper so the delayed dialog dismissal runs on the UI thread. onDestroy clears
     * every pending callback on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Passed to UploadRecordAdapter's constructor as its data list. onRecordsChanged replaces its
     * contents in place rather than swapping in a new list, so adapter positions index into it
     * directly.
     */
    public final ArrayList<LocalUploadRecord> records = new ArrayList<LocalUploadRecord>();
    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> adapter = new UploadRecordAdapter(records);

    /**
     * A single instance is reused by every postponeUpload call. Each post is scheduled separately,
     * and every one that fires calls dismiss again.
     */
    public final Runnable postDelayedTask = () -> cancelPendingUpload(this);

    public UploadFragment() {
        super(UploadFragmentInflater.INSTANCE, UploadRecordViewModel.class);
    }

    /**
     * Handles the two child views registered in initRecyclerView. The cancel icon asks for
     * confirmation first. The switch icon flips its selected state, and the new state picks the
     * action: selected starts the task, while unselected pauses it, marks the record STATE_STOP
     * and redraws only that row. Fast double taps are dropped before the state flips, so a quick
     * second tap cannot undo the first.
     */
    public static final void handleItemChildClick(
            UploadFragment fragment,
            BaseQuickAdapter<?, ?> adapter,
            View view,
            int position) {
        // Looked up before the id check so both branches act on the tapped record.
        LocalUploadRecord record = fragment.records.get(position);
        int id = view.getId();

        if (id != R.id.ivCancelTask) {
            if (id == R.id.ivUploadSwitch) {
                if (ScreenUtils.isFastDoubleClick()) {
                    return;
                }
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    fragment.startUpload(record);
                } else {
                    // Shows the loading dialog for one second around the pause call.
                    fragment.postponeUpload(1000L);
                    UploadManager.INSTANCE.pauseTask(record);
                    record.setState(UploadState.STATE_STOP.getValue());
                    adapter.notifyItemChanged(position);
                }
            }
        } else {
            fragment.confirmCancelTask(record);
        }
    }

    /**
     * Flips the toggle and relabels it. Selected pauses every task and unselected resumes them.
     * The label is set before the UploadManager call and is skipped if the binding is already
     * gone.
     */
    public static final void onSwitchAllClick(UploadFragment fragment, View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            FragmentUploadRecordBinding binding = fragment.getBinding();
            TextView tvSwitchAll = binding == null ? null : binding.tvSwitchAll;
            if (tvSwitchAll != null) {
                tvSwitchAll.setText(FunSDK.TS("TR_CLOUD_Continue"));
            }
            fragment.pauseAllUploads();
        } else {
            FragmentUploadRecordBinding binding = fragment.getBinding();
            TextView tvSwitchAll = binding == null ? null : binding.tvSwitchAll;
            if (tvSwitchAll != null) {
                tvSwitchAll.setText(FunSDK.TS("TR_CLOUD_Cloud_Disk_All_Stop"));
            }
            fragment.resumeAllUploads();
        }
    }

    /**
     * Observer target for the records LiveData. It copies the list into records, hides tvSwitchAll
     * when the list is empty, and redraws every row, since rows may have been added, removed or
     * reordered.
     */
    public static final void onRecordsChanged(UploadFragment fragment, List<? extends LocalUploadRecord> list) {
        fragment.records.clear();
        fragment.records.addAll(list);
        FragmentUploadRecordBinding binding = fragment.getBinding();
        TextView tvSwitchAll = binding == null ? null : binding.tvSwitchAll;
        if (tvSwitchAll != null) {
            ViewUtils.setVisible(tvSwitchAll, fragment.records.size() != 0);
        }
        fragment.adapter.notifyDataSetChanged();
    }

    /**
     * Default-argument bridge. Bit 0 of mask replaces delayMillis with 2000, so pauseAllUploads,
     * which passes 0 with mask 1, gets a two-second dialog. With mask 0 the given delay is used
     * unchanged, and the last parameter is ignored.
     */
    public static void postponeUploadDefault(UploadFragment fragment, long delayMillis, int mask, Object unused) {
        if ((mask & 1) != 0) {
            delayMillis = 2000;
        }
        fragment.postponeUpload(delayMillis);
    }

    /**
     * Confirm handler from confirmCancelTask. It deletes the record in UploadManager, removes its
     * row, and hides the pause-all toggle when no records remain.
     */
    public static final void onDeleteRecord(LocalUploadRecord item, UploadFragment fragment, View view) {
        UploadManager.INSTANCE.deleteRecord(item);
        fragment.adapter.remove(item);
        FragmentUploadRecordBinding binding = fragment.getBinding();
        TextView tvSwitchAll = binding == null ? null : binding.tvSwitchAll;
        if (tvSwitchAll != null) {
            ViewUtils.setVisible(tvSwitchAll, fragment.records.size() != 0);
        }
    }

    /**
     * Runs from postDelayedTask and only closes the loading dialog; it does not cancel any upload.
     * requireActivity throws when the fragment is detached, so a pending post must not outlive
     * attachment, and onDestroy clears them.
     */
    public static final void cancelPendingUpload(UploadFragment fragment) {
        LoadingDialogHelper.with(fragment.requireActivity()).dismiss();
    }

    public final void refreshRecords() {
        UploadRecordViewModel viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.loadLocalRecords();
        }
    }

    /**
     * Shows the loading dialog now and schedules postDelayedTask to close it after delayMillis on
     * the main thread. requireActivity makes this throw if the fragment is not attached.
     */
    public final void postponeUpload(long delayMillis) {
        LoadingDialogHelper.with(requireActivity()).show();
        handler.postDelayed(postDelayedTask, delayMillis);
    }

    /**
     * Uses the two-second dialog through the default bridge. Every record is set to STATE_STOP
     * locally right after stopAll, without waiting for any UploadManager callback, and then all
     * rows are redrawn.
     */
    public final void pauseAllUploads() {
        postponeUploadDefault(this, 0L, 1, null);
        UploadManager.INSTANCE.stopAll();
        for (LocalUploadRecord record : records) {
            record.setState(UploadState.STATE_STOP.getValue());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts the task first and then shows the one-second dialog. The row's state is left to later
     * onProgressUpdated calls, which set STATE_UPLOAD.
     */
    public final void startUpload(LocalUploadRecord record) {
        UploadManager.INSTANCE.startTask(record);
        postponeUpload(1000L);
    }

    /**
     * Listener that forwards progress and state changes to the adapter.
     */
    public final UploadListener uploadListener = new UploadListener() {
        @Override
        public void onProgressUpdated(ConcurrentHashMap<String, Integer> map) {
            // The map is keyed by file path, and records without an entry keep their values. index
            // counts rows alongside the for-each loop, so each matched record gets
            // notifyItemChanged for its own row only.
            int index = 0;
            for (LocalUploadRecord item : records) {
                Integer value = map.get(item.getPath());
                if (value != null) {
                    item.setProgress(value.intValue());
                    item.setState(UploadState.STATE_UPLOAD.getValue());
                    adapter.notifyItemChanged(index);
                }
                index++;
            }
        }

        @Override
        public void onTaskError(LocalUploadRecord localUploadRecord) {
            // Every equal record is marked STATE_ERROR, but position keeps only the last match, so
            // only that row is notified. With no match nothing is redrawn.
            int i = 0;
            Integer position = null;
            for (LocalUploadRecord item : records) {
                if (Objects.equals(item, localUploadRecord)) {
                    position = i;
                    item.setState(UploadState.STATE_ERROR.getValue());
                }
                i++;
            }
            if (position != null) {
                adapter.notifyItemChanged(position.intValue());
            }
        }

        @Override
        public void onTaskCancelled(LocalUploadRecord localUploadRecord) {
            // Removes the row through the adapter, then re-checks whether any records remain
            // before showing the toggle.
            adapter.remove(localUploadRecord);
            FragmentUploadRecordBinding binding = getBinding();
            TextView tvSwitchAll = binding == null ? null : binding.tvSwitchAll;
            if (tvSwitchAll != null) {
                ViewUtils.setVisible(tvSwitchAll, records.size() != 0);
            }
        }
    };

    @Override
    public void initView() {
        // Starts the load before the observer is attached. LiveData hands its latest value to an
        // observer when it becomes active, so a result that arrives first is still delivered.
        refreshRecords();
        // Paired with removeListener in onDestroy.
        UploadManager.INSTANCE.addListener(uploadListener);
        initRecyclerView();
        FragmentUploadRecordBinding binding = getBinding();
        TextView view = binding == null ? null : binding.tvSwitchAll;
        if (view != null) {
            view.setOnClickListener(v -> onSwitchAllClick(this, v));
        }
        UploadRecordViewModel viewModel = getViewModel();
        if (viewModel != null) {
            LiveData<List<LocalUploadRecord>> uploadRecords = viewModel.getUploadRecords();
            if (uploadRecords != null) {
                uploadRecords.observe(this, (list) -> onRecordsChanged(this, (List<? extends LocalUploadRecord>) list));
            }
        }
    }

    @Override
    public void onDestroy() {
        UploadManager.INSTANCE.removeListener(uploadListener);
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shows the dialog, then asks UploadManager to resume. Records are set to STATE_UPLOAD only
     * inside the callback, once resumeAll invokes it, and returning Unit satisfies the Kotlin
     * function type.
     */
    public final void resumeAllUploads() {
        postponeUpload(1000L);
        UploadManager.INSTANCE.resumeAll(() -> {
            for (LocalUploadRecord record : records) {
                record.setState(UploadState.STATE_UPLOAD.getValue());
            }
            adapter.notifyDataSetChanged();
            return Unit.INSTANCE;
        });
    }

    /**
     * Opens a cancelable two-button dialog. Only the confirm action is wired, since the other
     * callback is null, and it runs onDeleteRecord for this record.
     */
    public final void confirmCancelTask(LocalUploadRecord record) {
        CommonDialog.showTitledDialogCancelable(
                getContext(),
                FunSDK.TS("Delete"),
                FunSDK.TS("TR_CLOUD_Cloud_Disk_Cancel_Task"),
                FunSDK.TS("cancel"),
                FunSDK.TS("ok"),
                null,
                v -> onDeleteRecord(record, this, v)
                , false
        );
    }

    public final BaseQuickAdapter<LocalUploadRecord, BaseViewHolder> getAdapter() {
        return adapter;
    }

    public final ArrayList<LocalUploadRecord> getRecords() {
        return records;
    }

    public final void initRecyclerView() {
        FragmentUploadRecordBinding binding = getBinding();
        RecyclerView recyclerView = binding == null ? null : binding.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }

        // Only these two ids raise child clicks, and handleItemChildClick tells them apart by view
        // id.
        adapter.addChildClickViewIds(
                R.id.ivUploadSwitch,
                R.id.ivCancelTask);

        adapter.setOnItemChildClickListener((quickAdapter, v, position) -> handleItemChildClick(this, quickAdapter, v, position));

        // Change animations are turned off so the frequent notifyItemChanged calls from progress
        // updates rebind rows in place instead of cross-fading. A null animator passes this check
        // but then fails the null check below, so nothing happens.
        RecyclerView.ItemAnimator itemAnimator = recyclerView == null ? null : recyclerView.getItemAnimator();
        boolean isSimpleItemAnimator = itemAnimator == null ? true : itemAnimator instanceof SimpleItemAnimator;
        if (isSimpleItemAnimator) {
            RecyclerView.ItemAnimator itemAnimator2;
            if (recyclerView == null) {
                itemAnimator2 = null;
            } else {
                itemAnimator2 = recyclerView.getItemAnimator();
            }
            SimpleItemAnimator simpleItemAnimator = (SimpleItemAnimator) itemAnimator2;
            if (simpleItemAnimator != null) {
                simpleItemAnimator.setSupportsChangeAnimations(false);
            }
        }
    }
}
