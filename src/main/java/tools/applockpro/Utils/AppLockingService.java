/*
 * Polls usage stats once a second for the app most recently moved to the front. When that app is
 * in the locked list and differs from the last one seen, it starts the PIN or pattern lock screen
 * over it. onStartCommand reloads the list from preferences and restarts the polling loop, and
 * onDestroy stops it. The static currentPackage is the only state carried from one poll to the
 * next, and it decides whether an app in front counts as newly opened.
 */
package tools.applockpro.Utils;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

import tools.applockpro.UI.PasswordLock;
import tools.applockpro.UI.PatternLock;

/**
 * Watches the app in front and puts the lock screen over a locked app.
 */
public class AppLockingService extends Service {
    // Locked package names, each followed by "##"
    public static String lockedApps = "";
    // The app last seen in front; a locked app is not asked again while it stays there
    public static String currentPackage = "package";

    Handler handler = new Handler();
    Runnable checkForeground = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            // Rescheduling from inside run keeps a single loop going every 1000 ms until its
            // callbacks are removed.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prefs = getSharedPreferences("AppLockPrefName", MODE_PRIVATE);
        // The list is read only here, so changes to the stored list take effect at the next start
        // command.
        lockedApps = prefs.getString("lockedApp", "");
        // Removing pending callbacks first keeps repeated start commands from running several
        // loops at once.
        handler.removeCallbacks(checkForeground);
        handler.post(checkForeground);
        return START_STICKY;
    }

    public String getForegroundPackage() {
        UsageStatsManager usm = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // Looks back 10 seconds and keeps the last foreground event it finds. The result is null
        // when no app moved to the front in that window.
        UsageEvents events = usm.queryEvents(now - 10000, now + 1);
        UsageEvents.Event event = new UsageEvents.Event();
        String foreground = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                foreground = event.getPackageName();
            }
        }
        return foreground;
    }

    public void checkForegroundApp() {
        String foreground = getForegroundPackage();
        // Skipping this app's own package means its lock screen never becomes currentPackage.
        // After unlocking, the locked app still matches currentPackage and is not locked again.
        if (foreground == null || foreground.equals(getPackageName()) || foreground.equals(currentPackage)) {
            return;
        }
        currentPackage = foreground;
        // Example: with lockedApps "a.b##c.d##", the searched text is "##a.b##c.d##". It contains
        // "##c.d##" but not "##d##", so only whole names match.
        if (("##" + lockedApps).contains("##" + foreground + "##")) {
            SharedPreferences prefs = getSharedPreferences("AppLockPrefName", MODE_PRIVATE);
            Class<?> lockScreen = prefs.getInt("lock_type", 1) == 2 ? PatternLock.class : PasswordLock.class;
            Intent intent = new Intent(this, lockScreen);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("isOtherApp", true);
            intent.putExtra("packagename", foreground);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(checkForeground);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
