/*
 * Finds the current process's name by matching its pid against the system's list of running app
 * processes.
 */
package app.news;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    /**
     * Name of the process this code runs in, found by pid among the running app processes; null
     * when it is not listed.
     */
    public static String getProcessName(Context context) {
        // The pid tells this process apart from the app's other processes, which share the same
        // package.
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
