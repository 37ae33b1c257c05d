/*
 * Runs the plug-in's entry points once on a Robolectric device and prints each result, in the
 * order a game script would call them. It first starts UnityPlayerActivity. It then gives the
 * device the memory, process memory and battery figures that the later PLabUtil calls read, so
 * those calls must come after that setup. The asynchronous SafetyNet call is waited for by
 * sleeping and draining the main looper. The deep link part creates IntentInterceptActivity with a
 * view intent, then moves the clock so its posted relaunch runs.
 */
package jp.valrotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import java.time.Duration;
import java.util.Arrays;

import jp.valrotra.quaunity.base.GooglePlayServiceUtil;
import jp.valrotra.quaunity.base.SafetyNetClient;
import jp.valrotra.quaunity.base.ScreenUtil;
import jp.valrotra.quaunity.base.Vibrator;
import jp.valrotra.seed.IOnIntentReceive;
import jp.valrotra.seed.IntentInterceptActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valrotra.lib.PLabUtil;
import valrotra.lib.ShadowProcessMemoryInfo;

/**
 * Does Unity's part under Robolectric: starts the player activity, then calls each entry point as
 * the game's scripts do and prints what comes back. Run it with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemoryInfo.class)
public class Example {

    @Test
    public void run() throws InterruptedException {
        // setup() takes the activity through create, start and resume. Its onCreate sets
        // UnityPlayer.currentActivity before any of the calls below, several of which take no
        // context.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        // What a real device always has and Robolectric's lacks, given as the system would.
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // 4 GiB is 4294967296 bytes and 1536 MiB is 1610612736 bytes, so used system memory should
        // print their difference, 2684354560, by the subtraction PLabUtilTest checks.
        memoryInfo.totalMem = 4L * 1024 * 1024 * 1024;
        memoryInfo.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        // The shadow hands this one object back for every pid. An otherPss of 300000 kB should
        // print as 307200000 bytes of task memory, by the ×1024 that PLabUtilTest checks.
        ShadowProcessMemoryInfo.processMemoryInfo = new Debug.MemoryInfo();
        ShadowProcessMemoryInfo.processMemoryInfo.otherPss = 300000;
        // Sent sticky so it stays on the device after delivery and the battery reads below still
        // find it. CHARGING should give state 1, and level 80 comes back unchanged.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80));

        System.out.println("PLabUtil");
        System.out.println("  free memory: " + PLabUtil.GetFreeMemorySizeNative());
        System.out.println("  total memory: " + PLabUtil.GetTotalMemorySizeNative());
        System.out.println("  used system memory: " + PLabUtil.GetUsedSystemMemorySizeNative());
        System.out.println("  used task memory: " + PLabUtil.GetUsedTaskMemorySizeNative());
        System.out.println("  battery state: " + PLabUtil.GetBatteryStateNative());
        System.out.println("  battery level: " + PLabUtil.GetBatteryLevelNative());
        System.out.println("  IsRed: " + PLabUtil.IsRed());
        System.out.println("  cpu time {total, busy}: " + Arrays.toString(PLabUtil.GetCpuTimeNative()));
        System.out.println("  build info: " + PLabUtil.GetBuildInfoJsonNative());

        System.out.println("ScreenUtil");
        ScreenUtil.setSecure(activity, true);
        System.out.println("  setSecure(true), window flags: 0x" + Integer.toHexString(activity.getWindow().getAttributes().flags));
        System.out.println("  Unity surface: " + ScreenUtil.getUnitySurfaceView(activity));
        ScreenUtil.setUnitySurfaceViewSecure(activity, true);
        System.out.println("  setUnitySurfaceViewSecure(true) done");
        System.out.println("  cutout insets: " + ScreenUtil.getConsumeDisplayCutoutRect(activity));

        System.out.println("Vibrator");
        new Vibrator(activity).vibrate(300);
        // As VibratorTest shows, 300 ms is padded to a 5000 ms waveform, so this prints [0, 300,
        // 4700].
        System.out.println("  pattern: " + Arrays.toString(shadowOf((android.os.Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getPattern()));

        System.out.println("Google Play services");
        System.out.println("  available: " + GooglePlayServiceUtil.isGooglePlayServicesAvailable(activity));
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals, yet it must report back that it was called.
        final boolean[] answered = {false};
        SafetyNetClient.getResult(activity, "example-nonce-0123456789".getBytes(), "example-key", new SafetyNetClient.IResultListener() {
            @Override
            public void onSuccess(String jwsResult) {
                System.out.println("  SafetyNet onSuccess: " + jwsResult);
                answered[0] = true;
            }

            @Override
            public void onFailure(int statusCode, String message) {
                System.out.println("  SafetyNet onFailure: " + statusCode + ", " + message);
                answered[0] = true;
            }
        });
        // Play services answers on its own thread, then on the main looper.
        for (int i = 0; i < 500 && !answered[0]; i++) {
            // At most 500 rounds of 10 ms, about five seconds, and the loop stops as soon as
            // either listener method sets the flag.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Deep link");
        // Set before the activity is created, since the link is handed over during create.
        IntentInterceptActivity.setCallback(new IOnIntentReceive() {
            @Override
            public void onIntentReceive(String intentUri) {
                System.out.println("  callback got: " + intentUri);
            }
        });
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("valrotra://open?page=event"));
        // create() only, so the relaunch it posts stays queued until the clock moves below.
        IntentInterceptActivity trampoline = Robolectric.buildActivity(IntentInterceptActivity.class, link).create().get();
        System.out.println("  getIntentUri(): " + IntentInterceptActivity.getIntentUri());
        // Moving the clock 10 ms lets the posted relaunch run: the trampoline starts
        // UnityPlayerActivity and finishes, which the next two lines print.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        System.out.println("  relaunch: " + shadowOf(activity.getApplication()).getNextStartedActivity());
        System.out.println("  trampoline finishing: " + trampoline.isFinishing());
    }
}
