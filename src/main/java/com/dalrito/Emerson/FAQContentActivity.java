/*
 * Shows one FAQ entry. The launching Intent supplies a title and an index as extras, and the HTML
 * string at that index in a fixed array is rendered into a TextView under the title. Back, from
 * the on-screen button or the system key, finishes the page with a fade.
 */
package com.dalrito.Emerson;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.emerson.smartfan.R;
import com.dalrito.Library.MRAActivity;

public class FAQContentActivity extends MRAActivity {
	
	/**
	 * Three HTML fragments, turned into styled text by Html.fromHtml, so tags such as br, b, sup
	 * and font and entities such as nbsp and reg become formatting rather than literal text. Each
	 * entry's index must match its row in InformationActivity.InitListView, which passes the row
	 * position as the position extra. Adding or reordering entries means changing that list as
	 * well.
	 */
	private static final String[] FAQ_TEXT = new String[] {
			"In 1890, Acme created the world's first<br>" + 
			"alternating current electric fan motor.<br>" + 
			"Since then the goal has been to keep<br>" + 
			"perfecting and refining our products with<br>" + 
			"the highest quality materials and<br>" + 
			"construction. Now, more than 125 years<br>" + 
			"later, we are still setting the industry<br>" + 
			"standard with high quality, versatile and<br>" + 
			"timeless ceiling fans to work with any<br>" + 
			"design aesthetic - indoors or out.",
			
			"<font size=\"5px\">Refer to the guide included with your Bluetooth<sup>&reg </sup> receiver and control for detailed receiver installation instructions.<br>" + 
			"<br>" + 
			"The frequencies on your receiver and remote control unit have been preset at the factory. Before installing the receiver, make sure the dip switches on the receiver and remote control are set to the same frequency. The dip switches on the remote control are located inside the battery compartment. <br>" + 
			"<br>" + 
			"This remote is equipped with a 16-code combination. To prevent possible interference from or to other remote units such as garage door openers, car alarms or security systems, change the combination code, making sure that the code on both the hand held transmitter and fan receiver are the same.<br>" + 
			"<br>" + 
			"Install the included 12V battery into the remote control.<br>" + 
			"<br>" + 
			"3 button = High speed<br>" + 
			"2 button = Medium speed<br>" + 
			"1 button = Low speed<br>" + 
			"Power button = Power OFF<br>" + 
			"Light button = Press and release immediately to turn the light ON or OFF<br>" + 
			"Dimmer function = Press and hold the light button to dim or brighten bulbs to the desired level, then release the light button (for tungsten bulbs only)<br>" + 
			"<br>" + 
			"<b>Troubleshooting the remote control if the fan will not start</b><br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Check the battery in the transmitter<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Ensure you are in the normal range of 10-20 feet<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Remember to turn off the power supply before checking the dip switch settings or wiring<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Ensure the dip switch settings are the same on the transmitter and receiver<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Check the main and branch circuit fuses or breakers<br>" +
			"&nbsp;&nbsp;&nbsp;&nbsp;●Check to make sure the wall switch is in the ON position if applicable<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Check the line wire connections to the fan and switch wire connections in the switch housing<br>" + 
			"</font>",
			
			"<b>Pairing the app with the Bluetooth<sup>&reg </sup> Receiver</b><br>" + 
			"<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;1. Make sure Bluetooth<sup>&reg </sup> is set to ON in your device settings.<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;2. If you installed the Bluetooth<sup>&reg </sup> receiver in your fan correctly, the fan will automatically appear in the device list screen of this app with the default name &quot;Ceiling Fan.&quot<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;3. Press &quot Ceiling Fan &quot  in the default list.<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;4. A dialogue alert will appear which will ask you to enter the PIN. Enter 000000 (six zeroes) and press the &quot;Connect&quot  button to pair your device with the Bluetooth<sup>&reg </sup>  receiver.<br>" + 
			"Once the device has successfully paired with the receiver, you will be asked a series of questions about your fan and its functionalities.<br>" + 
			"<br>" + 
			"<b>Operating the fan with the app</b><br>" + 
			"NOTE: The dimming function will only work with standard tungsten bulbs and will NOT work with CFL bulbs.<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Use the buttons located under &quot;Fan Speed&quot to control the speed of your fan.<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Use the slide button under &quot Lights&quot  to turn the lights ON or OFF.<br>" + 
			"&nbsp;&nbsp;&nbsp;&nbsp;●Use the slider under &quot Light Dimmer&quot  to control the brightness of the lights. (This slider only appears if you stated that your fan is capable of dimming.)<br>" +
			"<b>The app will not control my fan. What should I do?</b><br>" + 
			"You may not have the receiver wired correctly. Refer below to the Troubleshooting sections of the FAQs on fans.example. If you still need assistance, call us at 1-800-555-0100 between 8 am and 5 pm, Monday-Friday, and we will be happy to assist you.<br>" + 
			"<br>" + 
			"<b>I have a suggestion to improve my experience with the app. Who can I contact?</b><br>" + 
			"Contact our customer service team at support@fans.example and they will forward the information to our app development team."
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before InitParameter, which looks up title_text and info_text by
		// id and would get null without it.
		setContentView(R.layout.ems_activity_faq_content);
		
		InitParameter();
		InitTouch();
	}
	
	public void InitParameter() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// A missing extra gives 0, the first entry. The value is not bounds-checked, so callers
		// must pass a position below FAQ_TEXT.length, which is 3.
		int position = intent.getIntExtra("position", 0);
		
		// A missing title extra falls back to the plain FAQ heading.
		if(title == null) {
			title = "FAQ";
		}
		
		TextView title_text = (TextView) findViewById(R.id.title_text);
		TextView info_text = (TextView) findViewById(R.id.info_text);
		
		title_text.setText(title);
		// Html.fromHtml parses the markup into styled text. A negative index, or one of 3 or more,
		// throws ArrayIndexOutOfBoundsException here during onCreate.
		info_text.setText(Html.fromHtml(FAQ_TEXT[position]));
	}

	public void InitTouch() {
		// The on-screen back image goes through onBackPressed, so both exits get the same fade.
		findViewById(R.id.back_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// finish is called directly instead of super, and the overridePendingTransition call after
		// it gives the exit its fade animation.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out); 
	}

}
