/*
 * Checks how Vibrator turns a duration into a device call. Under 5000 ms it becomes a waveform
 * padded to 5000 ms in total and played once; from 5000 ms on it becomes a single one-shot.
 */
package jp.valrotra.quaunity.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibratorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowVibrator device = shadowOf((android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));

    @Test
    public void shortVibrationIsPaddedToAFiveSecondWaveformPlayedOnce() {
        new Vibrator(context).vibrate(300);
        // No initial delay, then 300 ms on, then 5000 − 300 = 4700 ms off.
        assertArrayEquals(new long[] {0, 300, 4700}, device.getPattern());
        // A repeat index of −1 means the waveform plays once and does not loop.
        assertEquals(-1, device.getRepeat());
    }

    @Test
    public void fiveSecondsOrMoreIsAOneShot() {
        new Vibrator(context).vibrate(5000);
        assertEquals(5000, device.getMilliseconds());
        assertArrayEquals(new long[] {5000}, device.getPattern());
    }
}
