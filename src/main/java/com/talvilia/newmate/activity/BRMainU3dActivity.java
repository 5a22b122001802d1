/*
 * Forwards UI index changes to a Unity scene as "PlayAnimtion" messages sent to its "Canvas"
 * object. The last index and animation type are remembered, so repeated values send nothing.
 */
package com.talvilia.newmate.activity;

import com.talvilia.newmate.utils.LogUtil;
import com.unity3d.player.UnityPlayer;

public class BRMainU3dActivity extends UnityPlayerActivity {
    private static final String TAG = BRMainU3dActivity.class.getSimpleName();

    private int mCurAnimIndex = 0;

    private int mCurAnimType = 0;

    @Override
    protected void changeUI(int curIndex, int animType) {
        LogUtil.i(TAG, "index=" + curIndex + ", type=" + mCurAnimType);
        // An unchanged index sends nothing, even if the type differs. When both change, the type
        // message goes first and the index message second, and each value is passed as a decimal
        // string.
        if(mCurAnimIndex != curIndex) {
            if (mCurAnimType != animType) {
                mCurAnimType = animType;
                UnityPlayer.UnitySendMessage("Canvas", "PlayAnimtion", mCurAnimType + "");
            }
            mCurAnimIndex = curIndex;
            UnityPlayer.UnitySendMessage("Canvas", "PlayAnimtion", mCurAnimIndex + "");
        }
    }

}
