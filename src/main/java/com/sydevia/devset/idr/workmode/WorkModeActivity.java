/*
 * Lets the user choose between low-power mode (type 0) and smart mode (type 1), and edit a
 * no-sleep period: its switch, its start and end time, and its weekdays. A refresh asks the
 * presenter to load the settings, and the loaded WorkModeBean arrives through showWorkMode. That
 * bean becomes the shared state that every click and every returned sub-screen result edits in
 * place. Times and weekdays are edited on separate screens whose results come back through
 * onActivityResult. The title bar's right action saves the whole bean, and onSaveSuccess closes
 * the screen.
 */
package com.sydevia.devset.idr.workmode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.lib.FunSDK;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;
import com.sydevia.devset.WeekSelectActivity;

import mvp.MvpActivity;
import workmode.WorkModePresenter;
import workmode.WorkModePresenterImpl;
import workmode.WorkModeView;

/**
 * IDR低功耗/智能模式设置
 */
public class WorkModeActivity extends MvpActivity<WorkModePresenter> implements WorkModeView {

    public XTitleBar titleBar;
    public ListSelectItem lowPowerItem;
    public ListSelectItem smartModeItem;
    public LinearLayout workModeLayout;
    public ListSelectItem noSleepItem;
    public ListSelectItem timeItem;
    public ListSelectItem repeatItem;

    /**
     * Null until showWorkMode receives a bean, and every handler checks for that; before loading,
     * the mode clicks only change the row images.
     */
    public WorkModeBean workMode;

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_work_mode);

        initViews();
        initListeners();
    }

    @Override
    public WorkModePresenter createPresenter() {
        return new WorkModePresenterImpl(this);
    }

    @Override
    public void onRefreshData(boolean success) {
        requestWorkMode();
    }

    public final void requestWorkMode() {
        getLoadingDialog().show();

        // The same -1 argument is passed to save, so loading and saving use matching values.
        presenter.load(getDevId(), -1);
    }

    public final void initListeners() {

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Sends the bean with all edits made so far; if nothing has loaded, the presenter
                // receives null.
                presenter.save(getDevId(), -1, workMode);
            }
        });

        lowPowerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen row shows right image 1 and the other shows 0; the bean's mode type
                // becomes 0, and updateTimeViews then shows or hides the no-sleep block for that
                // mode.
                lowPowerItem.setRightImage(1);
                smartModeItem.setRightImage(0);
                if (workMode != null) {
                    workMode.setModeType(0);
                }
                updateTimeViews();
            }
        });

        smartModeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowPowerItem.setRightImage(0);
                smartModeItem.setRightImage(1);
                if (workMode != null) {
                    workMode.setModeType(1);
                }
                updateTimeViews();
            }
        });

        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode != null) {
                    // Opens the time screen with the selected mode's current start and end times;
                    // its result is handled in onActivityResult.
                    StartEndTimeSetActivity.startForResult(
                            WorkModeActivity.this,
                            getDevId(),
                            workMode.getStartTimeBySelMode(),
                            workMode.getEndTimeBySelMode(),
                            false);
                }
            }
        });

        repeatItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode != null) {
                    // 255 is both the request code passed here and the case in onActivityResult
                    // that reads the returned week mask.
                    WeekSelectActivity.startForResult(WorkModeActivity.this, workMode.getWeekMaskBySelMode(), 255);
                }
            }
        });

        noSleepItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (workMode != null) {
                    // Flips the selected mode's enable flag and redraws only this row's image from
                    // the new value.
                    workMode.setEnableBySelMode(!workMode.isEnableBySelMode());
                    noSleepItem.setRightImage(workMode.isEnableBySelMode() ? 1 : 0);
                }
            }
        });
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_work_mode);
        lowPowerItem = findViewById(R.id.lsi_low_power_mode);
        noSleepItem = findViewById(R.id.lsi_no_sleep_period);
        repeatItem = findViewById(R.id.lsi_repeat);
        smartModeItem = findViewById(R.id.lsi_smart_mode);
        timeItem = findViewById(R.id.lsi_time);
        workModeLayout = findViewById(R.id.ll_work_mode);
    }

    /**
     * 刷新不休眠时段设置
     */
    public final void updateTimeViews() {
        try {
            if (workMode != null) {
                int modeType = workMode.getModeType();
                // When the current mode type has no time setting, the whole no-sleep block is
                // hidden. Otherwise its three rows are filled from the no-sleep time section, and
                // they stay as they were if that section is null.
                if (workMode.isSupportTimeSet(modeType)) {
                    workModeLayout.setVisibility(View.VISIBLE);
                    WorkModeBean.NoSleepTimeSection timeSection = workMode.getNoSleepTimeSection();
                    if (timeSection != null) {
                        noSleepItem.setRightImage(timeSection.isEnable() ? 1 : 0);
                        timeItem.setRightText(timeSection.getStartTime() + "-" + timeSection.getEndTime());
                        repeatItem.setRightText(WeekSelectActivity.formatWeekMask(timeSection.getWeekMask()));
                    }
                } else {
                    workModeLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any exception is only printed, and the rows keep whatever had already been set.
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveSuccess() {
        finish();
    }

    @Override
    public void showWorkMode(WorkModeBean mode) {
        // Stored even when null, which hides both mode rows; a mode type other than 0 or 1 leaves
        // both selection images unchanged.
        workMode = mode;
        if (workMode != null) {
            lowPowerItem.setVisibility(View.VISIBLE);
            smartModeItem.setVisibility(View.VISIBLE);
            if (workMode.getModeType() == 0) {
                lowPowerItem.setRightImage(1);
                smartModeItem.setRightImage(0);
            } else if (workMode.getModeType() == 1) {
                lowPowerItem.setRightImage(0);
                smartModeItem.setRightImage(1);
            }
            updateTimeViews();
        } else {
            lowPowerItem.setVisibility(View.GONE);
            smartModeItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 开始结束时间
            case 241:
                if (resultCode == Activity.RESULT_OK) {
                    // Only an OK result is applied. Each array is read as hour at index 0 and
                    // minute at index 1, so start {22, 0} and end {6, 30} give "22:00-06:30".
                    int startTime[] = data.getIntArrayExtra("startTime");
                    int endTime[] = data.getIntArrayExtra("endTime");
                    if (workMode != null) {
                        workMode.setStartTimeBySelMode(startTime);
                        workMode.setEndTimeBySelMode(endTime);
                    }
                    boolean interDay = data.getBooleanExtra("interDay", false);
                    if (startTime != null && endTime != null) {
                        String timeStr = String.format(
                                "%02d:%02d-%02d:%02d",
                                startTime[0],
                                startTime[1],
                                endTime[0],
                                endTime[1]);
                        // A true interDay flag appends the "Next_Day" text in parentheses after
                        // the time range.
                        if (interDay) {
                            timeStr += "(" + FunSDK.TS("Next_Day") + ")";
                        }
                        timeItem.setRightText(timeStr);
                    }
                }
                break;

            // 重复选择
            case 255:
                // The result code is not checked in this case, so any returned Intent is applied;
                // a missing WeekMask extra counts as 0.
                if (data != null) {
                    try {
                        int weekMask = data.getIntExtra("WeekMask", 0);
                        if (workMode != null) {
                            workMode.setWeekMaskBySelMode(weekMask);
                        }
                        repeatItem.setRightText(WeekSelectActivity.formatWeekMask(weekMask));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
