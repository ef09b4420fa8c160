/*
 * Robolectric tests that show LanriViaDialog, built from an image URL and a market link, under
 * fragment tag "ad" in a set-up Activity. A local HTTP server started once per class serves the
 * same 7x5 PNG on every path, so loaded() can recognise the fetched image by its width of 7. The
 * tests cover the window's look, tap-to-open-and-close, and keeping the link across recreation.
 */
package com.lanrivia.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import com.mitsuru.imikowa9.R;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import javax.imageio.ImageIO;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LanriViaDialogTest {

    static String url;
    static final String LINK = "market://details?id=ad";
    ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

    @BeforeClass
    public static void serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the OS choose a free port, which is read back to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> {
            x.sendResponseHeaders(200, png.size());
            x.getResponseBody().write(png.toByteArray());
            x.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
    }

    LanriViaDialog shown() {
        // Flushes pending show or dismiss transactions so the lookup reflects the current state;
        // it yields null once the dialog is gone.
        activity.get().getFragmentManager().executePendingTransactions();
        return (LanriViaDialog) activity.get().getFragmentManager().findFragmentByTag("ad");
    }

    LanriViaDialog show() {
        LanriViaDialog.createDialog(url, LINK).show(activity.get().getFragmentManager(), "ad");
        return shown();
    }

    ImageView loaded(LanriViaDialog dialog) throws InterruptedException {
        ImageView view = dialog.getDialog().findViewById(R.id.image_view);
        // Polls up to 100 times, sleeping 20 ms for the fetch and then idling the paused main
        // looper so posted work runs.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Width 7 shows that the drawable came from the served PNG.
        assertEquals(7, view.getDrawable().getIntrinsicWidth());
        return view;
    }

    @Test
    public void showsTheAdFullscreenOnItsBackground() throws Exception {
        Window window = show().getDialog().getWindow();
        loaded(shown());
        assertTrue(window.hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(0x99000000, ((ColorDrawable) shadowOf(window).getBackgroundDrawable()).getColor());
    }

    @Test
    public void tapOpensTheLinkAndCloses() throws Exception {
        loaded(show()).performClick();
        Intent intent = shadowOf(activity.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LINK, intent.getDataString());
        assertNull(shown());
        // Expects the first "App" log entry to be the dialog's onDestroy message.
        assertEquals("onDestroy " + LanriViaDialog.class.getName(), ShadowLog.getLogsForTag("App").get(0).msg);
    }

    @Test
    public void recreatedDialogKeepsItsAd() throws Exception {
        show();
        // Recreation rebuilds the activity and its fragments, so _mApplink must be restored with
        // the dialog.
        activity.recreate();
        assertEquals(LINK, shown()._mApplink);
        loaded(shown());
    }
}
