/* Stand-in for the Facebook SDK sign-in service: only the members that ProfileActivity calls. The
 * device's signed-in account is the system property facebook.account, holding the profile as JSON
 * (email, first_name, last_name); without it no one is signed in. */
package com.facebook.android;

public class DialogError extends Throwable {
	public DialogError(String message) {
		super(message);
	}
}
