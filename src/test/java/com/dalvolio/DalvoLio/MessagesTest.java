/*
 * Drives the app under Robolectric, with TestApp opening the tab screen for every test. The tests
 * check what the message tab, the detail screen, the shop map, the category filter and the
 * location bar show and start. Location, the manual flag and the change flag live in statics such
 * as NVNYApplication.latitude and isLocationChanged, which would otherwise carry over from one
 * test to the next, so tearDown calls TestApp.reset after each one.
 */
package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tabs 0 and 1, the message detail's call and map buttons, and the location bar. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * A second point; tests register an address for it through TestApp.address, then reach it
	 * either by a map tap or by a fix.
	 */
	static final double TEKNO_LAT = 41.0468, TEKNO_LON = 28.9871;

	@After
	public void tearDown() {
		TestApp.reset();
	}

	/**
	 * Clicks the first nearby row and returns the detail screen that the nearby tab's group
	 * started under the id "MessageActivity". The nested lookups show it lives two levels down:
	 * tab screen, then tab group, then detail.
	 */
	private MessageActivity openFirstMessage(CreateTabActivity tabs) {
		MessageListActivity list = TestApp.messages(tabs);
		// performItemClick calls the list's item listener directly, without a real row view.
		list.getListView().performItemClick(null, 0, 0);
		return TestApp.child(TestApp.child(tabs, "nearby"), "MessageActivity");
	}

	@Test
	public void nearbyRowShowsTheShopAndOpensItsDetailInsideTheTab() throws Exception {
		CreateTabActivity tabs = TestApp.openTabs();
		MessageListActivity list = TestApp.messages(tabs);
		// Builds the first row through the adapter, as the list would, so its header, text and
		// icon views can be read.
		View row = list.getListAdapter().getView(0, null, list.getListView());
		assertEquals("Taksim Kahve", ((android.widget.TextView) row.findViewById(R.id.messageheader)).getText().toString());
		assertEquals("Tüm kahvelerde %20 indirim", ((android.widget.TextView) row.findViewById(R.id.messagetext)).getText().toString());
		// A non-null drawable shows that a logo was set, whether downloaded or the no_image
		// fallback.
		assertNotNull(((ImageView) row.findViewById(R.id.messageicon)).getDrawable());

		MessageActivity detail = openFirstMessage(tabs);

		assertEquals("Taksim Kahve", TestApp.text(detail, R.id.messageTitle));
		assertEquals("İstiklal Cad. No:10 Beyoğlu", TestApp.text(detail, R.id.messageAddress));
		assertEquals("Tüm kahvelerde %20 indirim", TestApp.text(detail, R.id.messsageText));
		assertNotNull(((ImageView) detail.findViewById(R.id.messageLogo)).getDrawable());
		// The detail stands in the tab screen's own window, under the tab bar.
		ViewParent parent = detail.getWindow().getDecorView().getParent();
		// Walks up from the detail's decor view. Reaching the tab content view proves the detail
		// is nested in it; reaching the root leaves parent null and fails the assertion.
		while (parent != null && parent != tabs.getTabHost().getTabContentView()) {
			parent = parent.getParent();
		}
		assertNotNull(parent);
	}

	@Test
	public void callButtonDialsTheShopsFirstPhone() throws Exception {
		MessageActivity detail = openFirstMessage(TestApp.openTabs());
		detail.findViewById(R.id.imageCall).performClick();

		// The dial intent is taken from the application's record of started activities.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The number comes from the shop's first phone field.
		assertEquals("tel:02122440001", call.getDataString());
	}

	@Test
	public void mapButtonShowsTheShopWithThePinOnIt() throws Exception {
		openFirstMessage(TestApp.openTabs()).findViewById(R.id.imageMap).performClick();
		MessageMap map = TestApp.openStarted(MessageMap.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		final Point drawn = new Point();
		// A canvas that records instead of drawing: it turns each bitmap's top-left back into its
		// bottom centre, which is the point the overlay aims at the shop.
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				// Undoes the overlay's offset: a 20×30 pin drawn at (90,170) is recorded as
				// (100,200).
				drawn.set((int) left + bitmap.getWidth() / 2, (int) top + bitmap.getHeight());
			}
		};
		// Drawing the map view runs its overlays, so the recorder sees the pin.
		mapView.draw(canvas);

		// The map centre equals the shop's coordinates times 1E6.
		assertEquals(41036900, mapView.getMapCenter().getLatitudeE6());
		assertEquals(28985000, mapView.getMapCenter().getLongitudeE6());
		// The recorded bottom centre must match the shop's own pixel, so the pin's tip sits
		// exactly on the shop.
		assertEquals(mapView.getProjection().toPixels(new GeoPoint(41036900, 28985000), null), drawn);
	}

	@Test
	public void categoryRowFiltersTheMessagesUntilItsCloseIcon() throws Exception {
		CreateTabActivity tabs = TestApp.openTabs();
		tabs.getTabHost().setCurrentTab(NVNYApplication.TAB_CATEGORY);
		CategoryListActivity categories = TestApp.child(tabs, "categories");
		// The adapter is not there straight after the tab switch, so waitFor polls until it is.
		TestApp.waitFor(() -> categories.getListAdapter() != null);
		View row = categories.getListAdapter().getView(1, null, categories.getListView());
		assertEquals(4, categories.getListAdapter().getCount());
		assertEquals("Giyim", ((android.widget.TextView) row.findViewById(R.id.categorytext)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.categoryicon)).getDrawable());

		// Clicking the second category selects it and switches back to the message tab, where only
		// that category's messages remain.
		categories.getListView().performItemClick(null, 1, 0);
		MessageListActivity filtered = TestApp.messages(tabs);
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals("Giyim", TestApp.text(filtered, R.id.mCategoryText));
		// Of the four nearby messages, only one has this category.
		assertEquals(1, filtered.getListAdapter().getCount());
		assertEquals("Kışlık montlarda sezon sonu", filtered.getListAdapter().getItem(0).toString());

		// Closing the filter goes back to the category tab (index 1). Switching to messages then
		// shows all four again, which proves the filter was cleared.
		filtered.findViewById(R.id.cClose).performClick();
		assertEquals(1, tabs.getTabHost().getCurrentTab());
		tabs.getTabHost().setCurrentTab(NVNYApplication.TAB_MESSAGE);
		assertEquals(4, TestApp.messages(tabs).getListAdapter().getCount());
	}

	/**
	 * A press and release at the same pixel and time, which the map view handles as a tap and
	 * passes to the overlays' onTap.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void tapOnTheMapMakesAManualLocationUntilItsCloseButton() throws Exception {
		CreateTabActivity tabs = TestApp.openTabs();
		// Registers the geocoder's answer for this point, so the location line can name it after
		// the tap.
		TestApp.address(TEKNO_LAT, TEKNO_LON, "Cumhuriyet Caddesi Şişli");
		tabs.findViewById(R.id.changeLocation).performClick();
		NVNYMap map = TestApp.openStarted(NVNYMap.class);
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		// The pixel of the target point in the current projection, so the tap reaches NVNYMap's
		// overlay at that point.
		Point target = mapView.getProjection().toPixels(new GeoPoint((int) (TEKNO_LAT * 1E6), (int) (TEKNO_LON * 1E6)), null);
		tap(mapView, target.x, target.y);

		// The tap restarts the tab screen, so the new CreateTabActivity is opened from the started
		// intents.
		CreateTabActivity manual = TestApp.openStarted(CreateTabActivity.class);
		assertEquals(0, manual.getTabHost().getCurrentTab());
		// A manual point is labelled differently from the device fix checked further down; the
		// trailing space is part of the text.
		assertEquals("Seçilen konum: Cumhuriyet Caddesi Şişli ", TestApp.text(manual, R.id.locationTextView));
		RelativeLayout bar = (RelativeLayout) manual.findViewById(R.id.bottomBarLayout);
		// The close button is the bar's last child, aligned to the right edge. It exists only for
		// a manual location, as the three-child bar after closing shows.
		View close = bar.getChildAt(bar.getChildCount() - 1);
		assertTrue(close instanceof ImageView);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals("Tekno Market", ((com.dalvolio.Entity.NVNYMessage) TestApp.messages(manual).getListAdapter().getItem(0)).getCustomerName());

		// Closing drops the manual location and restarts the tab screen on the device fix, whose
		// address is TestApp.ADDRESS.
		close.performClick();
		CreateTabActivity device = TestApp.openStarted(CreateTabActivity.class);
		assertEquals("Konum: " + TestApp.ADDRESS + " ", TestApp.text(device, R.id.locationTextView));
		assertEquals(3, ((RelativeLayout) device.findViewById(R.id.bottomBarLayout)).getChildCount());
	}

	@Test
	public void newFixMovesThePointUnlessTheLocationIsManual() throws Exception {
		CreateTabActivity tabs = TestApp.openTabs();
		// The message tab is opened before any fix arrives.
		TestApp.messages(tabs);
		// The geocoder knows no address here.
		TestApp.fix(40, 29);
		assertEquals("Konum: Konum bulunamadı", TestApp.text(tabs, R.id.locationTextView));
		TestApp.address(TEKNO_LAT, TEKNO_LON, "Cumhuriyet Caddesi Şişli");
		// A fix at the registered point moves the shared coordinates, sets isLocationChanged,
		// relabels the bar and reloads the list; the list's first shop is the one at that point.
		TestApp.fix(TEKNO_LAT, TEKNO_LON);

		assertEquals(TEKNO_LAT, NVNYApplication.latitude, 0);
		assertTrue(NVNYApplication.isLocationChanged);
		assertEquals("Konum: Cumhuriyet Caddesi Şişli ", TestApp.text(tabs, R.id.locationTextView));
		assertEquals("Tekno Market", NVNYFunctions.application.getMessageList().get(0).getCustomerName());

		// Once the location is manual, a fix back at the default point changes neither the
		// coordinates nor the flag.
		NVNYFunctions.application.isManualLocation = true;
		TestApp.fix(TestApp.LAT, TestApp.LON);
		assertEquals(TEKNO_LAT, NVNYApplication.latitude, 0);
		assertFalse(NVNYApplication.isLocationChanged);
	}
}
