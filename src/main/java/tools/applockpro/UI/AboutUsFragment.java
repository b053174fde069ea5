package tools.applockpro.UI;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.k;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.i;

import tools.applockpro.R;
import tools.applockpro.Utils.AppUtils;

public class AboutUsFragment extends k {

	View rootView;
	LinearLayout shareButton;
	LinearLayout feedbackButton;
	LinearLayout rateButton;
	LinearLayout facebookButton;
	LinearLayout twitterButton;
	LinearLayout whatsappButton;
	TextView versionText;
	
	i tracker;

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.aboutus, container, false);
		
		initViews();
		  return rootView;
	}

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
		try {
				String versionName = g().getPackageManager()
						.getPackageInfo(g().getPackageName(), 0).versionName;
				
				versionText.setText("Version : " + versionName);
				
			
		} catch (Exception e) {
		}
		

	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v==shareButton)
			{
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				String toShare = (h().getString(R.string.tag)
						+ " \n" + h().getString(R.string.download_tag))
						+ " \n" + "https://play.google.com/store/apps/details?id=com.applock";
				
				intent.putExtra(Intent.EXTRA_TEXT, toShare);
				a(Intent.createChooser(intent, "Share link!"));
			}
			
			else if(v==rateButton)
			{
				AppUtils.openPlayStore(g(), g()
						.getPackageName());
			}
			
			else if(v==feedbackButton)
			{
				Intent i = new Intent(Intent.ACTION_SENDTO);
				i.setType("text/plain");
				i.putExtra(
						Intent.EXTRA_SUBJECT,
						h().getString(R.string.app_name)
								+ " for feedback");
				i.putExtra(Intent.EXTRA_TEXT, " ");
				i.setData(Uri
						.parse("mailto:support@mail.example"));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				a(i);
				}
			
			
			else if(v==facebookButton)
			{
				AppUtils.shareToApp(g(), "com.facebook.katana", 
						"https://play.google.com/store/apps/details?id="
								+ g().getPackageName());
				
			}
			
			else if(v==twitterButton)
			{
				AppUtils.shareToApp(g(), "com.twitter.android", 
						"https://play.google.com/store/apps/details?id="
								+ g().getPackageName());
				
			}
			
			else if(v==whatsappButton)
			{
				AppUtils.shareToApp(g(), "com.whatsapp", 
						"https://play.google.com/store/apps/details?id="
								+ g().getPackageName());
			}

		}
	};
	
	@Override
	public void c(){
		super.c();
		tracker = ((AnalyticsApplication) g().getApplication()).getTracker();
		tracker.a("Aboutus Fragment");
		tracker.a(new com.google.android.gms.analytics.f.c().a());
	}
	
}
