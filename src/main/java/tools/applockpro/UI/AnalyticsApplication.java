/*
 * Application subclass that lazily builds one analytics Tracker from the R.xml.analytics
 * configuration on first request; getTracker is synchronized, so concurrent first calls still
 * share a single instance.
 */
package tools.applockpro.UI;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import tools.applockpro.R;

public class AnalyticsApplication extends Application {
    private Tracker tracker;

    synchronized public Tracker getTracker()
    {
        if (tracker == null)
        {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker= analytics.newTracker(R.xml.analytics);
        }
        return tracker;
    }
}
