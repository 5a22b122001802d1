package com.talvilia.newmate.http;

import android.content.Context;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.talvilia.newmate.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F4 OkGoUtil's calls against the server stand-in, and how NetResultCallBack sorts the answers. */
public class OkGoUtilTest extends AppTest {
    /**
     * Entries look like "<resultCode> ok <body>", "<resultCode> error <msg>" or "<resultCode>
     * failure <code> <msg>".
     */
    private final List<String> answers = new ArrayList<>();
    private final OnNetResultListener listener = new OnNetResultListener() {
        @Override
        public void onSuccessful(String result, int resultCode) {
            answers.add(resultCode + " ok " + result);
        }

        @Override
        public void onError(String error, int resultCode) {
            answers.add(resultCode + " error " + error);
        }

        @Override
        public void onFailure(String msg, int errorCode, int resultCode) {
            answers.add(resultCode + " failure " + errorCode + " " + msg);
        }
    };

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String url(String path) {
        // The address is passed through ServerSetting.url, so requests go wherever the test setup
        // points it.
        return ServerSetting.url("https://api.service.example" + path);
    }

    /**
     * n is 0-based: answer(0) waits for one entry and returns it.
     */
    private String answer(int n) {
        await("answer " + n, () -> answers.size() > n);
        return answers.get(n);
    }

    @Test
    public void postGetPatchAndPostFileReachTheServer() throws Exception {
        Map<String, Object> device = new HashMap<>();
        device.put("source", "1");
        device.put("deviceID", "okgo-device");
        OkGoUtil.getInstance().post(app(), url("/login"), 1, device, listener);
        assertTrue(answer(0).startsWith("1 ok {\"status\":\"200\""));
        // substring(5) cuts the five characters "1 ok " and leaves the JSON body, whose user_id is
        // used by the later calls.
        String userId = com.google.gson.JsonParser.parseString(answers.get(0).substring(5)).getAsJsonObject().get("user_id").getAsString();

        HttpParams query = new HttpParams();
        query.put("user_id", userId);
        OkGoUtil.getInstance().get(url("/coinTransactionDetails"), 2, query, app(), listener);
        assertTrue(answer(1).contains("\"recharge_detail\":[{\"coin\":100"));

        Map<String, Object> baby = new HashMap<>();
        baby.put("user_id", userId);
        baby.put("baby_sex", "3");
        OkGoUtil.getInstance().patch(app(), url("/babyInfo"), 3, baby, listener);
        // A baby_sex of "3" comes back as a failure carrying the server's 400 code and its
        // message.
        assertEquals("3 failure 400 性别不正确", answer(2));

        prefs().putString("user_id", userId);
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3});
        Map<String, Object> upload = new HashMap<>();
        upload.put("avatar", avatar);
        upload.put("type", "1");
        // postFile takes a path rather than a full address, and its answers carry result code 100.
        OkGoUtil.getInstance().postFile(app(), "/avatar", upload, listener); // the stand-in has no upload path
        assertEquals("100 error Not Found", answer(3));
    }

    @Test
    public void transportErrorGoesToOnError() {
        OkGoUtil.getInstance().get("http://127.0.0.1:1/version", 4, new HttpParams(), app(), listener);
        // A refused connection reaches onError with a null message, shown here as "null".
        assertEquals("4 error null", answer(0));
    }

    @Test
    public void status202IsASuccessToo() {
        new NetResultCallBack(app(), 5, listener).onSuccess(Response.success("{\"status\":\"202\",\"msg\":\"accepted\"}", null));
        assertEquals("5 ok {\"status\":\"202\",\"msg\":\"accepted\"}", answers.get(0));
    }

    @Test
    public void bodyWithoutANumericStatusGoesToOnError() throws Exception {
        // The server answers 200 with an empty body, which has no status to read, so it goes to
        // onError.
        pointAtAnswer(200, "");
        OkGoUtil.getInstance().get(url("/version"), 6, new HttpParams(), app(), listener);
        assertEquals("6 error ", answer(0));
        // A status that is not a number also goes to onError, carrying the whole body.
        new NetResultCallBack(app(), 7, listener).onSuccess(Response.success("{\"status\":\"ok\"}", null));
        assertEquals("7 error {\"status\":\"ok\"}", answers.get(1));
    }
}
