/*
 * Shows a profile screen whose layout depends on whether the application reports a positive user
 * id. Logged-out users get buttons for registration, member login or Facebook authorization. The
 * Facebook flow stores the fetched profile on the application object, registers with the service
 * or falls back to login, then restarts the tab activity on success. The facebook field is shared
 * by onCreate, onActivityResult and the click listener.
 */
package com.dalvolio.DalvoLio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import org.json.JSONObject;

public class ProfileActivity extends NVNYActivity {

	Facebook facebook;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A user id of zero or below counts as logged out, and only then is the Facebook client
		// created, so facebook stays null for logged-in users.
		if(NVNYFunctions.application.getUserId() > 0)
			setContentView(R.layout.profile_logged);
		else{
			setContentView(R.layout.profile);

			facebook = new Facebook( getString(R.string.fb_apikey) );
			
			Button fbButton = (Button)findViewById(R.id.facebookLogin);
			Button btnRegister = (Button)findViewById(R.id.register);
			Button btnMemberLogin = (Button)findViewById(R.id.login);

			fbButton.setOnClickListener( FBBtnListener );

			btnRegister.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent i = new Intent(ProfileActivity.this, RegisterActivity.class);
					startActivity( i );
				}
			});
			
			btnMemberLogin.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					Intent i = new Intent(ProfileActivity.this, LoginActivity.class);
					startActivity( i );			
				}
			});
		}
		
		// These lookups run for both layouts, so each layout needs views with these ids or setText
		// throws a NullPointerException.
		TextView username = (TextView)findViewById(R.id.profileUserName);
		TextView points = (TextView)findViewById(R.id.profilePoints);
		
		// A null or empty username falls back to the unknown-user string.
		if(NVNYFunctions.application.getUsername() != null && NVNYFunctions.application.getUsername().length() > 0)
			username.setText(NVNYFunctions.application.getUsername());
		else
			username.setText(getString(R.string.info_unknown_user));
		points.setText(NVNYFunctions.application.getPoints() + " puan");
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Guarded because facebook exists only in the logged-out branch; the call passes the
		// authorization result back to the Facebook client.
		if(facebook != null)
			facebook.authorizeCallback(requestCode, resultCode, data);
	}	
	
	private View.OnClickListener FBBtnListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			try{
				// load facebook
				facebook.authorize(ProfileActivity.this, new String[] {"user_about_me", "email"}, -1, new Facebook.DialogListener() {
					public void onComplete(Bundle values) {
						try{
							// Called facebook for information
							String info = facebook.request("me");
							// getString throws a JSONException if email, first_name or last_name
							// is missing, and the catch below reports that as a failed Facebook
							// login.
							JSONObject obj = new JSONObject(info);
							NVNYFunctions.application.setUserInfo(obj.getString("email"), "", obj.getString("first_name"), obj.getString("last_name"));
							
							// Register/Login user to our service
							String res = NVNYFunctions.registerFacebookUser();
							// If the register response is judged denied, the same user is logged
							// in instead, and that login response replaces res for the check
							// below.
							if(NVNYApplication.isRequestDenied(res)){
								res = NVNYFunctions.loginFacebookUser();
							}
							
							// A response that readRegisterResponse does not accept becomes an
							// exception, so it reaches the same toast as other failures.
							if(NVNYApplication.readRegisterResponse(res)){
								// reload main tab activity (both login and register needs to reload main tab)
								NVNYFunctions.application.restartTabActivity(NVNYApplication.TAB_PROFILE, ProfileActivity.this);
							}else throw new Exception(getString(R.string.error_login_fail_msg));
						}catch(Exception e){
							Log.d("Facebook Error",e.getMessage());
							Toast.makeText(getApplicationContext(), getString(R.string.error_facebook_login) + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}

					public void onFacebookError(FacebookError e) {
						Log.d("Facebook Error",e.getMessage());
						Toast.makeText(getApplicationContext(), getString(R.string.error_facebook_login) + e.getMessage(), Toast.LENGTH_LONG).show();
					}

					public void onError(DialogError e) {
						Log.d("Facebook Error", e.getMessage());
						Toast.makeText(getApplicationContext(), getString(R.string.error_facebook_login) + e.getMessage(), Toast.LENGTH_LONG).show();
					}

					// Cancelling the dialog does nothing.
					public void onCancel() {
					}
				});
			}catch(Exception e){
				// Failures while starting authorization are reported the same way as callback
				// errors.
				Log.d("Facebook Error",e.getMessage());
				Toast.makeText(getApplicationContext(), getString(R.string.error_facebook_login) + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};
}
