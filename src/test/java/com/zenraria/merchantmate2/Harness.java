/*
 * Test fixture that connects the app to a real serial line and HTTP service. socat links two pty
 * ends; the app's end is saved in default SharedPreferences under SerialPortActivity.DEVICE, and
 * the harness keeps the other end open for both directions. It also starts the stub ad service on
 * a free port, points P's URLs and company id at it, and clears the static ad lists that earlier
 * tests leave behind. Build it before starting a screen, because the screen reads the device path
 * in onCreate. close() destroys the screen first, then stops the service and socat.
 */
package com.zenraria.merchantmate2;

import android.app.Activity;
import android.preference.PreferenceManager;

import com.zenraria.merchantmate2.activities.AdsActivity;
import com.zenraria.merchantmate2.activities.CartActivity;
import com.zenraria.merchantmate2.logic.P;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import android_serialport_api.SerialPortActivity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as the host does here: the serial line is one end of a socat pty pair
 * (the POS side is the other), the ad service is the stub server in stubs/.
 */
public class Harness implements AutoCloseable {

    public final File pos;
    public final AdServer adServer;
    private final Process socat;
    private final FileOutputStream toApp;
    private final FileInputStream fromApp;
    /**
     * Holds only the most recently started screen; start replaces it without destroying the
     * previous one.
     */
    private ActivityController<? extends Activity> controller;

    public Harness(File dir, File adsRoot) throws IOException {
        dir.mkdirs();
        File device = new File(dir, "app");
        pos = new File(dir, "pos");
        // raw with echo=0 passes bytes unchanged and doesn't echo them back. -d -d makes socat log
        // notices, which redirectErrorStream merges into stdout so the loop below can read them.
        socat = new ProcessBuilder("socat", "-d", "-d", "pty,raw,echo=0,link=" + device, "pty,raw,echo=0,link=" + pos)
                .redirectErrorStream(true).start();
        BufferedReader log = new BufferedReader(new InputStreamReader(socat.getInputStream()));
        String line;
        while ((line = log.readLine()) != null && !line.contains("starting data transfer loop")) ;
        if (line == null) throw new IOException("socat did not start");
        // The same pos path is opened twice, once for writing and once for reading.
        toApp = new FileOutputStream(pos);
        fromApp = new FileInputStream(pos);
        adServer = new AdServer(adsRoot, 0);
        P.BASE_URL = adServer.url();
        P.VIDEO_URL = adServer.url();
        P.COMPANY_ID = "1";
        forgetAds(CartActivity.class);
        forgetAds(AdsActivity.class);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(SerialPortActivity.DEVICE, device.getPath()).commit();
    }

    /** The screens keep the ads they fetched in a static list; a new run of the app starts without. */
    private static void forgetAds(Class<?> screen) {
        try {
            // The field name must match the screen's static field exactly; a mismatch fails setup
            // with an IllegalStateException.
            Field ads = screen.getDeclaredField("advertisementList");
            ads.setAccessible(true);
            // The target is null because the field is static.
            ads.set(null, new ArrayList<>());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Activity> T start(Class<T> activity) {
        // setup takes the screen through create, start and resume and makes it visible.
        ActivityController<T> started = Robolectric.buildActivity(activity).setup();
        controller = started;
        return started.get();
    }

    public void destroy() {
        // The screen is taken through pause, stop and destroy in lifecycle order, so its onDestroy
        // closes the serial streams.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /** Writes text into the POS end of the serial line, as the POS does. */
    public void send(String text) throws IOException {
        // No framing is added; callers include the $$ and ## themselves.
        toApp.write(text.getBytes(StandardCharsets.UTF_8));
        toApp.flush();
    }

    /** The next line that the app wrote into the serial line, or null when none comes in time. */
    public String readLine(long millis) throws IOException, InterruptedException {
        StringBuilder line = new StringBuilder();
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Polling available() keeps read from blocking past the deadline. Each byte is cast to
            // a char, so only single-byte text reads correctly, and a partial line is dropped on
            // timeout.
            if (fromApp.available() == 0) {
                Thread.sleep(10);
                continue;
            }
            int c = fromApp.read();
            if (c == '\n') return line.toString();
            line.append((char) c);
        }
        return null;
    }

    /** Idles the main looper until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        // The timeout uses wall-clock time. idle() runs only the tasks already due and never
        // advances the looper's fake clock.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // The condition is checked before the deadline test, so it is checked at least once
            // even with zero millis.
            if (System.currentTimeMillis() > end) return false;
            Thread.sleep(10);
        }
    }

    @Override
    public void close() throws IOException {
        // The screen is destroyed first, so its reader is interrupted and its streams closed
        // before socat and the pty go away.
        destroy();
        adServer.stop();
        socat.destroy();
        toApp.close();
        fromApp.close();
    }
}
