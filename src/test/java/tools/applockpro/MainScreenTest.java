/*
 * Robolectric tests that start MainActivity against a fake package manager and a shared
 * preferences file, then drive its drawer, app list, settings and about screens by clicking views.
 * They check the fragments shown, the stored preferences, the services started or stopped, and the
 * intents launched. setUp registers two launcher apps and opens the "AppLockPrefName" preferences
 * before each test. The static helpers startMain and show are also called from VaultTest, and each
 * idles the main looper after its step. Services started by the code under test pile up in the
 * shadow application's queue, so several tests drain that queue before the step whose service they
 * want to check.
 */
package tools.applockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tools.applockpro.UI.AboutUsFragment;
import tools.applockpro.UI.ApplistFragment;
import tools.applockpro.UI.LockedMediaFragment;
import tools.applockpro.UI.MainActivity;
import tools.applockpro.UI.PasswordLock;
import tools.applockpro.UI.PatternLock;
import tools.applockpro.UI.SecurityQuestion;
import tools.applockpro.UI.SettingsFragment;
import tools.applockpro.UI.VideosFragment;
import tools.applockpro.Utils.AppLockingService;
import tools.applockpro.Utils.ScreenService;
import tools.applockpro.view.PermissionDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Robolectric application used by every helper for system services, preferences and the queues
     * of started activities and services.
     */
    Application app;
    /**
     * The preferences file the app itself reads and writes, so tests can seed values before
     * startMain and read back what clicks stored.
     */
    SharedPreferences prefs;

    /**
     * Registers Zeta before Alpha, so the list test can prove the app list sorts by label rather
     * than keeping registration order.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);
        addLauncherApp("com.example.zeta", "Zeta");
        addLauncherApp("com.example.alpha", "Alpha");
    }

    /**
     * Adds one more entry to the fake package manager's answer for a MAIN/LAUNCHER query. The
     * label goes in nonLocalizedLabel so it is returned without any string resource.
     */
    void addLauncherApp(String packageName, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        Intent launcher = new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; idling the
     * main looper then runs posted work such as fragment transactions, so callers see the first
     * screen in place.
     */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Clicks drawer row item, passing the same number as its id, and returns whatever fragment
     * then sits in the frame container, cast unchecked to the caller's type; a wrong type surfaces
     * as ClassCastException at the caller.
     */
    static <T> T show(MainActivity main, int item) {
        ListView drawer = main.findViewById(R.id.list_slidermenu);
        drawer.performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
        return (T) main.getFragmentManager().findFragmentById(R.id.frame_container);
    }

    /**
     * Sets the usage-stats app op to MODE_IGNORED for this uid, which the app treats as usage
     * access not granted.
     */
    void denyUsageAccess() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
    }

    /**
     * Pops the oldest started service intent, or returns null once the queue is empty; tests loop
     * on it to discard services started earlier.
     */
    Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /**
     * True only for a non-null intent whose explicit component names the given class; a non-null
     * intent must carry a component.
     */
    static boolean started(Intent intent, Class<?> component) {
        return intent != null && intent.getComponent().getClassName().equals(component.getName());
    }

    /**
     * Walks the drawer from the last row down to the first, checking fragment class, action bar
     * title and checked row at each step.
     */
    @Test
    public void drawerSwitchesScreens() {
        MainActivity main = startMain();
        View drawer = main.findViewById(R.id.list_slidermenu);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.frame_container) instanceof ApplistFragment);
        assertEquals("AppLock", main.getActionBar().getTitle().toString());
        // The drawer list's parent is the sliding panel, and it starts hidden.
        assertEquals(View.GONE, ((View) drawer.getParent()).getVisibility());

        // The navigation button has no id, so it is found as the toolbar's ImageButton child and
        // clicked to open the drawer.
        android.widget.Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(View.VISIBLE, ((View) drawer.getParent()).getVisibility());
        Class<?>[] screens = {ApplistFragment.class, LockedMediaFragment.class, VideosFragment.class,
                SettingsFragment.class, AboutUsFragment.class};
        String[] titles = {"AppLock", "Photo Lock", "Video Lock", "Settings", "About us"};
        // Counting down from 4 to 0 ends on row 0, the app list, which is also the screen shown at
        // start.
        for (int item = 4; item >= 0; item--) {
            assertEquals(screens[item], show(main, item).getClass());
            assertEquals(titles[item], main.getActionBar().getTitle().toString());
            assertEquals(item, ((ListView) drawer).getCheckedItemPosition());
        }
        // Choosing a row closes the drawer again.
        assertEquals(View.GONE, ((View) drawer.getParent()).getVisibility());
        // Two clicks on settings raise the back stack by exactly one: reselecting the screen
        // already shown adds no entry.
        int screensOpen = main.getFragmentManager().getBackStackEntryCount();
        show(main, 3);
        show(main, 3);
        assertEquals(screensOpen + 1, main.getFragmentManager().getBackStackEntryCount());
        // Opening settings writes an analytics log line whose message begins with the fragment's
        // name.
        assertTrue(ShadowLog.getLogsForTag("Analytics").stream().anyMatch(l -> l.msg.startsWith("Settings Fragment")));
        // Switching screens alone leaves the static adShown flag false; the settings test shows a
        // change-password click setting it.
        assertFalse(MainActivity.adShown);
    }

    /**
     * With only the start screen open, back is consumed (returns true) and finishes the activity.
     */
    @Test
    public void backKeyOnTheLastScreenClosesTheApp() {
        MainActivity main = startMain();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(main.isFinishing());
    }

    /**
     * Seeds two accounts, only the second with an address-shaped name and the other account type,
     * plus a file in the old hidden folder.
     */
    @Test
    public void startShowsTheAccountRenamesTheOldFolderAndWatchesTheScreen() throws Exception {
        AccountManager accounts = AccountManager.get(app);
        shadowOf(accounts).addAccount(new Account("not an address", "com.example"));
        shadowOf(accounts).addAccount(new Account("user@mail.example", "com.google"));
        File old = new File(Environment.getExternalStorageDirectory(), ".PrivateData/.Photos/a.jpg");
        old.getParentFile().mkdirs();
        old.createNewFile();

        MainActivity main = startMain();
        TextView welcome = main.findViewById(R.id.welcometext);
        // The welcome text shows the second account's name, so the first account is passed over.
        assertEquals("user@mail.example", welcome.getText().toString());
        // A typeface other than the default shows that a custom font was applied.
        assertNotSame(Typeface.DEFAULT, welcome.getTypeface());
        // Startup moves the old folder's contents under the new folder name, keeping the relative
        // path .Photos/a.jpg.
        assertTrue(new File(Environment.getExternalStorageDirectory(), ".applocklite/.Photos/a.jpg").exists());
        assertFalse(old.exists());
        // The screen watcher is the first service started, and it gets the screen state as the
        // string "true", not as a boolean extra.
        Intent screen = nextService();
        assertTrue(started(screen, ScreenService.class));
        assertEquals("true", screen.getStringExtra("screen_state"));
    }

    /**
     * Locked apps are kept as one string of package names, each followed by "##". A toggle adds or
     * removes its package there and in AppLockingService.lockedApps, and it starts or stops the
     * locking service.
     */
    @Test
    public void appListLocksAndUnlocksApps() {
        MainActivity main = startMain();
        ListView list = main.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        // Sorted by label, so Alpha comes first although it was registered second.
        assertEquals(2, adapter.getCount());
        assertEquals("Alpha", adapter.getItem(0));
        assertEquals("Zeta", adapter.getItem(1));
        while (nextService() != null) ;

        // The preceding loop emptied the queue of startup services, so the next queued service is
        // the one this toggle starts.
        View zeta = adapter.getView(1, null, list);
        View toggle = zeta.findViewById(R.id.switchButton);
        toggle.performClick();
        // One locked app is stored as its package plus the "##" separator.
        assertEquals("com.example.zeta##", prefs.getString("lockedApp", ""));
        assertEquals("com.example.zeta##", AppLockingService.lockedApps);
        assertTrue(started(nextService(), AppLockingService.class));
        // A freshly built row for the same position reads the stored state, so its switch comes
        // back checked.
        assertTrue(((android.widget.Checkable) adapter.getView(1, null, list).findViewById(R.id.switchButton)).isChecked());

        // A second click on the same toggle removes the package, leaving the empty string, and
        // stops the locking service.
        toggle.performClick();
        assertEquals("", prefs.getString("lockedApp", ""));
        assertTrue(started(shadowOf(app).getNextStoppedService(), AppLockingService.class));

        // The stored name extends the alpha package with more letters. The alpha row must still
        // read unchecked, so matching is on whole entries, not on a prefix.
        prefs.edit().putString("lockedApp", "com.example.alphabet##").apply();
        list = startMain().findViewById(R.id.listView);
        assertFalse(((android.widget.Checkable) list.getAdapter().getView(0, null, list).findViewById(R.id.switchButton)).isChecked());
    }

    /**
     * With usage access denied, a permission dialog appears at start. A later lock toggle is
     * refused and shows the dialog again, and its OK button opens the usage access settings.
     */
    @Test
    public void lockingWithoutUsageAccessAsksForIt() {
        denyUsageAccess();
        MainActivity main = startMain();
        PermissionDialog atStart = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.usage_permission), ((TextView) atStart.findViewById(R.id.txt_exit_title)).getText().toString());
        atStart.findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(atStart.isShowing());
        // Cancel only dismisses the dialog; no settings activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());

        ListView list = main.findViewById(R.id.listView);
        android.widget.Checkable toggle = list.getAdapter().getView(0, null, list).findViewById(R.id.switchButton);
        ((View) toggle).performClick();
        // While access is missing, the switch resets to unchecked and nothing is stored.
        assertFalse(toggle.isChecked());
        assertEquals("", prefs.getString("lockedApp", ""));
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_exit_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * With the lock off, startup stops the locking service. A lock toggle asks first: cancel keeps
     * the lock off, while OK turns it on and starts the service.
     */
    @Test
    public void lockingWhileTheLockIsOffOffersToTurnItOn() {
        prefs.edit().putBoolean("isLockEnabled", false).apply();
        MainActivity main = startMain();
        assertTrue(started(shadowOf(app).getNextStoppedService(), AppLockingService.class));
        ListView list = main.findViewById(R.id.listView);
        android.widget.Checkable toggle = list.getAdapter().getView(0, null, list).findViewById(R.id.switchButton);

        ((View) toggle).performClick();
        // The toggle stays unchecked while the dialog waits for an answer.
        assertFalse(toggle.isChecked());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_cancel).performClick();
        assertFalse(prefs.getBoolean("isLockEnabled", false));

        ((View) toggle).performClick();
        while (nextService() != null) ;
        // The second toggle click reopened the dialog, and the queue was drained, so the service
        // checked below is the one OK starts.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit_ok).performClick();
        assertTrue(prefs.getBoolean("isLockEnabled", false));
        assertTrue(started(nextService(), AppLockingService.class));
    }

    /**
     * Settings switches write isLockEnabled and patternVisible, and the change buttons open the
     * screen matching lock_type, each with its own request code.
     */
    @Test
    public void settingsTurnTheLockAndPatternPathAndOpenTheChangeScreens() {
        MainActivity main = startMain();
        SettingsFragment settings = show(main, 3);
        View root = settings.getView();
        root.findViewById(R.id.switchLock).performClick();
        // The read default (true) differs from the expected value, so passing proves that false
        // was written.
        assertFalse(prefs.getBoolean("isLockEnabled", true));
        assertTrue(started(shadowOf(app).getNextStoppedService(), AppLockingService.class));
        while (nextService() != null) ;
        root.findViewById(R.id.switchLock).performClick();
        assertTrue(prefs.getBoolean("isLockEnabled", false));
        assertTrue(started(nextService(), AppLockingService.class));
        // The read default is false, so the click must have stored true.
        root.findViewById(R.id.switchPatternVisible).performClick();
        assertTrue(prefs.getBoolean("patternVisible", false));

        // Changing the password sets MainActivity.adShown and starts PasswordLock for result with
        // request code 12 and the changePassword extra.
        root.findViewById(R.id.changePassword).performClick();
        assertTrue(MainActivity.adShown);
        org.robolectric.shadows.ShadowActivity.IntentForResult change = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(started(change.intent, PasswordLock.class));
        assertEquals(12, change.requestCode);
        assertTrue(change.intent.getBooleanExtra("changePassword", false));
        // With lock_type set to 2, the same button opens PatternLock under request code 11
        // instead.
        prefs.edit().putInt("lock_type", 2).apply();
        root.findViewById(R.id.changePassword).performClick();
        change = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(started(change.intent, PatternLock.class));
        assertEquals(11, change.requestCode);

        // The security question screen opens in reset mode, with isreset true, under request code
        // 15.
        root.findViewById(R.id.changeQuestion).performClick();
        change = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(started(change.intent, SecurityQuestion.class));
        assertEquals(15, change.requestCode);
        assertTrue(change.intent.getBooleanExtra("isreset", false));
    }

    /**
     * About screen: a version label, sharing through a chooser, rating through a store app when
     * one resolves and the web page otherwise, a mail intent for feedback, and share buttons that
     * toast when their target app is missing.
     */
    @Test
    public void aboutShowsTheVersionAndSharesTheApp() {
        MainActivity main = startMain();
        View root = ((AboutUsFragment) show(main, 4)).getView();
        // The label is "Version : " followed by the version name.
        assertEquals("Version : 1.0", ((TextView) root.findViewById(R.id.txtVersion)).getText().toString());
        // Store page address built from this package name; rating falls back to it and the share
        // buttons send it.
        String link = "https://play.google.com/store/apps/details?id=" + app.getPackageName();

        root.findViewById(R.id.shareapp).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the real share intent, whose text begins with the tag string resource.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.tag)));

        // With nothing registered for the market URI, rating opens the web page.
        root.findViewById(R.id.rateapp).performClick();
        assertEquals(link, shadowOf(main).getNextStartedActivity().getDataString());
        // Once a package resolves the market view intent, the same click opens that intent
        // instead.
        Intent market = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + app.getPackageName()));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, launcherInfo("com.example.market"));
        root.findViewById(R.id.rateapp).performClick();
        assertEquals(market.getData(), shadowOf(main).getNextStartedActivity().getData());

        // Feedback opens a mailto intent with a fixed subject.
        root.findViewById(R.id.feedback).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("AppLock Pro for feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // No app is registered for the first social package yet, so the click toasts and starts
        // nothing.
        root.findViewById(R.id.facebook).performClick();
        assertEquals("The app is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        int[] buttons = {R.id.facebook, R.id.twitter, R.id.whatsapp};
        String[] packages = {"com.facebook.katana", "com.twitter.android", "com.whatsapp"};
        // Each round registers a text ACTION_SEND handler for one package and expects the click to
        // send the store address straight to that package.
        for (int i = 0; i < 3; i++) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packages[i]);
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, launcherInfo(packages[i]));
            root.findViewById(buttons[i]).performClick();
            Intent sent = shadowOf(main).getNextStartedActivity();
            assertEquals(packages[i], sent.getPackage());
            assertEquals(link, sent.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    /**
     * Minimal ResolveInfo with only an activity package and name, enough for a query to report a
     * match. Unlike addLauncherApp, it has no application info or label.
     */
    static ResolveInfo launcherInfo(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        return info;
    }
}
