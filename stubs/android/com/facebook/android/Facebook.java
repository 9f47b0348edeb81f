/* Stand-in for the Facebook SDK sign-in service: only the members that ProfileActivity calls. The
 * device's signed-in account is the system property facebook.account, holding the profile as JSON
 * (email, first_name, last_name); without it no one is signed in. */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	public static final String ACCOUNT_PROPERTY = "facebook.account";

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	/** Signs in with the device's account: onComplete with one, onCancel without. */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		if (System.getProperty(ACCOUNT_PROPERTY) != null) {
			listener.onComplete(new Bundle());
		} else {
			listener.onCancel();
		}
	}

	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** Only "me" is known: the signed-in account's profile. */
	public String request(String graphPath) {
		if (!"me".equals(graphPath)) {
			throw new FacebookError("Unknown path " + graphPath);
		}
		return System.getProperty(ACCOUNT_PROPERTY);
	}
}
