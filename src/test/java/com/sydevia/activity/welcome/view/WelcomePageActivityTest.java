/*
 * Robolectric tests for WelcomePageActivity, the start page. Each case first marks the terms as
 * agreed, then builds the page and advances the main looper to let the delayed hand-over start
 * LoginPageActivity. The shared SessionManager state decides whether the page leads on or
 * relaunches itself, so freshProcess resets it before each case and again wherever a case
 * simulates a new launch. The cases cover the one-time guide, leaving and returning during the
 * delay, a restart after the flow already passed, and a cold start from an app link.
 */
package com.sydevia.activity.welcome.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.see.iot.R;
import com.sydevia.activity.account.LoginPageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.common.PermissionChecker;
import dl.SessionManager;
import util.PreferenceHelper;

/** The start page: once the terms are agreed, a launch shows the start-up guide once, then the login page. */
@RunWith(RobolectricTestRunner.class)
public class WelcomePageActivityTest {

    /** Each case starts as a fresh process does, before the start flow has handed over to login. */
    @Before
    public void freshProcess() {
        // SessionManager is a process-wide singleton, so a state left by one case would carry into
        // the next.
        SessionManager.getInstance().setState(SessionManager.STATE_NONE);
    }

    @Test
    public void aLaunchAfterConsentShowsTheGuidePagesThenTheLogin() {
        PermissionChecker.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        // no guide shown yet
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).remove("show_app_start_up_guide_version");

        WelcomePageActivity a = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_guide).getVisibility());
        // The guide has three pages.
        assertEquals(3, ((ViewPager) a.findViewById(R.id.guide_viewpager)).getAdapter().getCount());

        // Two simulated seconds are enough for the delayed hand-over to the login page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("the login page follows", next);
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());

        // shown once for this guide version: the next launch (a new process) goes on to the login page without it
        freshProcess();
        WelcomePageActivity again = Robolectric.buildActivity(WelcomePageActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.fl_guide).getVisibility());
    }

    @Test
    public void leavingAndComingBackWithinTwoSecondsOpensTheLoginOnce() {
        PermissionChecker.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        ActivityController<WelcomePageActivity> c = Robolectric.buildActivity(WelcomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Leaves and comes back inside the hand-over delay, then idles long enough for any delayed
        // start to fire.
        c.pause().stop();
        c.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        int logins = 0;
        // Drains every recorded start, since a second login could follow the first.
        for (Intent next; (next = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
            if (LoginPageActivity.class.getName().equals(next.getComponent().getClassName())) {
                logins++;
            }
        }
        assertEquals(1, logins);
    }

    @Test
    public void aPageRestartedInAFreshTaskOpensNoLoginOfItsOwn() {
        PermissionChecker.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        // the flow went on to login before, and no main screen is running
        SessionManager.getInstance().setState(SessionManager.STATE_STARTED);

        // Only create runs, and that alone records the relaunch.
        WelcomePageActivity a = Robolectric.buildActivity(WelcomePageActivity.class).create().get();
        Intent relaunch = shadowOf(a).getNextStartedActivity();
        assertEquals(WelcomePageActivity.class.getName(), relaunch.getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The original page must not lead to login as well; only the relaunched one does.
        assertNull("the relaunched page leads on, not this one", shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aColdStartByAnAppLinkGoesOnToTheLogin() {
        PermissionChecker.setPrivacyAgreed(RuntimeEnvironment.getApplication(), true);
        // An app link launch must not change where the start flow goes.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("deeplink.example://device/list"));

        WelcomePageActivity a = Robolectric.buildActivity(WelcomePageActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull("the login page follows", next);
        assertEquals(LoginPageActivity.class.getName(), next.getComponent().getClassName());
    }
}
