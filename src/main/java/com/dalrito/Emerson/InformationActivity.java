/*
 * Shows an information page with four FAQ topic rows and four social-link images. Tapping an image
 * opens an ACTION_VIEW Intent for that service. For one image, an app deep link is used when the
 * package checked with getApplicationInfo is installed and enabled. Tapping a row either opens a
 * web page or starts FAQContentActivity with the row title and position as extras.
 */
package com.dalrito.Emerson;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.emerson.smartfan.R;
import com.dalrito.Library.MRAActivity;

import java.util.ArrayList;

public class InformationActivity extends MRAActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView information_list;
	private InformationAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ems_activity_information);
		
		// InitParameter must run first: it finds information_list, which InitInterface and
		// InitTouch then use.
		InitParameter();
		InitInterface();
		InitTouch();
	}


	public void InitParameter() {
		information_list = (ListView) findViewById(R.id.information_list);
	}
	
	public void InitInterface() {
		InitListView();
	}

	public void InitTouch() {
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The activity's own onClick handles all four images by switching on the view id.
		findViewById(R.id.link_youtube_image).setOnClickListener(this);
		findViewById(R.id.link_facebook_image).setOnClickListener(this);
		findViewById(R.id.link_twitter_image).setOnClickListener(this);
		findViewById(R.id.link_pinterest_image).setOnClickListener(this);
		information_list.setOnItemClickListener(this);
	}
	
	/**
	 * Row order matters. FAQContentActivity uses the row position as an index into FAQ_TEXT, and
	 * onItemClick matches the fourth title by its exact text.
	 */
	public void InitListView() {
		ArrayList<String> topics = new ArrayList<String>();
		topics.add("About Acme");
		topics.add("Operating the Remote Control");
		topics.add("App Setup and Troubleshooting");
		topics.add("Fan FAQs and Troubleshooting");
		
		adapter = new InformationAdapter(this, topics);
        information_list.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		// Only the four link images use this listener, so one case always sets the Intent's data
		// before startActivity.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		switch(v.getId()) {
			case R.id.link_youtube_image:
				intent.setData(Uri.parse("http://www.youtube.com/user/AcmeCeilingFans"));
				break;
			case R.id.link_facebook_image:
				try {
					// getApplicationInfo throws NameNotFoundException when the package is missing;
					// that case and a disabled app both fall back to the plain web link.
					ApplicationInfo info = getPackageManager().getApplicationInfo("com.facebook.katana", 0);
					if(info.enabled)
						intent.setData(Uri.parse("fb://facewebmodal/f?href=https://www.facebook.com/AcmeCeilingFans"));
					else
						intent.setData(Uri.parse("https://www.facebook.com/AcmeCeilingFans"));
				} catch (PackageManager.NameNotFoundException e) {
					intent.setData(Uri.parse("https://www.facebook.com/AcmeCeilingFans"));
				}
				break;	
			case R.id.link_twitter_image:
				intent.setData(Uri.parse("http://twitter.com/AcmeFans"));
				break;	
			case R.id.link_pinterest_image:
				intent.setData(Uri.parse("http://www.pinterest.com/acmefans"));
				break;	
		}
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row's topic string, which is also passed on as the title extra.
		String faq_title = adapter.getItem(position);
		
		// Matched by exact title. This row opens a web page because FAQ_TEXT has no entry at index
		// 3.
		if(faq_title.equals("Fan FAQs and Troubleshooting")) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://fans.example/shop/en/fan/FAN-en-us-Pages-frequently-asked-questions"));
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, FAQContentActivity.class);
			intent.putExtra("title", faq_title);
			// FAQContentActivity uses this as the index into FAQ_TEXT, so rows 0 to 2 show entries
			// 0 to 2.
			intent.putExtra("position", position);
			JumpPage(intent);
		}
	}
	
	public void JumpPage(Intent intent){
		// Starts the page with a fade, the same animation FAQContentActivity uses when it closes.
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
	}
}
