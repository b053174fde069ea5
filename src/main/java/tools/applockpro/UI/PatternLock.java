/*
 * Shows a pattern-drawing lock screen that works in three modes, chosen by intent extras:
 * enrolling a first pattern, unlocking with the saved pattern, or replacing it. It also covers
 * this app's own launch and unlocking on top of another locked app. Each finished drawing goes
 * through the listener set in onCreate to verifyPattern or handleChangePattern. Both of those
 * compare enteredPattern with firstPattern or the stored "pattern_password", and a match leads to
 * onUnlockSuccess or to finishing with RESULT_OK. The unlocked flag and the static adActive flag
 * decide in onStop whether leaving the screen closes it.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.eftimoff.patternview.PatternView;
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

public class PatternLock extends Activity {
    TextView     titleText,changeTypeView,forgotPasswordView  ;
    /**
     * enteredPattern holds the string from the last accepted drawing. firstPattern stays empty
     * until the first draw of an enrollment or change, so it being empty marks which of the two
     * steps is running.
     */
    String      enteredPattern = "",firstPattern = "" ;
    PatternView patternView ;
    SharedPreferences prefs ;
    /**
     * fromOtherApp and changingPassword come from the "isOtherApp" and "changePassword" extras and
     * both default to false. unlocked becomes true only in onUnlockSuccess, so onStop does not
     * close a screen that was unlocked.
     */
    boolean     fromOtherApp = false,changingPassword = false,unlocked = false ;
    ImageView   appIconView ;
    String       packageName ;
    Handler     handler ;
    SwipeLayout swipeLayout ;
    public ImageView   adNavigationView ;
    /**
     * Static, so it is shared by every instance of this screen. It is true between an interstitial
     * loading and being dismissed, which keeps onStop from closing the lock while the ad covers
     * it.
     */
    public static boolean adActive = false ;

    InterstitialAd interstitialAd;
    Tracker tracker;
    /**
     * Sets the icon shown above the pattern. Without a "packagename" extra it shows this app's own
     * icon.
     */
    public void loadAppIcon() {
        try {
            Handler handler = new Handler();
            // The lookup is posted to run on the main thread after the current step, such as
            // onCreate, returns. If the package is not installed, NameNotFoundException is printed
            // and the layout's default image stays.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(packageName))
                            packageName = getPackageName();
                        Drawable icon = getPackageManager().getApplicationIcon(packageName);
                        appIconView.setImageDrawable(icon);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the screen was opened directly, not over another app. The "isLockEnabled"
     * preference defaults to true, so the lock service is updated unless it was explicitly turned
     * off.
     */
    public void applyLockState() {
        if (!fromOtherApp) {
            if (prefs.getBoolean("isLockEnabled", true)) {
                AppUtils.updateLockService(PatternLock.this);
            } else {
                AppUtils.stopLockService(PatternLock.this);
            }
        }
    }
    public void showInterstitialAd() {
        // Show an interstitial ad on roughly one in ten launches
        Random r = new Random();
        // pick is uniform over 1..100, so exactly the ten multiples of 10 trigger an ad. For
        // example, 40 loads one and 37 does not.
        int pick = 1+r.nextInt(100) ;
        Log.d("AAAAAAAA"  ,  pick+"  " );
        if(pick%10==0){
            Log.d("AD"  ,  "FB" );
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_ad_interstital));

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is shown as soon as it loads, and adActive is set first so that the
                    // onStop this causes does not finish the lock screen.
                    adActive = true ;
                    interstitialAd.show() ;
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    adActive = false  ;
                }
            });
            interstitialAd.loadAd();
        }
    }

    /**
     * Runs in non-change mode. With no saved pattern it runs the two-step enrollment: the first
     * draw is stored in firstPattern and the second must equal it. Only then is the pattern saved
     * with lock_type 2, the value the forgot-password flow reads as "pattern". With a saved
     * pattern it is a plain string comparison.
     */
    public void verifyPattern() {
        String savedPattern = prefs.getString("pattern_password","") ;
        if (TextUtils.isEmpty(savedPattern)) {
            // The change-type link is hidden once the first draw is taken, so the user cannot
            // switch lock type partway through.
            if (TextUtils.isEmpty(firstPattern)) {
                firstPattern = enteredPattern ;
                enteredPattern = "" ;
                patternView.clearPattern() ;
                titleText.setText("Re Enter to confirm");
                changeTypeView.setVisibility(View.INVISIBLE);
            } else {
                if(enteredPattern.equals(firstPattern)) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("pattern_password", enteredPattern);
                    editor.putInt("lock_type", 2);
                    editor.apply();
                   onUnlockSuccess();
                }else{
                    Toast.makeText(this,"Pattern not matched.", Toast.LENGTH_LONG).show();
                    // On a mismatch, firstPattern is kept, so the next draw is compared against
                    // the same first pattern again rather than restarting enrollment.
                    patternView.clearPattern() ;
                }
            }
        } else {

            if (enteredPattern.equals(savedPattern)) {
                onUnlockSuccess();
            }else{
                Toast.makeText(this,"Incorrect pattern.", Toast.LENGTH_LONG).show();
                patternView.clearPattern() ;
            }
        }

    }
    /**
     * Same two-step confirm as enrollment, but it always ignores any saved pattern. On success it
     * returns RESULT_OK to the caller instead of moving on to another screen.
     */
    public void handleChangePattern() {
        if (TextUtils.isEmpty(firstPattern)) {
            firstPattern = enteredPattern ;
            enteredPattern = "" ;
            patternView.clearPattern() ;
            titleText.setText("Re Enter to confirm");
            changeTypeView.setVisibility(View.INVISIBLE);
        } else {
            if(enteredPattern.equals(firstPattern)) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("pattern_password", enteredPattern);
                editor.putInt("lock_type", 2);
                editor.apply();
                setResult(RESULT_OK);
                finish();
                // Passing 0, 0 turns off the closing animation.
                overridePendingTransition(0, 0);
            }else{
                Toast.makeText(this,"Password not matched.", Toast.LENGTH_LONG).show();
                patternView.clearPattern() ;
            }
        }

    }
    /**
     * Over another app, finishing is enough and reveals the app underneath. Otherwise the first
     * unlock without a saved security question goes to SecurityQuestion, and later unlocks go to
     * MainActivity.
     */
    public void onUnlockSuccess()
    {
        unlocked = true ;
        if(fromOtherApp){
            finish();

        }else{
            if(TextUtils.isEmpty(prefs.getString("question","")) ){

                startActivity(new Intent(PatternLock.this, SecurityQuestion.class));
                finish();
            }else{
                startActivity(new Intent(PatternLock.this, MainActivity.class));
                finish();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rest of onCreate reads the extras before anything else, because the views set up
        // below depend on fromOtherApp and changingPassword.
        setContentView(R.layout.screen_patternlock);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        // Reset here because the static flag may still be true from another instance of this
        // screen.
        adActive = false ;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fromOtherApp = bundle.getBoolean("isOtherApp",false);
            if(bundle.containsKey("changePassword")) {
                changingPassword = bundle.getBoolean("changePassword",false);
            }
            packageName = bundle.getString("packagename");
        }
        // Same preferences file that SecurityQuestion writes "question" and "answer" into.
        prefs = getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);
        handler = new Handler();

        titleText       = (TextView) findViewById(R.id.titleTextView);
        patternView  = (PatternView) findViewById(R.id.patternView);
        changeTypeView  = (TextView) findViewById(R.id.changeType);
        forgotPasswordView  = (TextView) findViewById(R.id.forgetPassword);
        changeTypeView.setVisibility(View.INVISIBLE);
        forgotPasswordView.setVisibility(View.INVISIBLE);
        appIconView = (ImageView) findViewById(R.id.imageApp);
        swipeLayout = (SwipeLayout)findViewById(R.id.swipe);
        adNavigationView = (ImageView) findViewById(R.id.adNavigation);

        String savedPattern = prefs.getString("pattern_password","") ;
        boolean  isPasswordSet = false ;
        // In change mode the screen acts as if no pattern is set. The forgot link is then hidden
        // and the change-type link shown, even when a saved pattern exists.
        if(!changingPassword && !TextUtils.isEmpty(savedPattern)){
            isPasswordSet = true ;
        }
        if (isPasswordSet) {
            forgotPasswordView.setVisibility(View.VISIBLE);
            changeTypeView.setVisibility(View.INVISIBLE);

        } else {
            titleText.setText("Draw pattern to unlock");
            changeTypeView.setVisibility(View.VISIBLE);
            forgotPasswordView.setVisibility(View.INVISIBLE);
        }
        if(fromOtherApp)    titleText.setVisibility(View.GONE);

        // The drawn path is shown only in unlock mode and only when the "patternVisible"
        // preference is on. It stays hidden while setting a new pattern.
        if(!changingPassword && prefs.getBoolean("patternVisible",false))   patternView.showPath();
        patternView.setOnPatternDetectedListener(new PatternView.OnPatternDetectedListener() {
            @Override
            public void onPatternDetected() {
                // Drawings of three or fewer dots are rejected and cleared. For example, a 3-dot
                // drawing shows the toast, and a 4-dot one is passed on as a string.
                if(patternView.getPattern().size()<=3) {
                    Toast.makeText(PatternLock.this,"Please choose atleast 4 dots.", Toast.LENGTH_LONG).show();
                    patternView.clearPattern() ;
                }else {
                    enteredPattern = patternView.getPatternString();
                    if(changingPassword){
                        handleChangePattern();
                    }else{
                        verifyPattern();
                    }
                }
            }
        });
        changeTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the text-password screen in the same mode, carrying the changing
                // flag over, and closes this one.
                Intent intent = new Intent(PatternLock.this, PasswordLock.class);
                intent.putExtra("changePassword",changingPassword) ;
                startActivityForResult(intent,11);
                finish();
            }
        });
        forgotPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String savedQuestion  = prefs.getString("question", "") ;
                final String savedAnswer    = prefs.getString("answer", "") ;
                // Both the question and the answer must be saved. Otherwise the dialog is not
                // offered at all.
                if(!TextUtils.isEmpty(savedQuestion) && !TextUtils.isEmpty(savedAnswer)){
                    final ForgotPasswordDialog dialog = new ForgotPasswordDialog(PatternLock.this);
                    dialog.show() ;
                    dialog.setQuestion( savedQuestion);
                    dialog.setOkAction(R.string.ok,  new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String answer = dialog.answerField.getText().toString().trim() ;
                            if(TextUtils.isEmpty(answer)){

                                Toast.makeText(PatternLock.this,"Please enter your answer.", Toast.LENGTH_LONG).show();
                            }else if(answer.equalsIgnoreCase(savedAnswer)){
                                if(dialog.isShowing())  dialog.dismiss();
                                finish() ;
                                // lock_type defaults to 1 when unset, and 2 is what this screen
                                // saves. So a pattern user reopens this screen in change mode and
                                // anyone else gets PasswordLock in change mode.
                                if(prefs.getInt("lock_type",1)==2){
                                    Intent intent = new Intent(PatternLock.this,PatternLock.class);
                                    intent.putExtra("changePassword",true);
                                    startActivityForResult(intent,11);
                                }else{
                                    Intent intent = new Intent(PatternLock.this,PasswordLock.class);
                                    intent.putExtra("changePassword",true);
                                    startActivityForResult(intent,12);
                                }

                            }else{
                                Toast.makeText(PatternLock.this,"Answer does not match.", Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                    dialog.setCancelAction(R.string.permit_cancel,  new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }else{
                    Toast.makeText(PatternLock.this,"Security question is not set.", Toast.LENGTH_LONG).show();
                }
            }
        });

        loadAppIcon() ;
        showInterstitialAd();
        applyLockState();
    }

    @Override
    public boolean onKeyDown(int keyCode ,  KeyEvent event){

        if(fromOtherApp	)
        {
            // Back from a locked app goes to the home screen instead of the app
            if( keyCode == KeyEvent.KEYCODE_BACK ){
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory( Intent.CATEGORY_HOME );
                startActivity(intent);
                return true ;
            }

        }

        return  super.onKeyDown(keyCode, event) ;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Obtain the shared Tracker instance.
         AnalyticsApplication application = (AnalyticsApplication) getApplication();
         tracker = application.getTracker();

        tracker.setScreenName("Pattern Lock");

        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }
    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen while locked and with no ad showing closes it and sets the service's
        // static currentPackage to the fixed string "package". A screen that was unlocked, or
        // covered by an ad, stays.
        if(!unlocked && !adActive ) {
            AppLockingService.currentPackage = "package";
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Releases the interstitial if one was created. interstitialAd stays null on launches
        // where no ad was picked.
        if(interstitialAd!=null)
            interstitialAd.destroy();
        super.onDestroy();
    }

}
