/*
 * Shows a four-digit PIN keypad. It either checks the entry against the PIN saved in shared
 * preferences or, when no PIN is saved or a change was requested, collects a new PIN twice and
 * saves it. Each key press goes through appendDigit, which lights one dot per digit and hands the
 * fourth digit to verifyPassword or confirmNewPassword. The intent extras isOtherApp,
 * changePassword and packagename decide where success leads and whether a stored pattern lock
 * (lock_type 2) takes over instead. onCreate may also load an interstitial ad and updates the
 * locking service, onStart reports an analytics screen view, and onStop closes the screen if it is
 * left while still locked.
 */
package tools.applockpro.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Random;

import tools.applockpro.R;
import tools.applockpro.Utils.AppLockingService;
import tools.applockpro.Utils.AppUtils;

/**
 * Locking screen for security pin.
 */
public class PasswordLock extends Activity {
    /**
     * Digit keys append their own digit; backButton removes the last digit.
     */
    Button oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton,
            sevenButton, eightButton, nineButton, zeroButton, backButton;
    /**
     * Empties the whole entry through clearInputDelayed rather than removing one digit.
     */
    ImageButton clearButton;
    SwipeLayout swipeLayout;
    ImageView appIcon;
    public ImageView adNavigationView;
    TextView titleText;
    TextView changeTypeText;
    TextView forgotPasswordText;
    /**
     * Four indicator views; when n digits are entered, the first n are selected.
     */
    View dot1, dot2, dot3, dot4;
    /**
     * Created only when showInterstitialAd's random draw hits, so it can stay null for the whole
     * life of the screen.
     */
    InterstitialAd interstitialAd;
    /**
     * Static, so shared by every instance; true from ad load until dismissal, which stops onStop
     * from finishing this screen while the ad covers it.
     */
    public static boolean adDisplayed = false;

    /**
     * Opened from "AppLockPrefName"; holds pin_password, lock_type, question, answer and
     * isLockEnabled.
     */
    SharedPreferences prefs;
    /**
     * Created in onCreate on the main thread, so delayed clears run on the UI thread.
     */
    Handler handler;

    /**
     * Digits typed so far, 0 to 4 in normal use; kept and compared as a string, so a PIN such as
     * "0123" keeps its leading zero.
     */
    String enteredInput = "";
    /**
     * First entry while creating a PIN: empty means the next four digits are the first entry,
     * non-empty means they are the confirmation. It is not cleared after a mismatch, so only the
     * confirmation step is retried.
     */
    String firstPassword = "";

    //This indicates how the Lock Screen Activity was opened, by a service or by MainActivity ?
    boolean fromOtherApp = false;
    /**
     * Set from the changePassword extra; sends the fourth digit to confirmNewPassword and skips
     * the pattern redirect in onCreate.
     */
    boolean changingPassword = false;
    /**
     * Set by onUnlockSuccess; onStop finishes the activity only while this is still false.
     */
    boolean unlocked = false;
    /**
     * Package whose icon is shown; when the extra is missing, loadAppIcon falls back to this app's
     * own package.
     */
    String lockedPackage;

    /**
     * Fetched in onStart from the application object.
     */
    Tracker tracker;

    // load real icon
    public void loadAppIcon() {
        try {
            // Posting defers the lookup to a later pass of the main-thread looper, after the
            // current lifecycle callback returns.
            Handler myHandler = new Handler();
            myHandler.post(new Runnable() {
                public void run() {
                    try {
                        // A missing or empty packagename shows this app's own icon; the field
                        // itself is overwritten with that package.
                        if (TextUtils.isEmpty(lockedPackage)) {
                            lockedPackage = getPackageName();
                        }
                        Drawable icon = getPackageManager().getApplicationIcon(lockedPackage);
                        appIcon.setImageDrawable(icon);
                    } catch (PackageManager.NameNotFoundException error) {
                        error.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every branch re-selects all lower dots as well, so the dot state matches the length however
     * it was reached. Only a length of exactly four starts a check. Taps during the 200 ms clear
     * delay push the length to five or more, which lights nothing until the pending clear empties
     * the input.
     */
    public void appendDigit(String d) {
        enteredInput += d;
        if (enteredInput.length() == 1) {
            dot1.setSelected(true);
        } else if (enteredInput.length() == 2) {
            dot1.setSelected(true);
            dot2.setSelected(true);
        } else if (enteredInput.length() == 3) {
            dot1.setSelected(true);
            dot2.setSelected(true);
            dot3.setSelected(true);
        } else if (enteredInput.length() == 4) {
            dot1.setSelected(true);
            dot2.setSelected(true);
            dot3.setSelected(true);
            dot4.setSelected(true);
            // A change request confirms the new PIN; otherwise verifyPassword either checks the
            // stored PIN or, when none exists, runs first-time setup.
            if (changingPassword) {
                confirmNewPassword();
            } else {
                verifyPassword();
            }
        }
    }

    /**
     * Acts only when opened from the app's own screens. isLockEnabled, which defaults to true,
     * starts or updates the locking service, otherwise stops it. Launches over a locked app leave
     * the service alone.
     */
    public void checkLockState() {
        if (!fromOtherApp) {
            if (prefs.getBoolean("isLockEnabled", true)) {
                AppUtils.updateLockService(this);
            } else {
                AppUtils.stopLockService(this);
            }
        }
    }

    /**
     * min + nextInt(100) gives 1 to 100, and only multiples of 10 (10, 20, …, 100) load an ad.
     * That is 10 of 100 values, about one launch in ten, and the ad is shown as soon as it loads.
     */
    public void showInterstitialAd(){
       int min = 1, max = 100;
        final Random rand = new Random();
        int randomNo = min + rand.nextInt(max);
        Log.d("AAAAAAAA",randomNo+"  ");

        if(randomNo%10==0){
            Log.d("AD","FB");
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_ad_interstital));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    // Set before showing, because the ad covering this screen triggers onStop,
                    // which would otherwise finish the activity.
                    adDisplayed = true;
                    interstitialAd.show();
                }
                @Override
                public void onError(Ad ad, AdError adError) {
                }
                @Override
                public void onAdClicked(Ad ad) {
                }
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Cleared on dismissal, so leaving the screen afterwards finishes it again.
                    adDisplayed = false;
                }
            });
            interstitialAd.loadAd();
        }
    }


    /**
     * With a stored PIN, the four digits must match exactly: a match unlocks, a mismatch shakes
     * the dots, vibrates, shows a toast and clears. With no stored PIN it runs the same two-step
     * setup as confirmNewPassword, but success unlocks instead of returning a result.
     */
    public void verifyPassword() {
        String password = prefs.getString("pin_password", "");
        if (TextUtils.isEmpty(password)) {
            if (TextUtils.isEmpty(firstPassword)) {
                // The first pass is remembered and the input emptied at once, so later taps start
                // fresh; the dots are cleared after the delay.
                firstPassword = enteredInput;
                enteredInput = "";
                clearInputDelayed();
                titleText.setText("Re Enter your password");
                changeTypeText.setVisibility(View.INVISIBLE);
            } else {
                if (enteredInput.equals(firstPassword)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    // Saving lock_type 1 marks the PIN as the active lock, so later launches are
                    // not redirected to PatternLock.
                    editor.putString("pin_password", enteredInput);
                    editor.putInt("lock_type", 1);
                    editor.apply();
                    onUnlockSuccess();
                } else {
                    // A failing animation or vibrator lookup is caught, so the toast and the reset
                    // still happen.
                    try {
                        final Animation shake = AnimationUtils.loadAnimation(
                                this, R.anim.shake);
                        findViewById(R.id.pointsLayout).startAnimation(shake);
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        v.vibrate(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Toast.makeText(
                            this,
                            "Password not matched.",
                            Toast.LENGTH_LONG).show();
                    clearInputDelayed();
                }
            }
        } else {
            // Example: with "4821" stored, entering 4, 8, 1, 2 reaches here on the fourth tap and
            // fails the comparison.
            if (enteredInput.equals(password)) {
                onUnlockSuccess();
            } else {
                try {
                    final Animation shake = AnimationUtils.loadAnimation(
                            this, R.anim.shake);
                    findViewById(R.id.pointsLayout).startAnimation(shake);
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(200);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(this, "Incorrect password.",
                        Toast.LENGTH_LONG).show();
                clearInputDelayed();
            }
        }
    }

    /**
     * Example: entering 1234 stores it in firstPassword. Entering 1243 next shows "Password not
     * matched." and keeps 1234, so the following four digits are compared with 1234 again.
     */
    public void confirmNewPassword() {
        if (TextUtils.isEmpty(firstPassword)) {
            //first time entered. now we have to confirm it
            firstPassword = enteredInput;
            enteredInput = "";
            clearInputDelayed();
            titleText.setText("Re Enter a new password");
            changeTypeText.setVisibility(View.INVISIBLE);
        } else {
            //Confirming password
            if (enteredInput.equals(firstPassword)) {
                // close this activity if password matched
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("pin_password", enteredInput);
                editor.putInt("lock_type", 1);
                editor.apply();

                // Reports success to a caller that used startActivityForResult; no unlock
                // navigation happens on this path.
                setResult(RESULT_OK);
                finish();
                // Zero resource ids remove the closing transition.
                overridePendingTransition(0, 0);
            } else {
                Toast.makeText(this, "Password not matched.",
                        Toast.LENGTH_LONG).show();
                clearInputDelayed();
            }
        }
    }

    /**
     * Over a locked app, finishing simply uncovers that app. Opened from this app, it continues to
     * SecurityQuestion when no question is saved yet, otherwise to MainActivity, and this screen
     * finishes either way.
     */
    public void onUnlockSuccess() {
        // Set before any navigation, so the onStop that follows skips its handling of an abandoned
        // lock screen.
        unlocked = true;
        if (fromOtherApp) {
            finish();
        } else {
            String question = prefs.getString("question", "");
            if (TextUtils.isEmpty(question)) {
                Intent intent = new Intent(PasswordLock.this,
                        SecurityQuestion.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(PasswordLock.this,
                        MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Waits 200 ms so the fourth dot is visibly lit before the reset. Pending clears are not
     * cancelled, so each queued one empties whatever was typed since it was posted.
     */
    public void clearInputDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enteredInput = "";
                dot1.setSelected(false);
                dot2.setSelected(false);
                dot3.setSelected(false);
                dot4.setSelected(false);
            }
        }, 200);
    }

    /**
     * Does nothing on empty input; otherwise drops the last digit, unselects every dot and
     * reselects as many as remain.
     */
    public void deleteDigit() {
        if (!TextUtils.isEmpty(enteredInput)) {
            enteredInput = enteredInput.substring(0, enteredInput.length() - 1);
            dot1.setSelected(false);
            dot2.setSelected(false);
            dot3.setSelected(false);
            dot4.setSelected(false);

            if (enteredInput.length() == 1) {
                dot1.setSelected(true);
            } else if (enteredInput.length() == 2) {
                dot1.setSelected(true);
                dot2.setSelected(true);
            } else if (enteredInput.length() == 3) {
                dot1.setSelected(true);
                dot2.setSelected(true);
                dot3.setSelected(true);
            } else if (enteredInput.length() == 4) {
                dot1.setSelected(true);
                dot2.setSelected(true);
                dot3.setSelected(true);
                dot4.setSelected(true);
                verifyPassword();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Must be opened before the lock_type check below and before any listener reads it.
        prefs = getSharedPreferences("AppLockPrefName", MODE_PRIVATE);
        handler = new Handler();
        // Resets the static flag, since an earlier instance may have left it true.
        adDisplayed = false;

        // setStatusBarColor exists only from Lollipop (API 21); older devices keep the theme's
        // status bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }

        // Without extras the screen acts as opened from this app, with no change requested and a
        // null lockedPackage.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromOtherApp = extras.getBoolean("isOtherApp", false);
            if (extras.containsKey("changePassword")) {
                changingPassword = extras.getBoolean("changePassword", false);
            }
            lockedPackage = extras.getString("packagename");
        }

        // Pattern users go straight to PatternLock, and the return skips all view setup. A change
        // request stays here even when pattern is selected, so a new PIN can be created.
        if (!changingPassword && prefs.getInt("lock_type", 1) == 2) {
            //Pattern lock is enabled. Open Pattern Lock
            Intent intent = new Intent(this, PatternLock.class);
            startActivity(intent);
            finish();
            return;
        }

        titleText = (TextView) findViewById(R.id.titleTextView);
        oneButton = (Button) findViewById(R.id.oneTextview);
        twoButton = (Button) findViewById(R.id.twoTextview);
        threeButton = (Button) findViewById(R.id.threeTextview);
        fourButton = (Button) findViewById(R.id.fourTextview);
        fiveButton = (Button) findViewById(R.id.fiveTextview);
        sixButton = (Button) findViewById(R.id.sixTextview);
        sevenButton = (Button) findViewById(R.id.sevenTextview);
        eightButton = (Button) findViewById(R.id.eightTextview);
        nineButton = (Button) findViewById(R.id.nineTextview);
        zeroButton = (Button) findViewById(R.id.zeroTextview);
        backButton = (Button) findViewById(R.id.backTextView);
        clearButton = (ImageButton) findViewById(R.id.clearTextView);
        swipeLayout = (SwipeLayout) findViewById(R.id.swipe);
        adNavigationView = (ImageView) findViewById(R.id.adNavigation);

        // Ripple drawables need API 21, so older devices keep the layout's backgrounds.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            oneButton.setBackgroundResource(R.drawable.ripple_pinlock);
            twoButton.setBackgroundResource(R.drawable.ripple_pinlock);
            threeButton.setBackgroundResource(R.drawable.ripple_pinlock);
            fourButton.setBackgroundResource(R.drawable.ripple_pinlock);
            fiveButton.setBackgroundResource(R.drawable.ripple_pinlock);
            sixButton.setBackgroundResource(R.drawable.ripple_pinlock);
            sevenButton.setBackgroundResource(R.drawable.ripple_pinlock);
            eightButton.setBackgroundResource(R.drawable.ripple_pinlock);
            nineButton.setBackgroundResource(R.drawable.ripple_pinlock);
            zeroButton.setBackgroundResource(R.drawable.ripple_pinlock);
            clearButton.setBackgroundResource(R.drawable.ripple_pinlock);
        }

        appIcon = (ImageView) findViewById(R.id.imageApp);
        changeTypeText = (TextView) findViewById(R.id.changeType);
        forgotPasswordText = (TextView) findViewById(R.id.forgetPassword);
        // Both links start hidden; exactly one is shown below, depending on the mode.
        changeTypeText.setVisibility(View.INVISIBLE);
        forgotPasswordText.setVisibility(View.INVISIBLE);

        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);
        dot4 = findViewById(R.id.dot4);

        String password = prefs.getString("pin_password", "");
        // Setup mode offers switching to a pattern; entry mode offers the forgot-password link
        // instead.
        if (changingPassword || TextUtils.isEmpty(password)) {
            //No password yet, or it is being changed. So let's create a new password
            titleText.setText("Create a new password");
            changeTypeText.setVisibility(View.VISIBLE);
            forgotPasswordText.setVisibility(View.INVISIBLE);
        } else {
            //Password is already there. Just let the user enter it
            forgotPasswordText.setVisibility(View.VISIBLE);
            changeTypeText.setVisibility(View.INVISIBLE);
        }

        // Over another app the title is removed, leaving the icon and the dots.
        if (fromOtherApp) {
            titleText.setVisibility(View.GONE);
        }

        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("1");
            }
        });

        twoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("2");
            }
        });
        threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("3");

            }
        });
        fourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("4");

            }
        });
        fiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("5");

            }
        });
        sixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("6");
            }
        });
        sevenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("7");
            }
        });
        eightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("8");
            }
        });
        nineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("9");
            }
        });
        zeroButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appendDigit("0");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDigit();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInputDelayed();
            }
        });

        // Opens the pattern screen, passing along the current change mode, and closes this one.
        changeTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PasswordLock.this, PatternLock.class);
                intent.putExtra("changePassword", changingPassword);
                startActivityForResult(intent, 12);
                finish();
            }
        });

        // Recovery needs both a saved question and a saved answer; if either is empty, only a
        // toast is shown.
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String question = prefs.getString("question", "");
                final String answer = prefs.getString("answer", "");
                if (TextUtils.isEmpty(question) || TextUtils.isEmpty(answer)) {
                    Toast.makeText(PasswordLock.this, "Security question is not set.", Toast.LENGTH_LONG).show();
                    return;
                }
                final ForgotPasswordDialog dialog = new ForgotPasswordDialog(PasswordLock.this);
                dialog.show();
                dialog.setQuestion(question);
                dialog.setOkAction(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The typed answer is trimmed and compared ignoring case with the stored
                        // answer as saved, so " paris " matches "Paris".
                        String enteredAnswer = dialog.answerField.getText().toString().trim();
                        if (TextUtils.isEmpty(enteredAnswer)) {
                            Toast.makeText(PasswordLock.this, "Please enter your answer.", Toast.LENGTH_LONG).show();

                        } else {
                            if (enteredAnswer.equalsIgnoreCase(answer)) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // This screen closes, then the screen for the current lock type
                                // opens in change mode so a new code can be set.
                                finish();
                                if (prefs.getInt("lock_type", 1) == 2) {
                                    //Pattern lock is enabled. Open Pattern Lock
                                    Intent intent = new Intent(PasswordLock.this, PatternLock.class);
                                    intent.putExtra("changePassword", true);
                                    startActivityForResult(intent, 11);
                                } else {
                                    //Password screen must be shown
                                    Intent intent = new Intent(PasswordLock.this, PasswordLock.class);
                                    intent.putExtra("changePassword", true);
                                    startActivityForResult(intent, 12);
                                }
                            } else {
                                Toast.makeText(PasswordLock.this, "Answer does not match.", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                dialog.setCancelAction(R.string.permit_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // The icon load is deferred, the ad draw may start a load, and the service state is
        // updated last.
        loadAppIcon();
        showInterstitialAd();
        checkLockState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Over a locked app, Back goes to the home screen instead of returning to the locked app;
        // returning true consumes the key.
        if (fromOtherApp && keyCode == KeyEvent.KEYCODE_BACK) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startActivity(startMain);
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Get tracker.
        tracker = ((AnalyticsApplication) this.getApplication()).getTracker();
        // Set screen name.
        tracker.setScreenName("Pin Lock");
        // Send a screen view.
        tracker.send(new HitBuilders.ScreenViewBuilder().build());


    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving while still locked, for example with Home, finishes the screen and writes a
        // fixed value into AppLockingService.currentPackage. Both are skipped while an ad is
        // showing or after an unlock.
        if (!unlocked) {
            if (!adDisplayed) {
                AppLockingService.currentPackage = "package";
                finish();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Null when no ad was drawn or when onCreate redirected to PatternLock before reaching the
        // ad code.
        if(interstitialAd!=null)
            interstitialAd.destroy();
        super.onDestroy();
    }

}
