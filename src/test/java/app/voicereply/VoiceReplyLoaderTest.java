/*
 * Checks VoiceReplyLoader against a device config stored in SdkEngine. When SystemFunction has
 * OtherFunction.SupportQuickReply set to true, the listener hears onVoiceReplySupported once and
 * preferences save true under SUPPORT_VOICE_REPLY plus the serial. When it is false, neither
 * happens. load() builds a loader with a fresh counting listener, sets the device and idles the
 * main looper so the result arrives before the count is read.
 */
package app.voicereply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.lib.SdkEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.PreferenceHelper;
import voice.VoiceReplyListener;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VoiceReplyLoaderTest {

    /**
     * Counts support reports and gives the loader the application as its context.
     */
    private static class Listener implements VoiceReplyListener {
        int supported;

        @Override
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        public void onVoiceReplySupported() {
            supported++;
        }
    }

    private static Listener load(String sn) {
        Listener listener = new Listener();
        VoiceReplyLoader loader = new VoiceReplyLoader(listener);
        // Setting the device starts the check; its result is delivered on the main looper.
        loader.setDeviceId(sn);
        shadowOf(Looper.getMainLooper()).idle();
        return listener;
    }

    @Test
    public void deviceThatOffersQuickRepliesIsRememberedAndReported() {
        SdkEngine.putConfig("SN-VOICE-1", "SystemFunction",
                JSON.parseObject("{\"OtherFunction\":{\"SupportQuickReply\":true}}"));

        Listener first = load("SN-VOICE-1");
        assertEquals(1, first.supported);
        assertTrue(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
                .getBoolean("SUPPORT_VOICE_REPLY" + "SN-VOICE-1", false));

        // Known to support it: reported at once, without asking the device again.
        Listener second = load("SN-VOICE-1");
        // The second listener counts from zero, so 1 means exactly one report for the second load.
        assertEquals(1, second.supported);
    }

    @Test
    public void deviceWithoutQuickRepliesIsNeitherReportedNorRemembered() {
        SdkEngine.putConfig("SN-VOICE-2", "SystemFunction",
                JSON.parseObject("{\"OtherFunction\":{\"SupportQuickReply\":false}}"));

        Listener listener = load("SN-VOICE-2");
        assertEquals(0, listener.supported);
        // getBoolean defaults to false, so this passes both when the key is missing and when false
        // is stored.
        assertFalse(PreferenceHelper.getInstance(RuntimeEnvironment.getApplication())
                .getBoolean("SUPPORT_VOICE_REPLY" + "SN-VOICE-2", false));
    }
}
