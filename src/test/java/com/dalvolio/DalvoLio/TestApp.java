package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.dalvolio.Utils.Utils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.WebService;

/** What the tests share: the service stand-in, the device's fixes, and the screens as the app opens them. */
public class TestApp {
	public static final double LAT = 41.0369, LON = 28.9850;
	public static final String ADDRESS = "İstiklal Caddesi Beyoğlu";

	/**
	 * Opens the tab screen at the default point, the way the splash reaches it: the service runs,
	 * the app is set up as the splash does it, and the device has its first fix.
	 */
	public static CreateTabActivity openTabs() throws IOException {
		WebService.start();
		NVNYFunctions.application = (NVNYApplication) RuntimeEnvironment.getApplication();
		NVNYFunctions.getLocation();
		address(LAT, LON, ADDRESS);
		fix(LAT, LON);
		return Robolectric.buildActivity(CreateTabActivity.class).setup().get();
	}

	/** Runs the app from its launcher activity: the splash waits for the fix and opens the tab screen. */
	public static CreateTabActivity splash(double lat, double lon, String address) throws IOException {
		WebService.start();
		address(lat, lon, address);
		Robolectric.buildActivity(SplashActivity.class).setup();
		fix(lat, lon);
		return openStarted(CreateTabActivity.class);
	}

	/** The nearby messages' list of the tab screen, once it has loaded. */
	public static MessageListActivity messages(CreateTabActivity tabs) {
		MessageListActivity list = child(child(tabs, "nearby"), "MessageListActivity");
		waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	/** Makes an account at the service, with the points of the given shop codes; returns its answer. */
	public static String member(String username, String password, String facebook, String... codes) throws IOException {
		WebService.start();
		String account = Utils.httpGetMethod(RuntimeEnvironment.getApplication().getString(R.string.service_registerMember), Arrays.asList(
				new BasicNameValuePair("username", username), new BasicNameValuePair("password", password),
				new BasicNameValuePair("firstname", "Ayşe"), new BasicNameValuePair("surename", "Yılmaz"),
				new BasicNameValuePair("isfacebookmember", facebook)));
		for (String code : codes) {
			Utils.httpGetMethod(RuntimeEnvironment.getApplication().getString(R.string.service_readBarcode), Arrays.asList(
					new BasicNameValuePair("barcode", code), new BasicNameValuePair("accountId", account.replaceAll(".*<id>(\\d+)</id>.*", "$1"))));
		}
		return account;
	}

	public static void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void address(double lat, double lon, String line) {
		Address address = new Address(Locale.getDefault());
		address.setLatitude(lat);
		address.setLongitude(lon);
		address.setAddressLine(0, line);
		TestShadows.StaticGeocoder.ADDRESSES.add(address);
	}

	/** Clears what lives on between tests: the location listener and the addresses. */
	public static void reset() {
		NVNYFunctions.stopLocationUpdates();
		TestShadows.StaticGeocoder.ADDRESSES.clear();
	}

	/** Runs the main looper until the condition holds, while the app's threads work. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Waits until the app starts an activity, and opens it as the platform would. */
	public static <T extends Activity> T openStarted(Class<T> type) {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T child(ActivityGroup group, String id) {
		return (T) group.getLocalActivityManager().getActivity(id);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
