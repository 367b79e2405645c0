/*
 * Drives PushPermissionHelper as a list adapter over two sensors. It builds the first row, clicks
 * that row's second child check box, then calls updateState(true, 1) for the other sensor and
 * builds the first row again. The test passes only if the tick set on the door's row is still
 * there after the update, so updating one row must not reset the others' switches.
 */
package adapter;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.lib.sdk.bean.GetAllDevListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The smart sensors' rows: each row's switches show what the user set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushPermissionHelperTest {

    /**
     * Only the id and name are filled in, and every other field of the bean keeps its default;
     * that is all the adapter gets to build a row from.
     */
    private static GetAllDevListBean sensor(String id, String name) {
        GetAllDevListBean bean = new GetAllDevListBean();
        bean.DevID = id;
        bean.DevName = name;
        return bean;
    }

    @Test
    public void aSensorsAlarmPushStaysOnWhenAnotherSensorIsArmed() {
        List<GetAllDevListBean> sensors = new ArrayList<>();
        sensors.add(sensor("S1", "Door"));
        sensors.add(sensor("S2", "Window"));
        // The application is the context, and the sensors are passed in list order, so position 0
        // is "Door" and position 1 is "Window".
        PushPermissionHelper adapter = new PushPermissionHelper(RuntimeEnvironment.getApplication(), sensors);
        ViewGroup list = new FrameLayout(RuntimeEnvironment.getApplication());
        // A null convertView makes getView build a fresh row, and the FrameLayout serves only as
        // its parent.
        ViewGroup door = (ViewGroup) adapter.getView(0, null, list);
        ((CheckBox) door.getChildAt(1)).performClick();
        // arming the window redraws every row
        adapter.updateState(true, 1);
        // The row is built again after updateState, so the assertion reads what the adapter now
        // draws rather than the check box that was clicked.
        door = (ViewGroup) adapter.getView(0, null, list);
        assertTrue(((CheckBox) door.getChildAt(1)).isChecked());
    }
}
