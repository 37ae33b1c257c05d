/*
 * Tests IntentInterceptActivity as a trampoline for deep links. On create, it stores the link's
 * URI for getIntentUri, hands it to the callback given to setCallback, and posts a relaunch of
 * UnityPlayerActivity; it finishes only when that relaunch runs. The callback is set anew before
 * each test. The clock is moved only where a test wants the posted relaunch to run.
 */
package jp.valrotra.seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntentInterceptActivityTest {

    /**
     * A fresh list for each test, since JUnit makes a new instance for each test method.
     */
    private final List<String> received = new ArrayList<>();

    @Before
    public void setCallback() {
        // Set before any launch, since the URI is handed over during create.
        IntentInterceptActivity.setCallback(new IOnIntentReceive() {
            @Override
            public void onIntentReceive(String intentUri) {
                received.add(intentUri);
            }
        });
    }

    /** Only creates it: the clock does not move, so the posted relaunch waits. */
    private static IntentInterceptActivity launch(Intent intent) {
        return Robolectric.buildActivity(IntentInterceptActivity.class, intent).create().get();
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    @Test
    public void deepLinkHandsUriToCallbackThenRelaunchesTheApp() {
        // Before the clock moves, the URI has already reached both the callback and getIntentUri,
        // but the trampoline is still open.
        IntentInterceptActivity trampoline = launch(view("valrotra://open?page=event"));

        assertEquals(Arrays.asList("valrotra://open?page=event"), received);
        assertEquals("valrotra://open?page=event", IntentInterceptActivity.getIntentUri());
        assertFalse(trampoline.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // The relaunch targets UnityPlayerActivity by class name, and the trampoline finishes
        // along with it.
        Intent relaunch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void launchWithoutDataKeepsUriAndCallbackFiresOnlyOnce() {
        launch(view("valrotra://first"));
        // An intent with no data leaves the stored URI as it was.
        launch(new Intent(Intent.ACTION_VIEW));
        launch(view("valrotra://second"));

        // The callback got only the first link; the second link changed getIntentUri without
        // calling it.
        assertEquals(Arrays.asList("valrotra://first"), received);
        assertEquals("valrotra://second", IntentInterceptActivity.getIntentUri());
        launch(new Intent(Intent.ACTION_VIEW));
        assertEquals("valrotra://second", IntentInterceptActivity.getIntentUri());

        // Clearing the callback also clears the stored URI, so getIntentUri then gives null.
        IntentInterceptActivity.setCallback(null);
        assertNull(IntentInterceptActivity.getIntentUri());
    }

    @Test
    public void backDoesNotFinishTheTrampoline() {
        IntentInterceptActivity trampoline = launch(view("valrotra://open"));
        // Back leaves the trampoline open; in the first test, only the posted relaunch finishes
        // it.
        trampoline.onBackPressed();
        assertFalse(trampoline.isFinishing());
    }
}
