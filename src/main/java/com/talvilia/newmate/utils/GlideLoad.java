/*
 * Loads images into ImageViews with Glide through one shared instance, with an overload per host
 * type: plain Context, Activity, and support and framework Fragment. Each overload first checks
 * that its host can still start a load and otherwise only logs, since Glide.with rejects a
 * destroyed activity or a detached fragment. The Activity overloads also cache every image on
 * disk, and only the three-argument one sets no error image.
 */
package com.talvilia.newmate.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Glide utils
 */
public class GlideLoad {

    private String TAG = "ImageLoader";


    /**
     * INSTANCE is created on the first getInstance call, and class initialization makes that
     * creation thread-safe without locking.
     */
    private static class GlideLoadHolder {
        private static final GlideLoad INSTANCE = new GlideLoad();
    }

    public static GlideLoad getInstance() {
        return GlideLoadHolder.INSTANCE;
    }

    /**
     * placeholder is used only as the error image, shown when the load fails, not while it runs.
     * An Activity argument picks the more specific Activity overload instead of this one.
     */
    public void glideLoad(Context context, String resPath, ImageView imageView, int placeholder) {
        if (context != null) {
            Glide.with(context)
                    .load(resPath)
                    .error(placeholder)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,context is null");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void glideLoad(Activity context, String resPath, ImageView imageView, int placeholder) {
        // isDestroyed exists only from API 17; the TargetApi annotation does not guard the call at
        // runtime.
        if (!context.isDestroyed()) {
            Glide.with(context)
                    .load(resPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//设置所有图片都缓存
                    .error(placeholder)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void glideLoad(Activity context, String resPath, ImageView imageView) {
        if (!context.isDestroyed()) {
            Glide.with(context)
                    .load(resPath)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)//设置所有图片都缓存
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,activity is Destroyed");
        }
    }

    public void glideLoad(Fragment context, String resPath, ImageView imageView, int placeholder) {
        // getActivity is null before attach or after detach, when Glide.with would reject the
        // fragment.
        if (context != null && context.getActivity() != null) {
            Glide.with(context)
                    .load(resPath)
                    .error(placeholder)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,fragment is null");
        }
    }

    public void glideLoad(android.app.Fragment context, String resPath, ImageView imageView, int placeholder) {
        if (context != null && context.getActivity() != null) {
            Glide.with(context)
                    .load(resPath)
                    .error(placeholder)
                    .into(imageView);
        } else {
            Log.i(TAG, "Picture loading failed,android.app.Fragment is null");
        }
    }
}
