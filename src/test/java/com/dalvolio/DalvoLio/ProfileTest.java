/*
 * Tests the profile tab while logged out and after registration, log-in and Facebook sign-in,
 * driving the forms by filling their text fields and clicking their buttons. A rejected form shows
 * a toast and starts nothing. On success the app reopens the tab screen on the profile tab, which
 * reopenedProfile checks before the name and points are read. TestApp.member seeds an account the
 * service knows, WebService.requests collects what was sent, and the Facebook account comes from a
 * system property that tearDown clears.
 */
package com.dalvolio.DalvoLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.facebook.android.Facebook;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.WebService;

/** The profile tab, registration, log-in and Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@After
	public void tearDown() {
		TestApp.reset();
		// Left set, the account would carry into later tests, one of which expects no signed-in
		// account at first.
		System.clearProperty(Facebook.ACCOUNT_PROPERTY);
	}

	/**
	 * Opens the tab screen, switches to the profile tab and returns the child that the tab group
	 * holds under "profile".
	 */
	static ProfileActivity openProfile() throws Exception {
		CreateTabActivity tabs = TestApp.openTabs();
		tabs.getTabHost().setCurrentTab(NVNYApplication.TAB_PROFILE);
		return TestApp.child(tabs, "profile");
	}

	/** The profile tab of the tab screen that the app reopens. */
	static ProfileActivity reopenedProfile() {
		CreateTabActivity tabs = TestApp.openStarted(CreateTabActivity.class);
		// A successful sign-in must land on the profile tab, not on the default message tab.
		assertEquals(NVNYApplication.TAB_PROFILE, tabs.getTabHost().getCurrentTab());
		return TestApp.child(tabs, "profile");
	}

	/**
	 * Clicks the given profile button and returns the form activity that the click started.
	 */
	static <T extends Activity> T openForm(ProfileActivity profile, int button, Class<T> form) {
		profile.findViewById(button).performClick();
		return TestApp.openStarted(form);
	}

	/**
	 * Fills the fields in order from values. Extra values are ignored, so a case row whose last
	 * entry is the expected toast can be passed whole; fewer values than fields would throw.
	 */
	static void fill(Activity form, int[] fields, String... values) {
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
	}

	/**
	 * This order matches the order of the values in each case row below.
	 */
	static final int[] REGISTER = { R.id.firstname, R.id.surname, R.id.txtUname, R.id.txtPwd, R.id.txtPwdRepeat };
	static final int[] LOGIN = { R.id.txtUname, R.id.txtPwd };

	@Test
	public void loggedOutProfileShowsTheUnknownUserAndTheSignInButtons() throws Exception {
		ProfileActivity profile = openProfile();

		assertEquals("Misafir kullanıcı", TestApp.text(profile, R.id.profileUserName));
		assertEquals("0 puan", TestApp.text(profile, R.id.profilePoints));
		assertNotNull(profile.findViewById(R.id.facebookLogin));
		assertNotNull(profile.findViewById(R.id.register));
		assertNotNull(profile.findViewById(R.id.login));
	}

	@Test
	public void formsCheckInOrderAndReportTheFirstProblemOnly() throws Exception {
		ProfileActivity profile = openProfile();
		RegisterActivity form = openForm(profile, R.id.register, RegisterActivity.class);
		// Each row fills the fields up to its problem and may also leave later ones wrong, so the
		// expected toast shows that checks run in field order and stop at the first failure. For
		// example, the sixth row has two different five-character passwords and gets the length
		// message, so length is checked before equality.
		String[][] cases = {
				{ "", "", "", "", "", "Adınızı girin." },
				{ "Ali", "", "", "", "", "Soyadınızı girin." },
				{ "Ali", "Kaya", "", "12345", "", "Kullanıcı adınızı girin." },
				{ "Ali", "Kaya", "ali", "", "123456", "Şifrenizi girin." },
				{ "Ali", "Kaya", "ali", "12345", "", "Şifrenizi tekrar girin." },
				{ "Ali", "Kaya", "ali", "12345", "12346", "Şifre en az 6 karakter olmalı." },
				{ "Ali", "Kaya", "ali", "123456", "123457", "Şifreler aynı değil." } };
		for (String[] c : cases) {
			fill(form, REGISTER, c);
			form.findViewById(R.id.btnRegister).performClick();
			// Each click raises one toast, so the latest toast belongs to this click.
			assertEquals(c[5], ShadowToast.getTextOfLatestToast());
		}
		LoginActivity login = openForm(profile, R.id.login, LoginActivity.class);
		// Log-in checks in the same order: the user name first, then a minimum length of six.
		String[][] loginCases = { { "", "", "Kullanıcı adınızı girin." }, { "ali", "12345", "Şifre en az 6 karakter olmalı." } };
		for (String[] c : loginCases) {
			fill(login, LOGIN, c);
			login.findViewById(R.id.btnLogin).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// No case got past validation, so nothing was started.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void registeringShowsTheNewMemberAndATakenNameIsRefused() throws Exception {
		// Seeds an existing account, so registering the same user name is refused.
		TestApp.member("veli", "654321", "False", "MODAGIYIM");
		// Cleared so the later check sees only this test's requests.
		WebService.requests.clear();
		RegisterActivity form = openForm(openProfile(), R.id.register, RegisterActivity.class);
		fill(form, REGISTER, "Veli", "Kaya", "veli", "123456", "123456");
		form.findViewById(R.id.btnRegister).performClick();
		// The refusal comes back after a service call, so the test polls for its toast.
		TestApp.waitFor(() -> "Kayıt yapılamadı.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		fill(form, REGISTER, "Ali", "Kaya", "alikaya", "123456", "123456");
		form.findViewById(R.id.btnRegister).performClick();

		ProfileActivity profile = reopenedProfile();
		assertEquals("alikaya", TestApp.text(profile, R.id.profileUserName));
		assertEquals("0 puan", TestApp.text(profile, R.id.profilePoints));
		// The collected requests never contain the text "password".
		assertFalse(WebService.requests.toString().contains("password"));
	}

	@Test
	public void loginChecksThePasswordAndShowsTheMembersPoints() throws Exception {
		TestApp.member("ayse", "gizli12", "False", "MODAGIYIM");
		WebService.requests.clear();
		LoginActivity form = openForm(openProfile(), R.id.login, LoginActivity.class);
		fill(form, LOGIN, "ayse", "");
		form.findViewById(R.id.btnLogin).performClick();
		// An empty password is caught before any request, so the toast is there at once with no
		// waiting.
		assertEquals("Şifrenizi girin.", ShadowToast.getTextOfLatestToast());
		fill(form, LOGIN, "ayse", "yanlis1");
		form.findViewById(R.id.btnLogin).performClick();
		// A wrong password of valid length reaches the service and is refused there.
		TestApp.waitFor(() -> "Giriş yapılamadı.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		fill(form, LOGIN, "ayse", "gizli12");
		form.findViewById(R.id.btnLogin).performClick();

		ProfileActivity profile = reopenedProfile();
		assertEquals("ayse", TestApp.text(profile, R.id.profileUserName));
		assertEquals("25 puan", TestApp.text(profile, R.id.profilePoints));
		// A successful log-in stores the password in the default shared preferences under
		// "password".
		assertEquals("gizli12", PreferenceManager.getDefaultSharedPreferences(profile).getString("password", null));
		// The password goes in the request's body, not in its address.
		assertFalse(WebService.requests.toString().contains("password"));
	}

	@Test
	public void facebookSignInRegistersTheSignedInAccount() throws Exception {
		// The signed-in account that Facebook sign-in reports, given as JSON with an e-mail and
		// names.
		System.setProperty(Facebook.ACCOUNT_PROPERTY, "{\"email\":\"zeynep@example.com\",\"first_name\":\"Zeynep\",\"last_name\":\"Demir\"}");
		openProfile().findViewById(R.id.facebookLogin).performClick();

		// An account the service does not know is registered, and its e-mail becomes the user
		// name.
		assertEquals("zeynep@example.com", TestApp.text(reopenedProfile(), R.id.profileUserName));
	}

	@Test
	public void facebookSignInLogsInAnAccountTheServiceKnowsAndDoesNothingWithoutOne() throws Exception {
		// Seeds an account under an e-mail before any Facebook account is set.
		TestApp.member("can@example.com", "", "True", "TAKSIMKAHVE");
		ProfileActivity profile = openProfile();
		profile.findViewById(R.id.facebookLogin).performClick();
		TestApp.waitFor(() -> true);
		// With no account property set, the click must start nothing.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		System.setProperty(Facebook.ACCOUNT_PROPERTY, "{\"email\":\"can@example.com\",\"first_name\":\"Can\",\"last_name\":\"Ak\"}");
		// Signed in with the known e-mail, the app logs in instead of registering, so the seeded
		// account's points show.
		profile.findViewById(R.id.facebookLogin).performClick();

		profile = reopenedProfile();
		assertEquals("can@example.com", TestApp.text(profile, R.id.profileUserName));
		assertEquals("10 puan", TestApp.text(profile, R.id.profilePoints));
	}
}
