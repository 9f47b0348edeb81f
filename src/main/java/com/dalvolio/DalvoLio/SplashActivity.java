/*
 * Startup screen: it stores the application object for shared use, selects the message tab and
 * starts the location lookup. A bottom-aligned dialog stays up while a thread polls isLocationSet
 * every 200 ms and then loads the message list. Whatever happens, the finally block opens
 * CreateTabActivity and finishes the splash screen. onDestroy interrupts the thread if it is still
 * running.
 */
package com.dalvolio.DalvoLio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

public class SplashActivity extends NVNYActivity {
	static private Thread welcomeThread;

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState); 
		  setContentView(R.layout.splash);
		  
		  
		  // Must come first, because the calls below go through NVNYFunctions.application.
		  NVNYFunctions.application= (NVNYApplication)getApplicationContext();
		  NVNYFunctions.application.selectedTab = NVNYApplication.TAB_MESSAGE;
		  
		  NVNYFunctions.getLocation();
		 
		  final ProgressDialog dialog =
				  ProgressDialog.show(this, "", getString(R.string.loding_location), true);
		  dialog.getWindow().setGravity(Gravity.BOTTOM);
		  
		  welcomeThread = new Thread() {
			  @Override
			  public void run() {
				  try {
					  synchronized(this){
					  	// An interrupt from onDestroy breaks this wait with InterruptedException.
					  	// The catch prints it, and the finally block still starts
					  	// CreateTabActivity.
					  	while(!NVNYFunctions.application.isLocationSet){
					  		wait(200);
					  	}
					  }
					  NVNYFunctions.application.getMessageList();
				  } catch (Exception e) {
					  System.out.println("EXc=" + e);
				  }finally{
					  runOnUiThread(new Runnable() {
						  public void run() {
							  Intent i = new Intent(SplashActivity.this, CreateTabActivity.class);
							  startActivity(i);
							  if(dialog.isShowing()) dialog.dismiss();
							  finish();
						  }
						});
				  }
			  }
		  };
		  welcomeThread.start();
	  }
	  
	  @Override
	  protected void onDestroy() {
		  super.onDestroy();
		  if(welcomeThread != null) {
			  if (welcomeThread.isAlive()) {
					welcomeThread.interrupt();
			  }
		  }
	  }
}
