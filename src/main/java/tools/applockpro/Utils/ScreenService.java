/*
 * Started service that listens for screen-off broadcasts while it is alive. It registers its
 * receiver in onCreate and unregisters it in onDestroy, and onBind returns null so it cannot be
 * bound.
 */
package tools.applockpro.Utils;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

/**
 * Locks the unlocked apps again once the screen goes off.
 */
public class ScreenService extends Service {
    BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Overwrites the static field shared with AppLockingService on each screen-off.
            AppLockingService.currentPackage = "package";
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(screenOffReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
