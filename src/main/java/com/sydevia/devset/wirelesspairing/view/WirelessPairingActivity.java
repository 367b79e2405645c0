/*
 * Runs the wireless pairing screen for one device, given by the "devId" intent extra. It lists the
 * device's channels and shows a radar animation while pairing runs. Pairing starts when the screen
 * opens, and the pair button switches it on and off. The presenter calls back into this class when
 * pairing starts or stops, when a channel's state changes and when a saved name succeeds or fails.
 * While pairing runs, a self-reposting handler message counts down once a second and turns pairing
 * off at zero. Channel renames go through a dialog whose length limit depends on whether the text
 * passes isAsciiText.
 */
package com.sydevia.devset.wirelesspairing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.RadarSearchLayout;

import java.util.ArrayList;

import adapter.ChannelAdapter;
import app.contract.ChannelController;
import app.contract.ChannelView;
import app.channel.RemoteChannelPresenter;
import app.common.AccountValidator;

/**
 * 无线配对界面
 */
public class WirelessPairingActivity extends BaseActivity implements ChannelView, ChannelAdapter.OnItemClickListener {

    public RecyclerView channelList;
    public BtnColorBK pairButton;
    public RadarSearchLayout radarLayout;
    public TextView countDownText;
    public ChannelAdapter adapter;
    public ChannelController presenter;
    /**
     * Channel list read from the device record; onItemClick, showRenameDialog and
     * onSaveChannelTitleResult index it by channel position.
     */
    public ArrayList<ChannelInfoBean> channelInfos;

    /**
     * Kept in a field so the dialog's text watcher can change its limit and tip while the user
     * types.
     */
    public EditTextDialog editDialog;
    //自动关闭时间
    public int countDown = 180;
    /**
     * Message 256 is one countdown tick: while countDown > 0 it decrements, shows the new value
     * and reposts itself after 1000 ms. With countDown at 180, the first tick shows "179'". The
     * tick that sees 0 turns pairing and the radar off instead of reposting.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 256:
                    if (countDown > 0) {
                        Message msgNew = new Message();
                        msgNew.what = 256;
                        countDown--;
                        msgNew.arg1 = countDown;
                        handler.sendMessageDelayed(msgNew, 1000);
                        //显示倒计时
                        countDownText.setText(countDown + "'");
                    } else {
                        //超过180S关闭
                        presenter.setRemoteControl(false);
                        //关闭雷达图
                        radarLayout.setSearching(false);
                    }
                    break;
            }
        }
    };

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        // Returns 0 without reading the message; SDK results for this screen arrive through the
        // presenter callbacks.
        return 0;
    }

    @Override
    public void onCreateContent(Bundle bundle) {

        setContentView(R.layout.activity_wireless_pairing);
        initViews();
        initData();
    }

    /**
     * Needs initViews to have run first, because it attaches the adapter to channelList and may
     * start the radar on radarLayout.
     */
    public final void initData() {
        Intent intent = getIntent();
        // Without an intent there is no devId, so the screen closes before building the presenter.
        if (null == intent) {
            finish();
            return;
        }
        adapter = new ChannelAdapter(channelList);
        adapter.setOnItemClickListener(this);
        channelList.setAdapter(adapter);

        String devId = intent.getStringExtra("devId");
        SDBDeviceInfo sdb = DataCenter.getInstance().getDeviceInfo(devId);
        // If the device is unknown, channelInfos stays null and the list stays empty.
        if (sdb != null) {
            channelInfos = sdb.getChnInfos();
            adapter.setData(sdb.getChnInfos());
        }

        presenter = new RemoteChannelPresenter(this, devId);
        presenter.requestChannelTitles();
        // Flips the remote-control state, so opening the screen switches pairing on when it was
        // off; the radar starts only if the state is on afterwards.
        presenter.setRemoteControl(!presenter.isRemoteControlOn());
        if (presenter.isRemoteControlOn()) {
            radarLayout.setSearching(true);
        }
    }

    @Override
    public Context getContext() {
        return WirelessPairingActivity.this;
    }

    @Override
    public void onSaveChannelTitleResult(boolean success) {
        // Dismisses the "Saving" dialog shown in showRenameDialog's confirm handler, whether or
        // not the save worked.
        getLoadingDialog().dismiss();
        if (success) {
            // If titles are missing or fewer than the channels, nothing is copied, so get(i) below
            // never runs past the end of the title list.
            if (presenter.getChannelTitles() == null || channelInfos.size() > presenter.getChannelTitles().size()) {
                return;
            }
            for (int i = 0; i < channelInfos.size(); i++) {
                // Title i goes to channel i: the presenter's list is matched to channelInfos by
                // position.
                channelInfos.get(i).setChannelName(presenter.getChannelTitles().get(i));
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPairStateChanged(int state) {

    }

    @Override
    public void onPairError(int errorCode) {

    }

    @Override
    public void engineLeftButtonClick(int viewId) {

        // 点击配对按钮
        if (viewId == R.id.btn_config) {
            // presenter is null if initData finished early, so the button does nothing then.
            if (presenter != null) {
                presenter.setRemoteControl(!presenter.isRemoteControlOn());
                if (presenter.isRemoteControlOn()) {
                    // 打开雷达图
                    radarLayout.setSearching(true);
                } else {
                    // 关闭雷达图
                    radarLayout.setSearching(false);
                    // Clears the last countdown value so no stale number remains once pairing is
                    // off.
                    countDownText.setText("");
                }
            }
        }
    }

    @Override
    public void onPairingStarted() {
        // 配对
        Message msg = new Message();
        msg.what = 256;
        msg.arg1 = countDown;
        // Sent without delay, so the first tick runs at once and shows 179.
        handler.sendMessage(msg);
        pairButton.setText(FunSDK.TS("TR_Stop_Pairing"));
        setViewVisibility(R.id.rl_loading, View.VISIBLE);
    }

    @Override
    public void onPairingStopped() {
        // 停止配对
        handler.removeMessages(256);
        // Puts the countdown back to its full 180 seconds before the screen closes.
        countDown = 180;
        pairButton.setText(FunSDK.TS("TR_Start_Pairing"));
        setViewVisibility(R.id.rl_loading, View.GONE);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // Switches pairing off before release if it is still running when the screen is
            // destroyed.
            if (presenter.isRemoteControlOn()) {
                presenter.setRemoteControl(false);
            }
            presenter.release();
        }
        if (handler != null) {
            // Drops any pending countdown tick so none runs after destroy and touches views or the
            // presenter.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onItemClick(int position) {
        //通道状态为4时，可点击修改通道名称
        if (channelInfos.get(position).getChnState() == 4) {
            showRenameDialog(position, FunSDK.TS("TR_Modify_Channel_Name"));
        }
    }

    @Override
    public void onChannelStateChanged(int channel, int state) {
        // The rename dialog opens only when updateChannelState returns true. The channel number is
        // then used as the position in channelInfos.
        if (adapter != null && adapter.updateChannelState(channel, state)) {
            showRenameDialog(channel, FunSDK.TS("TR_Pairing_Success_Change_Name_Tips"));
        }
    }

    /**
     * Must run before initData, which uses channelList, radarLayout and the other views found
     * here.
     */
    public final void initViews() {
        XTitleBar wirelessTitle = findViewById(R.id.title_wireless_pair);
        pairButton = findViewById(R.id.btn_config);
        radarLayout = findViewById(R.id.rect_loading);
        countDownText = findViewById(R.id.tv_count_down);
        wirelessTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        channelList = findViewById(R.id.rv_chn_list);
        channelList.setLayoutManager(new LinearLayoutManager(WirelessPairingActivity.this));
        pairButton.setOnClickListener(this);
    }

    /**
     * 重命名弹窗
     */
    public final void showRenameDialog(final int index, String tips) {
        // The limit starts at 32 characters only for a non-empty name that isAsciiText accepts,
        // otherwise 21. The text watcher below adjusts it while typing.
        editDialog = CommonDialogs.createEditTextDialog(this, tips, "",
                channelInfos.get(index).getChannelName(), channelInfos.get(index).getChannelName(),
                !(StringUtils.isStringNULL(channelInfos.get(index).getChannelName())) && AccountValidator.isAsciiText(channelInfos.get(index).getChannelName()) ? 32 : 21,
                new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Empty or whitespace-only input is ignored with no message, so nothing is
                        // saved.
                        if (StringUtils.isStringNULL(content) || StringUtils.isStringNULL(content.trim())) {
                            return;
                        }
                        // Example: a 25-character name that passes isAsciiText is accepted. A
                        // 25-character name that fails it is over the 21 limit, so a toast shows
                        // the limit and nothing is saved.
                        if (AccountValidator.isAsciiText(content)) {
                            if (content.length() > 32) {
                                Toast.makeText(WirelessPairingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                return;
                            }
                        } else {
                            if (content.length() > 21) {
                                Toast.makeText(WirelessPairingActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // On true, the loading dialog stays up until onSaveChannelTitleResult
                        // dismisses it; on false, the failure toast is shown at once.
                        if (presenter.setChannelTitle(index, content)) {
                            getLoadingDialog().show(FunSDK.TS("Saving"));
                        } else {
                            Toast.makeText(WirelessPairingActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Checks the whole text after each edit, so one character that fails
                        // isAsciiText lowers the limit to 21 and deleting it raises the limit back
                        // to 32.
                        if (!AccountValidator.isAsciiText(s.toString())) {
                            editDialog.setMaxLength(21);
                            editDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                        } else {
                            editDialog.setMaxLength(32);
                            editDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                        }
                    }
                });
    }
}
