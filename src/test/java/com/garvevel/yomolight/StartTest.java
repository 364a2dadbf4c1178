/*
 * Robolectric tests of the launcher screen's consent dialog. Each test builds SplashActivity,
 * idles the main looper so the dialog fragment is attached, then clicks agree or disagree inside
 * the dialog's view. Agreeing must start QuickLoginActivity and finish the splash, and a second
 * splash in the same test must skip the dialog. Disagreeing must finish the splash without
 * starting any screen.
 */
package com.garvevel.yomolight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.garvevel.yomolight.mvp.login_register.quicklogin.QuickLoginActivity;
import com.garvevel.yomolight.mvp.splashActivity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start job: consent on first run, then the quick-login screen; a second launch skips the dialog. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Polls for up to five seconds, sleeping 50 ms and then running the main looper's queued work
     * each round, since the next screen may be started from posted work. Returns null if nothing
     * started in time.
     */
    private static Intent waitForNextActivity(SplashActivity splash) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return next;
    }

    /**
     * The looper is idled first so a pending fragment commit lands before the lookup by tag; null
     * means no dialog is shown.
     */
    private static DialogFragment consentDialog(SplashActivity splash) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("同意授权");
    }

    @Test
    public void agreeOpensQuickLoginAndIsRemembered() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogFragment dialog = consentDialog(splash);
        assertNotNull(dialog);
        dialog.getView().findViewById(R.id.tv_per_agree).performClick();

        Intent next = waitForNextActivity(splash);
        assertNotNull(next);
        assertEquals(QuickLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Both launches share one test's app state, so the consent kept by the first click still
        // holds here.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(consentDialog(second));
        assertEquals(QuickLoginActivity.class.getName(), waitForNextActivity(second).getComponent().getClassName());
    }

    @Test
    public void disagreeCloses() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        consentDialog(controller.get()).getView().findViewById(R.id.tv_per_disagree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
