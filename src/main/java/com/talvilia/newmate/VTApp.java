package com.talvilia.newmate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.cloudapi.sdk.model.HttpClientBuilderParams;
import com.clj.fastble.BleManager;
import com.talvilia.newmate.db.DatabaseHelper;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_book;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_media;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_other;
import com.talvilia.newmate.http.httpsSdk.HttpApiClient_user;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_book;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_media;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_other;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;

import java.util.Stack;

/**
 * The application: sets up the API-gateway clients, the BLE manager and the book database, and
 * keeps every live activity on globalActivities (the newest on top).
 */
public class VTApp extends Application {
    public static Context mContext;
    public static Stack<Activity> globalActivities = new Stack<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        registerActivityLifecycleCallbacks(activityStackCallbacks);

        // Each client sets its own scheme and host (or the server setting's) in init.
        HttpApiClient_book.getInstance().init(gatewayParams());
        HttpApiClient_media.getInstance().init(gatewayParams());
        HttpApiClient_other.getInstance().init(gatewayParams());
        HttpApiClient_user.getInstance().init(gatewayParams());
        HttpsApiClient_book.getInstance().init(gatewayParams());
        HttpsApiClient_media.getInstance().init(gatewayParams());
        HttpsApiClient_other.getInstance().init(gatewayParams());
        HttpsApiClient_user.getInstance().init(gatewayParams());

        BleManager.getInstance().init(this);
        // The helper keeps the first context it is given: the application's, not a screen's.
        DatabaseHelper.getInstance(this);
    }

    /** The gateway's app key and secret are the project's placeholders, like the other keys in the code. */
    private static HttpClientBuilderParams gatewayParams() {
        HttpClientBuilderParams params = new HttpClientBuilderParams();
        params.setAppKey("YOUR_APP_KEY");
        params.setAppSecret("YOUR_APP_SECRET");
        return params;
    }

    private final ActivityLifecycleCallbacks activityStackCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            globalActivities.push(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            globalActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };
}
