package com.sydevia.activity.localset;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.see.iot.R;
import com.ui.controls.ListSelectItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Tools page: the decoding choice made on its own screen shows on the tools row when the user comes back. */
@RunWith(RobolectricTestRunner.class)
public class PersonalToolsActivityTest {

    @Test
    public void decodingChoiceShowsOnTheToolsRowOnReturn() {
        ActivityController<PersonalToolsActivity> tools = Robolectric.buildActivity(PersonalToolsActivity.class).setup();
        ListSelectItem row = tools.get().findViewById(R.id.personal_open_hard_decoding);
        assertEquals("AutoAdapt", row.getRightText());

        row.performClick();
        Intent next = shadowOf(tools.get()).getNextStartedActivity();
        assertEquals(DevHardDecodeSetting.class.getName(), next.getComponent().getClassName());
        tools.pause().stop();

        ActivityController<DevHardDecodeSetting> decode = Robolectric.buildActivity(DevHardDecodeSetting.class, next).setup();
        decode.get().decodeRadioGroup.check(R.id.soft_decode);
        decode.pause().stop().destroy();

        tools.restart().resume();
        assertEquals("TR_Soft_Coding", row.getRightText());

        // Opening the setting again shows the saved choice checked.
        DevHardDecodeSetting again = Robolectric.buildActivity(DevHardDecodeSetting.class).setup().get();
        assertEquals(R.id.soft_decode, again.decodeRadioGroup.getCheckedRadioButtonId());
    }
}
