/*
 * Shared setup and teardown contract for audio components that need a context.
 */
package com.dravaren.vtbrsdk.audio;

import android.content.Context;

/**
 * 音频组件的生命周期：使用前 init，不再使用时 release
 */
public interface IAudioBase {
    void init(Context context);

    void release();
}
