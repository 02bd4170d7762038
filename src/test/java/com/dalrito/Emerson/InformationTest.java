/*
 * Checks the information page opened from the list's info icon. It lists four topics: topic 1
 * opens FAQContentActivity with a matching title and text, and topic 3 starts an ACTION_VIEW
 * intent for a web page. Each of the four link icons starts an ACTION_VIEW intent whose address
 * contains its site's host.
 */
package com.dalrito.Emerson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrito.AppTestBase;
import com.dalrito.stubs.AppHost;
import com.emerson.smartfan.R;

import org.junit.Test;

public class InformationTest extends AppTestBase {

	@Test
	public void topicsOpenTheirTextOrTheWeb() {
		DeviceListActivity list = openList();
		list.findViewById(R.id.info_image).performClick();
		InformationActivity info = AppHost.next(list);
		ListView topics = info.findViewById(R.id.information_list);
		assertEquals(4, topics.getCount());

		shadowOf(topics).performItemClick(1);
		FAQContentActivity faq = AppHost.next(info);
		assertEquals("Operating the Remote Control", ((TextView) faq.findViewById(R.id.title_text)).getText().toString());
		assertTrue(((TextView) faq.findViewById(R.id.info_text)).getText().toString().startsWith("Refer to the guide"));

		shadowOf(topics).performItemClick(3);
		Intent web = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("http://fans.example/"));

		// The two arrays are paired by index, so the i-th icon must open an address containing the
		// i-th host. The opened address is the assert message, so a failure shows where the icon
		// went.
		int[] links = { R.id.link_youtube_image, R.id.link_facebook_image, R.id.link_twitter_image, R.id.link_pinterest_image };
		String[] hosts = { "youtube.com", "facebook.com", "twitter.com", "pinterest.com" };
		for (int i = 0; i < links.length; i++) {
			info.findViewById(links[i]).performClick();
			Intent link = shadowOf(info).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertTrue(link.getDataString(), link.getDataString().contains(hosts[i]));
		}
	}
}
