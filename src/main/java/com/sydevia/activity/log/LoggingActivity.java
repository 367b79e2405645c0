/*
 * Shows the app's log file as a list of entries and offers push and logging switches. On creation
 * it reads log.txt from MyApplication.logDir as GBK text, splits it into entries that each begin
 * at a line starting with ">>", and lists them newest first. It also sets up a push-service switch
 * whose preference key and title depend on the ROM type, a local logcat switch, a link to
 * AlarmPushLogActivity, and a label for the current push type from DataCenter. Head, end and clear
 * actions are handled in onViewClick; clearing deletes the file and empties the shared lstLog.
 */
package com.sydevia.activity.log;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import app.common.RomUtils;

import util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

//日志输出页
public class LoggingActivity extends BaseActivity {
    /**
     * Backing list for logAdapter; onViewClick clears it in place so the adapter sees the change.
     */
    public List<String> lstLog = new ArrayList<String>();
    /**
     * Stays null when no log file existed at creation, which onViewClick checks before notifying.
     */
    public ArrayAdapter logAdapter = null;

    public ListView listViewLog;

    public ListSelectItem huaweiPush;
    public ListSelectItem alarmPushLog;
    public ListSelectItem localLogSwitch;

    public TextView pushType;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        Log.e(TAG, "LoggingActivity MyOnCreate");
        setContentView(R.layout.activity_logging);

        listViewLog = (ListView) findViewById(R.id.listLog);
        huaweiPush = (ListSelectItem) findViewById(R.id.huaweipush);
        alarmPushLog = (ListSelectItem) findViewById(R.id.alarm_push_log);
        localLogSwitch = (ListSelectItem) findViewById(R.id.local_log_switch);
        pushType = (TextView) findViewById(R.id.pushType);

        // These three views register this activity as their click listener; their ids are handled
        // in onViewClick.
        findViewById(R.id.tv_logging_clear).setOnClickListener(this);
        findViewById(R.id.tv_Head).setOnClickListener(this);
        findViewById(R.id.tv_End).setOnClickListener(this);

        String entry = "";
        File file = new File(MyApplication.logDir + "/log.txt");
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(fis, "gbk");
                BufferedReader br = new BufferedReader(isr);
                // A line starting with ">>" closes the current entry and starts a new one, and any
                // other line is appended to the current entry. Inserting each finished entry at
                // index 0 reverses file order: the lines ">>A", "x", ">>B" give [">>B\n",
                // ">>A\nx\n"]. Lines before the first ">>" form an entry of their own.
                for (String line; (line = br.readLine()) != null; ) {
                    if (line.startsWith(">>")) {
                        if (entry.length() > 0)
                            lstLog.add(0, entry);
                        entry = line + "\n";
                    } else {
                        entry = entry + line + "\n";
                    }
                }
            } catch (IOException e) {
                // An IOException stops reading, but the entries read up to that point are still
                // listed, because the last entry is added after the finally block.
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The final entry has no later ">>" line to close it, so it is added here.
            if (entry.length() > 0)
                lstLog.add(0, entry);

            logAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_list_item_1, lstLog);
            listViewLog.setAdapter(logAdapter);

            // With the newest entries first, the last row is the oldest entry in the file.
            listViewLog.smoothScrollToPosition(listViewLog.getCount() - 1);
        }

        XTitleBar xTitleBar = (XTitleBar) findViewById(R.id.log_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        xTitleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                startActivity(new Intent(LoggingActivity.this, LoggingSettingActivity.class));
            }
        });


        boolean isOpenSwitch = false;
        RomUtils.RomType romType = RomUtils.getRomType();
        // Any ROM type other than RomType.EMUI retitles the row and uses the is_support_xg_push
        // key. EMUI keeps the layout's title and uses is_support_huawei_push. Both keys default to
        // enabled.
        if (romType != RomUtils.RomType.EMUI) {
            huaweiPush.setTitle("信鸽推送");
            isOpenSwitch = PreferenceHelper.getInstance(this).getBoolean("is_support_xg_push", true);
        } else {
            isOpenSwitch = PreferenceHelper.getInstance(this).getBoolean("is_support_huawei_push", true);
        }
        huaweiPush.setRightImage(isOpenSwitch ? 1 : 0);
        huaweiPush.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View v) {
                // The current right value is read when clicked, and 1 counts as on, matching what
                // setRightImage was given for on. The preference is saved at once; confirming the
                // dialog only adds posting MessageEvent(3) on the default EventBus.
                int rightValue = huaweiPush.getRightValue();
                boolean isOpen = rightValue == 1;
                if (romType != RomUtils.RomType.EMUI) {
                    PreferenceHelper.getInstance(LoggingActivity.this).putBoolean("is_support_xg_push", isOpen);
                } else {
                    PreferenceHelper.getInstance(LoggingActivity.this).putBoolean("is_support_huawei_push", isOpen);
                }

                CommonDialogs.showConfirmDialog(LoggingActivity.this, "需要重新登录账号才能生效!", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new MessageEvent(3));
                    }
                });

            }
        });

        alarmPushLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoggingActivity.this, AlarmPushLogActivity.class));
            }
        });

        // Push types 1 to 4 each set a fixed label; any other value leaves the TextView with its
        // layout text.
        if (DataCenter.getInstance().getPushType() == 1) {
            pushType.setText("示例推送");
        } else if (DataCenter.getInstance().getPushType() == 3) {
            pushType.setText("华为推送和示例推送");
        } else if (DataCenter.getInstance().getPushType() == 2) {
            pushType.setText("Google推送和示例推送");
        } else if (DataCenter.getInstance().getPushType() == 4) {
            pushType.setText("信鸽推送和示例推送");
        }

        // The local logcat switch defaults to off. Each click saves the new value at once and
        // shows a toast; the value is not applied on this screen.
        boolean isOpenLocalLog = PreferenceHelper.getInstance(this).getBoolean("local_logcat_switch", false);
        localLogSwitch.setRightImage(isOpenLocalLog ? 1 : 0);
        localLogSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem item, View v) {
                int rightValue = localLogSwitch.getRightValue();
                // This local boolean shadows the localLogSwitch field inside the listener.
                boolean localLogSwitch = rightValue == 1;
                PreferenceHelper.getInstance(LoggingActivity.this).putBoolean("local_logcat_switch", localLogSwitch);
                Toast.makeText(LoggingActivity.this, "需要重启APP，才能生效", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int viewId) {
        switch (viewId) {
            case R.id.tv_Head:
                // Head and end move the selection to the first row, which is the newest entry, and
                // to the last row, which is the oldest.
                listViewLog.setSelection(0);
                break;
            case R.id.tv_End:
                listViewLog.setSelection(listViewLog.getCount() - 1);
                break;

            case R.id.tv_logging_clear:
                // Clearing removes the file on disk as well as the rows on screen, so a reopened
                // screen finds no file and creates no adapter.
                File file = new File(MyApplication.logDir + "/log.txt");
                if (file.exists()) {
                    file.delete();
                }
                lstLog.clear();
                // The adapter only exists when a log file was found
                if (logAdapter != null) {
                    logAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
