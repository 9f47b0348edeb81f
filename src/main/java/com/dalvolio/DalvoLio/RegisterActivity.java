/*
 * Registration form that checks first name, surname, user name and a password entered twice, and
 * shows only the first failing check as a long toast. When every check passes, it shows a progress
 * dialog, stores the entered values on the application object, hides the keyboard and sends the
 * registration on a background thread. A false response or any exception becomes one failure toast
 * posted to the UI thread. Success dismisses the dialog and restarts the tab activity on the
 * profile tab.
 */
package com.dalvolio.DalvoLio;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class RegisterActivity extends NVNYActivity {
	private EditText txtFirstname;
	private EditText txtSurname;
	private EditText txtUserName;
	private EditText txtPassword;
	private EditText txtPasswordRepeat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.registerform);
		txtFirstname = (EditText)findViewById(R.id.firstname);
		txtSurname = (EditText)findViewById(R.id.surname);
		txtUserName = (EditText)findViewById(R.id.txtUname);
		txtPassword = (EditText)findViewById(R.id.txtPwd);
		txtPasswordRepeat = (EditText)findViewById(R.id.txtPwdRepeat);
		

		Button btnRegister = (Button)findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(registerBtnListener);
	}
	
	private View.OnClickListener registerBtnListener = new View.OnClickListener() {
		// Belongs to the listener object, so each thread started by a click writes the same field.
		String result="";
		@Override
		public void onClick(View v) {			
			// The checks run top to bottom and stop at the first failure, so an empty surname
			// together with a short password reports only the missing surname.
			if(txtFirstname.getText().toString().length()==0){
				Toast.makeText(RegisterActivity.this,NVNYFunctions.application.getString(R.string.error_noFirstname), Toast.LENGTH_LONG).show();
			}else if(txtSurname.getText().toString().length()==0){
				Toast.makeText(RegisterActivity.this,NVNYFunctions.application.getString(R.string.error_noSurname), Toast.LENGTH_LONG).show();
			}else if(txtUserName.getText().toString().length()==0){
				Toast.makeText(RegisterActivity.this,NVNYFunctions.application.getString(R.string.error_noEmail), Toast.LENGTH_LONG).show();
			}else if(txtPassword.getText().toString().length()==0){
				Toast.makeText(RegisterActivity.this,NVNYFunctions.application.getString(R.string.error_noPassword), Toast.LENGTH_LONG).show();
			}else if(txtPasswordRepeat.getText().toString().length()==0){
				Toast.makeText(RegisterActivity.this,NVNYFunctions.application.getString(R.string.error_noPasswordRepeat), Toast.LENGTH_LONG).show();
			}else if(txtPassword.getText().toString().length()<6){
				Toast.makeText(RegisterActivity.this,NVNYFunctions.application.getString(R.string.error_short_password), Toast.LENGTH_LONG).show();
			}else if(!txtPasswordRepeat.getText().toString().equals(txtPassword.getText().toString())){
				Toast.makeText(RegisterActivity.this,NVNYFunctions.application.getString(R.string.error_passwordRepeatNoMatch), Toast.LENGTH_LONG).show();
			}else{
				final ProgressDialog signingInDialog = 
					ProgressDialog.show(RegisterActivity.this, "", 
							NVNYFunctions.application.getString(R.string.loading_register), true);
			
				// The values are stored before the thread is created, so they are in place by the
				// time the thread's request runs.
				NVNYFunctions.application.setUserInfo(txtUserName.getText().toString(),
						txtPassword.getText().toString(), txtFirstname.getText().toString(), txtSurname.getText().toString());
				
				// Only the keyboard from the first four fields is dismissed, each through its own
				// window token.
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtFirstname.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(txtSurname.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
				
				final Thread signinThread = new Thread() {
					@Override
					public void run() {
						try{
							super.run();
							
							boolean isRegistered;
							String errMsg = "";
							// errMsg stays empty only when readRegisterResponse returns true
							// without anything throwing; a false result and an exception both
							// produce the same message.
							try{
								result = NVNYFunctions.registerUser();
								isRegistered = NVNYApplication.readRegisterResponse(result);
								if(!isRegistered){
									errMsg = getString(R.string.error_newUser_fail_msg);
								}	
							}catch(Exception e){
								errMsg = getString(R.string.error_newUser_fail_msg);
							}
							
							if(errMsg.length()>0){	
								final String msg=errMsg;
								if(signingInDialog.isShowing()) signingInDialog.dismiss();
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_LONG).show();
									}
								});
							}else{
								if(signingInDialog.isShowing()) signingInDialog.dismiss();
								NVNYFunctions.application.restartTabActivity(NVNYApplication.TAB_PROFILE, RegisterActivity.this);
							}	
						}catch (Exception e){
							// Anything thrown outside the inner try, such as during the tab
							// restart, is only printed, and the user sees no toast.
							System.out.println("EXc=" + e);
						}
					}
				};
				signinThread.start();
			}
		}
	};
}
