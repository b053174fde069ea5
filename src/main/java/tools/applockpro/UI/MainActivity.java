/*
 * Hosts the drawer-driven main screen, where five drawer rows map by position to the app list,
 * photo, video, settings and about fragments shown in one container. A fragment already on the
 * back stack is reused rather than added again. A back-stack listener and selectDrawerItem keep
 * the checked row and the toolbar title in step with whichever fragment is showing. On creation it
 * also starts ScreenService, fills the welcome text from device accounts and may load a
 * full-screen ad, and adShown then tells onStop whether leaving should finish the activity.
 */
package tools.applockpro.UI;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import tools.applockpro.R;
import tools.applockpro.Utils.AppUtils;
import tools.applockpro.Utils.ScreenService;
import tools.applockpro.adapter.DrawerAdapter;
import tools.applockpro.adapter.DrawerItem;

public class MainActivity extends Activity {
    FragmentManager fragmentManager;
    Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ActionBarDrawerToggle drawerToggle;
    private CharSequence defaultTitle;
    private CharSequence currentTitle;
    private ArrayList<DrawerItem> drawerItems;
    private DrawerAdapter drawerAdapter;
    private TextView welcomeText;
    InterstitialAd interstitialAd;
    /**
     * Static, so shared across instances. It is true while an interstitial has loaded and not been
     * dismissed, so onStop does not finish the activity behind the ad.
     */
    public static boolean adShown = false;
    Fragment currentFragment=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        currentTitle = defaultTitle = getTitle();
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the action bar before any setTitle call, since setTitle writes
        // through getActionBar and showFragment(0) below reaches it.
        setActionBar(toolbar);
        MobileAds.initialize(getApplicationContext(), getString(R.string.app_id));
        fragmentManager = getFragmentManager();
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerList = (ListView) findViewById(R.id.list_slidermenu);
        welcomeText=(TextView) findViewById(R.id.welcometext);
        drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        adShown=false;
        // Row order is the position contract used by showFragment, the back-stack listener and
        // selectDrawerItem: 0 AppLock, 1 photos, 2 videos, 3 settings, 4 about. The list must be
        // filled before showFragment(0) reads a title from it.
        drawerItems = new ArrayList();
        drawerItems.add(new DrawerItem("AppLock", R.mipmap.ic_applock));
        drawerItems.add(new DrawerItem("Photo Lock", R.mipmap.ic_photos));
        drawerItems.add(new DrawerItem("Video Lock", R.mipmap.ic_videos));
        drawerItems.add(new DrawerItem("Settings", R.mipmap.ic_setting));
        drawerItems.add(new DrawerItem("About us", R.mipmap.ic_about));

        drawerAdapter = new DrawerAdapter(getApplicationContext(), drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        drawerLayout.setDrawerListener(drawerToggle);
        // Only a fresh start adds the first fragment; after recreation the FragmentManager
        // restores the container and the back stack itself.
        if (savedInstanceState == null) {

           showFragment(0);
        }

        Pattern emailPattern = Patterns.EMAIL_ADDRESS;
        AccountManager accountManager = AccountManager.get(getApplicationContext());
        Account[] accounts = accountManager.getAccounts();
        // Each account name that matches the e-mail pattern overwrites the welcome text, so the
        // last match wins and no match leaves the layout's text.
        for (Account account : accounts) {

            if(emailPattern.matcher(account.name).matches()) {
                String possibleEmail = account.name;
                welcomeText.setText(possibleEmail);
            }
        }

        // Runs after every pop or commit, including those from the back key, and checks the row
        // for whatever fragment now fills the container. Any other fragment type, or an empty
        // container, leaves the drawer as it was.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment fragment = fragmentManager.findFragmentById(R.id.frame_container);
                if (fragment instanceof ApplistFragment)
                    selectDrawerItem(0);
                else
                if (fragment instanceof LockedMediaFragment)
                    selectDrawerItem(1);
                else
                if (fragment instanceof VideosFragment)
                    selectDrawerItem(2);
               else
                if (fragment instanceof SettingsFragment)
                    selectDrawerItem(3);
                else
                if (fragment instanceof AboutUsFragment)
                    selectDrawerItem(4);
            }
        });
        Intent i = new Intent(this, ScreenService.class);
        i.putExtra("screen_state", "true");
        startService(i);
        // If a .PrivateData directory exists at the external storage root, it is renamed to
        // .applocklite, and only the result is logged.
        File fromFile = new File(Environment.getExternalStorageDirectory(), ".PrivateData");
        if (fromFile.exists()) {
            File toFile = new File(Environment.getExternalStorageDirectory(), ".applocklite");
            Log.d("RENAMED------", fromFile.renameTo(toFile) + " ");
        }
        showInterstitialAd();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the toggle's indicator with the drawer's open state once restoration in onCreate
        // is done.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the navigation-button tap to open or close the drawer.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        currentTitle = title;
        SpannableString s = new SpannableString(currentTitle);
        // Colours the whole title white before handing it to the action bar, while currentTitle
        // keeps the plain value.
        s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        getActionBar().setTitle(s);
    }

    /**
     * Each position has three outcomes. If an entry named after the fragment's class is on the
     * back stack, popBackStackImmediate with flags 0 pops everything above it and stops there.
     * Else, if the container already shows that type, only the drawer is updated. Else a new
     * instance replaces the container and is pushed under its class name. Example: with stack
     * AppLock, Photo Lock, picking row 0 pops Photo Lock and returns. A position outside 0 to 4
     * leaves currentFragment null and returns without touching the drawer.
     */
    private void showFragment(int position) {
        currentFragment=null;
            switch (position) {
                case 0:
                    if (fragmentManager.popBackStackImmediate(ApplistFragment.class.getName(), 0)) {
                        selectDrawerItem(position);
                        return;
                    }
                    if (fragmentManager.findFragmentById(R.id.frame_container) instanceof ApplistFragment) {
                        selectDrawerItem(position);
                        return;
                    }
                    currentFragment = new ApplistFragment();
                    break;
                case 1:
                    if (fragmentManager.popBackStackImmediate(LockedMediaFragment.class.getName(), 0)) {
                        selectDrawerItem(position);
                        return;
                    }
                    if (fragmentManager.findFragmentById(R.id.frame_container) instanceof LockedMediaFragment) {
                        selectDrawerItem(position);
                        return;
                    }
                    currentFragment = new LockedMediaFragment();
                    break;
                case 2:
                    if (fragmentManager.popBackStackImmediate(VideosFragment.class.getName(), 0)) {
                        selectDrawerItem(position);
                        return;
                    }
                    if (fragmentManager.findFragmentById(R.id.frame_container) instanceof VideosFragment) {
                        selectDrawerItem(position);
                        return;
                    }
                    currentFragment = new VideosFragment();
                    break;
                case 3:
                    if (fragmentManager.popBackStackImmediate(SettingsFragment.class.getName(), 0)) {
                        selectDrawerItem(position);
                        return;
                    }
                    if (fragmentManager.findFragmentById(R.id.frame_container) instanceof SettingsFragment) {
                        selectDrawerItem(position);
                        return;
                    }
                    currentFragment = new SettingsFragment();
                    break;
                case 4:
                    if (fragmentManager.popBackStackImmediate(AboutUsFragment.class.getName(), 0)) {
                        selectDrawerItem(position);
                        return;
                    }
                    if (fragmentManager.findFragmentById(R.id.frame_container) instanceof AboutUsFragment) {
                        selectDrawerItem(position);
                        return;
                    }
                    currentFragment = new AboutUsFragment();
                    break;
            }
        if(currentFragment!=null) {

            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, currentFragment)
                    .addToBackStack(currentFragment.getClass().getName())
                    .commit();
        }
        else
            return;

        selectDrawerItem(position);
    }

    /**
     * Checks and scrolls to the row, sets its title through the overridden setTitle and closes the
     * drawer; position must be a valid index into drawerItems.
     */
    public void selectDrawerItem(int position) {
        drawerList.setItemChecked(position, true);
        drawerList.setSelection(position);
        setTitle(drawerItems.get(position).getTitle());
        drawerLayout.closeDrawer(Gravity.START);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves selection mode in the photo or video fragment. When only one
        // back-stack entry remains, it finishes the activity instead of popping, since a pop would
        // leave the container empty.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            currentFragment = fragmentManager.findFragmentById(R.id.frame_container);
            if(currentFragment instanceof LockedMediaFragment && (((LockedMediaFragment) currentFragment).selectionMode)){
                ((LockedMediaFragment) currentFragment).exitSelectionMode();
                return true;
            }
            if(currentFragment instanceof VideosFragment && (((VideosFragment) currentFragment).inSelectionMode)){
                ((VideosFragment) currentFragment).exitSelectionMode();
                return true;
            }
            if (fragmentManager.getBackStackEntryCount() == 1) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        private DrawerItemClickListener() {
        }

        public void onItemClick(AdapterView<?> adapterView, View view, int position, long j) {
            showFragment(position);
        }
    }

    /**
     * Runs only with a network connection. It creates an interstitial for the configured placement
     * and shows it from onAdLoaded, so the ad appears whenever loading completes, and load errors
     * leave adShown false.
     */
    public void showInterstitialAd()
    {
        if(AppUtils.isNetworkConnected(this))
        {
            Random rand = new Random();
            int n=1+rand.nextInt(100);
            Log.d("AAAAAAAA",n+"  ");
            if(n%1==0)
            {
                Log.d("AD","FB");
                interstitialAd=new InterstitialAd(this,getString(R.string.fb_ad_interstital));
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Set before show, so the onStop caused by the ad covering this activity
                        // does not finish it; dismissal clears it again.
                        adShown=true;
                        interstitialAd.show();
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        adShown=false;
                    }
                });
                interstitialAd.loadAd();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any returning child clears adShown. A child that ends with RESULT_OK under request code
        // 1, 2, 11, 12 or 15 also finishes this activity; FullScreenImage, for one, ends with
        // RESULT_OK when left other than by back.
        adShown=false;
        if((requestCode==1 || requestCode==2 ) && resultCode== Activity.RESULT_OK)
            finish();

        if((requestCode==11 || requestCode== 12 ) && resultCode== Activity.RESULT_OK)
            finish();

        if((requestCode== 15) && resultCode== Activity.RESULT_OK)
            finish();

    }

    @Override
    protected void onDestroy()
    {
        // Releases the interstitial if showInterstitialAd created one.
        if(interstitialAd!=null)
            interstitialAd.destroy();
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Cleared on every start, so only an ad that loads after this point keeps the next onStop
        // from finishing the activity.
        adShown=false;

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any stop while no interstitial is showing, such as pressing Home, finishes the activity.
        // adShown is then reset, so one ad covers only one stop.
        if(!adShown)
            finish();
        adShown=false;
    }
}
