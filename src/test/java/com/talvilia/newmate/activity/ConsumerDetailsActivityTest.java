package com.talvilia.newmate.activity;

import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talvilia.newmate.AppTest;
import com.talvilia.newmate.R;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** E9 coin details: the consumption and recharge tabs, a failed request, an empty answer, answers after leaving. */
public class ConsumerDetailsActivityTest extends AppTest {

    /**
     * Builds the first row straight from the adapter, so it needs no layout of the ListView, and
     * returns the text of the view with the given id.
     */
    private static String row(ListView list, int id) {
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void consumptionAndRechargeTabs() {
        String id = signUp();
        ask("POST", "/course", "user_id", id, "course_id", "301");
        ConsumerDetailsActivity details = start(ConsumerDetailsActivity.class);
        ListView used = details.findViewById(R.id.list_view);
        await("the consumption", () -> used.getAdapter().getCount() == 1);
        assertEquals("课程名称：The Little Seed 课程", row(used, R.id.class_name));

        ((RadioButton) details.findViewById(R.id.recharge_sheet_rb)).setChecked(true);
        // The looper is run so the tab change is handled before the recharge list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView recharged = details.findViewById(R.id.mList_view);
        await("the recharges", () -> recharged.getAdapter().getCount() == 1);
        assertEquals("购买酷币：100枚", row(recharged, R.id.ku_num));
        // The two tabs are exclusive: checking recharge leaves consumption unchecked.
        assertFalse(((RadioButton) details.findViewById(R.id.consumer_detail_rb)).isChecked());
    }

    @Test
    public void serverDownShowsTheFailure() {
        // Nothing listens on port 1, so every request fails to connect.
        pointAt("http://127.0.0.1:1");
        ConsumerDetailsActivity details = start(ConsumerDetailsActivity.class);
        // The failure shows exactly one toast.
        await("the failure toast", () -> ShadowToast.shownToastCount() == 1);
        // A failed request does not close the screen.
        assertFalse(details.isFinishing());
    }

    @Test
    public void emptyAnswerLeavesBothTabsEmpty() throws Exception {
        signUp();
        // pointAtAnswer sends an empty body with no length, so each request gets a 200 with
        // nothing to parse.
        pointAtAnswer(200, "");
        ConsumerDetailsActivity details = start(ConsumerDetailsActivity.class);
        ((RadioButton) details.findViewById(R.id.recharge_sheet_rb)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // Both tabs' requests must be done, and their results applied, before the counts are read.
        awaitAnswers();
        assertEquals(0, ((ListView) details.findViewById(R.id.list_view)).getAdapter().getCount());
        assertEquals(0, ((ListView) details.findViewById(R.id.mList_view)).getAdapter().getCount());
    }

    @Test
    public void answersAfterLeavingAreDropped() throws Exception {
        signUp();
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler given = Thread.getDefaultUncaughtExceptionHandler();
        // Results come on network threads, so the default handler collects their exceptions here
        // instead of letting them go unseen.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        CountDownLatch left = new CountDownLatch(1);
        AtomicInteger asked = new AtomicInteger();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The first request waits on the latch and then gets "{}" with length 2. Any later request
        // is closed with no response headers, so the client sees a failure.
        slow.createContext("/", exchange -> {
            // The consumption tab's request is answered once the screen is gone; the recharge tab's fails.
            if (asked.incrementAndGet() == 1) {
                try {
                    left.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("{}".getBytes());
            }
            exchange.close();
        });
        slow.start();
        try {
            pointAt("http://127.0.0.1:" + slow.getAddress().getPort());
            ActivityController<ConsumerDetailsActivity> screen = Robolectric.buildActivity(ConsumerDetailsActivity.class).setup();
            ((RadioButton) screen.get().findViewById(R.id.recharge_sheet_rb)).setChecked(true);
            shadowOf(Looper.getMainLooper()).idle();
            // The screen is destroyed only once the first request has reached the server.
            await("the first request", () -> asked.get() == 1);
            screen.pause().stop().destroy();
            // The latch is released after destroy, so the answer reaches a screen that is already
            // gone.
            left.countDown();
            awaitAnswers();
            Thread.sleep(200); // an exception thrown on a request's thread reaches the handler just after
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            // The handler and the slow server are put back or stopped even when an assert fails.
            Thread.setDefaultUncaughtExceptionHandler(given);
            slow.stop(0);
        }
    }

    /** Waits until the app's requests to the API host have been handed their answers, and runs what they posted. */
    private static void awaitAnswers() {
        // The OkHttp client is read from HttpsApiClient_other's private "client" field. Calls made
        // through other clients are not waited for.
        Dispatcher calls = ((OkHttpClient) ReflectionHelpers.getField(HttpsApiClient_other.getInstance(), "client")).dispatcher();
        await("the answers", () -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
