/*
 * Replaces ActivityManager.getProcessMemoryInfo on the Robolectric device with an answer built
 * from one static Debug.MemoryInfo that tests set before the call.
 */
package valrotra.lib;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.Arrays;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Answers getProcessMemoryInfo, which Robolectric's device leaves null, as the system would: one
 * Debug.MemoryInfo a pid, or none when no info is set.
 */
@Implements(ActivityManager.class)
public class ShadowProcessMemoryInfo extends ShadowActivityManager {

    /**
     * Public and static so a test can set it without reaching the shadow instance; null means no
     * info.
     */
    public static Debug.MemoryInfo processMemoryInfo;

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        if (processMemoryInfo == null) {
            return new Debug.MemoryInfo[0];
        }
        Debug.MemoryInfo[] memoryInfos = new Debug.MemoryInfo[pids.length];
        // Every slot holds the same object, so for pids {1, 2} both entries are processMemoryInfo
        // itself.
        Arrays.fill(memoryInfos, processMemoryInfo);
        return memoryInfos;
    }
}
