package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;
import android.widget.TableLayout;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.WebService;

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

	@Test
	public void listsStayEmptyAndCloseTheirDialogsWhenTheServiceIsDown() throws Exception {
		TestApp.openTabs();
		WebService.stop();
		// Nothing loaded before is kept: each list goes to the service again.
		NVNYApplication.isLocationChanged = true;
		for (String list : new String[] { "CategoryList", "RewardList" }) {
			Field loaded = NVNYApplication.class.getDeclaredField(list);
			loaded.setAccessible(true);
			loaded.set(null, null);
		}
		CreateTabActivity tabs = Robolectric.buildActivity(CreateTabActivity.class).setup().get();

		assertEquals(0, TestApp.messages(tabs).getListAdapter().getCount());
		tabs.getTabHost().setCurrentTab(NVNYApplication.TAB_CATEGORY);
		CategoryListActivity categories = TestApp.child(tabs, "categories");
		TestApp.waitFor(() -> categories.getListAdapter() != null);
		assertEquals(0, categories.getListAdapter().getCount());
		tabs.getTabHost().setCurrentTab(NVNYApplication.TAB_REWARDS);
		TableLayout table = (TableLayout) TestApp.child(TestApp.child(tabs, "rewards"), "RewardListActivity").findViewById(R.id.rewardTable);
		// The rewards' last step makes the table the screen's whole content.
		TestApp.waitFor(() -> table.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT);
		assertEquals(0, table.getChildCount());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
