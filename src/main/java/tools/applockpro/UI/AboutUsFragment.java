/*
 * Shows an about screen with the app's version and six tappable rows. The rows share a text with a
 * store link through the system chooser, open the store page for this package, compose a feedback
 * email, or send the store link to one of three other apps chosen by package name. onCreateView
 * inflates the layout and calls initViews, which binds every row to one shared click listener.
 * That listener tells the rows apart by comparing the clicked view with the stored fields. Each
 * onResume reports a screen view to the analytics tracker held by the application object.
 */
package tools.applockpro.UI;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import tools.applockpro.R;
import tools.applockpro.Utils.AppUtils;

public class AboutUsFragment extends Fragment {

	View rootView;
	LinearLayout shareButton;
	LinearLayout feedbackButton;
	LinearLayout rateButton;
	LinearLayout facebookButton;
	LinearLayout twitterButton;
	LinearLayout whatsappButton;
	TextView versionText;
	
	Tracker tracker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.aboutus, container, false);
		
		initViews();
		  return rootView;
	}

	/**
	 * Must run after rootView is inflated, since every lookup goes through it; onCreateView keeps
	 * that order.
	 */
	public void initViews() {
		shareButton = (LinearLayout)rootView.findViewById(R.id.shareapp);
		rateButton = (LinearLayout)rootView.findViewById(R.id.rateapp);
		feedbackButton = (LinearLayout)rootView.findViewById(R.id.feedback);
		facebookButton = (LinearLayout)rootView.findViewById(R.id.facebook);
		twitterButton = (LinearLayout)rootView.findViewById(R.id.twitter);
		whatsappButton = (LinearLayout)rootView.findViewById(R.id.whatsapp);
		versionText = (TextView)rootView.findViewById(R.id.txtVersion);

		shareButton.setOnClickListener(clickListener);
		rateButton.setOnClickListener(clickListener);
		feedbackButton.setOnClickListener(clickListener);
		facebookButton.setOnClickListener(clickListener);
		twitterButton.setOnClickListener(clickListener);
		whatsappButton.setOnClickListener(clickListener);
		// If the package lookup throws, the exception is dropped and the version label keeps
		// whatever text the layout gave it.
		try {
				String versionName = getActivity().getPackageManager()
						.getPackageInfo(getActivity().getPackageName(), 0).versionName;
				
				versionText.setText("Version : " + versionName);
				
			
		} catch (Exception e) {
		}
		

	}

	/**
	 * One listener serves all six rows. The branches compare identity with the fields set in
	 * initViews, so a view that is not one of them does nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==shareButton)
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				String toShare = (getResources().getString(R.string.tag)
						+ " \n" + getResources().getString(R.string.download_tag))
						+ " \n" + "https://play.google.com/store/apps/details?id=com.applock";
				
				intent.putExtra(Intent.EXTRA_TEXT, toShare);
				startActivity(Intent.createChooser(intent, "Share link!"));
			}
			
			else if(v==rateButton)
			{
				AppUtils.openPlayStore(getActivity(), getActivity()
						.getPackageName());
			}
			
			else if(v==feedbackButton)
			{
				// ACTION_SENDTO with a mailto data URI targets email apps. Intent.setData clears
				// any type set earlier by setType, so this intent resolves on the URI alone.
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setType("text/plain");
				i.putExtra(
						Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name)
								+ " for feedback");
				i.putExtra(Intent.EXTRA_TEXT, " ");
				i.setData(Uri
						.parse("mailto:support@mail.example"));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				}
			
			
			else if(v==facebookButton)
			{
				// shareToApp receives a target package and this app's own store URL, built from
				// getPackageName rather than the fixed id used in the share text.
				AppUtils.shareToApp(getActivity(), "com.facebook.katana", 
						"https://play.google.com/store/apps/details?id="
								+ getActivity().getPackageName());
				
			}
			
			else if(v==twitterButton)
			{
				AppUtils.shareToApp(getActivity(), "com.twitter.android", 
						"https://play.google.com/store/apps/details?id="
								+ getActivity().getPackageName());
				
			}
			
			else if(v==whatsappButton)
			{
				AppUtils.shareToApp(getActivity(), "com.whatsapp", 
						"https://play.google.com/store/apps/details?id="
								+ getActivity().getPackageName());
			}

		}
	};
	
	@Override
	public void onResume(){
		super.onResume();
		// The tracker is fetched from the application on every resume, and this cast requires the
		// application to be an AnalyticsApplication.
		tracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker();
		tracker.setScreenName("Aboutus Fragment");
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}
	
}
