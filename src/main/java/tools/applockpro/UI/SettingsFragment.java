/*
 * Builds the settings screen from one shared preferences file and writes each control's change
 * straight back to it. The lock switch saves "isLockEnabled" and starts or stops the lock service
 * through AppUtils. The pattern switch only saves "patternVisible". The two buttons open the PIN
 * or pattern screen, or the security question screen, in change or reset mode. They start these
 * screens from the activity, so the results arrive in the activity's onActivityResult. Each resume
 * reports a screen view to analytics.
 */
package tools.applockpro.UI;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tools.applockpro.R;
import tools.applockpro.Utils.AppUtils;
import tools.applockpro.Utils.SwitchButton;

public class SettingsFragment extends Fragment {

    View rootView;
    SharedPreferences prefs;
    SwitchButton lockSwitch;
    SwitchButton patternVisibleSwitch;

    Tracker tracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.settings, container, false);
        // AppLockingService reads "lockedApp" and "lock_type" from a file of this same name, so
        // the two names have to stay equal.
        prefs = getActivity().getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);

        lockSwitch = (SwitchButton) rootView.findViewById(R.id.switchLock);
        // The state is set before the listener is attached, so the stored value does not fire the
        // listener on every view creation. Otherwise each creation would rewrite the preference
        // and start or stop the service. An unset key counts as enabled.
        lockSwitch.setCheckedImmediately(prefs.getBoolean("isLockEnabled", true));
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                // apply() updates the in-memory value at once and writes to disk later, so the
                // service call below already sees the new value through these preferences.
                prefs.edit().putBoolean("isLockEnabled", checked).apply();
                if (checked) {
                    AppUtils.updateLockService(getActivity());
                } else {
                    AppUtils.stopLockService(getActivity());
                }
            }
        });

        patternVisibleSwitch = (SwitchButton) rootView.findViewById(R.id.switchPatternVisible);
        // An unset key counts as hidden, the opposite default from the lock switch.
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
                // Type 2 means pattern. Any other stored value, including the default 1 when
                // nothing is stored, means PIN. AppLockingService uses the same rule.
                boolean pattern = prefs.getInt("lock_type", 1) == 2;
                Intent intent = new Intent(getActivity(), pattern ? PatternLock.class : PasswordLock.class);
                intent.putExtra("changePassword", true);
                MainActivity.adShown = true;
                // Request code 11 marks a pattern change and 12 a PIN change, so the activity can
                // tell the two results apart.
                getActivity().startActivityForResult(intent, pattern ? 11 : 12);
            }
        });

        rootView.findViewById(R.id.changeQuestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SecurityQuestion.class);
                intent.putExtra("isreset", true);
                MainActivity.adShown = true;
                getActivity().startActivityForResult(intent, 15);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // for google analytics
        tracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker();
        tracker.setScreenName("Settings Fragment");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
