package com.talvilia.newmate.leadRead;

import android.widget.ListView;
import android.widget.TextView;

import com.dravaren.basesdk.VTBaseSDKManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talvilia.newmate.R;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** C7: the reading report shows what the server counted for the user's device. */
public class ReadingReportActivityTest extends ReadingTest {

    @Test
    public void showsTheServersCountsAndBooksAndGoesBackToLeadReading() throws Exception {
        String udid = VTBaseSDKManager.getInstance().getDeviceID();
        String userId = JsonParser.parseString(HttpByteToString.getResultString(HttpsApiClient_user.getInstance()
                .login_syncMode("1", null, null, null, null, null, null))).getAsJsonObject().get("user_id").getAsString();
        // After a granted licence the app binds the licence's openId to the user (GetLicenseUtil).
        HttpsApiClient_user.getInstance().wantongOpenid_syncMode(userId, "wt" + md5(udid).substring(0, 16));
        read("book:101:page:2");
        read("book:101:page:3");
        int reads = 0;
        Set<String> books = new HashSet<>();
        for (JsonElement e : server().state().getAsJsonArray("reads")) {
            JsonObject read = e.getAsJsonObject();
            if (read.get("udid").getAsString().equals(udid)) {
                reads++;
                books.add(read.get("book_id").getAsString());
            }
        }
        prefs().putString("user_id", userId);

        ReadingReportActivity report = launch(ReadingReportActivity.class);
        int count = reads;
        until("the report", () -> (count + "次").equals(((TextView) report.findViewById(R.id.report_num)).getText().toString()));
        assertEquals(books.size() + "本", ((TextView) report.findViewById(R.id.report_book)).getText().toString());
        ListView list = report.findViewById(R.id.list_view);
        assertEquals(books.size(), list.getAdapter().getCount());
        assertNotNull(findText(list, "The Little Seed"));

        report.findViewById(R.id.reading_report_back).performClick();
        assertEquals(U3dActivity.class.getName(), nextStarted(report));
    }

    @Test
    public void unknownUserKeepsTheEmptyReport() {
        prefs().putString("user_id", "no-such-user");
        ReadingReportActivity report = launch(ReadingReportActivity.class);
        until("the answer", () -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog closes
        assertEquals("0本", ((TextView) report.findViewById(R.id.report_book)).getText().toString());
        assertEquals("0次", ((TextView) report.findViewById(R.id.report_num)).getText().toString());
        assertEquals(0, ((ListView) report.findViewById(R.id.list_view)).getAdapter().getCount());
    }

    /** The device reads a page: one frame goes to the recognition service. */
    private static void read(String page) {
        int before = server().state().getAsJsonArray("reads").size();
        VTBaseSDKManager.getInstance().reRecognize();
        VTBaseSDKManager.getInstance().recognizeFrame(frame(page));
        until("the read " + page, () -> server().state().getAsJsonArray("reads").size() > before);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
