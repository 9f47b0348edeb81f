package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

	@Test
	public void leavingTheSplashBeforeTheFixEndsItsWait() {
		Robolectric.buildActivity(SplashActivity.class).setup().destroy();

		// The wait ends, and the splash's last step starts the tab screen, as on every path.
		TestApp.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
	}
}
