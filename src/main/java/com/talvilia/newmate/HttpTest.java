/*
 * A test screen that, when created, sends a login request through the shared HttpsApiClient_user
 * instance. It turns the response into a string with HttpByteToString, logs it, and shows it in
 * the json_test TextView. onFailure does nothing, so on a failed request the view keeps whatever
 * text the layout gave it.
 */
package com.talvilia.newmate;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_user;

public class HttpTest extends Activity {

    private TextView jsonTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_http_test);
        // The layout must be set before this lookup, or findViewById finds no view.
        jsonTv = findViewById(R.id.json_test);

        HttpsApiClient_user.getInstance().login("3", "", "", "", "", "", "", new ApiCallback() {

            @Override
            public void onResponse(ApiRequest request, ApiResponse response) {
                // result is final so the Runnable below can capture it.
                final String result = HttpByteToString.getResultString(response);

                Log.d("hahhaha","----"+result);

                // runOnUiThread runs the text update on the UI thread, where views must be
                // changed, whichever thread delivered the response.
                HttpTest.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        jsonTv.setText(result);
                    }
                });

            }

            @Override
            public void onFailure(ApiRequest request, Exception e) {

            }
        });

    }
}
