/*
 * Fills an indexable, fast-scrolling list with the device's launcher activities, sorted by label,
 * after removing the first entry that belongs to this app's own package. When the network is
 * connected it also requests a native ad and, once loaded, binds it into a container in the
 * layout. It then starts or stops the lock service according to a stored flag, and asks for
 * usage-stats access on newer Android versions. onCreateView must set rootView before loadAppList
 * runs, because every view lookup goes through it. onResume reports a screen view to the analytics
 * tracker.
 */
package tools.applockpro.UI;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import tools.applockpro.R;
import tools.applockpro.Utils.AppUtils;
import tools.applockpro.Utils.IndexableListView;
import tools.applockpro.adapter.AppListAdapter;

public class ApplistFragment extends Fragment {
	IndexableListView appList;
	SharedPreferences prefs;
	PackageManager packageManager;
	View rootView;
	/**
	 * Read by the ad callback to ignore loads for any ad other than the current one; it stays null
	 * when there was no network at setup.
	 */
	public NativeAd nativeAd;
	public LinearLayout nativeAdContainer;

	// this analytics tracking for analytics
	Tracker tracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assigned before loadAppList because that method finds the list and ad container through
		// rootView.
		rootView = inflater.inflate(R.layout.applistview, container, false);
		loadAppList();
		return rootView;
	}

	public void loadAppList() {

		// One catch covers the whole setup, so an exception part way skips every later step:
		// adapter, lock service and permission check.
		try {
			prefs = getActivity().getSharedPreferences("AppLockPrefName", Context.MODE_PRIVATE);
			packageManager = getActivity().getPackageManager();

			appList = (IndexableListView) rootView.findViewById(R.id.listView);

			// Without a connection no ad is created, so nativeAdContainer is never looked up and
			// is left as it is in the layout.
			if (AppUtils.isNetworkConnected(getActivity())) {
				nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.natively);
				nativeAd = new NativeAd(getActivity(), getActivity().getString(R.string.fb_ad_native));
				nativeAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded(Ad ad) {

						// ignore callbacks for an ad other than the current one
						if (nativeAd == null || nativeAd != ad) {
							return;
						}
						// Inflate Native Ad into Container
						nativeAd.unregisterView();
						populateNativeAd(nativeAd, nativeAdContainer, getActivity());
					}

					@Override
					public void onError(Ad ad, AdError error) {
						super.onError(ad, error);
					}

					@Override
					public void onAdClicked(Ad ad) {
						super.onAdClicked(ad);
					}
				});
				// Loading is asynchronous; the container is only filled later, in onAdLoaded.
				nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

			}

			// here we get a list of all our app packages
			Intent i = new Intent(Intent.ACTION_MAIN, null);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			// One ResolveInfo per launcher activity, so an app with two launcher activities
			// appears twice.
			List<ResolveInfo> appPackages = getActivity().getPackageManager().queryIntentActivities(i, 0);

			// sort it out alphabetically using custom comparator
			Collections.sort(appPackages, new AppLabelComparator());

			// remove this app from the list
			for (Iterator<ResolveInfo> iterator = appPackages.iterator(); iterator.hasNext(); ) {
				ResolveInfo ri = iterator.next();
				String name = ri.activityInfo.packageName;
				if (getActivity().getPackageName().equals(name)) {
					iterator.remove();
					// Stops at the first match, so only one entry for this package is removed.
					break;
				}
			}

			AppListAdapter adapter = new AppListAdapter(getActivity(), appPackages);

			appList.setAdapter(adapter);
			appList.setFastScrollEnabled(true);

			// start or stop the lock service depending on the setting
			boolean isLockEnabled = prefs.getBoolean("isLockEnabled", true);
			if (isLockEnabled) {
				AppUtils.updateLockService(getActivity());
			} else {
				AppUtils.stopLockService(getActivity());
			}
			// check if has Usage permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 && !AppUtils.hasUsageStatsPermission(getActivity())) {

				AppUtils.showPermissionDialog(getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the title, subtitle, call-to-action and icon children of view, registers view for ad
	 * clicks, then reveals nativeAdContainer, which is the view passed in by the only caller.
	 */
	public void populateNativeAd(final NativeAd nativeAd, final View view, final Context context) {
		ImageView adIcon = (ImageView) view.findViewById(R.id.nativeAdIcon);
		TextView adTitle = (TextView) view.findViewById(R.id.nativeAdTitle);
		TextView adSubTitle = (TextView) view.findViewById(R.id.nativeAdSubTitle);

		TextView adCallToAction = (TextView) view.findViewById(R.id.nativeAdCallToAction);
		adCallToAction.setText(nativeAd.getAdCallToAction());
		adTitle.setText(nativeAd.getAdTitle());
		adSubTitle.setText(nativeAd.getAdSubtitle());
		NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), adIcon);
		nativeAd.registerViewForInteraction(view);
		nativeAdContainer.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();

		// for google analytics
		tracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker();
		tracker.setScreenName("Applist Fragment");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public class AppLabelComparator implements Comparator<ResolveInfo> {
		@Override
		public int compare(ResolveInfo lhs, ResolveInfo rhs) {
			return compareLabels(lhs, rhs);
		}

		public int compareLabels(ResolveInfo a, ResolveInfo b) {
			String s1 = a.activityInfo.applicationInfo.loadLabel(packageManager).toString();
			String s2 = b.activityInfo.applicationInfo.loadLabel(packageManager).toString();
			// String.compareTo is case-sensitive and compares UTF-16 code units, so "Zoom" sorts
			// before "camera" because 'Z' (90) is less than 'c' (99). Labels are reloaded through
			// packageManager on every comparison.
			return s1.compareTo(s2);
		}
	}
}
