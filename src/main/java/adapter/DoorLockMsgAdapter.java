package adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.sydevia.devset.doorlock.message.DoorLockMsgActivity;
import com.ui.controls.ListSelectItem;

import java.util.List;

/**
 * A door lock's messages, one row each: the event's icon and text, and the time it happened.
 * The adapter shows the page's own list, so the page only notifies it of changes.
 */
public class DoorLockMsgAdapter extends BaseAdapter {

    public List<AlarmInfo> alarmList;

    public DoorLockMsgAdapter(List<AlarmInfo> alarmList) {
        this.alarmList = alarmList;
    }

    @Override
    public int getCount() {
        return alarmList == null ? 0 : alarmList.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListSelectItem item = convertView instanceof ListSelectItem ? (ListSelectItem) convertView
                : new ListSelectItem(parent.getContext());
        AlarmInfo alarm = alarmList.get(position);
        AlarmInfo.LinkCenterExt ext = alarm.getLinkCenterExt();
        String msgType = ext != null && ext.getMsgType() != null ? ext.getMsgType() : alarm.getEvent();
        item.setTitle(ext != null && ext.getMsgType() != null ? DoorLockMsgActivity.getEventText(ext) : alarm.getEvent());
        item.setRightText(alarm.getStartTime());
        int icon = msgType == null ? 0 : DoorLockMsgActivity.getEventIcon(msgType);
        if (icon != 0) {
            item.getImageLeft().setImageResource(icon);
        }
        item.setBackgroundColor(Color.WHITE);
        return item;
    }
}
