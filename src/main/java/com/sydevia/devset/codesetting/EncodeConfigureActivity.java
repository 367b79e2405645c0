/*
 * Passive view for EncodePresenter on the encode settings screen. The ConfigActivity base owns the
 * spinners, checkboxes and request queues, and the presenter drives them through the ConfigView2
 * callbacks: options, values, visibility and loading state. onInit runs in a fixed order: views
 * first, then extras (which do nothing), then the presenter, because the presenter's visibility
 * callbacks need the layouts that initViews looks up. Fetched configs come back through
 * onConfigGot and go to the presenter. canSave hands saving to presenter.saveSettings.
 */
package com.sydevia.devset.codesetting;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.encode.ConfigActivity;
import app.encode.ConfigListener;
import app.encode.ConfigParam;
import app.encode.ConfigView2;
import app.encode.EncodePresenter;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import permission.PermissionResult;
import progress.ProgressDialogHelper;

/**
 * 修改编码配置，包括编码、视频流格式等
 */
public class EncodeConfigureActivity extends ConfigActivity implements ConfigView2
{

    public RelativeLayout h264Layout;
    public TextView notSupportText;
    public LinearLayout mainEncodeLayout;
    public LinearLayout subEncodeLayout;
    /**
     * The presenter also serves as the touch and item-selected listener for the spinners.
     */
    public ConfigListener presenter;

    @Override
    public int getControlValue(int controlId)
    {
        // Reads through the base class's control storage so the presenter never touches widgets
        // directly.
        return readControlValue(controlId);
    }

    @Override
    public void onInit(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_encode_configure);
        initViews();
        initExtras();
        initPresenter();
    }

    public final void initPresenter()
    {
        // The presenter gets this activity as its view. loadVideoFormat and requestSystemInfo run
        // before the spinner listeners are attached.
        presenter = new EncodePresenter(this);
        presenter.loadVideoFormat();
        presenter.requestSystemInfo();
        initSpinners();
        // Registers this screen in the application's activity list.
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        return super.OnFunSDKResult(msg, msgContent);
    }

    /**
     * 视图初始化
     */
    public final void initViews()
    {
        // Six quality labels map in order to values 1 to 6, for example "Good" to 4. The same list
        // fills both the main and the sub definition spinners.
        String[] strings = {FunSDK.TS("Bad"), FunSDK.TS("Poor"), FunSDK.TS("General"), FunSDK.TS("Good"), FunSDK.TS("Better"), FunSDK.TS("Best")};
        int[] values = {1, 2, 3, 4, 5, 6};
        fillSpinner(R.id.sp_main_definition, strings, values);
        fillSpinner(R.id.sp_sub_definition, strings, values);

        XTitleBar title = findViewById(R.id.encode_title);
        title.setLeftClick(new XTitleBar.OnLeftClickListener()
        {
            @Override
            public void onLeftClick()
            {
                finish();
            }
        });
        title.setRightTvClick(new XTitleBar.OnRightTvClickListener()
        {
            @Override
            public void onRightClick()
            {
                onSaveClicked();
            }
        });

        h264Layout = findViewById(R.id.h264);
        // All three encode layouts start hidden until the presenter's setMainStreamShown or
        // setSubStreamShown calls show them.
        h264Layout.setVisibility(View.GONE);
        mainEncodeLayout = findViewById(R.id.ll_dev_encode_main);
        mainEncodeLayout.setVisibility(View.GONE);
        subEncodeLayout = findViewById(R.id.ll_dev_encode_sub);
        subEncodeLayout.setVisibility(View.GONE);
        notSupportText = findViewById(R.id.TxtNotSupport);
        setupCheckBox(R.id.ck_main_voice);
        setupCheckBox(R.id.ck_sub_voice);
        setupCheckBox(R.id.ck_sub_video);
    }

    /**
     * 初始化分辨率和帧率选项，增加选中回调接口
     */
    public final void initSpinners()
    {
        // Index order matters: 0 main resolution, 1 main frame, 2 sub resolution, 3 sub frame.
        int[] spinnerIds = new int[]{R.id.sp_main_resolution, R.id.sp_main_frame, R.id.sp_sub_resolution, R.id.sp_sub_frame};
        Spinner spinner;
        for (int i = 0; i < 4; i++)
        {
            spinner = findViewById(spinnerIds[i]);
            spinner.setOnTouchListener(presenter);
            // All four spinners get the touch listener, but the sub frame spinner (index 3) gets
            // no item-selected listener.
            if (i < 3)
            {
                spinner.setOnItemSelectedListener(presenter);
            }
        }
    }

    @Override
    public void onCheckChanged(int checkedId)
    {
        // Only the sub audio and sub video checkboxes reach the presenter; a change to
        // ck_main_voice does nothing here.
        switch (checkedId)
        {
            case R.id.ck_sub_voice:
                presenter.onSubAudioClicked();
                break;
            case R.id.ck_sub_video:
                presenter.onSubVideoClicked();
                break;
        }
    }

    @Override
    public void queueConfig(ConfigParam param)
    {
        // The queue methods map the presenter's set and get requests onto the base class's request
        // lists.
        addRequest(param);
    }

    @Override
    public void unqueueConfig(ConfigParam param)
    {
        removeRequest(param);
    }

    @Override
    public void queueGetConfig(ConfigParam param)
    {
        addGetRequest(param);
    }

    @Override
    public int canSave()
    {
        // Saving is left to the presenter, and this always returns 0.
        presenter.saveSettings();
        return 0;
    }

    @Override
    public void setControlOptions(int controlId, String[] names, int[] values)
    {
        fillSpinner(controlId, names, values);
    }

    @Override
    public void readQueuedConfigs(boolean needProgress)
    {
        // Sends the queued configs through the base class's applyPreview, passing on whether
        // progress is shown.
        applyPreview(needProgress);
    }

    @Override
    public void onConfigGot(String json, String name)
    {
        // Each fetched config string, with its name, is passed on for the presenter to parse.
        presenter.onConfigGot(json, name);
    }

    public final void initExtras()
    {

    }

    @Override
    public Context getContext()
    {
        // Gives the presenter this activity as its Context.
        return this;
    }

    @Override
    public void onPermissionGranted(PermissionResult result)
    {

    }

    @Override
    public void onPermissionDenied(PermissionResult result)
    {

    }

    @Override
    public void setSubStreamShown(boolean shown)
    {
        subEncodeLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNotSupportedShown(boolean shown)
    {
        notSupportText.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMainStreamShown(boolean shown)
    {
        mainEncodeLayout.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setControlValue(int controlId, int value)
    {
        writeControlValue(controlId, value);
    }

    @Override
    public void setLoadingShown(boolean shown)
    {
        if (shown)
        {
            // Shows a blocking loading message while configs load and dismisses it when shown is
            // false.
            ProgressDialogHelper.showLoadingMessage(FunSDK.TS("Loading_Cfg2"));
        } else
        {
            ProgressDialogHelper.dismiss();
        }
    }

    @Override
    public void setLoadingIndicatorShown(boolean shown)
    {
        ProgressDialogHelper.setIndicatorVisible(shown);
    }

    @Override
    public void onPermissionResult(boolean isEnabled, PermissionResult result)
    {

    }

    @Override
    public void showLoadingDialog()
    {
        // Shows the shared loading dialog with this activity as its host.
        ProgressDialogHelper.showLoading(this);
    }

}
