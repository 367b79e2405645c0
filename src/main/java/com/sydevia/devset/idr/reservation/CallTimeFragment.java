/*
 * Sub-page for choosing the date and time of a call reservation. It holds the int array given by
 * setDateTime (indices 0 to 4: year, month, day, hour, minute) and shows it in two rows. Tapping a
 * row opens a date or time bottom dialog. onDateSelected writes the picked values into the array,
 * refreshes the rows and passes the array to the host activity's setSelectedIndexes when the host
 * is a ReserveView. setDateTime may arrive before the views exist, in which case onStart fills the
 * rows.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.DatePickBottomDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import app.reserve.ReserveView;

/**
 * 门铃来电预约--时间设置
 */
public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.OnDateSelectedListener {

    // 外部数据源
    public int[] dateTime;

    public View contentView;

    public ListSelectItem dateItem;
    public ListSelectItem timeItem;

    /**
     * Each picker is created on the first tap and reused. Mode 1 marks the date picker and mode 2
     * the time picker, matching the switch in onDateSelected.
     */
    public DatePickBottomDialog datePicker;
    public TimePickBottomDialog timePicker;

    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            item.performClick();
        }
    };

    public static CallTimeFragment newInstance() {
        return new CallTimeFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);
        initListeners();
        return contentView;
    }

    public final void initListeners() {
        XTitleBar xTitleBar = contentView.findViewById(R.id.dev_set_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Pops the transaction the host activity added, returning to its list.
                getFragmentManager().popBackStack();
            }
        });
        dateItem = contentView.findViewById(R.id.call_set_date);
        timeItem = contentView.findViewById(R.id.call_set_time);
        dateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setDateTime has supplied data.
                if (null == dateTime) {
                    return;
                }
                if (null == datePicker) {
                    datePicker = new DatePickBottomDialog();
                    datePicker.setMode(1);
                    datePicker.setListener(CallTimeFragment.this);
                }
                datePicker.setSelectedDate(dateTime[0], dateTime[1], dateTime[2]);
                datePicker.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null == dateTime) {
                    return;
                }
                if (null == timePicker) {
                    timePicker = new TimePickBottomDialog();
                    timePicker.setMode(2);
                    timePicker.setListener(CallTimeFragment.this);
                }
                timePicker.setSelectedTime(dateTime[3], dateTime[4]);
                timePicker.show(getChildFragmentManager(), "date");
            }
        });
        timeItem.setOnRightClick(rightClickListener);
        dateItem.setOnRightClick(rightClickListener);
    }

    public void setDateTime(int[] dateTime) {
        this.dateTime = dateTime;
        // Refreshes only when the views exist; otherwise onStart does it once the fragment starts.
        if (isAdded() && dateItem != null && timeItem != null) {
            updateTexts();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null == dateTime) {
            return;
        }
        updateTexts();
    }

    public final void updateTexts() {
        // Zero-pads values below 10. For example, month 3 and day 7 give "-03-07", and hour 9 with
        // minute 5 gives "09:05".
        dateItem.setRightText(dateTime[0] + "-" + (dateTime[1] < 10 ? "0" + dateTime[1] : dateTime[1]) + "-"
                + (dateTime[2] < 10 ? "0" + dateTime[2] : dateTime[2]));
        timeItem.setRightText((dateTime[3] < 10 ? "0" + dateTime[3] : dateTime[3]) + ":"
                + (dateTime[4] < 10 ? "0" + dateTime[4] : dateTime[4]));

    }

    @Override
    public void onDateSelected(String year, String month, String day, String hour, String minute, int mode) {
        // Mode 1 overwrites indices 0 to 2 and mode 2 overwrites indices 3 and 4. Any other mode
        // changes nothing, but the rows are still refreshed and reported. parseInt throws on
        // non-numeric strings.
        switch (mode) {
            case 1:
                dateTime[0] = Integer.parseInt(year);
                dateTime[1] = Integer.parseInt(month);
                dateTime[2] = Integer.parseInt(day);
                break;
            case 2:
                dateTime[3] = Integer.parseInt(hour);
                dateTime[4] = Integer.parseInt(minute);
                break;
        }
        updateTexts();
        // Passes the same array instance that the activity supplied. The activity formats it into
        // its DateTime string and marks itself modified.
        if (activity instanceof ReserveView) {
            ((ReserveView) activity).setSelectedIndexes(dateTime);
        }
    }

}
