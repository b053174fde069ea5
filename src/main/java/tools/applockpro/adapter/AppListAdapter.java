/*
 * Backs a list of ResolveInfo entries with rows that show each app's label, its icon and a lock
 * switch, and lets the list jump to an A–Z letter by the label's first character. The locked set
 * is one "##"-separated string. The constructor loads it from the "AppLockPrefName" preferences
 * into lockedApps, and getView reads that field to set each switch. Each switch's click listener
 * edits the field, saves it back under "lockedApp", copies it into AppLockingService.lockedApps
 * and then updates or stops the lock service.
 */
package tools.applockpro.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.List;

import tools.applockpro.R;
import tools.applockpro.Utils.AppLockingService;
import tools.applockpro.Utils.SwitchButton;
import tools.applockpro.Utils.AppUtils;

public class AppListAdapter extends BaseAdapter implements
        SectionIndexer {

    List<ResolveInfo> apps;
    Context context;
    LayoutInflater inflater = null;
    public static String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    SharedPreferences prefs;
    // Locked package names, each followed by "##"
    String lockedApps;
    /**
     * Made on the thread that builds the adapter, so posted work runs on that thread's looper
     * after getView returns.
     */
    Handler handler = new Handler();

    public AppListAdapter(Context ctx, List<ResolveInfo> apps) {
        this.context = ctx;
        this.apps = apps;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        prefs = context.getSharedPreferences("AppLockPrefName",
                Context.MODE_PRIVATE);
        lockedApps = prefs.getString("lockedApp", "");
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    /**
     * Returns the app's label text rather than the ResolveInfo, and getPositionForSection compares
     * the first character of this string.
     */
    @Override
    public Object getItem(int position) {
        return apps.get(position).activityInfo.applicationInfo.loadLabel(
                context.getPackageManager()).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Walks from the requested letter back toward 'A' and returns the first row whose label starts
     * with that exact upper-case letter, so a letter with no apps jumps to the nearest earlier
     * letter that has one. For example, with labels "Alarm" and "Bank", section 2 ('C') matches
     * nothing for C and returns 1 for B. It returns 0 when no letter matches.
     */
    @Override
    public int getPositionForSection(int section) {
        for (; section >= 0; section--) {
            for (int i = 0; i < getCount(); i++) {
                if (TextUtils.equals(
                        String.valueOf(getItem(i).toString().charAt(0)),
                        String.valueOf(ALPHABET.charAt(section)))) {
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Builds one single-letter section per ALPHABET character, at the same index that
     * getPositionForSection receives.
     */
    @Override
    public Object[] getSections() {
        String[] sections = new String[ALPHABET.length()];
        for (int i = 0; i < ALPHABET.length(); i++)
            sections[i] = String.valueOf(ALPHABET.charAt(i));
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A row is inflated and its views cached in a ViewHolder tag only when no recycled view is
        // passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_apps, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.appIcon);
            holder.name = (TextView) convertView.findViewById(R.id.appName);
            holder.toggle = (SwitchButton) convertView
                    .findViewById(R.id.switchButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ResolveInfo info = apps.get(position);

        final String appname = info.activityInfo.applicationInfo.loadLabel(
                context.getPackageManager()).toString();
        final String packagename = info.activityInfo.packageName;

        holder.name.setText(appname);

        // The icon is loaded and set in a later message rather than here, so the row is returned
        // first.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Drawable icon = info.activityInfo.applicationInfo
                        .loadIcon(context.getPackageManager());
                holder.icon.setImageDrawable(icon);
            }
        });

        // The "##" prefix gives the first entry the same "##name##" shape as the rest, so only
        // whole package names match. For example, "##com.a##com.b##" contains "##com.b##" but not
        // "##om.b##".
        if (!TextUtils.isEmpty(lockedApps) && ("##" + lockedApps).contains("##" + packagename + "##")) {
            holder.toggle.setCheckedImmediately(true);
        } else {
            holder.toggle.setCheckedImmediately(false);
        }
        // A fresh listener replaces a recycled row's listener, so each click acts on this row's
        // packagename.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isServiceEnabled = prefs.getBoolean("isLockEnabled",
                        true);
                // A checked switch takes the lock path. The service flag (default true) must pass,
                // and on API 22 and above so must usage-stats access. If either fails, a dialog is
                // shown, the switch is unchecked and nothing is saved.
                if (((SwitchButton) v).isChecked()) {
                    if (!isServiceEnabled) {
                        AppUtils.showEnableServiceDialog(context);
                        holder.toggle.setCheckedImmediately(false);
                        return;
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                            && !AppUtils.hasUsageStatsPermission(context)) {
                        AppUtils.showPermissionDialog(context);
                        holder.toggle.setCheckedImmediately(false);
                        return;
                    } else {
                        lockedApps = lockedApps + packagename + "##";
                    }
                } else {
                    if (!TextUtils.isEmpty(lockedApps)) {
                        // Removal mirrors the contains test: prefix "##", replace "##pkg##" with
                        // "##", then drop the two prefix characters. Removing com.a from
                        // "com.a##com.b##" gives "##com.b##" and then "com.b##".
                        lockedApps = ("##" + lockedApps).replace("##" + packagename + "##",
                                "##").substring(2);

                    }
                }

                SharedPreferences.Editor ed = prefs.edit();
                ed.putString("lockedApp", lockedApps);
                ed.apply();

                Log.d("PACKAGE", lockedApps);

                AppLockingService.lockedApps = lockedApps;

                // While locking is enabled, an empty set stops the service and a non-empty set
                // updates it.
                if (prefs.getBoolean("isLockEnabled", true)) {
                    if (TextUtils.isEmpty(AppLockingService.lockedApps)) {
                        AppUtils.stopLockService(context);
                    } else {
                        AppUtils.updateLockService(context);
                    }
                } else {
                    if (((SwitchButton) v).isChecked()) {
                        AppUtils.showEnableServiceDialog(context);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * The row's views are cached here so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        ImageView icon;
        TextView name;
        SwitchButton toggle;
    }
}
