/*
 * Checks how the Play services calls behave on a Robolectric device that has no Play services. The
 * availability check says false. A SafetyNet attestation request ends in exactly one onFailure
 * call, carrying the failure status.
 */
package jp.valrotra.quaunity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Robolectric's device has no Play services: the real client libraries say so. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    /**
     * The application context is enough here, since neither call needs the player activity.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void playServicesAreNotAvailableOnThisDevice() {
        assertFalse(GooglePlayServiceUtil.isGooglePlayServicesAvailable(context));
    }

    @Test
    public void attestationFailureReachesTheListenerWithItsStatus() throws InterruptedException {
        // The listener records every call, so a success, or a second call of either kind, also
        // fails the size check.
        final List<String> calls = new ArrayList<>();
        SafetyNetClient.getResult(context, "nonce-0123456789abcdef".getBytes(), "key", new SafetyNetClient.IResultListener() {
            @Override
            public void onSuccess(String jwsResult) {
                calls.add("onSuccess " + jwsResult);
            }

            @Override
            public void onFailure(int statusCode, String message) {
                calls.add(statusCode + " " + message);
            }
        });
        // Play services answers on its own thread, then on the main looper.
        for (int i = 0; i < 500 && calls.isEmpty(); i++) {
            // Waits up to 500 × 10 ms, about five seconds, and leaves early on the first callback.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, calls.size());
        // The listener gets the status code first, and the message itself starts with the same
        // code. The message is also passed as the assertion text, so a mismatch shows it.
        assertTrue(calls.get(0), calls.get(0).startsWith("17 17: API: SafetyNet.API is not available on this device."));
    }
}
