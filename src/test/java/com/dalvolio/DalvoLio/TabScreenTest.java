package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabScreenTest {
	@After
	public void tearDown() {
		TestApp.reset();
	}

	@Test
	public void tabScreenShowsFourTabsAndTheLocation() throws Exception {
		CreateTabActivity tabs = TestApp.openTabs();

		assertEquals(4, tabs.getTabHost().getTabWidget().getTabCount());
		assertEquals("Konum: " + TestApp.ADDRESS + " ", TestApp.text(tabs, R.id.locationTextView));
	}
}
