/*
 * Runs an activity by hand and asserts nothing: Harness supplies the serial folder and the ad
 * server, the chosen screen is started, the main looper is stepped alongside wall time until the
 * deadline, and Harness is then closed.
 */
package com.zenraria.merchantmate2;

import android.app.Activity;

import com.zenraria.merchantmate2.activities.AdsActivity;
import com.zenraria.merchantmate2.activities.CartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (not a test): launches CartActivity, or AdsActivity with -Dactivity=AdsActivity, under
 * Robolectric, with the serial line at target/serial/app and the stub ad server on this machine,
 * and keeps the main looper going in real time for -Dseconds (default 120).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        // Any other value, or none, starts CartActivity.
        Class<? extends Activity> screen = "AdsActivity".equals(System.getProperty("activity")) ? AdsActivity.class : CartActivity.class;
        // Seconds become milliseconds in long arithmetic, so the default of 120 puts the end
        // 120000 ms from now.
        long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 120);
        try (Harness harness = new Harness(new File("target/serial"), new File("stubs/ads"))) {
            System.out.println("Ad server: " + harness.adServer.url() + "; the POS end of the serial line: " + harness.pos);
            // Frames are drawn as the clock goes on, so endless animations (the confetti) don't stall it.
            ShadowChoreographer.setPaused(true);
            harness.start(screen);
            while (System.currentTimeMillis() < end) {
                // Each pass sleeps 50 ms of real time and then advances the looper clock by 50 ms,
                // so the app's timers run at about real speed. The last pass may run past the end
                // by up to one step.
                Thread.sleep(50);
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
    }
}
