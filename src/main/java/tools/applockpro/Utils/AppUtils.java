/*
 * Static helpers taking a Context: connectivity and usage-access checks, two confirmation dialogs
 * built by showDialog around an OK Runnable, start and stop of AppLockingService, and intents for
 * the store page and text sharing. The enable-lock dialog saves the flag, then calls
 * updateLockService.
 */
package tools.applockpro.Utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import tools.applockpro.R;
import tools.applockpro.view.PermissionDialog;

public class AppUtils {

    /**
     * getActiveNetworkInfo is null when there is no active network, giving false; an active but
     * unconnected network also gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Only MODE_ALLOWED for this app's own uid passes; MODE_DEFAULT or MODE_IGNORED give false.
     */
    public static boolean hasUsageStatsPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static void showPermissionDialog(final Context context) {
        showDialog(context, R.string.usage_permission, new Runnable() {
            @Override
            public void run() {
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
        });
    }

    public static void showEnableServiceDialog(final Context context) {
        showDialog(context, R.string.enable_lock, new Runnable() {
            @Override
            public void run() {
                // Stores isLockEnabled=true in the private AppLockPrefName file before starting
                // the service.
                SharedPreferences prefs = context.getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);
                prefs.edit().putBoolean("isLockEnabled", true).apply();
                updateLockService(context);
            }
        });
    }

    /**
     * OK dismisses the dialog and then runs okAction; Cancel only dismisses it.
     */
    private static void showDialog(Context context, int titleRes, final Runnable okAction) {
        final PermissionDialog dialog = new PermissionDialog(context);
        dialog.show();
        dialog.setTitleText(titleRes);
        dialog.setOkButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                okAction.run();
            }
        });
        dialog.setCancelButton(R.string.permit_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * startService on a running service delivers a new start command instead of creating a second
     * instance.
     */
    public static void updateLockService(Context context) {
        context.startService(new Intent(context, AppLockingService.class));
    }

    public static void stopLockService(Context context) {
        context.stopService(new Intent(context, AppLockingService.class));
    }

    public static void openPlayStore(Context context, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (market.resolveActivity(context.getPackageManager()) == null) {
            market = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        context.startActivity(market);
    }

    public static void shareToApp(Context context, String packageName, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // With setPackage, resolveActivity is null when that app is missing or cannot take
        // text/plain; a toast shows and nothing starts.
        intent.setPackage(packageName);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "The app is not installed.", Toast.LENGTH_LONG).show();
            return;
        }
        context.startActivity(intent);
    }
}
