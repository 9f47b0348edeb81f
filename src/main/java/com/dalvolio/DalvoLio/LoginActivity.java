/*
 * Shows a login form and checks that the email and password are filled in, with a password of at
 * least six characters. It then stores the credentials in the shared application object and signs
 * in on a worker thread. The worker calls NVNYFunctions.loginUser, checks the reply with
 * readRegisterResponse, and either shows a failure toast or rebuilds the tab screen on the profile
 * tab.
 */
package com.dalvolio.DalvoLio;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class LoginActivity extends NVNYActivity {
	private EditText txtUserName;
	private EditText txtPassword;
	
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.loginform);
	    
	    txtUserName = (EditText) findViewById(R.id.txtUname);
	    txtPassword = (EditText) findViewById(R.id.txtPwd);
	    
	    Button btnLogin = (Button) findViewById(R.id.btnLogin);
	    btnLogin.setOnClickListener(signinBtnListener);
	    
	  }
	
	private View.OnClickListener signinBtnListener = new View.OnClickListener() 
    {
          
          public void onClick(View arg0)
          {
        	  // Checks run in order and stop at the first failure: empty email, empty password,
        	  // then a password under six characters; for example, a five-character password shows
        	  // the short-password error.
        	  if (txtUserName.getText().toString().length() == 0){
        		  Toast.makeText(LoginActivity.this, NVNYFunctions.application.getString(R.string.error_noEmail), Toast.LENGTH_LONG).show();
        		  
        	  }
        	  else if (txtPassword.getText().toString().length() == 0) {
        		  Toast.makeText(LoginActivity.this, NVNYFunctions.application.getString(R.string.error_noPassword), Toast.LENGTH_LONG).show();
        	  }
        	  else if (txtPassword.getText().toString().length() < 6) {
        		  Toast.makeText(LoginActivity.this, NVNYFunctions.application.getString(R.string.error_short_password), Toast.LENGTH_LONG).show();
        	  }
        	  else {
        		  
        		  // loginUser is called without arguments, so the credentials are placed in the
        		  // application object before the worker starts.
        		  NVNYFunctions.application.setUsernamePassword(txtUserName.getText().toString(), txtPassword.getText().toString());
        		  
        		  // Closes the soft keyboard for both fields before the progress dialog appears.
        		  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        		  imm.hideSoftInputFromWindow(txtUserName.getWindowToken(), 0);
        		  imm.hideSoftInputFromWindow(txtPassword.getWindowToken(), 0);
        		  
		          final ProgressDialog signingInDialog = ProgressDialog.show(LoginActivity.this, "", NVNYFunctions.application.getString(R.string.loading_login), true);
		          Thread signinThread = 
		          	new Thread() 
		          {
		          	// Starts empty and holds the server reply once loginUser returns.
		          	public String result = "";
		          	
		              public void run() {
		            	try {  
		            		super.run();
		            		String errMsgLogin = "";
		            		// Any exception from the request or the parse becomes the same message
		            		// as a rejected login, so the user sees one error text for both.
		            		try
		            		{
		            			
		            			result = NVNYFunctions.loginUser();
		            			boolean isRegistered = NVNYApplication.readRegisterResponse(result);
		            			if(!isRegistered){
		            				errMsgLogin = getString(R.string.error_login_fail_msg);
		            			}
		            			
		            		}
		            		catch(Exception e)
		            		{	        		
		            			errMsgLogin = getString(R.string.error_login_fail_msg);
		            		}
		            		
		            		  final String errMsgLogin2 = errMsgLogin;
		            		  
		            		  // A non-empty message means failure; an empty one means
		            		  // readRegisterResponse reported success.
		            		  if(errMsgLogin2.length() > 0){
		            			  if (signingInDialog.isShowing()) {
					    		    signingInDialog.dismiss();
					    		  }
		            			  // The toast is posted to the UI thread because it cannot be
		            			  // shown from this worker.
		            			  runOnUiThread(new Runnable() {
			    	    		             public void run() {
			    	    		            	 Toast.makeText(LoginActivity.this, errMsgLogin2, Toast.LENGTH_LONG).show();
			    	    		             }
			    				});
		            		  }
		            		  else{
		            			  if (signingInDialog.isShowing()) {
						    		    signingInDialog.dismiss();
						    	  }
		            			  
		            			  // On success the tab screen is rebuilt with the profile tab
		            			  // open.
		            			  NVNYFunctions.application.restartTabActivity(NVNYApplication.TAB_PROFILE, LoginActivity.this);
		            		  }
		            		  
		            		  
		            	} catch (Exception e) {
		            		System.out.println("EXc="+ e);
		            	} 	            	
		
		          }
		          	
		          	
		          };
		          
		          signinThread.start();
        		  
	        	  
        	  }
               
          }	
	     };
}
