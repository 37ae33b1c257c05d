/*
 * Exposes device statistics and a rooted-device check as static calls for Unity code. The first
 * call lazily resolves UnityPlayer.currentActivity and caches it, its application context and its
 * ActivityManager, so later queries reuse them. Memory readings come from ActivityManager, battery
 * data from the sticky battery broadcast, and CPU counters from /proc/stat. IsRed combines the
 * build tags, a list of known su paths and a which lookup.
 */
package valrotra.lib;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PLabUtil
{
    // Prevent instantiation
    private PLabUtil()
    {

    }

    /**
     * Lazily filled caches that are never refreshed once set, so a later change of
     * UnityPlayer.currentActivity is not picked up.
     */
    static private Context appContext;
    static private Activity activity;
    static private ActivityManager activityManager;

    static private Context getAppContext()
    {
        if (appContext == null) {
            appContext = getActivity().getApplicationContext();
        }
        return appContext;
    }

    /**
     * Both the application context and the ActivityManager are derived from the activity returned
     * here.
     */
    static private Activity getActivity()
    {
        if (activity == null) {
            activity = UnityPlayer.currentActivity;
        }
        return activity;
    }

    static private ActivityManager getActivityManager()
    {
        if (activityManager == null) {
            activityManager = (ActivityManager)getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    /**
     * Returns the bytes currently available to the system, as reported in MemoryInfo.availMem.
     */
    static public long GetFreeMemorySizeNative()
    {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        getActivityManager().getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    static public long GetTotalMemorySizeNative()
    {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        getActivityManager().getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    /**
     * Used memory is derived by subtraction: for example, 4,000,000,000 total minus 1,500,000,000
     * available gives 2,500,000,000 bytes.
     */
    static public long GetUsedSystemMemorySizeNative()
    {
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        getActivityManager().getMemoryInfo(memInfo);
        return memInfo.totalMem - memInfo.availMem;
    }

    static public long GetUsedTaskMemorySizeNative()
    {
        int[] pids = {android.os.Process.myPid()};
        Debug.MemoryInfo[] memoryInfo = getActivityManager().getProcessMemoryInfo(pids);

        // getTotalPss reports kilobytes, so a value of 2048 becomes 2,097,152 bytes; -1 means no
        // entry came back for this process.
        return (memoryInfo.length > 0 && memoryInfo[0] != null) ? (memoryInfo[0].getTotalPss() * 1024L) : -1;
    }

    static public int GetBatteryStateNative()
    {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and just returns the last sticky battery
        // broadcast.
        Intent batteryChangedIntent = getAppContext().registerReceiver(null, intentFilter);

        int batteryState = batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Maps the platform status codes to 1 for charging, 2 for full, 0 for discharging or not
        // charging, and -1 for unknown or missing status.
        switch (batteryState)
        {
            case BatteryManager.BATTERY_STATUS_CHARGING:
                return 1;
            case BatteryManager.BATTERY_STATUS_FULL:
                return 2;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                return 0;
            case BatteryManager.BATTERY_STATUS_UNKNOWN:
            default:
                return -1;
        }
    }

    static public int GetBatteryLevelNative()
    {
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryChangedIntent = getAppContext().registerReceiver(null, intentFilter);
        // Returns the raw level extra without dividing it by EXTRA_SCALE, or -1 when the extra is
        // absent.
        return batteryChangedIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    //まず最初にテスト用のシェルスクリプトで本当にSUがあるか否かを調査(trueなら完全にレッド)
    static public boolean IsRed()
    {
        // Evaluated left to right with short-circuiting, so the process spawn in hasWhichSu
        // happens only when the cheaper property and file checks find nothing.
        return
            (hasTestKeys() == true)||
            (hasSuBinary() == true)||
            (hasWhichSu() == true);
    }

    static private boolean hasTestKeys()
    {
        String buildTags = android.os.Build.TAGS;
        return (buildTags != null && buildTags.contains("test-keys"));
    }

    /**
     * Paths checked for an su binary or a superuser package; the existence of any one path counts
     * as found.
     */
    static private String suSearchPath[] =
    {
        "/system/app/Superuser.apk",
        "/sbin/su",
        "/system/bin/su",
        "/system/xbin/su",
        "/data/local/xbin/su",
        "/data/local/bin/su",
        "/system/sd/xbin/su",
        "/system/bin/failsafe/su",
        "/data/local/su",
        "/su/bin/su"
    };

    static private boolean hasSuBinary()
    {
        for(String path: suSearchPath)
        {
            File su = new File(path);
            if (su.exists() == true)
                return true;
        }

        return false;
    }

    static private boolean hasWhichSu()
    {
        boolean bRet = false;
        Process process = null;
        BufferedReader in = null;
        try {
            // Executes the command.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });

            // Reads stdout.
            // NOTE: You can write to stdin of the command using
            //       process.getOutputStream().
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            // Any line of output means which located su; empty output yields false.
            bRet = (in.readLine() != null);
        } catch (Throwable t) {
            // Any failure, including a missing which binary, is treated as su not found.
            bRet = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable t) {
                }
            }
        }

        return bRet;
    }

    /**
     * Splits on runs of spaces, so the double space after the cpu label does not produce an empty
     * token.
     */
    static private Pattern spacePattern = Pattern.compile("[ ]+");

    static public long[] GetCpuTimeNative()
    {
        // Index 0 holds total ticks and index 1 busy ticks; both stay 0 if the file cannot be read
        // or parsed.
        final long retVal[] = {0, 0};

        RandomAccessFile reader = null;
        try
        {
            reader = new RandomAccessFile("/proc/stat", "r");
            final String load = reader.readLine();
            // The tokens after the label are user, nice, system, idle, iowait, irq and softirq, in
            // that order.
            final String[] toks = spacePattern.split(load);

            // Busy time sums user, nice, system, irq and softirq; for the line "cpu  100 5 50 800
            // 20 3 2" that is 160.
            long usr = (Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3]) + Long.parseLong(toks[6]) + Long.parseLong(toks[7]));
            long idle =  Long.parseLong(toks[4]);

            // Total adds idle and iowait to busy, giving 160 + 800 + 20 = 980 here. Both values
            // are cumulative, so a usage ratio needs the difference between two samples.
            retVal[0] = usr + idle + Long.parseLong(toks[5]);
            retVal[1] = usr;
        }
        catch (IOException ex)
        {
        }
        catch (NumberFormatException ex)
        {
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {

                }
            }
        }

        return retVal;

    }

    static public String GetBuildInfoJsonNative()
    {
        // Double-brace initialization creates an anonymous HashMap subclass, so the key order in
        // the resulting JSON is not fixed.
        final Map<String, String> buildInfo = new HashMap<String, String>()
        {
            {

                put("BOARD", Build.BOARD);
                put("BOOTLOADER", Build.BOOTLOADER);
                put("BRAND", Build.BRAND);
                put("DEVICE", Build.DEVICE);
                put("DISPLAY", Build.DISPLAY);
                put("FINGERPRINT", Build.FINGERPRINT);
                put("HARDWARE", Build.HARDWARE);
                put("HOST", Build.HOST);
                put("ID", Build.ID);
                put("MANUFACTURER", Build.MANUFACTURER);
                put("MODEL", Build.MODEL);
                put("PRODUCT", Build.PRODUCT);
                // The radio firmware version is read through a method call rather than a Build
                // field.
                put("RADIO", Build.getRadioVersion());
                put("TAGS", Build.TAGS);
                put("TYPE", Build.TYPE);
                put("USER", Build.USER);
            }
        };

        // Serializes the map as a flat JSON object of string values keyed by the names above.
        return new JSONObject(buildInfo).toString();
    }

}
