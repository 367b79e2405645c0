/*
 * Lists devices that other accounts have shared with the current user, with the rows filled from
 * OtherShareDevPresenter's onOtherShareDevsLoaded callback. The first fetch starts in
 * initRecyclerView, with the progress dialog already showing. Tapping a row whose share state is 0
 * offers accept or reject, and state 1 offers cancelling the share. Each action shows the progress
 * dialog and calls the presenter. Its result callback shows a toast and then either refetches the
 * list or dismisses the dialog. The presenter is released in onDestroy.
 */
package com.sydevia.activity.share.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.share.ShareManager;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.sydevia.dialog.CommonDialogs;

import java.util.List;

import adapter.OtherShareDevAdapter;

import contract.OtherShareDevView;

import progress.ProgressDialogHelper;

import presenter.OtherShareDevPresenter;

public class OtherShareDevListFragment extends BaseFragment implements OtherShareDevView {

    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public TextView shareNumText;
    public OtherShareDevAdapter otherShareAdapter;
    public OtherShareDevPresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_other_share_dev_list, null);
        initViews();
        initRecyclerView();
        return rootView;
    }

    public final void initRecyclerView() {
        otherShareAdapter = new OtherShareDevAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(otherShareAdapter);
        // The dialog is shown before the presenter exists, and onOtherShareDevsLoaded closes it
        // when the list arrives.
        ProgressDialogHelper.show();
        presenter = new OtherShareDevPresenter(this);
        presenter.fetchUsers();
    }

    @Override
    public void onShareItemClick(final int position, final OtherShareDevUserBean bean) {
        if (null == bean) return;
        // Only states 0 and 1 open a dialog; tapping a row in any other state does nothing.
        if (bean.getShareState() == 0) {
            // The first button text is Reject and the second is Accept, and each is wired to its
            // matching handler. The account name is formatted into the question.
            CommonDialogs.showTwoButtonDialog(
                    getBaseActivity(),
                    String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), bean.getAccount()),
                    FunSDK.TS("TR_Reject"),
                    FunSDK.TS("TR_Accpet"),
                    v -> onRejectClick(bean, v),
                    v -> onAcceptClick(bean, v)
            );
        } else if (bean.getShareState() == 1) {
            // Only the confirm action has a handler; null is passed for the other button.
            CommonDialogs.showConfirmDismissDialog(
                    getBaseActivity(),
                    FunSDK.TS("TR_Is_Sure_To_Cancel_Share"),
                    v -> onCancelShareClick(bean, v),
                    null
            );
        }
    }

    /**
     * The progress dialog opened here stays up until onAcceptShareResult, either through the
     * refetch on success or through the dismiss on failure.
     */
    private void onAcceptClick(OtherShareDevUserBean bean, View v) {
        ProgressDialogHelper.show();
        presenter.respond(bean);
    }

    /**
     * Mirrors onAcceptClick, but calls the presenter's reject path, whose outcome arrives in
     * onRejectShareResult.
     */
    private void onRejectClick(OtherShareDevUserBean bean, View v) {
        ProgressDialogHelper.show();
        presenter.reject(bean);
    }
    
    private void onCancelShareClick(OtherShareDevUserBean bean, View v) {
        ProgressDialogHelper.show();
        presenter.respond(bean);
    }


    public final void initViews() {
        emptyLayout = rootView.findViewById(R.id.rl_other_shared_dev_list_empty);
        recyclerView = rootView.findViewById(R.id.rv_other_share_dev_list);
        shareNumText = rootView.findViewById(R.id.tv_share_num);
    }

    @Override
    public void onOtherShareDevsLoaded(List<OtherShareDevUserBean> list) {
        ProgressDialogHelper.dismiss();
        if (list == null || list.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        otherShareAdapter.setData(list);
        int shareNum = list == null ? 0 : list.size();
        // Guards against a translated format string that doesn't accept a single int, so the
        // adapter data set above is kept.
        try {
            shareNumText.setText(String.format(FunSDK.TS("TR_Share_Num_Share_To_Me"), shareNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAcceptShareResult(boolean success, ShareManager.ShareError error) {
        // On success the dialog is left open on purpose, because the refetch closes it when the
        // new list is delivered. Only the failure path dismisses it here.
        if (success) {
            Toast.makeText(getHostActivity(), FunSDK.TS("TR_Accpet_Share_S"), Toast.LENGTH_LONG).show();
            presenter.fetchUsers();
        } else {
            Toast.makeText(getHostActivity(), FunSDK.TS("TR_Accpet_Share_F"), Toast.LENGTH_LONG).show();
            ProgressDialogHelper.dismiss();
        }
    }

    @Override
    public void onRejectShareResult(boolean success) {
        // Follows the same pattern as the accept result: a success refetches the list and keeps
        // the dialog up, and a failure closes it at once.
        if (success) {
            Toast.makeText(getHostActivity(), FunSDK.TS("TR_Reject_Share_S"), Toast.LENGTH_LONG).show();
            presenter.fetchUsers();
        } else {
            Toast.makeText(getHostActivity(), FunSDK.TS("TR_Reject_Share_F"), Toast.LENGTH_LONG).show();
            ProgressDialogHelper.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onShareStateChanged(boolean shared) {

    }

    @Override
    public void onShareResult(boolean success, ShareManager.ShareError error) {

    }
}
