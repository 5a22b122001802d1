/*
 * Click listener that turns off the view's system click sound, plays the app's own click audio,
 * and then runs the subclass's click handler.
 */
package com.talvilia.newmate.audio;

import android.view.View;

import com.talvilia.newmate.constant.SysAudioConstant;
import com.dravaren.vtbrsdk.audio.VTAudioCtrl;

/**
 * Custom click listener that plays the click button audio
 */
public abstract class ClickAudioListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Turns off the platform click sound so only the app's click audio is heard.
        v.setSoundEffectsEnabled(false);
        playAudio();
        click(v);
    }

    public void playAudio() {
        VTAudioCtrl.getInstance().playSysAudio(SysAudioConstant.SYS_BTN_EF_CLICK);
    }

    public abstract void click(View v);
}
