/*
 * Checks SystemFunctionManager's cache of device abilities. The first getSystemFunction call for a
 * serial is answered only when the main looper runs, and a later call for the same serial is
 * answered during the call with the same bean object. A second test asks for two serials before
 * idling and checks that each callback receives only its own serial.
 */
package com.sydevia.fragment.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.lib.sdk.bean.SystemFunctionBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemFunctionManagerTest {

    @Test
    public void deviceAbilitiesAreAskedOnceThenAnsweredFromTheCache() {
        SystemFunctionManager manager = new SystemFunctionManager();
        List<String> answeredFor = new ArrayList<>();
        List<SystemFunctionBean> beans = new ArrayList<>();

        manager.getSystemFunction("SN0001", (devMac, bean) -> {
            answeredFor.add(devMac);
            beans.add(bean);
        });
        // The SDK answers asynchronously on the main looper.
        assertEquals(0, answeredFor.size());
        // Running the looper delivers the queued answer to the first callback.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answeredFor.size());
        assertEquals("SN0001", answeredFor.get(0));
        assertNotNull(beans.get(0));

        // A second ask is answered at once with the same abilities, without a new request.
        List<SystemFunctionBean> cached = new ArrayList<>();
        // No idle follows this call: the cached answer arrives during the call itself.
        manager.getSystemFunction("SN0001", (devMac, bean) -> cached.add(bean));
        assertEquals(1, cached.size());
        assertSame(beans.get(0), cached.get(0));
        // After another idle the first callback still has one answer, so the cached ask sent it
        // nothing more.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answeredFor.size());
    }

    @Test
    public void twoDevicesAskedAtOnceEachAnswerGoesToItsOwnCaller() {
        SystemFunctionManager manager = new SystemFunctionManager();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();

        manager.getSystemFunction("SN0001", (devMac, bean) -> first.add(devMac));
        manager.getSystemFunction("SN0002", (devMac, bean) -> second.add(devMac));
        // One idle delivers both pending answers.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("SN0001"), first);
        assertEquals(List.of("SN0002"), second);
    }
}
