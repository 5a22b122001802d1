/*
 * Holds one UnityPlayer reference in a public static field, initially null.
 */
package com.talvilia.newmate.activity;

import com.unity3d.player.UnityPlayer;

public class U3DClass {

    public static UnityPlayer mUnityPlayer = null;
}
