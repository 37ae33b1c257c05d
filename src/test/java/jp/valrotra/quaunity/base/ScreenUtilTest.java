/*
 * Tests the screen helpers against the view tree that UnityPlayerActivity builds. It covers the
 * window FLAG_SECURE toggle, finding the render SurfaceView by following first children from the
 * content view, making that surface secure, and reading the stable system bar insets. A surface's
 * secure state is read from its private mSurfaceFlags field, and the bar sizes come through
 * reflection from Robolectric's package-private SystemUi.
 */
package jp.valrotra.quaunity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class ScreenUtilTest {

    /** SurfaceControl.SECURE, the flag that SurfaceView.setSecure keeps in mSurfaceFlags. */
    private static final int SURFACE_SECURE = 0x80;

    /**
     * Full setup, so the player layout is in place before each test uses it.
     */
    private static Activity startPlayer() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void setSecureSetsAndClearsFlagSecure() {
        Activity activity = startPlayer();

        ScreenUtil.setSecure(activity, true);
        // Only the FLAG_SECURE bit is compared, since the window carries other flags too.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE,
                activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        ScreenUtil.setSecure(activity, false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    private static boolean isSecure(SurfaceView surface) {
        // mSurfaceFlags is private, so it is read by reflection, and only the SURFACE_SECURE bit
        // counts.
        return ((int) ReflectionHelpers.getField(surface, "mSurfaceFlags") & SURFACE_SECURE) != 0;
    }

    @Test
    public void unitySurfaceIsFoundAndMadeSecure() {
        Activity activity = startPlayer();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content view's first child is the player FrameLayout, and that layout's first child
        // is the SurfaceView, which is the path the lookup is expected to follow.
        SurfaceView surface = (SurfaceView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);

        assertSame(surface, ScreenUtil.getUnitySurfaceView(activity));
        ScreenUtil.setUnitySurfaceViewSecure(activity, true);
        assertTrue(isSecure(surface));
        // Also checks that false clears the bit again, not only that true sets it.
        ScreenUtil.setUnitySurfaceViewSecure(activity, false);
        assertFalse(isSecure(surface));
    }

    @Test
    public void firstChildChainEndingElsewhereGivesNoSurface() {
        Activity activity = startPlayer();
        // The first child is a TextView, so a lookup that follows first children stops there, even
        // though the second child is a SurfaceView.
        FrameLayout layout = new FrameLayout(activity);
        SurfaceView secondChild = new SurfaceView(activity);
        layout.addView(new TextView(activity));
        layout.addView(secondChild);
        activity.setContentView(layout);

        assertNull(ScreenUtil.getUnitySurfaceView(activity));
        // With no surface found, this must do nothing rather than throw, and must not reach the
        // second child.
        ScreenUtil.setUnitySurfaceViewSecure(activity, true);
        assertFalse(isSecure(secondChild));
    }

    /** Shows a bar through Robolectric's SystemUi, which it keeps package-private. */
    private static int showBar(String setter, String behavior) throws ClassNotFoundException {
        // Loaded by name because the class is package-private and cannot be named in code here.
        Class<?> systemUiClass = Class.forName("org.robolectric.shadows.SystemUi");
        Object systemUi = ReflectionHelpers.callStaticMethod(systemUiClass, "systemUiForDefaultDisplay");
        Object barBehavior = ReflectionHelpers.getStaticField(systemUiClass, behavior);
        // The setter's parameter type is the interface that the behavior constant implements,
        // taken as its class's first interface, so reflection finds the method by that type rather
        // than by the constant's own class.
        ReflectionHelpers.callInstanceMethod(systemUi, setter,
                ClassParameter.from(barBehavior.getClass().getInterfaces()[0], barBehavior));
        // Derives the getter name: setStatusBarBehavior becomes getStatusBar, and
        // setNavigationBarBehavior becomes getNavigationBar.
        Object bar = ReflectionHelpers.callInstanceMethod(systemUi, setter.replace("set", "get").replace("Behavior", ""));
        return (int) ReflectionHelpers.callInstanceMethod(bar, "getSize");
    }

    @Test
    public void cutoutRectHoldsTheStableInsets() throws ClassNotFoundException {
        // Both bars are set before the player starts, so its window is laid out with them. Their
        // sizes become the expected top and bottom insets.
        int top = showBar("setStatusBarBehavior", "STANDARD_STATUS_BAR");
        int bottom = showBar("setNavigationBarBehavior", "THREE_BUTTON_NAVIGATION");
        Activity activity = startPlayer();

        // No bar is set on the left or right, so those sides are expected to be 0.
        assertEquals(new Rect(0, top, 0, bottom), ScreenUtil.getConsumeDisplayCutoutRect(activity));
    }
}
