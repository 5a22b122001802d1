package com.talvilia.newmate.leadRead;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dravaren.basesdk.VTBaseSDKManager;
import com.dravaren.basesdk.api.BrsRecognizeCallback;
import com.dravaren.basesdk.service.basecloud.entity.RecognizeEntity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvilia.newmate.R;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** C7: the reading report shows what the server counted for the user's device, or an empty report when it can't. */
public class ReadingReportActivityTest extends ReadingTest {

    @Test
    public void showsTheServersCountsAndBooksAndGoesBackToLeadReading() throws Exception {
        // The SDK's device id is the udid the server logs reads under.
        String udid = VTBaseSDKManager.getInstance().getDeviceID();
        // A synchronous login returns the JSON whose user_id the report is later asked about.
        String userId = JsonParser.parseString(HttpByteToString.getResultString(HttpsApiClient_user.getInstance()
                .login_syncMode("1", null, null, null, null, null, null))).getAsJsonObject().get("user_id").getAsString();
        // After a granted licence the app binds the licence's openId to the user (GetLicenseUtil).
        HttpsApiClient_user.getInstance().wantongOpenid_syncMode(userId, "wt" + md5(udid).substring(0, 16));
        // Reads already logged for this device are counted first, so only this test's pages are
        // compared.
        int before = readsOf(udid).size();
        for (String page : new String[]{"1", "2", "2", "2", "3"}) {
            read("book:101:page:" + page);
        }
        List<JsonObject> reads = readsOf(udid);
        // Pages 1, 2, 2, 2, 3 give three reads: 1 and the first 2 and 3 are changes; the repeated
        // 2s are not.
        assertEquals(before + 3, reads.size()); // a read is a page that changed
        Set<String> books = new HashSet<>();
        for (JsonObject read : reads) {
            books.add(read.get("book_id").getAsString());
        }
        // The report asks about the user stored under this preference key.
        prefs().putString("user_id", userId);

        ReadingReportActivity report = launch(ReadingReportActivity.class);
        int count = reads.size();
        // The count is copied into an effectively final local so the lambda can use it; the report
        // shows it as "<n>次".
        until("the report", () -> (count + "次").equals(((TextView) report.findViewById(R.id.report_num)).getText().toString()));
        assertEquals(books.size() + "本", ((TextView) report.findViewById(R.id.report_book)).getText().toString());
        ListView list = report.findViewById(R.id.list_view);
        assertEquals(books.size(), list.getAdapter().getCount());
        assertNotNull(findText(list, "The Little Seed"));

        report.findViewById(R.id.reading_report_back).performClick();
        // The back button starts U3dActivity.
        assertEquals(U3dActivity.class.getName(), nextStarted(report));
    }

    @Test
    public void unknownUserKeepsTheEmptyReport() {
        prefs().putString("user_id", "no-such-user");
        ReadingReportActivity report = launch(ReadingReportActivity.class);
        // The loading dialog closing marks that the server's answer has been handled.
        until("the answer", () -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog closes
        assertEquals("0本", ((TextView) report.findViewById(R.id.report_book)).getText().toString());
        assertEquals("0次", ((TextView) report.findViewById(R.id.report_num)).getText().toString());
        assertEquals(0, ((ListView) report.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    @Test
    public void emptyAnswerKeepsTheEmptyReport() throws Exception {
        prefs().putString("user_id", "1");
        pointAtAnswer(200, "");
        ReadingReportActivity report = launch(ReadingReportActivity.class);
        until("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Runs the work the empty answer posted after closing the dialog, before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idle(); // what the answer posted after closing it
        assertEquals("0次", ((TextView) report.findViewById(R.id.report_num)).getText().toString());
    }

    @Test
    public void unreachableServerClosesTheLoadingAndSaysSo() {
        prefs().putString("user_id", "1");
        pointAt("http://127.0.0.1:1");
        launch(ReadingReportActivity.class);
        until("the failure toast", () -> ShadowToast.shownToastCount() == 1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The device reads a page: one frame goes to the recognition service, which answers. */
    private static void read(String page) {
        // Each call gets its own list, so answers from an earlier page cannot satisfy this wait.
        List<String> answers = new CopyOnWriteArrayList<>();
        VTBaseSDKManager.getInstance().setBrsRecognizeCallback(new BrsRecognizeCallback() {
            @Override
            public void onBrsRecognizeSuccess(RecognizeEntity.BrsBean brsBean, long recognizeElapsedTime, long elapsedTime) {
                answers.add(page);
            }

            @Override
            public void onBrsRecognizeFail(int errCode, String info) {
                answers.add("fail " + errCode);
            }
        });
        VTBaseSDKManager.getInstance().reRecognize();
        VTBaseSDKManager.getInstance().recognizeFrame(frame(page));
        // The wait ends only when the single answer is this page; a failure entry keeps it waiting
        // until until times out.
        until("the answer for " + page, () -> answers.equals(Collections.singletonList(page)));
        // Clears the callback, so later recognitions do not add to this call's list.
        VTBaseSDKManager.getInstance().setBrsRecognizeCallback(null);
    }

    /** The reads the server logged for a device. */
    private static List<JsonObject> readsOf(String udid) {
        List<JsonObject> reads = new ArrayList<>();
        for (JsonElement e : server().state().getAsJsonArray("reads")) {
            // Keeps only the reads whose udid matches; others, such as reads from earlier tests on
            // other devices, are skipped.
            if (e.getAsJsonObject().get("udid").getAsString().equals(udid)) {
                reads.add(e.getAsJsonObject());
            }
        }
        return reads;
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // %032x left-pads with zeros to 32 hex characters, as the positive BigInteger drops
        // leading zero bytes.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
