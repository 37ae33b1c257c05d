/*
 * Wraps the system vibrator to run one vibration of a given length, using the legacy call below
 * API 26 and a VibrationEffect from API 26 on.
 */
package jp.valrotra.quaunity.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;

public final class Vibrator {

    private android.os.Vibrator vibrator;

    public Vibrator(final Context context) {
        vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void vibrate(final long milliseconds) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrateApi26(milliseconds);
        } else {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * API 28 以上かつ 5000ms 未満の場合は、振動の後に停止を足して合計 5000ms の波形にします。
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void vibrateApi26(final long milliseconds) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && milliseconds < 5000L) {
            // The waveform has a 0 ms delay, then vibrates, then stays off to fill 5000 ms, and -1
            // means no repeat; for example, 200 ms gives {0, 200, 4800}.
            long[] onOffTimings = {0, milliseconds, 5000L - milliseconds};
            VibrationEffect vibrationEffect = VibrationEffect.createWaveform(onOffTimings, -1);
            vibrator.vibrate(vibrationEffect);
        } else {
            // Used on API 26 and 27 and for durations of 5000 ms or more; createOneShot throws for
            // durations that are not positive.
            VibrationEffect vibrationEffect = VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE);
            vibrator.vibrate(vibrationEffect);
        }
    }

}
