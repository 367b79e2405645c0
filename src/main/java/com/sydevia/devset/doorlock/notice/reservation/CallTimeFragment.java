/*
 * Edits a call date and time through two bottom dialogs. timeValues must be assigned before the
 * fragment starts; onStart and both row clicks throw a RuntimeException while it is null. The date
 * dialog is given mode 1 and the time dialog mode 2, and onDateSelected uses that mode to decide
 * which slots to overwrite before redrawing both rows.
 */
package com.sydevia.devset.doorlock.notice.reservation;

import android.app.Activity;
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

import control.ControlListener;

/**
 * Edits the date and time held in timeValues. After every pick, the whole array is handed to the
 * host through ControlListener.setTimeValues.
 */
public class CallTimeFragment extends BaseFragment implements DateNumberPickDialog.OnDateSelectedListener {

	public ListSelectItem dateItem;
	public ListSelectItem timeItem;

	//0年，1月，2日,3时,4分
	public int timeValues[];
	/**
	 * Both dialogs are created on first click and then reused, so their mode and listener are set
	 * only once.
	 */
	public DatePickBottomDialog datePickDialog;
	public TimePickBottomDialog timePickDialog;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.idr_call_time_set_fra, container, false);
		initViews();
		return rootView;
	}

	public final void initViews() {
		XTitleBar xTitleBar = (XTitleBar) rootView.findViewById(R.id.dev_set_title);
		xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				getFragmentManager().popBackStack();
			}
		});

		dateItem = (ListSelectItem) rootView.findViewById(R.id.call_set_date);
		timeItem = (ListSelectItem) rootView.findViewById(R.id.call_set_time);

		dateItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeValues == null) {
					throw new RuntimeException("先调用updateTime来初始化时间");
				}
				if (datePickDialog == null) {
					datePickDialog = new DatePickBottomDialog();
					datePickDialog.setMode(1);
					datePickDialog.setListener(CallTimeFragment.this);
				}
				// Seeds the dialog with the stored year, month and day so it opens on the current
				// value.
				datePickDialog.setSelectedDate(timeValues[0],timeValues[1],timeValues[2]);
				datePickDialog.show(getChildFragmentManager(), "date");
			}
		});

		timeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeValues == null) {
					throw new RuntimeException("先调用updateTime来初始化时间");
				}
				if (timePickDialog == null) {
					timePickDialog = new TimePickBottomDialog();
					timePickDialog.setMode(2);
					timePickDialog.setListener(CallTimeFragment.this);
				}
				timePickDialog.setSelectedTime(timeValues[3], timeValues[4]);
				// Both dialogs use the tag "date" on the child fragment manager.
				timePickDialog.show(getChildFragmentManager(), "date");
			}
		});


		timeItem.setOnRightClick(itemClickListener);
		dateItem.setOnRightClick(itemClickListener);
	}

	/**
	 * A right-side tap on either row opens the same picker as a tap on the row itself.
	 */
	public ListSelectItem.OnRightClickListener itemClickListener = new ListSelectItem.OnRightClickListener() {
		@Override
		public void onRightClick(ListSelectItem item, View v) {
			item.performClick();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
		// Checked on every start, before refreshTimeText indexes the array.
		if (timeValues == null) {
			throw new RuntimeException("先调用updateTime来初始化时间");
		}
		refreshTimeText();
	}

	@Override
	public void onDateSelected(String year, String month, String day, String hour, String minute, int mode) {
		// Only modes 1 and 2 change values; any other mode leaves the array as it is but still
		// redraws and notifies the host. A non-numeric string makes parseInt throw
		// NumberFormatException.
		switch (mode) {
			case 1:
				timeValues[0] = Integer.parseInt(year);
				timeValues[1] = Integer.parseInt(month);
				timeValues[2] = Integer.parseInt(day);
				break;
			case 2:
				timeValues[3] = Integer.parseInt(hour);
				timeValues[4] = Integer.parseInt(minute);
				break;
		}
		refreshTimeText();
		Activity activity = this.activity;
		// The array reference itself is passed, so a host that keeps it without copying also sees
		// later picks.
		if (activity instanceof ControlListener) {
			((ControlListener) activity).setTimeValues(timeValues);
		}
	}

	public final void refreshTimeText() {
		// Month and day below 10 get a leading zero and the year is printed as is; month 3 and day
		// 5 give "-03-05" after the year.
		dateItem.setRightText(timeValues[0] + "-" + (timeValues[1] < 10 ? "0" + timeValues[1] : timeValues[1]) + "-" + (timeValues[2] < 10 ? "0" + timeValues[2] : timeValues[2]));
		// Hours and minutes are padded the same way: 9 and 7 give "09:07", and 14 and 30 give
		// "14:30".
		timeItem.setRightText((timeValues[3] < 10 ? "0" + timeValues[3] : timeValues[3]) + ":" + (timeValues[4] < 10 ? "0" + timeValues[4] : timeValues[4]));
	}
}
