/*
 * Drives the PIN, pattern and security question screens under Robolectric. It checks what they
 * store in the shared preferences file and which screen each one starts next. Helpers press keypad
 * views by character, draw patterns by dot index on the 3×3 grid, and pop the next started
 * activity from the application. Each test seeds the preferences it needs before starting a
 * screen. Whether a screen creates, unlocks or changes a secret then follows from what is stored
 * and from the intent extras.
 */
package tools.applockpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eftimoff.patternview.PatternView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import tools.applockpro.UI.ForgotPasswordDialog;
import tools.applockpro.UI.MainActivity;
import tools.applockpro.UI.PasswordLock;
import tools.applockpro.UI.PatternLock;
import tools.applockpro.UI.SecurityQuestion;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {
    /**
     * Indexed by digit value, so DIGITS[7] is the seven key.
     */
    static final int[] DIGITS = {R.id.zeroTextview, R.id.oneTextview, R.id.twoTextview, R.id.threeTextview,
            R.id.fourTextview, R.id.fiveTextview, R.id.sixTextview, R.id.sevenTextview, R.id.eightTextview,
            R.id.nineTextview};

    Application app;
    SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void type(Activity lock, String keys) {
        for (char key : keys.toCharArray()) {
            // Example: "12<" presses one, two, then back, and 'x' presses clear. Any other
            // character must be a digit, or the index falls outside DIGITS.
            int id = key == '<' ? R.id.backTextView : key == 'x' ? R.id.clearTextView : DIGITS[key - '0'];
            lock.findViewById(id).performClick();
        }
        // Advances the main looper clock by 300 ms, so main-thread work posted with a delay up to
        // that long runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static void draw(Activity lock, int... dots) {
        PatternView view = lock.findViewById(R.id.patternView);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // Dots are numbered row by row from 0 to 8. Dot 5 is column 2, row 1, so it is touched
            // at 2.5/3 of the width and 1.5/3 of the height.
            float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3f;
            float y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3f;
            // The first dot starts the gesture with DOWN and each later dot extends it with MOVE.
            // All events share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == dots.length - 1) {
                // UP at the last dot ends the gesture, so the view can report the finished
                // pattern.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    Class<?> nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started, and Intent.class for an intent without a
        // component such as the home intent. Each call consumes one started activity.
        return next == null ? null : next.getComponent() == null ? Intent.class : classOf(next);
    }

    static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Rethrown as an assertion, so an unknown class fails the test instead of needing a
            // throws clause.
            throw new AssertionError(e);
        }
    }

    @Test
    public void pinCreatedTwiceIsSavedAndTheQuestionIsAsked() {
        PasswordLock lock = start(PasswordLock.class, null);
        // With no PIN saved the screen starts in create mode, where the change-type control is
        // visible.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.changeType).getVisibility());
        type(lock, "1234");
        assertEquals("Re Enter your password", ((TextView) lock.findViewById(R.id.titleTextView)).getText().toString());
        type(lock, "1234");
        // A matching second entry saves the PIN and lock type 1. No question is stored yet, so the
        // question screen comes next.
        assertEquals("1234", prefs.getString("pin_password", ""));
        assertEquals(1, prefs.getInt("lock_type", 0));
        assertEquals(SecurityQuestion.class, nextScreen());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void differentSecondPinIsRefusedAndCleared() {
        PasswordLock lock = start(PasswordLock.class, null);
        type(lock, "1234");
        type(lock, "4321");
        // A mismatch saves nothing, clears the dots and keeps the screen open.
        assertEquals("Password not matched.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("pin_password", ""));
        assertFalse(lock.findViewById(R.id.dot1).isSelected());
        assertFalse(lock.isFinishing());
    }

    @Test
    public void rightPinOpensMainScreenAfterDeleteAndClear() {
        prefs.edit().putString("pin_password", "1245").putString("question", "q").apply();
        PasswordLock lock = start(PasswordLock.class, null);
        // Clear wipes the partial entry, so no dot stays lit.
        type(lock, "99x");
        assertFalse(lock.findViewById(R.id.dot1).isSelected());
        // Back drops the 3 and leaves two digits, so dot2 is lit and dot3 is not. "45" then
        // completes 1245.
        type(lock, "123<");
        assertTrue(lock.findViewById(R.id.dot2).isSelected());
        assertFalse(lock.findViewById(R.id.dot3).isSelected());
        type(lock, "45");
        assertEquals(MainActivity.class, nextScreen());
    }

    @Test
    public void wrongPinShakesVibratesAndWarns() {
        prefs.edit().putString("pin_password", "1234").apply();
        PasswordLock lock = start(PasswordLock.class, null);
        // Four presses fill a whole PIN, so the wrong entry is judged without any further key.
        for (int i = 0; i < 4; i++) {
            lock.findViewById(R.id.nineTextview).performClick();
        }
        assertEquals("Incorrect password.", ShadowToast.getTextOfLatestToast());
        assertNotNull(lock.findViewById(R.id.pointsLayout).getAnimation());
        // The shadow vibrator records the duration of the last vibration.
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        assertEquals(200, vibrator.getMilliseconds());
        assertNull(nextScreen());
    }

    @Test
    public void patternLockReplacesPinWhenChosen() {
        PasswordLock lock = start(PasswordLock.class, null);
        lock.findViewById(R.id.changeType).performClick();
        // The intent is passed on unchanged to start the pattern screen, so any extras it carries
        // reach that screen.
        Intent next = shadowOf(lock).getNextStartedActivity();
        assertEquals(PatternLock.class, classOf(next));
        assertTrue(lock.isFinishing());

        PatternLock pattern = start(PatternLock.class, next);
        draw(pattern, 0, 1, 2);
        // Three dots are refused before any comparison.
        assertEquals("Please choose atleast 4 dots.", ShadowToast.getTextOfLatestToast());
        draw(pattern, 0, 1, 2, 5);
        // 0-1-2-5 is the first entry and 0-1-2-4 fails to confirm it. The next 0-1-2-5 is accepted
        // as the confirmation, which shows that the first entry is kept after a mismatch.
        draw(pattern, 0, 1, 2, 4);
        assertEquals("Pattern not matched.", ShadowToast.getTextOfLatestToast());
        draw(pattern, 0, 1, 2, 5);
        // Saving a pattern switches the lock type to 2.
        assertEquals(2, prefs.getInt("lock_type", 0));
        assertEquals(SecurityQuestion.class, nextScreen());

        // With type 2 stored, the PIN screen starts the pattern screen and finishes.
        PasswordLock handOver = start(PasswordLock.class, null);
        assertEquals(PatternLock.class, nextScreen());
        assertTrue(handOver.isFinishing());
    }

    @Test
    public void patternUnlocksOnlyWithTheSavedOne() {
        prefs.edit().putString("question", "q").putInt("lock_type", 2).apply();
        PatternLock first = start(PatternLock.class, null);
        // No pattern is stored yet, so the first screen takes these two draws as create and
        // confirm.
        draw(first, 6, 7, 8, 5);
        draw(first, 6, 7, 8, 5);
        // Drains the start left by that setup, so the later null check sees only new starts.
        nextScreen();

        PatternLock lock = start(PatternLock.class, null);
        draw(lock, 6, 7, 8, 4);
        assertEquals("Incorrect pattern.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        draw(lock, 6, 7, 8, 5);
        assertEquals(MainActivity.class, nextScreen());
    }

    @Test
    public void securityQuestionIsPickedAnsweredAndSaved() {
        SecurityQuestion screen = start(SecurityQuestion.class, null);
        // Pressing done before a question is chosen only warns.
        shadowOf(screen).clickMenuItem(R.id.done);
        assertEquals("Please enter security question.", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.pinType).performClick();
        ListView questions = ShadowDialog.getLatestDialog().findViewById(R.id.lvQuestion);
        // The picker lists eight questions, and position 2 is chosen.
        assertEquals(8, questions.getAdapter().getCount());
        questions.performItemClick(null, 2, 2);
        assertEquals("What is my favourite food?", ((TextView) screen.findViewById(R.id.txtSelectQuestion)).getText().toString());
        shadowOf(screen).clickMenuItem(R.id.done);
        assertEquals("Please enter security answer.", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());

        ((TextView) screen.findViewById(R.id.txtanswer)).setText(" Pizza ");
        // The answer typed with surrounding spaces is saved trimmed, and the main screen follows.
        shadowOf(screen).clickMenuItem(R.id.done);
        assertEquals("What is my favourite food?", prefs.getString("question", ""));
        assertEquals("Pizza", prefs.getString("answer", ""));
        assertEquals(MainActivity.class, nextScreen());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void securityQuestionResetJustCloses() {
        prefs.edit().putString("question", "What is my favourite game?").putString("answer", "chess").apply();
        // With the reset extra, the saved answer is prefilled, and done saves without starting
        // another screen.
        SecurityQuestion screen = start(SecurityQuestion.class, new Intent().putExtra("isreset", true));
        assertEquals("chess", ((TextView) screen.findViewById(R.id.txtanswer)).getText().toString());
        ((TextView) screen.findViewById(R.id.txtanswer)).setText("go");
        shadowOf(screen).clickMenuItem(R.id.done);
        assertEquals("go", prefs.getString("answer", ""));
        assertNull(nextScreen());
        assertTrue(screen.isFinishing());
    }

    static ForgotPasswordDialog forgot(Activity lock) {
        lock.findViewById(R.id.forgetPassword).performClick();
        // Takes the latest dialog Robolectric recorded, so this must follow the click directly.
        return (ForgotPasswordDialog) ShadowDialog.getLatestDialog();
    }

    static void answer(ForgotPasswordDialog dialog, String answer) {
        // answerField is read directly from the dialog rather than looked up by view id.
        dialog.answerField.setText(answer);
        dialog.findViewById(R.id.btn_exit_ok).performClick();
    }

    @Test
    public void forgottenPinIsReplacedAfterTheRightAnswer() {
        prefs.edit().putString("pin_password", "1234").apply();
        PasswordLock lock = start(PasswordLock.class, null);
        lock.findViewById(R.id.forgetPassword).performClick();
        // Without a saved question, only a toast is shown.
        assertEquals("Security question is not set.", ShadowToast.getTextOfLatestToast());

        prefs.edit().putString("question", "What is my lucky number?").putString("answer", "Seven").apply();
        ForgotPasswordDialog dialog = forgot(lock);
        assertEquals("What is my lucky number?", ((TextView) dialog.findViewById(R.id.txtQuestion)).getText().toString());
        answer(dialog, " ");
        // A single space counts as an empty answer.
        assertEquals("Please enter your answer.", ShadowToast.getTextOfLatestToast());
        answer(dialog, "six");
        assertEquals("Answer does not match.", ShadowToast.getTextOfLatestToast());
        // "seven" is accepted for the saved "Seven", so the comparison ignores case.
        answer(dialog, "seven");
        assertFalse(dialog.isShowing());
        Intent change = shadowOf(lock).getNextStartedActivity();
        assertEquals(PasswordLock.class, classOf(change));
        // The right answer dismisses the dialog and starts the PIN screen with changePassword set,
        // which opens it in change mode.
        assertTrue(change.getBooleanExtra("changePassword", false));

        PasswordLock changing = start(PasswordLock.class, change);
        assertEquals("Create a new password", ((TextView) changing.findViewById(R.id.titleTextView)).getText().toString());
        type(changing, "5678");
        // As in create mode, the first entry is kept after a mismatch, so one more 5678 confirms
        // it.
        type(changing, "5670");
        assertEquals("Password not matched.", ShadowToast.getTextOfLatestToast());
        type(changing, "5678");
        assertEquals("5678", prefs.getString("pin_password", ""));
        // Change mode ends by setting RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(changing).getResultCode());
    }

    @Test
    public void forgottenPatternIsReplacedAfterTheRightAnswer() {
        prefs.edit().putString("pattern_password", "0-1-2-5").putInt("lock_type", 2)
                .putString("question", "What is my favourite color?").putString("answer", "blue").apply();
        PatternLock lock = start(PatternLock.class, null);
        // Matching ignores case, so "Blue" passes for "blue".
        answer(forgot(lock), "Blue");
        Intent change = shadowOf(lock).getNextStartedActivity();
        assertEquals(PatternLock.class, classOf(change));

        PatternLock changing = start(PatternLock.class, change);
        draw(changing, 2, 4, 6, 8);
        draw(changing, 2, 4, 6, 8);
        // Patterns are stored as dot indexes joined by dashes.
        assertEquals("2-4-6-8", prefs.getString("pattern_password", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(changing).getResultCode());
    }
}
