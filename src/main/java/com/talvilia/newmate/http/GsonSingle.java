package com.talvilia.newmate.http;

import com.google.gson.Gson;

/**
 * One shared Gson for parsing the app's API replies.
 */
public class GsonSingle {
    private static volatile Gson gson;

    private GsonSingle() {
    }

    public static Gson getGson() {
        if (gson == null) {
            synchronized (GsonSingle.class) {
                if (gson == null) {
                    gson = new Gson();
                }
            }
        }
        return gson;
    }
}
