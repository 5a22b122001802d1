package com.talvilia.newmate;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravaren.vtbrsdk.audio.VTAudioCtrl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.talvilia.newmate.stubserver.StubServer;
import com.talvilia.newmate.stubwechat.WeChatApp;
import com.talvilia.newmate.utils.SharedPreferencesUtils;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the app (TestApp) runs against the server stand-in in-process, and each
 * test starts from clean preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = RunApp.JpegYuvImage.class)
public abstract class AppTest {
    /** The WeChat stand-in on the device. */
    protected WeChatApp weChat;

    /** The host's part, as the start does it. */
    @Before
    public void host() throws Exception {
        // FileProvider keeps the paths of the first test's files folder (one process runs all tests): drop them.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        weChat = RunApp.setUpHost();
    }

    protected static StubServer server() {
        return TestApp.server;
    }

    /** Points the app's clients at another server (e.g. a closed port) by setting the app up again. */
    protected static void pointAt(String server) {
        TestApp.pointedAt = server;
        RuntimeEnvironment.getApplication().onCreate();
    }

    private static HttpServer answering;

    /** Points the app's clients at a server that gives every request the same answer (e.g. an empty body or an error status). */
    protected static void pointAtAnswer(int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        answering = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answering.createContext("/", exchange -> {
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        pointAt("http://127.0.0.1:" + answering.getAddress().getPort());
    }

    @After
    public void pointBack() {
        TestApp.pointedAt = null;
        if (answering != null) {
            answering.stop(0);
            answering = null;
        }
        // The app's process would end with the test; its sounds, which play on in the SDK's singleton, stop.
        VTAudioCtrl.getInstance().stopAllAudios();
    }

    @Before
    public void cleanPreferences() throws Exception {
        // The preferences singleton keeps the first context it was given: drop the last test's.
        Field single = SharedPreferencesUtils.class.getDeclaredField("sharedPreferencesUtils");
        single.setAccessible(true);
        single.set(null, null);
    }

    protected static SharedPreferencesUtils prefs() {
        return SharedPreferencesUtils.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Runs the main looper (and real time, for the other threads) until cond holds. */
    protected static void await(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The class name of the activity that a started the last, or null. */
    protected static String nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The first TextView under root whose text contains the given text. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Asks the server stand-in directly (a test's own setting up, not the app's way): params as name, value, ...; the JSON answer. */
    protected static JsonObject ask(String method, String path, String... params) {
        HttpUrl.Builder url = HttpUrl.get("http://127.0.0.1:" + server().port() + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) {
            if ("GET".equals(method)) {
                url.addQueryParameter(params[i], params[i + 1]);
            } else {
                form.add(params[i], params[i + 1]);
            }
        }
        Request request = new Request.Builder().url(url.build()).method(method, "GET".equals(method) ? null : form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new user of the server stand-in (POST /login with a new device id), stored as the app stores its user_id. */
    protected static String signUp() {
        String id = ask("POST", "/login", "source", "1", "deviceID", UUID.randomUUID().toString()).get("user_id").getAsString();
        prefs().putString("user_id", id);
        return id;
    }
}
