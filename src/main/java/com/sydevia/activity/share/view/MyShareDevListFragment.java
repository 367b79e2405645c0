/*
 * Shows the devices the current user has shared with others, in a RecyclerView filled from
 * MyShareDevPresenter's onShareUsersLoaded callback. createContentView must find the views before
 * initRecyclerView runs, because that method attaches the adapter to recyclerView.
 * initRecyclerView also creates the presenter before calling loadData, which skips the fetch when
 * presenter is null. Tapping a row opens SharedUsersActivity for that row's device id, and
 * onDestroy releases the presenter.
 */
package com.sydevia.activity.share.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseFragment;
import com.see.iot.R;

import java.util.List;

import adapter.SharedUserAdapter;

import contract.MyShareDevView;

import progress.ProgressDialogHelper;

import presenter.MyShareDevPresenter;

public class MyShareDevListFragment extends BaseFragment implements MyShareDevView {

    public RecyclerView recyclerView;
    public RelativeLayout emptyLayout;
    public TextView shareNumText;
    public SharedUserAdapter sharedUserAdapter;
    public MyShareDevPresenter presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_share_dev_list, null);
        initViews();
        initRecyclerView();
        return rootView;
    }

    public final void initRecyclerView() {
        sharedUserAdapter = new SharedUserAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(sharedUserAdapter);
        presenter = new MyShareDevPresenter(this);
        loadData();
    }

    @Override
    public void onShareItemClick(final int position, final MyShareUserInfoBean bean) {
        // Rows without a bean do nothing, so no activity is started with a null device id.
        if (null == bean) return;
        Intent intent = new Intent(getHostActivity(), SharedUsersActivity.class);
        intent.putExtra("devId", bean.getDevId());
        startActivity(intent);
    }

    public final void initViews() {
        emptyLayout = rootView.findViewById(R.id.rl_my_shared_dev_list_empty);
        recyclerView = rootView.findViewById(R.id.rv_my_share_dev_list);
        shareNumText = rootView.findViewById(R.id.tv_share_num);
    }


    /**
     * The global progress dialog shown here is dismissed in onShareUsersLoaded, so it stays up
     * until the presenter calls back.
     */
    public void loadData() {
        ProgressDialogHelper.show();
        if (presenter != null) {
            presenter.fetchUsers();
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
    public void onShareUsersLoaded(List<MyShareUserInfoBean> list) {
        ProgressDialogHelper.dismiss();
        if (list == null || list.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        sharedUserAdapter.setData(list);
        int shareNum = list == null ? 0 : list.size();
        // A translated string whose format specifiers don't match one int would throw here;
        // catching it keeps the list update that was already applied.
        try {
            shareNumText.setText(String.format(FunSDK.TS("TR_Share_My_Share_Num"), shareNum));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
