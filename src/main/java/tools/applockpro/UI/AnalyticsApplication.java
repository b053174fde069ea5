package tools.applockpro.UI;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.i;

import tools.applockpro.R;

public class AnalyticsApplication extends Application {
    private i tracker;

    synchronized public i getTracker()
    {
        if (tracker == null)
        {
            com.google.android.gms.analytics.e analytics = com.google.android.gms.analytics.e.a((Context) this);
            tracker= analytics.a(R.xml.analytics);
        }
        return tracker;
    }
}
