/*
 * Static helpers, each taking an Activity, that control screen capture and report screen insets.
 * setSecure toggles FLAG_SECURE on the whole window through the UI thread. The two SurfaceView
 * helpers walk down from the content view through first children to reach the rendering surface,
 * then return it or mark it secure. The cutout helper returns stable insets with the display
 * cutout consumed.
 */
package jp.valrotra.quaunity.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class ScreenUtil {

    private ScreenUtil() {
    }

    public static void setSecure(final Activity activity, final boolean isSecure) {
        // Posting to the UI thread lets callers on other threads use this; from another thread the
        // flag change may happen after this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Window に対して設定する場合
                Window window = activity.getWindow();
                if (isSecure) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                // Activity の画面をスクリーンショット（Recents画面の回転時など含む）や、
                // セキュリティで保護されていないディスプレイに表示されないようにする
            }
        });
    }

    public static SurfaceView getUnitySurfaceView(final Activity activity) {
        SurfaceView surfaceView = null;
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Assumes the content view is a ViewGroup, or the cast throws; if it has no child,
        // getChildAt gives null and the method returns null.
        view = ((ViewGroup) view).getChildAt(0);
        // Only first children are followed, down to a leaf or an empty group, so a SurfaceView off
        // this path is not found; for example, content, then a layout, then a SurfaceView yields
        // the surface.
        while (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            if (parent.getChildCount() == 0) {
                break;
            }
            view = parent.getChildAt(0);
        }
        // If the walk stops at an empty group or a non-surface leaf, null is returned.
        if (view instanceof SurfaceView) {
            surfaceView = (SurfaceView) view;
        }
        return surfaceView;
    }

    public static void setUnitySurfaceViewSecure(final Activity activity, final boolean isSecure) {
        // SurfaceView.setSecure needs API 17, so on older devices this does nothing and the
        // surface keeps its current setting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        View view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        view = ((ViewGroup) view).getChildAt(0);
        while (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            if (parent.getChildCount() == 0) {
                break;
            }
            view = parent.getChildAt(0);
        }
        if (view instanceof SurfaceView) {
            SurfaceView surfaceView = (SurfaceView) view;
            surfaceView.setSecure(isSecure);
        }
    }

    public static Rect getConsumeDisplayCutoutRect(final Activity activity) {
        // Below API 28 there is no cutout API, so callers must handle a null result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        View view = activity.getWindow().getDecorView();
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        // Root insets exist only while the decor view is attached; consuming the cutout first
        // means the stable insets below exclude it.
        WindowInsets windowInsets = rootWindowInsets.consumeDisplayCutout();
        int left = windowInsets.getStableInsetLeft();
        int top = windowInsets.getStableInsetTop();
        int right = windowInsets.getStableInsetRight();
        int bottom = windowInsets.getStableInsetBottom();
        // The Rect holds the inset size of each edge, not screen coordinates.
        return new Rect(left, top, right, bottom);
    }
}
