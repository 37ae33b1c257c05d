// Stand-in for Unity's player activity, the app's launcher: it sets UnityPlayer.currentActivity and
// shows a view group whose first child is a SurfaceView, standing for Unity's render surface.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        FrameLayout player = new FrameLayout(this);
        player.addView(new SurfaceView(this));
        setContentView(player);
    }
}
