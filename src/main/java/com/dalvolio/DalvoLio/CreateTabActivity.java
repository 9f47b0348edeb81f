/*
 * Builds the main tabbed screen with four tabs and a bottom bar holding the location text, a scan
 * button and a location button. It publishes itself, the application object and its tab host in
 * NVNYFunctions static fields, so child screens can switch tabs or reuse its scan listener. A scan
 * starts the QR capture screen with request code 0. onActivityResult then sends the scanned text
 * to the server on a worker thread, adds the returned points and reopens the tabs on the profile
 * tab. When a manual location is active, a close button is added that clears it and rebuilds the
 * screen.
 */
package com.dalvolio.DalvoLio;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class CreateTabActivity extends TabActivity {

	/**
	 * Only parseActivityResult compares against this value; the scan listeners start the capture
	 * screen with request code 0, which is what onActivityResult checks.
	 */
	public static final int REQUEST_CODE = 1;

	  /**
	   * Initiates the scan when the user clicks the button by launching a new Activity using
	   * an Intent.
	   */
	  public View.OnClickListener mScan = new View.OnClickListener() {
	    public void onClick(View v) {
	      Intent intent = new Intent(CreateTabActivity.this, CaptureActivity.class);
	      // The action and the SCAN_MODE extra ask the capture screen to read QR codes only; its
	      // answer arrives in onActivityResult.
	      intent.setAction("com.google.zxing.client.android.SCAN");
	      intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
	      try {
	        // If no capture screen can be found, the exception is ignored and the tap does
	        // nothing.
	        startActivityForResult(intent, 0);
	      } catch (ActivityNotFoundException e) {
	      }
	    }
	  };
	  
	  public View.OnClickListener mLocation = new View.OnClickListener() {
		    public void onClick(View v) {
		      // NVNYMap is started without extras; a missing activity is ignored like the scan
		      // case.
		      Intent intent = new Intent (CreateTabActivity.this, NVNYMap.class);
		      
		      try {
		    	  startActivity(intent);
		      } catch (ActivityNotFoundException e) {
		      }
		    }
		  };
          
          private View.OnClickListener manuelLocationCloser = new View.OnClickListener() {
        	  public void onClick(View v) {
        		  // Clears the manual location, then rebuilds the tab screen on the message tab,
        		  // so the location label and the close button are recomputed from the cleared
        		  // state.
        		  NVNYFunctions.application.isManualLocation = false;
        		  NVNYFunctions.application.restartTabActivity(NVNYApplication.TAB_MESSAGE, CreateTabActivity.this);
        	  };
          };
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // Set before the first addTab, because adding the first tab makes it current and starts
        // its screen, which reads these static fields.
        NVNYFunctions.application = (NVNYApplication) getApplicationContext();
		NVNYFunctions.tabActivity = this;
		
        Resources res = getResources(); // Resource object to get Drawables
        TabHost tabHost = getTabHost();  // The activity TabHost
        
        // Shared so list screens can switch tabs with setCurrentTab and the NVNYApplication tab
        // indices.
        NVNYFunctions.tabHost=tabHost;
        
        // Create an Intent to launch an Activity for the tab (to be reused)
        Intent intent = new Intent().setClass(this, MessageActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Initialize a TabSpec for each tab and add it to the TabHost
        TabHost.TabSpec spec = tabHost.newTabSpec("nearby").setIndicator("", res.getDrawable(R.drawable.tab1)).setContent(intent);
        // Tab indices follow insertion order: 0 nearby, 1 categories, 2 rewards, 3 profile. Other
        // screens switch by these numbers, named NVNYApplication.TAB_MESSAGE to TAB_PROFILE.
        tabHost.addTab(spec);

        // Do the same for the other tabs
        intent = new Intent().setClass(this, CategoryListActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec = tabHost.newTabSpec("categories").setIndicator("", res.getDrawable(R.drawable.tab2)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, RewardActivityGroup.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec = tabHost.newTabSpec("rewards").setIndicator("", res.getDrawable(R.drawable.tab3)).setContent(intent);
        tabHost.addTab(spec);

        intent = new Intent().setClass(this, ProfileActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        spec = tabHost.newTabSpec("profile").setIndicator("", res.getDrawable(R.drawable.tab4)).setContent(intent);
        tabHost.addTab(spec);
        
        // Runs after all four tabs exist, since it walks the tab widget's children.
        SetupTabs(tabHost);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        
        // The stored tab is used once and then reset to the message tab, so a later creation
        // without a new value opens on the message tab.
        tabHost.setCurrentTab(NVNYFunctions.application.selectedTab);
        NVNYFunctions.application.selectedTab=NVNYApplication.TAB_MESSAGE;
        
        // Must run after setContentView, because it looks up the location text view in the main
        // layout.
        updateLocationText();
        
        Button scanButton = (Button) findViewById(R.id.qrReader);
        scanButton.setOnClickListener(mScan);

        Button locButton = (Button) findViewById(R.id.changeLocation);
        locButton.setOnClickListener(mLocation);
        
        // Add cancel button to the bottom of the screen if we have manuel location.
        if (NVNYFunctions.application.isManualLocation) {
        	// Converts 20 dp to pixels for the screen density; at density 2.0 this gives 40 px,
        	// used as both the width and height of the close button.
        	int buttonWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                    20, getResources().getDisplayMetrics());
        	
        	RelativeLayout tabBottomLayout = (RelativeLayout) findViewById(R.id.bottomBarLayout);
        	ImageView closeButton = new ImageView(this);
        	closeButton.setImageResource(R.drawable.button_cancel);
        	closeButton.setOnClickListener(manuelLocationCloser);
        	
        	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(buttonWidth, buttonWidth);
        	// Pinned to the right edge of the bottom bar and centred vertically in it.
        	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        	
        	tabBottomLayout.addView(closeButton, layoutParams);
        	
        	
        }

    }
    
    private void SetupTabs(TabHost tabHost){
    	  // Removes each tab's padding and gives it the shared tab background.
    	  for (int q=0; q<tabHost.getTabWidget().getChildCount(); q++){
    	      tabHost.getTabWidget().getChildAt(q).setPadding(0, 0, 0, 0);
    	      tabHost.getTabWidget().getChildAt(q).setBackgroundResource(R.drawable.bg_tab);
    	  }
    	  // Relies on the main layout placing a LinearLayout first in the tab host, with the
    	  // TabWidget as its first child.
    	  LinearLayout layout=(LinearLayout)tabHost.getChildAt(0);
    	  TabWidget tabWidget = (TabWidget)layout.getChildAt(0);
    	  // The strip fields are private platform members, so reflection writes them; any failure
    	  // other than a missing field is ignored and the default strip stays.
    	  try {
    	      //Use reflection to find the BottomLeftStrip and the BottomRightStrip
    	      Field leftStripDrawableField=tabWidget.getClass().getDeclaredField("mBottomLeftStrip");
    	      Field rightStripDrawableField=tabWidget.getClass().getDeclaredField("mBottomRightStrip");
    	      if (!leftStripDrawableField.isAccessible()) {leftStripDrawableField.setAccessible(true);}
    	      if (!rightStripDrawableField.isAccessible()) {rightStripDrawableField.setAccessible(true);}
    	      //Replace the left and right strip drawables with a blank drawable
    	      leftStripDrawableField.set(tabWidget, this.getResources().getDrawable(R.drawable.blank));
    	      rightStripDrawableField.set(tabWidget, this.getResources().getDrawable(R.drawable.blank));
    	  } catch (NoSuchFieldException e) {
    	      try {
    	          //The strip fields are missing, so disable the strip through setStripEnabled instead.
    	          Method setStripEnabledMethod=tabWidget.getClass().getDeclaredMethod("setStripEnabled", boolean.class);
    	          setStripEnabledMethod.invoke(tabWidget, false);
    	      } catch (Exception ex) {ex.printStackTrace();}
    	  } catch (Exception ex) {}
    	}
    
    public void updateLocationText () {
    	// Falls back to the no-location text when the lookup throws IOException or returns null.
    	// The result is prefixed with the normal or manual location label and a space.
    	String locationText = null;
    	try {
    		locationText = NVNYFunctions.getAddressForLocation(this);
    	} catch (IOException ex) {
    		
    	}
    	if (locationText == null) {
    		locationText = getString(R.string.error_no_location);
    	}
    	TextView locationView = (TextView) findViewById(R.id.locationTextView);
		
		String preLoc = getString(R.string.location);
		if (NVNYFunctions.application.isManualLocation) {
			preLoc = getString(R.string.manuel_location);
		}
		
		locationView.setText(preLoc + " " + locationText);
    }
    
    

@Override
public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	  // Only request code 0, the one the scan listeners use, is handled; cancelled scans and other
	  // codes do nothing.
	  if (requestCode == 0 ) {
	    if (resultCode == RESULT_OK) {
	      
	            // Shown before the worker starts; the worker and its UI runnables both check
	            // isShowing before dismissing it.
	            final ProgressDialog readBarcodeDialog = ProgressDialog.show(CreateTabActivity.this, "", getString(R.string.loading_wait), true);
	            Thread readBarcodeThread = 
	            	new Thread() 
	            {
	            	
	                
	            	public void run() {
	            		try {
	            			
	                		super.run();
	                		// A network call made on the worker thread; the raw reply is kept in
	                		// result for both the denial check and the point parsing.
	                		final String result = NVNYFunctions.readBarcodeReward(intent.getStringExtra("SCAN_RESULT"));
	                		
	                		
	                		// A denied reply shows the failure text followed by the server's error
	                		// message; any other reply is parsed for points.
	                		if(NVNYApplication.isRequestDenied(result))
				        	{
	    	    		        runOnUiThread(new Runnable() {
	    	    		             public void run() {
	    	    		            	 try{
	    	    		            		  if (readBarcodeDialog.isShowing()) {
		    	    				    		  readBarcodeDialog.dismiss();
		    	    				    	  }	    	    		            	 
											Toast.makeText(CreateTabActivity.this, getString(R.string.error_readBarcode_fail) + 
																								NVNYApplication.getErrorMessage(result), 
																								Toast.LENGTH_LONG).show();
	    	    		            	 }catch(Exception e){}			
	    	    		             }
	    	    		        });			        		
				        	}
				        	else{
	    	    		        runOnUiThread(new Runnable() {
	    	    		             public void run() {
	    	    		            	 try{
	    	    		            		// Parsing and adding points run on the UI thread; if
	    	    		            		// either throws, the catch below shows the failure
	    	    		            		// toast and the tab restart is skipped.
	    	    		            		int point = NVNYApplication.readBarcodeResponse(result);
	    	    		            		NVNYFunctions.application.addPoints(point);
	    	    		            		if (readBarcodeDialog.isShowing()) {
		    	    				    		  readBarcodeDialog.dismiss();
		    	    				    	  }
											Toast.makeText(CreateTabActivity.this, getString(R.string.info_bonus_won) + point, 
																								Toast.LENGTH_LONG).show();
											// Reopens the tab screen on the profile tab once the
											// points have been added.
											NVNYFunctions.application.restartTabActivity(NVNYApplication.TAB_PROFILE, CreateTabActivity.this);
			    	    		            		
	    	    		            	 }catch(Exception e){
	    	    		            		 Toast.makeText(CreateTabActivity.this, getString(R.string.error_readBarcode_fail) + e.getMessage(), Toast.LENGTH_LONG).show();
	    	    		            	 }			
	    	    		             }
	    	    		        });	
				        		
				        	}
	            			
	            			
	            			
				        } catch (final Exception e) {
				        	// Worker exceptions such as a failed request are shown as a toast
				        	// posted to the UI thread.
				        	runOnUiThread(new Runnable() {
				        		public void run() {
				        			Toast.makeText(CreateTabActivity.this, getString(R.string.error_readBarcode_fail) + e.getMessage(), Toast.LENGTH_LONG).show();
				        		}
				        	});
				        }
				        
				        
				        
				    	// Reached on every path, because all exceptions above are caught, so
				    	// the dialog is closed even when the request fails.
				    	if (readBarcodeDialog.isShowing()) {
				    		readBarcodeDialog.dismiss();
				    	}
	            	}
	            	
	            };
	            
	            readBarcodeThread.start();
	      
	    }
	  }
	}

	/**
	 * Parses a scan result. Returns null if the request code is not REQUEST_CODE;
	 * contents and format are null if the scan was not successful.
	 */
	public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
	  IntentResult result = null;
	  if (requestCode == REQUEST_CODE) {
	    if (resultCode == RESULT_OK) {
	      // Both extras are read from the returned intent, so it must be non-null when resultCode
	      // is RESULT_OK.
	      String contents = intent.getStringExtra("SCAN_RESULT");
	      String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
	      result = new IntentResult(contents, formatName);
	    } else {
	      result = new IntentResult(null, null);
	    }
	  }
	  return result;
	}

}
