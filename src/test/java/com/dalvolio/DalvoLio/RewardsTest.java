package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.WebService;

/** The rewards tab, buying a reward, and scanning a shop's code for points. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
	@After
	public void tearDown() {
		TestApp.reset();
	}

	/** Opens the tab screen for a member who has the points of the given shop codes. */
	static CreateTabActivity openTabsAs(String username, String... codes) throws Exception {
		CreateTabActivity tabs = TestApp.openTabs();
		TestApp.member(username, "123456", "False", codes);
		NVNYFunctions.application.setUserInfo(username, "123456", null, null);
		assertTrue(NVNYApplication.readRegisterResponse(NVNYFunctions.loginUser()));
		return tabs;
	}

	static TableLayout rewardTable(CreateTabActivity tabs) {
		tabs.getTabHost().setCurrentTab(NVNYApplication.TAB_REWARDS);
		TableLayout table = (TableLayout) TestApp.child(TestApp.child(tabs, "rewards"), "RewardListActivity").findViewById(R.id.rewardTable);
		TestApp.waitFor(() -> table.getChildCount() > 0);
		return table;
	}

	static RewardActivity openReward(CreateTabActivity tabs, int index) {
		((TableRow) rewardTable(tabs).getChildAt(index / 3)).getChildAt(index % 3).performClick();
		RewardActivity reward = TestApp.child(TestApp.child(tabs, "rewards"), "RewardActivity");
		TestApp.waitFor(() -> TestApp.text(reward, R.id.rewardTitle).length() > 0);
		return reward;
	}

	/** Types the code into the scanner that the tab screen started, and hands its result back. */
	static void scan(Activity tabs, String code) {
		Intent request = shadowOf(tabs).getNextStartedActivityForResult().intent;
		// The same start stands in the list of all starts too.
		assertEquals(request, shadowOf(tabs).getNextStartedActivity());
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request).setup().get();
		ViewGroup screen = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) screen.getChildAt(0)).setText(code);
		screen.getChildAt(1).performClick();
		shadowOf(tabs).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@Test
	public void rewardsShowThreeIconsToARowAndOpenTheirDetail() throws Exception {
		CreateTabActivity tabs = TestApp.openTabs();
		TableLayout table = rewardTable(tabs);
		assertEquals(2, table.getChildCount());
		assertEquals(3, ((TableRow) table.getChildAt(0)).getChildCount());
		assertEquals(1, ((TableRow) table.getChildAt(1)).getChildCount());
		assertNotNull(((ImageView) ((TableRow) table.getChildAt(1)).getChildAt(0)).getDrawable());

		RewardActivity reward = openReward(tabs, 3);

		assertEquals("Tişört", TestApp.text(reward, R.id.rewardTitle));
		assertEquals("DalvoLio tişörtü", TestApp.text(reward, R.id.rewardText));
		assertNotNull(((ImageView) reward.findViewById(R.id.rewardImage)).getDrawable());
	}

	@Test
	public void buyingWithEqualPointsTakesThePriceOffTheServiceAndTheApp() throws Exception {
		openReward(openTabsAs("deniz", "TAKSIMKAHVE", "TAKSIMKAHVE", "TAKSIMKAHVE"), 1).findViewById(R.id.buyReward).performClick();

		assertEquals("0 puan", TestApp.text(ProfileTest.reopenedProfile(), R.id.profilePoints));
		assertTrue(NVNYApplication.readRegisterResponse(NVNYFunctions.loginUser()));
		assertEquals(0, NVNYFunctions.application.getPoints());
	}

	@Test
	public void tooFewPointsAreRefusedHereAndARefusalOrFailureShowsItsMessage() throws Exception {
		RewardActivity reward = openReward(openTabsAs("ece", "TAKSIMKAHVE"), 1);
		reward.findViewById(R.id.buyReward).performClick();
		assertEquals("Puanınız bu ödül için yetmiyor.", ShadowToast.getTextOfLatestToast());

		// The app believes in points that the service's account doesn't have.
		NVNYFunctions.application.addPoints(100);
		reward.findViewById(R.id.buyReward).performClick();
		TestApp.waitFor(() -> "Ödül alınamadı: Puan yetersiz".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Without the service, the failure shows too.
		int shown = ShadowToast.shownToastCount();
		WebService.stop();
		reward.findViewById(R.id.buyReward).performClick();
		TestApp.waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ödül alınamadı: "));
	}

	@Test
	public void scanOnTheTabScreenAddsTheShopsBonusAndAnUnknownCodeIsRefused() throws Exception {
		CreateTabActivity tabs = openTabsAs("emre");
		tabs.findViewById(R.id.qrReader).performClick();
		scan(tabs, "YOKBOYLEKOD");
		TestApp.waitFor(() -> "Kod okunamadı: Geçersiz kod".equals(ShadowToast.getTextOfLatestToast()));

		tabs.findViewById(R.id.qrReader).performClick();
		scan(tabs, "MODAGIYIM");
		TestApp.waitFor(() -> "Kazandığınız puan: 25".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("25 puan", TestApp.text(ProfileTest.reopenedProfile(), R.id.profilePoints));
	}

	@Test
	public void scanFromTheMessageDetailEarnsPointsTheSameWay() throws Exception {
		CreateTabActivity tabs = openTabsAs("selin");
		TestApp.messages(tabs).getListView().performItemClick(null, 0, 0);
		MessageActivity detail = TestApp.child(TestApp.child(tabs, "nearby"), "MessageActivity");
		detail.findViewById(R.id.imageQR).performClick();
		scan(tabs, "TAKSIMKAHVE");

		assertEquals("10 puan", TestApp.text(ProfileTest.reopenedProfile(), R.id.profilePoints));
	}
}
