/*
 * Builds a three-row filter list with only the first row chosen, shows it in a RecyclerView laid
 * out at a fixed size, taps the second row and checks both the beans and the rebuilt rows. The
 * adapter is given the same list the assertions read afterwards, so the choice is checked on the
 * beans themselves as well as on the views.
 */
package com.sydevia.activity.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.see.iot.R;
import com.sydevia.data.PlayBackFilterBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The playback filter sheet: one choice at a time. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackFilterAdapterTest {

    /**
     * Measures and lays out at exactly 1080 by 1920 so the layout manager creates and binds rows;
     * until this runs, findViewByPosition has no child views to return.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    @Test
    public void tappingAChoiceLeavesOnlyItChosen() {
        ArrayList<PlayBackFilterBean> list = new ArrayList<>();
        // Only the first bean starts chosen, so the tap has a previous choice to clear.
        list.add(new PlayBackFilterBean("All", "", null, true));
        list.add(new PlayBackFilterBean("Alarm", "", null, false));
        list.add(new PlayBackFilterBean("Person", "person", null, false));
        PlayBackFilterAdapter adapter = new PlayBackFilterAdapter(list);
        RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
        rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
        rv.setAdapter(adapter);
        layout(rv);

        View second = rv.getLayoutManager().findViewByPosition(1);
        assertEquals("Alarm", ((TextView) second.findViewById(R.id.tvPlayBackTypeTitle)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.ivVideoRight).getVisibility());

        second.findViewById(R.id.clPlayBackVideo).performClick();
        // Lays out again so rows changed by the click are bound anew before their views are read.
        layout(rv);

        assertFalse(list.get(0).isSelect());
        assertTrue(list.get(1).isSelect());
        assertFalse(list.get(2).isSelect());
        View first = rv.getLayoutManager().findViewByPosition(0);
        assertEquals(View.GONE, first.findViewById(R.id.ivVideoRight).getVisibility());
        assertEquals(View.VISIBLE, rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.ivVideoRight).getVisibility());
        assertTrue(rv.getLayoutManager().findViewByPosition(1).findViewById(R.id.clPlayBackVideo).isSelected());
    }
}
