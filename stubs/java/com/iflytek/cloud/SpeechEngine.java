/* Stand-in for iFlytek MSC (com.iflytek.cloud, not served): what its recognizer and synthesizer share, the parameters and the main-thread handler. */
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class SpeechEngine {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();

    /** The init listener hears code 0 once the engine is up. */
    <T extends SpeechEngine> T announceInit(final InitListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        @SuppressWarnings("unchecked") T self = (T) this;
        return self;
    }

    /** "params" takes "k=v,k=v" or null, which clears every parameter. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key)) {
            if (value == null) {
                params.clear();
            } else {
                for (String pair : value.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    int intParam(String key, int def) {
        try {
            return Integer.parseInt(params.get(key));
        } catch (Exception e) {
            return def;
        }
    }
}
