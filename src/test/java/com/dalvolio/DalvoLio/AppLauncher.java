/*
 * Prints what the message tab shows for one device location: first the location line, then one
 * line per row with the shop name followed by the offer text.
 */
package com.dalvolio.DalvoLio;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command's host part (see the README): runs the app from its launcher activity under
 * Robolectric with the service stand-in, gives the device the fix -Dfix=LAT,LON, and prints the tab
 * screen's location text and its message rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void start() throws Exception {
		// Without the property, TestApp's default point is used. The value is split at its comma,
		// so "41.0,29.0" gives latitude 41.0 and longitude 29.0.
		String[] fix = System.getProperty("fix", TestApp.LAT + "," + TestApp.LON).split(",");
		CreateTabActivity tabs = TestApp.splash(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]), fix[0] + ", " + fix[1]);
		ListAdapter rows = TestApp.messages(tabs).getListAdapter();
		System.out.println(TestApp.text(tabs, R.id.locationTextView));
		for (int i = 0; i < rows.getCount(); i++) {
			Object message = rows.getItem(i);
			// A message's string form is its text, so each line reads "- shop: offer".
			System.out.println("- " + ((com.dalvolio.Entity.NVNYMessage) message).getCustomerName() + ": " + message);
		}
	}
}
