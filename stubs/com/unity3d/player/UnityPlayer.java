// Stand-in for Unity's player, the host program, which is not rebuilt here: it holds only the
// member that this plug-in reads. The player activity sets it, as Unity does.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
