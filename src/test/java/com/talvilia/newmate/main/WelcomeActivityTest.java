/*
 * Runs the launcher screen against the server address set by pointAt or pointAtAnswer. A first run
 * shows the privacy dialog, and agreeing stores isPrivatePolicy and goes on to the advertisement.
 * Once the skip view is visible a countdown runs, and six seconds of main-looper time reach Home
 * when isLoad is set, otherwise the guide. The failure, no-ad, web-ad and early-close cases check
 * that this countdown still ends in exactly one start, or none once the screen is destroyed.
 */
package com.talvilia.newmate.main;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A1: the launcher's first and later runs. */
public class WelcomeActivityTest extends AppTest {

    @Test
    public void firstRunAgreesToPrivacyThenSkipsToGuide() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // A generated uuid of 32 characters is stored on first start, before any choice in the
        // dialog.
        assertEquals(32, prefs().getString("uuid", "").length());
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());

        privacy.findViewById(R.id.agree_btn).performClick();
        assertTrue(prefs().getBoolean("isPrivatePolicy", false));
        View skip = welcome.findViewById(R.id.welcome_page_skip_ll);
        await("the advertisement", () -> skip.getVisibility() == View.VISIBLE);
        // A normal ad answer shows no toast; the server-down case below expects one.
        assertEquals(0, ShadowToast.shownToastCount());
        skip.performClick();
        assertEquals(GuideActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void cancellingPrivacyEndsTheApp() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Cancelling calls System.exit, which would end the JVM running the tests, so a
        // SecurityManager turns the exit into a SecurityException carrying the status, and the old
        // manager is put back in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() { // the app ends its process: not this one
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Every other permission check is let through, so setting the manager back and other
            // work are not refused.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
            fail("the app went on");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(welcome.isFinishing());
        assertFalse(prefs().getBoolean("isPrivatePolicy", false));
    }

    @Test
    public void laterRunCountsDownToHome() {
        prefs().putBoolean("isPrivatePolicy", true);
        prefs().putBoolean("isLoad", true);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        await("the advertisement", () -> welcome.findViewById(R.id.welcome_page_skip_ll).getVisibility() == View.VISIBLE);
        // Six seconds of main-looper time let the countdown finish after the skip view appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(HomeActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void serverDownShowsWelcomeImageAndStillCountsDown() {
        // Port 1 on the loopback address has nothing listening, so the ad request fails at once.
        pointAt("http://127.0.0.1:1");
        prefs().putBoolean("isPrivatePolicy", true);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        View skip = welcome.findViewById(R.id.welcome_page_skip_ll);
        await("the failure", () -> skip.getVisibility() == View.VISIBLE);
        android.widget.FrameLayout container = welcome.findViewById(R.id.welcome_page_web_view_container);
        // The fallback image is the container's last child, and it must have a drawable.
        android.widget.ImageView shown = (android.widget.ImageView) container.getChildAt(container.getChildCount() - 1);
        assertNotNull(shown.getDrawable());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(GuideActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void answerWithoutAnAdShowsWelcomeImageAndStillCountsDown() throws Exception {
        // pointAtAnswer makes the server return this body; a status of 404 with no image leads to
        // the welcome image as in the failure case.
        pointAtAnswer(200, "{\"status\":\"404\",\"msg\":\"no advertisement\"}");
        prefs().putBoolean("isPrivatePolicy", true);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        await("the welcome image", () -> welcome.findViewById(R.id.welcome_page_skip_ll).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(GuideActivity.class.getName(), nextStarted(welcome));
    }

    @Test
    public void webAdFollowsItsRedirectsAndGoesOnOnce() throws Exception {
        pointAtAnswer(200, "{\"status\":\"200\",\"image\":\"http://127.0.0.1:1/ad.html\"}");
        prefs().putBoolean("isPrivatePolicy", true);
        WelcomeActivity welcome = start(WelcomeActivity.class);
        android.widget.FrameLayout container = welcome.findViewById(R.id.welcome_page_web_view_container);
        await("the web ad", () -> container.getChildCount() > 0);
        WebView page = (WebView) container.getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // The proxy answers true for isRedirect, so the client sees a redirect;
        // shouldOverrideUrlLoading returning false lets the WebView follow it.
        WebResourceRequest redirect = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isRedirect"));
        assertFalse(client.shouldOverrideUrlLoading(page, redirect));
        // Two pages finishing, the ad and the page it moved to, must lead to one start only, which
        // the second null from nextStarted confirms.
        client.onPageFinished(page, "http://127.0.0.1:1/ad.html");
        client.onPageFinished(page, "http://127.0.0.1:1/moved.html");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(GuideActivity.class.getName(), nextStarted(welcome));
        assertNull(nextStarted(welcome));
    }

    @Test
    public void closedBeforeTheAdArrivesGoesNowhere() throws Exception {
        // The latch holds the server's answer back until the activity has been destroyed, so the
        // reply always arrives after the screen is gone.
        CountDownLatch closed = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> { // the ad answers once the screen is closed
            byte[] ad = "{\"status\":\"200\",\"image\":\"http://127.0.0.1:1/ad.jpg\",\"url\":\"\"}".getBytes();
            try {
                closed.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, ad.length);
            exchange.getResponseBody().write(ad);
            exchange.close();
        });
        slow.start();
        try {
            pointAt("http://127.0.0.1:" + slow.getAddress().getPort());
            prefs().putBoolean("isPrivatePolicy", true);
            ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
            controller.pause().stop().destroy();
            closed.countDown();
            // Waits 1.5 seconds of wall-clock time for the late answer to reach the app before the
            // looper runs, since the reply comes from a real thread.
            long answered = System.currentTimeMillis() + 1500;
            await("the answer", () -> System.currentTimeMillis() > answered);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertNull(nextStarted(controller.get()));
        } finally {
            slow.stop(0);
        }
    }
}
