/*
 * Shows one check box per day, checked from the incoming mask, and on OK folds the boxes back into
 * a mask for the caller. formatWeekMask turns a mask into text without opening the page. Box i
 * always stands for bit i, so DAY_KEYS, DAY_IDS and dayBoxes must keep the same Sunday-first
 * order.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

/**
 * Picks the days of a week a rule repeats on. The days travel as a mask: bit 0 is Sunday, bit 1
 * Monday ... bit 6 Saturday. The chosen mask goes back to the caller as the "WeekMask" extra.
 */
public class WeekSelectActivity extends AppCompatActivity {

    /**
     * All seven bits, 0 to 6.
     */
    public static final int EVERY_DAY = 0x7f;
    /**
     * Bits 1 to 5: Monday to Friday.
     */
    public static final int WORKDAYS = 0x3e;
    /**
     * Bits 0 and 6: Sunday and Saturday.
     */
    public static final int WEEKEND = 0x41;
    public static final String[] DAY_KEYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    public static final int[] DAY_IDS = {R.id.week_sunday, R.id.week_monday, R.id.week_tuesday, R.id.week_wednesday,
            R.id.week_thursday, R.id.week_friday, R.id.week_saturday};

    public CheckBox[] dayBoxes = new CheckBox[7];

    public static void startForResult(Activity activity, int weekMask, int requestCode) {
        Intent intent = new Intent(activity, WeekSelectActivity.class);
        intent.putExtra("WeekMask", weekMask);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The days of a mask as a user reads them: every day, workdays, weekend, or the days' names. */
    public static String formatWeekMask(int weekMask) {
        // Bits above 6 are dropped first, so 0xC1 reads as Weekend.
        weekMask &= EVERY_DAY;
        if (weekMask == EVERY_DAY) {
            return FunSDK.TS("Every_day");
        }
        if (weekMask == WORKDAYS) {
            return FunSDK.TS("Workday");
        }
        if (weekMask == WEEKEND) {
            return FunSDK.TS("Weekend");
        }
        if (weekMask == 0) {
            return FunSDK.TS("Never");
        }
        // Any other mask lists its days from Sunday, separated by spaces: 0x05 gives Sunday then
        // Tuesday, each through FunSDK.TS.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            if ((weekMask & (1 << i)) != 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(FunSDK.TS(DAY_KEYS[i]));
            }
        }
        return text.toString();
    }

    /**
     * Gives the same text as formatWeekMask.
     */
    public static String getWeekText(int weekMask) {
        return formatWeekMask(weekMask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_select_act);
        // With no extra the mask is 0, so every box starts unchecked.
        int weekMask = getIntent().getIntExtra("WeekMask", 0);
        for (int i = 0; i < 7; i++) {
            dayBoxes[i] = findViewById(DAY_IDS[i]);
            dayBoxes[i].setText(FunSDK.TS(DAY_KEYS[i]));
            dayBoxes[i].setChecked((weekMask & (1 << i)) != 0);
        }
        XTitleBar titleBar = findViewById(R.id.week_select_title);
        titleBar.setTitleText(FunSDK.TS("Repeat"));
        titleBar.setLeftClick(this::finish);
        findViewById(R.id.week_select_ok).setOnClickListener(v -> {
            Intent data = new Intent();
            // A page with every box unchecked returns 0, which formatWeekMask shows as Never.
            data.putExtra("WeekMask", getWeekMask());
            setResult(RESULT_OK, data);
            finish();
        });
    }

    public int getWeekMask() {
        int weekMask = 0;
        for (int i = 0; i < 7; i++) {
            if (dayBoxes[i].isChecked()) {
                // Monday and Friday checked give 0x02 | 0x20 = 0x22.
                weekMask |= 1 << i;
            }
        }
        return weekMask;
    }
}
