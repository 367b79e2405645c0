package alarmlist;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** A page showing a list of alarms: its context and the list. */
public interface AlarmListView {

    Context getContext();

    RecyclerView getRecyclerView();
}
