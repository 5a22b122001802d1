/*
 * Wraps one private SharedPreferences file in a process-wide singleton that holds the application
 * context. It offers typed reads and writes, the saved eye-protection flag and an open-view
 * number. Lists are flattened into numbered keys plus a size key, and bitmaps are stored as Base64
 * text of a JPEG. Writes use apply, which saves in the background, except putArray, which uses
 * commit and writes before returning.
 */
package com.talvilia.newmate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesUtils {

    private static final String CACHE_FILE_NAME = "WTHUIBEN";

    private static SharedPreferencesUtils sharedPreferencesUtils;

    private Context context;

    /**
     * Only the first caller's application context is kept (never an Activity); later contexts are
     * ignored.
     */
    public static synchronized SharedPreferencesUtils getInstance(Context context) {
        if (sharedPreferencesUtils == null) {
            synchronized (SharedPreferencesUtils.class) {
                if (sharedPreferencesUtils == null)
                    sharedPreferencesUtils = new SharedPreferencesUtils(context);
            }
        }
        return sharedPreferencesUtils;
    }

    private SharedPreferencesUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Static path to the same file as the instance methods, usable without calling getInstance.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    private SharedPreferences getSharedPreferences() {
        return context.getApplicationContext().getSharedPreferences(CACHE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSharedPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }

    public String getString(String key, String defValue) {
        return getSharedPreferences().getString(key, defValue);
    }

    public void putInt(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        getSharedPreferences().edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return getSharedPreferences().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return getSharedPreferences().getLong(key, defValue);
    }

    public void putArray(String key, List<String> values) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        // The count is stored under the array's own key + "_size". Entries past a shorter new list
        // are left in the file, but not read back.
        editor.putInt(key + "_size", values.size());
        // Element i is stored under key + i. For example, key "tags" with [a, b] gives
        // tags_size=2, tags0=a and tags1=b.
        for (int i = 0; i < values.size(); i++) {
            editor.remove(key + i);
            editor.putString(key + i, values.get(i));
        }
        editor.commit();
    }

    private static final String SHAR_KEY_OPEN_EYE_MODE = "SHAR_KEY_OPEN_EYE_MODE";

    public void setIsOpenEyeMode(boolean isOpenEyeMode) {
        putBoolean(SHAR_KEY_OPEN_EYE_MODE, isOpenEyeMode);
    }

    public boolean isOpenEyeMode() {
        return getBoolean(SHAR_KEY_OPEN_EYE_MODE, false);
    }

    private static final String SHAR_KEY_OPEN_VIEW = "SHAR_KEY_OPEN_VIEW";

    public void setOpenView(int openViewImg) {
        putInt(SHAR_KEY_OPEN_VIEW, openViewImg);
    }

    public int getOpenView() {
        // Defaults to 1 when nothing has been saved.
        return getInt(SHAR_KEY_OPEN_VIEW, 1);
    }

    public List<String> getArray(String key) {
        SharedPreferences prefs = getSharedPreferences();
        // A missing size reads as 0 and yields an empty list. A missing element key comes back as
        // null in its slot.
        int size = prefs.getInt(key + "_size", 0);
        List<String> array = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            array.add(prefs.getString(key + i, null));
        }
        return array;
    }

    public void putBitmap(String key, Bitmap bmp) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 50 is lossy and has no alpha channel, so the bitmap read back can differ
        // from the original and loses transparency.
        bmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] bytes = baos.toByteArray();
        String encode = Base64.encodeToString(bytes, Base64.DEFAULT);
        editor.putString(key, encode);
        editor.apply();
    }

    public Bitmap getBitmap(String key) {
        String encoded = getSharedPreferences().getString(key, "");
        // The flag matches the encoding in putBitmap. decodeStream returns null
        // when the data is not a decodable image.
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(encoded.getBytes(), Base64.DEFAULT));
        return BitmapFactory.decodeStream(bais);
    }

}
