/* Stand-in for the Facebook SDK sign-in service: only the members that ProfileActivity calls. The
 * device's signed-in account is the system property facebook.account, holding the profile as JSON
 * (email, first_name, last_name); without it no one is signed in. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
