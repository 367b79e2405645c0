/*
 * Lists the stored alarm push subscription records, one row per record. loadPushLogs reads the
 * records from AlarmDeviceManager, turns each into a map of display strings keyed by field name,
 * and then attaches AlarmPushLogAdapter. The adapter's rows read those same keys back into five
 * ListSelectItem views. Nothing is reloaded after creation, so the list shows the records as they
 * were when the screen opened.
 */
package com.sydevia.activity.log;

import app.dorlario.AlarmDeviceManager;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.device.idr.entity.AlarmPushLinkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class AlarmPushLogActivity extends BaseActivity {

    public ListView logListView;
    /**
     * Each map holds the keys devId, tokenId, pushType, linkEanble and updateTime. The adapter
     * looks them up by exactly these spellings, so a key renamed in one place must be renamed in
     * the other.
     */
    public List<HashMap<String, String>> logList;


    @Override
    public void MyOnCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_alarm_push_log);

        logListView = (ListView) findViewById(R.id.alarm_push_log);

        XTitleBar xTitleBar = (XTitleBar) findViewById(R.id.alarm_push_log_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        loadPushLogs();

    }

    public final void loadPushLogs() {

        List<AlarmPushLinkInfo> pushLinks = AlarmDeviceManager.getAlarmPushLinks(this);

        // When the manager returns null, logList stays null and no adapter is set, so the list
        // shows nothing. An empty result still gets an adapter, with zero rows.
        if (null != pushLinks) {
            logList = new ArrayList<>();
            for (AlarmPushLinkInfo linkInfo : pushLinks) {
                HashMap<String, String> item = new HashMap<>();
                item.put("devId", linkInfo.getDevId());
                item.put("tokenId", linkInfo.getTokenId());
                // Push types 2, 3 and 4 each get their own combined label; every other value,
                // including 1, falls back to the single default label.
                if (linkInfo.getPushType() == 2) {
                    item.put("pushType", "示例推送和Google推送");
                } else if (linkInfo.getPushType() == 3) {
                    item.put("pushType", "示例推送和华为推送");
                } else if (linkInfo.getPushType() == 4) {
                    item.put("pushType", "示例推送和信鸽推送");
                } else {
                    item.put("pushType", "示例推送");
                }
                // The subscription flag is stored as one of two fixed labels rather than as a
                // boolean.
                item.put("linkEanble", linkInfo.getIsLink() ? "订阅了" : "没订阅");
                Calendar calendar = Calendar.getInstance();
                // getTimes is taken as epoch milliseconds and formatted in the device's default
                // time zone; for example, 0 on a UTC device becomes "1970-01-01 00:00:00".
                calendar.setTimeInMillis(linkInfo.getTimes());
                item.put("updateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));

                logList.add(item);
            }

            logListView.setAdapter(new AlarmPushLogAdapter());
        }


    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int viewId) {

    }

    public class AlarmPushLogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The null checks keep the adapter usable if it is queried before loadPushLogs has
            // built the list.
            return logList == null ? 0 : logList.size();
        }

        @Override
        public Object getItem(int i) {
            return logList == null ? null : logList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // Row views are recycled. A new view is inflated and its five items are looked up
            // once, with the holder stored as the view's tag. A reused view gets its holder back
            // from the tag, so only the texts are set each time.
            if (null == convertView) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_alarm_push_log, null);
                holder = new ViewHolder();
                holder.devIdItem = (ListSelectItem) convertView.findViewById(R.id.alarm_push_devid);
                holder.tokenIdItem = (ListSelectItem) convertView.findViewById(R.id.alarm_push_tokenid);
                holder.linkEnableItem = (ListSelectItem) convertView.findViewById(R.id.alarm_push_link_enable);
                holder.pushTypeItem = (ListSelectItem) convertView.findViewById(R.id.alarm_push_push_type);
                holder.updateTimeItem = (ListSelectItem) convertView.findViewById(R.id.alarm_push_update_time);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.devIdItem.setRightText(logList.get(position).get("devId"));
            holder.tokenIdItem.setRightText(logList.get(position).get("tokenId"));
            holder.pushTypeItem.setRightText(logList.get(position).get("pushType"));
            holder.linkEnableItem.setRightText(logList.get(position).get("linkEanble"));
            holder.updateTimeItem.setRightText(logList.get(position).get("updateTime"));
            return convertView;
        }

        public class ViewHolder {
            public ListSelectItem devIdItem;
            public ListSelectItem tokenIdItem;
            public ListSelectItem pushTypeItem;
            public ListSelectItem linkEnableItem;
            public ListSelectItem updateTimeItem;


        }
    }
}
