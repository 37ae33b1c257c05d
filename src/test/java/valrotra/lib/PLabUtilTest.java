/*
 * Checks the PLabUtil entry points on a Robolectric device. Memory figures come from the
 * ActivityManager report, task memory from getProcessMemoryInfo through ShadowProcessMemoryInfo,
 * and battery state and level from a sticky battery broadcast. A flag comes from the build tags,
 * plus CPU times and the build values as JSON. The player activity is started before each test,
 * since the calls themselves take no context. Each test first gives the device the values it then
 * expects back.
 */
package valrotra.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessMemoryInfo.class)
public class PLabUtilTest {

    private Activity activity;

    @Before
    public void startPlayer() {
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void memoryFiguresComeFromTheDeviceReport() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        memoryInfo.totalMem = 8000000000L;
        memoryInfo.availMem = 3000000000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);

        assertEquals(3000000000L, PLabUtil.GetFreeMemorySizeNative());
        assertEquals(8000000000L, PLabUtil.GetTotalMemorySizeNative());
        // Used memory is total less available: 8000000000 − 3000000000 = 5000000000.
        assertEquals(5000000000L, PLabUtil.GetUsedSystemMemorySizeNative());
    }

    @Test
    public void taskMemoryIsPssInBytesOrMinusOneWithoutInfo() {
        ShadowProcessMemoryInfo.processMemoryInfo = new Debug.MemoryInfo();
        ShadowProcessMemoryInfo.processMemoryInfo.otherPss = 3000000;
        // PSS is reported in kB, so 3000000 kB × 1024 = 3072000000 bytes.
        assertEquals(3072000000L, PLabUtil.GetUsedTaskMemorySizeNative());

        ShadowProcessMemoryInfo.processMemoryInfo = null;
        // With no info set, the shadow returns an empty array, which is expected to give −1.
        assertEquals(-1, PLabUtil.GetUsedTaskMemorySizeNative());
    }

    private void sendBattery(Integer status, int level) {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level);
        // A null status leaves EXTRA_STATUS out, so a broadcast without it can be tested.
        if (status != null) {
            battery.putExtra(BatteryManager.EXTRA_STATUS, status);
        }
        // Sticky, so it stays in place for the reads that follow, and each new one replaces the
        // last.
        activity.sendStickyBroadcast(battery);
    }

    @Test
    public void batteryStateAndRawLevel() {
        // Each row maps a BatteryManager status to the expected state: 1 for charging, 2 for full,
        // 0 for discharging or not charging, and −1 for unknown.
        int[][] statusToState = {
            {BatteryManager.BATTERY_STATUS_CHARGING, 1},
            {BatteryManager.BATTERY_STATUS_FULL, 2},
            {BatteryManager.BATTERY_STATUS_DISCHARGING, 0},
            {BatteryManager.BATTERY_STATUS_NOT_CHARGING, 0},
            {BatteryManager.BATTERY_STATUS_UNKNOWN, -1},
        };
        for (int[] pair : statusToState) {
            // The level is 40 plus the expected state, so levels 41, 42, 40, 40 and 39 are sent
            // and must come back unchanged.
            sendBattery(pair[0], 40 + pair[1]);
            assertEquals("status " + pair[0], pair[1], PLabUtil.GetBatteryStateNative());
            assertEquals(40 + pair[1], PLabUtil.GetBatteryLevelNative());
        }
        sendBattery(null, 7);
        // A broadcast with no EXTRA_STATUS is read as unknown, −1.
        assertEquals(-1, PLabUtil.GetBatteryStateNative());
    }

    @Test
    public void isRedWhenBuildTagsHoldTestKeys() {
        ShadowBuild.setTags("release-keys");
        assertFalse(PLabUtil.IsRed());
        // A tags string that holds test-keys among other tags makes IsRed true, while release-keys
        // alone does not.
        ShadowBuild.setTags("dev-keys,test-keys");
        assertTrue(PLabUtil.IsRed());
    }

    @Test
    public void cpuTimesAreReadFromProcStat() {
        long[] times = PLabUtil.GetCpuTimeNative();
        assertEquals(2, times.length);
        // The array is {total, busy}: busy must be positive and no more than total.
        assertTrue(times[1] > 0);
        assertTrue(times[1] <= times[0]);
    }

    @Test
    public void buildInfoHoldsTheSixteenBuildValues() throws JSONException {
        ShadowBuild.setModel("Test Model");
        ShadowBuild.setRadioVersion("radio-1.2");
        // The model and radio version are set first, so at least those two values are ones the
        // test chose.
        JSONObject buildInfo = new JSONObject(PLabUtil.GetBuildInfoJsonNative());

        assertEquals(16, buildInfo.length());
        assertEquals("radio-1.2", buildInfo.getString("RADIO"));
        for (Iterator<String> keys = buildInfo.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // RADIO is checked against the value given to setRadioVersion, not against the static
            // field of that name. Every other key must equal the Build field it names.
            if (!key.equals("RADIO")) {
                assertEquals(key, ReflectionHelpers.getStaticField(Build.class, key), buildInfo.getString(key));
            }
        }
        assertEquals("Test Model", buildInfo.getString("MODEL"));
    }
}
