/*
 * Shows the detail of the message chosen in the list, reading it from shared application state. It
 * wires three buttons: scan a QR code, call the message's first phone number, and open a map
 * screen. The list screen sets selectedMessage just before starting this screen.
 */
package com.dalvolio.DalvoLio;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.dalvolio.Entity.NVNYMessage;

public class MessageActivity extends NVNYActivity {
	
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.message);
	    
	    ImageView messageLogo = (ImageView) findViewById(R.id.messageLogo);
	    TextView messageTitle = (TextView) findViewById(R.id.messageTitle);
	    TextView messageAddress = (TextView) findViewById(R.id.messageAddress);
	    Button imageQR = (Button) findViewById(R.id.imageQR);
	    Button imageCall = (Button) findViewById(R.id.imageCall);
	    Button imageMap = (Button) findViewById(R.id.imageMap);
	    TextView messsageText = (TextView) findViewById(R.id.messsageText);
	    
	    // Must be non-null here, since every field below is read from it.
	    NVNYMessage message = NVNYFunctions.application.selectedMessage;
	    
	    messageLogo.setImageBitmap(message.getImageBitmap());
	    messageTitle.setText(message.getCustomerName());
	    messageAddress.setText(message.getAddress());
	    messsageText.setText(message.getText());
	    
	    // The tab screen starts the scan, so that its result is handled there.
	    imageQR.setOnClickListener(NVNYFunctions.tabActivity.mScan);
	    imageCall.setOnClickListener(mCall);
	    imageMap.setOnClickListener(mLocation);
	    
	    
	  }
	
	public View.OnClickListener mScan = new View.OnClickListener() {
	    public void onClick(View v) {
	      Intent intent = new Intent(MessageActivity.this, CaptureActivity.class);
	      intent.setAction("com.google.zxing.client.android.SCAN");
	      intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
	      try {
	        startActivityForResult(intent, 0);
	      } catch (ActivityNotFoundException e) {
	      }
	    }
	  };
	  
	  public View.OnClickListener mCall = new View.OnClickListener() {
		    public void onClick(View v) {
		      // ACTION_CALL places the call directly; the number is read at tap time from the
		      // message selected then.
		      Intent callIntent = new Intent(Intent.ACTION_CALL); 
		      callIntent.setData(Uri.parse("tel:" + NVNYFunctions.application.selectedMessage.getPhone1()));
		      
		      MessageActivity.this.startActivity(callIntent);
		    }
		  };
		  
		public View.OnClickListener mLocation = new View.OnClickListener() {
		    public void onClick(View v) {
		      // MessageMap is started without extras; a missing activity is ignored.
		      Intent intent = new Intent (MessageActivity.this, MessageMap.class);
		      
		      try {
		    	  MessageActivity.this.startActivity(intent);
		      } catch (ActivityNotFoundException e) {
		      }
		      
		    }
		  };
	

}
