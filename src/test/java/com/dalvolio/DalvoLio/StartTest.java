package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void splashWaitsForTheFixAndOpensTheNearbyMessages() throws Exception {
		CreateTabActivity tabs = TestApp.splash(TestApp.LAT, TestApp.LON, TestApp.ADDRESS);
		ListAdapter rows = TestApp.messages(tabs).getListAdapter();

		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals("Konum: " + TestApp.ADDRESS + " ", TestApp.text(tabs, R.id.locationTextView));
		// The four shops near the fix, nearest first; the one in another city is left out.
		assertEquals(4, rows.getCount());
		assertEquals("Tüm kahvelerde %20 indirim", rows.getItem(0).toString());
		assertEquals("Telefon kılıflarında 2 al 1 öde", rows.getItem(3).toString());
	}
}
