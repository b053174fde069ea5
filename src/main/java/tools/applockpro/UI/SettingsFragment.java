package tools.applockpro.UI;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.android.gms.analytics.i;

import tools.applockpro.R;
import tools.applockpro.Utils.AppUtils;
import tools.applockpro.Utils.SwitchButton;

public class SettingsFragment extends k {

    View rootView;
    SharedPreferences prefs;
    SwitchButton lockSwitch;
    SwitchButton patternVisibleSwitch;

    i tracker;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings, container, false);
        prefs = g().getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);

        lockSwitch = (SwitchButton) rootView.findViewById(R.id.switchLock);
        lockSwitch.setCheckedImmediately(prefs.getBoolean("isLockEnabled", true));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean("isLockEnabled", checked).apply();
                if (checked) {
                    AppUtils.updateLockService(g());
                } else {
                    AppUtils.stopLockService(g());
                }
            }
        });

        patternVisibleSwitch = (SwitchButton) rootView.findViewById(R.id.switchPatternVisible);
        patternVisibleSwitch.setCheckedImmediately(prefs.getBoolean("patternVisible", false));
        patternVisibleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                prefs.edit().putBoolean("patternVisible", checked).apply();
            }
        });

        rootView.findViewById(R.id.changePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean pattern = prefs.getInt("lock_type", 1) == 2;
                Intent intent = new Intent(g(), pattern ? PatternLock.class : PasswordLock.class);
                intent.putExtra("changePassword", true);
                MainActivity.adShown = true;
                g().startActivityForResult(intent, pattern ? 11 : 12);
            }
        });

        rootView.findViewById(R.id.changeQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(g(), SecurityQuestion.class);
                intent.putExtra("isreset", true);
                MainActivity.adShown = true;
                g().startActivityForResult(intent, 15);
            }
        });
        return rootView;
    }

    @Override
    public void c() {
        super.c();

        // for google analytics
        tracker = ((AnalyticsApplication) g().getApplication()).getTracker();
        tracker.a("Settings Fragment");
        tracker.a(new com.google.android.gms.analytics.f.c().a());
    }
}
