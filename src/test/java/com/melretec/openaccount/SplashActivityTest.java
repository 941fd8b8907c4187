/*
 * Checks the splash screen's agreement flow under Robolectric. On a first launch the agreement
 * view shows, its privacy link opens WebViewActivity on the clause page, and agreeing stores
 * isAgree=1 through SPUtil, starts HomeActivity and finishes the splash. Later launches skip the
 * view and go straight home, while disagreeing finishes the splash without starting anything. Each
 * launch goes through StartApp.launch and then advances the main looper's clock so delayed work
 * posted at start can run. The last test checks that stopping the splash during that delay holds
 * off the move home until the activity is resumed.
 */
package com.melretec.openaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melretec.openaccount.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Advancing the main looper by 2 s runs whatever the splash posted with a delay of up to 2 s,
     * so the agreement view or the start of HomeActivity can be checked right after this returns.
     */
    private static Activity launchAndFadeIn() throws Exception {
        Activity splash = StartApp.launch();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void firstLaunchAsksAgreementAndLaterLaunchGoesHome() throws Exception {
        Activity splash = launchAndFadeIn();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.agree_view).getVisibility());

        // The privacy link is checked before agreeing, so the next started intent read here is the
        // WebViewActivity one and not HomeActivity.
        splash.findViewById(R.id.agree_privacy).performClick();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.broker.example/upload/clause.html", page.getStringExtra("url"));

        splash.findViewById(R.id.agree_ok).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(1, SPUtil.getInt(splash, "isAgree", 0));

        // The second launch in the same test sees the isAgree=1 written above, because preferences
        // persist within one test; Robolectric resets them between tests.
        Activity again = launchAndFadeIn();
        assertEquals(View.GONE, again.findViewById(R.id.agree_view).getVisibility());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeClosesTheApp() throws Exception {
        Activity splash = launchAndFadeIn();
        splash.findViewById(R.id.agree_no).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The default 0 coming back shows that disagreeing stored nothing.
        assertEquals(0, SPUtil.getInt(splash, "isAgree", 0));
    }

    @Test
    public void leavingDuringTheFadeStaysOnSplashUntilItFadesInAgainOnReturn() {
        // Storing the agreement first makes the splash skip the agreement view, so only its
        // delayed move home is under test.
        SPUtil.putInt(RuntimeEnvironment.getApplication(), "isAgree", 1);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        // The activity is paused and stopped before the 2 s pass, so the delayed step must not
        // start HomeActivity or finish the splash while it is stopped.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());

        // Coming back runs the delay again, and HomeActivity only starts after another 2 s.
        controller.restart().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
