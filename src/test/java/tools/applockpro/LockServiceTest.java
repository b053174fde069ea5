/*
 * Runs AppLockingService under Robolectric with fake usage events. It checks when the service
 * starts a lock screen and what the launch intent carries. It also tracks how the static
 * currentPackage changes as apps come to the front, as the screen goes off, and as a lock screen
 * is unlocked or left.
 */
package tools.applockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tools.applockpro.UI.PasswordLock;
import tools.applockpro.UI.PatternLock;
import tools.applockpro.Utils.AppLockingService;
import tools.applockpro.Utils.ScreenService;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {
    static final String LOCKED = "com.example.bank";

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);
        // Two locked packages, each followed by "##".
        prefs.edit().putString("lockedApp", "com.example.mail##" + LOCKED + "##").apply();
        // currentPackage is static and outlives each test, so it is reset before the service
        // starts.
        AppLockingService.currentPackage = "package";
        // startCommand makes the service read the locked list and start polling on the main
        // looper.
        Robolectric.buildService(AppLockingService.class).create().startCommand(0, 1);
    }

    Intent bringToFront(String packageName) {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // The event is stamped now, so it falls inside the service's 10 second look-back.
        shadowOf(usage).addEvent(packageName, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing the clock one second lets the polling runnable run at least once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Returns null when that poll started nothing.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lockedAppInFrontGetsTheLockScreenOnce() {
        Intent lock = bringToFront(LOCKED);
        assertEquals(PasswordLock.class.getName(), lock.getComponent().getClassName());
        assertTrue(lock.getBooleanExtra("isOtherApp", false));
        assertEquals(LOCKED, lock.getStringExtra("packagename"));
        assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(LOCKED, AppLockingService.currentPackage);
        // The same package still in front is not locked a second time.
        assertNull(bringToFront(LOCKED));
    }

    @Test
    public void patternTypeGetsThePatternLockScreen() {
        prefs.edit().putInt("lock_type", 2).apply();
        assertEquals(PatternLock.class.getName(), bringToFront(LOCKED).getComponent().getClassName());
    }

    @Test
    public void otherAppsAreNotLockedButRemembered() {
        // A name that only begins with a locked name is not matched, but it still becomes
        // currentPackage.
        assertNull(bringToFront("com.example.bankless"));
        assertEquals("com.example.bankless", AppLockingService.currentPackage);
        // The app's own package is ignored entirely and leaves currentPackage as it was.
        assertNull(bringToFront(app.getPackageName()));
        assertEquals("com.example.bankless", AppLockingService.currentPackage);
        // A tail of a locked name does not match either, because the search needs "##" right
        // before the name.
        assertNull(bringToFront("example.bank"));
        // The locked app now differs from currentPackage, so it is locked.
        assertNotNull(bringToFront(LOCKED));
    }

    @Test
    public void screenOffLocksTheUnlockedAppAgain() {
        assertNotNull(bringToFront(LOCKED));
        Robolectric.buildService(ScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The same package can only be locked again if the screen-off broadcast reset the package
        // the service remembers.
        assertEquals(LOCKED, bringToFront(LOCKED).getStringExtra("packagename"));
    }

    @Test
    public void lockScreenOverAnotherAppShowsItsIconAndClosesOnUnlock() {
        prefs.edit().putString("pin_password", "1234").apply();
        ColorDrawable icon = new ColorDrawable(0xFF00FF00);
        shadowOf(app.getPackageManager()).setApplicationIcon(LOCKED, icon);
        Intent intent = bringToFront(LOCKED);
        PasswordLock lock = Robolectric.buildActivity(PasswordLock.class, intent).setup().get();
        // Over another app the title is hidden, and the locked app's icon from the package manager
        // is shown instead.
        assertEquals(View.GONE, lock.findViewById(R.id.titleTextView).getVisibility());
        assertEquals(icon, ((ImageView) lock.findViewById(R.id.imageApp)).getDrawable());
        LockScreensTest.type(lock, "1234");
        assertTrue(lock.isFinishing());
        // Unlocking over another app finishes without starting anything. currentPackage stays set,
        // so the app is not locked again at once.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(LOCKED, AppLockingService.currentPackage);
    }

    @Test
    public void leavingTheLockScreenGoesHomeAndLocksAgain() {
        ActivityController<PasswordLock> controller = Robolectric.buildActivity(PasswordLock.class, bringToFront(LOCKED)).setup();
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the lock screen starts the home screen.
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        controller.pause().stop();
        // Stopping the lock screen resets currentPackage to its initial value, so bringing the
        // same app forward locks it again.
        assertEquals("package", AppLockingService.currentPackage);
        assertTrue(controller.get().isFinishing());
        assertNotNull(bringToFront(LOCKED));
    }
}
