// Stand-in for the Android support library class android.support.v4.content.WakefulBroadcastReceiver:
// starts a service holding a partial wake lock until the service calls completeWakefulIntent.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
    private static final String EXTRA_WAKE_LOCK_ID = "android.support.content.wakelockid";

    private static final Map<Integer, PowerManager.WakeLock> activeWakeLocks = new HashMap<Integer, PowerManager.WakeLock>();
    private static int nextId = 1;

    public static ComponentName startWakefulService(Context context, Intent intent) {
        synchronized (activeWakeLocks) {
            int id = nextId++;
            intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
            ComponentName comp = context.startService(intent);
            if (comp == null) {
                return null;
            }
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "wake:" + comp.flattenToShortString());
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(60 * 1000);
            activeWakeLocks.put(id, wakeLock);
            return comp;
        }
    }

    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        if (id == 0) {
            return false;
        }
        synchronized (activeWakeLocks) {
            PowerManager.WakeLock wakeLock = activeWakeLocks.remove(id);
            // An id whose lock is gone answers false here, where the support library answers true.
            if (wakeLock == null) {
                return false;
            }
            wakeLock.release();
            return true;
        }
    }
}
