/*
 * Robolectric tests that run CartActivity and AdsActivity against a local stub ad service serving
 * a temporary folder tree. Company 1 has two videos and a picture, company 2 has one video and a
 * picture, and company 3 has an empty folder. Each test starts a screen through Harness and
 * advances the main looper's fake clock to fire the idle and picture timers. It ends videos by
 * calling the completion listener stored in the VideoView shadow. Tests change P's static settings
 * freely, because each new Harness resets them.
 */
package com.zenraria.merchantmate2;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.zenraria.merchantmate2.activities.AdsActivity;
import com.zenraria.merchantmate2.activities.CartActivity;
import com.zenraria.merchantmate2.logic.P;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static android.os.Looper.getMainLooper;
import static com.zenraria.merchantmate2.Harness.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company's ads, fetched from the ad service (the stub server) and played when the display is idle. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Harness harness;

    @Before
    public void setUp() throws Exception {
        // Each video file holds its own relative path as text; the tests only compare the URI
        // given to the VideoView and never decode the file.
        File ads = folder.newFolder("ads");
        for (String ad : new String[]{"1/advertisement/a.mp4", "1/advertisement/b.mp4", "2/advertisement/a.mp4"}) {
            File file = new File(ads, ad);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ad.getBytes());
        }
        for (String ad : new String[]{"1/advertisement/c.png", "2/advertisement/c.png"}) {
            // A blank 80×40 picture: its 2:1 shape lets a test tell the loaded picture from a
            // placeholder by checking width == 2 * height.
            ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", new File(ads, ad));
        }
        // Company 3 has a folder but no ads in it.
        new File(ads, "3/advertisement").mkdirs();
        harness = new Harness(folder.newFolder("serial"), ads);
    }

    @After
    public void tearDown() throws Exception {
        harness.close();
    }

    private String playing(VideoView video) {
        // Returns the URI most recently handed to the VideoView, as recorded by its shadow.
        return ((ShadowVideoView) shadowOf(video)).getVideoURIString();
    }

    /**
     * Fires the screen's completion listener as if playback ended. The MediaPlayer argument is
     * null, so this works only while that listener doesn't use it.
     */
    private void complete(VideoView video) {
        ((ShadowVideoView) shadowOf(video)).getOnCompletionListener().onCompletion(null);
    }

    /** After a video, the IMAGE ad shows its picture, then gives way to the first video again. */
    private void showsThePictureThenTheVideo(Activity activity) throws Exception {
        VideoView video = activity.findViewById(R.id.vv_ads);
        ImageView image = activity.findViewById(R.id.img_ads);
        complete(video);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.GONE, video.getVisibility());
        // Glide decodes off the main thread, so this polls with real waits of up to 10 s.
        assertTrue("Glide loads the picture", idleUntil(() -> image.getDrawable() != null
                && image.getDrawable().getIntrinsicWidth() == 2 * image.getDrawable().getIntrinsicHeight(), 10000));
        // Advancing the fake clock by exactly IMAGE_AD_MILLIS fires the timer that replaces the
        // picture with the next ad.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(P.IMAGE_AD_MILLIS));
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(View.GONE, image.getVisibility());
    }

    @Test
    public void cartShowsTheAdsAfterAMinuteIdleAndPlaysThemInTurn() throws Exception {
        CartActivity activity = harness.start(CartActivity.class);
        VideoView video = activity.findViewById(R.id.vv_ads);
        String folder = harness.adServer.url() + "1/advertisement/";
        // The first video is set as soon as the fetch returns, before the ads panel is shown.
        assertTrue(idleUntil(() -> (folder + "a.mp4").equals(playing(video)), 5000));
        View main = activity.findViewById(R.id.lnr_content_main);
        View ads = activity.findViewById(R.id.lnr_content_advertisement);
        assertEquals(View.VISIBLE, main.getVisibility());

        // 61 s passes the one-minute idle limit, so the ads panel replaces the main panel.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, main.getVisibility());
        assertEquals(View.VISIBLE, ads.getVisibility());
        complete(video);
        // Playback follows the folder order a.mp4, b.mp4, c.png and then wraps back to a.mp4.
        assertEquals(folder + "b.mp4", playing(video));
        showsThePictureThenTheVideo(activity);
        assertEquals(folder + "a.mp4", playing(video));

        long now = SystemClock.uptimeMillis();
        // A touch brings back the main panel and restarts the idle count: it is still shown 59 s
        // later, and the ads return at 61 s.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, main.getVisibility());
        assertEquals(View.GONE, ads.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(View.VISIBLE, main.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, ads.getVisibility());

        // An incoming serial frame also counts as activity. It is parsed on the reading thread and
        // posted, so the test polls.
        harness.send("$${\"tag\":\"userDetails\"}##");
        assertTrue(idleUntil(() -> main.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, ads.getVisibility());
    }

    @Test
    public void adsScreenLoadsThenPlaysTheAdsInTurn() throws Exception {
        P.COMPANY_ID = "2";
        AdsActivity activity = harness.start(AdsActivity.class);
        // The loading dialog is up while the ads are fetched and is gone once the first video
        // plays.
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading...", dialog.getTitleText());
        VideoView video = activity.findViewById(R.id.vv_ads);
        assertTrue(idleUntil(() -> (harness.adServer.url() + "2/advertisement/a.mp4").equals(playing(video)), 5000));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, video.getVisibility());
        showsThePictureThenTheVideo(activity);
    }

    @Test
    public void successWithoutAListLeavesNothingToPlayAndFetchesAgain() throws Exception {
        // Company 3's empty folder gives a successful answer with no list: the ads screen closes
        // its dialog but stays open.
        P.COMPANY_ID = "3";
        harness.start(CartActivity.class);
        harness.destroy();
        AdsActivity ads = harness.start(AdsActivity.class);
        assertTrue(idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertFalse(ads.isFinishing());
        harness.destroy();
        // The first cart's answer came before the ads screen's; with no list kept, this one
        // starts and fetches again.
        harness.start(CartActivity.class);
    }

    private void assertErrorShown(String toast) throws Exception {
        // For each failure, the cart shows the toast and keeps its main panel, and the ads screen
        // shows the same toast and finishes.
        CartActivity cart = harness.start(CartActivity.class);
        assertTrue(idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lnr_content_main).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.lnr_content_advertisement).getVisibility());
        harness.destroy();
        // Resetting lets the next check see only the toast raised after it.
        ShadowToast.reset();

        AdsActivity ads = harness.start(AdsActivity.class);
        assertTrue(idleUntil(ads::isFinishing, 5000));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        harness.destroy();
        ShadowToast.reset();
    }

    @Test
    public void serviceErrorsAreToldAndNothingPlays() throws Exception {
        String url = P.BASE_URL;
        // The extra path segment makes the service answer with an HTTP error status.
        P.BASE_URL = url + "missing/";
        assertErrorShown("Server error: Server error");

        P.BASE_URL = url;
        // There is no folder for company 9, so the service reports that there are no ads.
        P.COMPANY_ID = "9";
        assertErrorShown("Error: No advertisements for company 9");

        // Port 0 picks a free port, and the socket closes at once, so nothing listens there and
        // the connection is refused.
        try (ServerSocket free = new ServerSocket(0)) {
            P.BASE_URL = "http://localhost:" + free.getLocalPort() + "/";
        }
        assertErrorShown("Error: Please check your internet connection");
    }
}
