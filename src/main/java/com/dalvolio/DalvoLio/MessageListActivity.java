/*
 * Shows the message list in the nearby tab. A background task fetches messages from the
 * application object and narrows them to the selected category when one is set. It then loads each
 * bitmap and installs an adapter that draws a header, text and icon for each row. With a category
 * selected, a header shows its name and a close icon that clears it and returns to the category
 * tab. Tapping a row stores the message as selected and opens its detail screen inside the parent
 * tab group.
 */
package com.dalvolio.DalvoLio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolio.Entity.NVNYMessage;
import com.dalvolio.Utils.TabGroupActivity;

import java.util.ArrayList;

public class MessageListActivity extends NVNYListActivity {
	
	ArrayList<NVNYMessage> messageList;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        
        // A null or empty category means no category header is set here and the list is not
        // filtered.
        if(NVNYFunctions.application.selectedCategory!=null&&NVNYFunctions.application.selectedCategory.length()>0){
        	setContentView(R.layout.messagemaincategory);
        	TextView tv=(TextView)findViewById(R.id.mCategoryText);
            tv.setText(NVNYFunctions.application.selectedCategory);
            
            ImageView iv=(ImageView)findViewById(R.id.cClose);
            iv.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// Cleared before switching tabs, so a later creation of this screen loads the
					// list unfiltered.
					NVNYFunctions.application.selectedCategory=null;
					NVNYFunctions.tabHost.setCurrentTab(NVNYApplication.TAB_CATEGORY);
						
				}
			});
        }
        
        new backgroundLoadListView().execute();
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		NVNYMessage selection = (NVNYMessage) l.getItemAtPosition(position);
		NVNYFunctions.application.selectedMessage=selection;
		
		// Started through the parent tab group so the detail stays inside the nearby tab;
		// getParent() must be a TabGroupActivity, as it is under MessageActivityGroup.
		Intent messageActivity = new Intent(getParent(), MessageActivity.class);
	    ((TabGroupActivity)getParent()).startChildActivity("MessageActivity", messageActivity);

	}
	
	private void preLoadSrcBitmap(){
		if(messageList!=null){
			for (int i = 0; i < messageList.size(); i++) {
				messageList.get(i).LoadImageBitmap(getResources());
				
			}
		}
		
	}
	
	public class backgroundLoadListView extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dialog;
		@Override
		protected Void doInBackground(Void... params) {
			try {
				messageList= NVNYFunctions.application.getMessageList();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// After a failed load, the list is shown empty.
			if(messageList==null) messageList=new ArrayList<NVNYMessage>();
			
			// Filtering is skipped when no category is chosen, so the full list is shown.
			if(NVNYFunctions.application.selectedCategory!=null && NVNYFunctions.application.selectedCategory.length()>0){
				messageList=NVNYApplication.filterMessageList(messageList);
			}
			
			preLoadSrcBitmap();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			setListAdapter(new MyCustomAdapter(MessageListActivity.this, R.layout.messagerow, messageList));
			
			if (dialog.isShowing()) {
                dialog.dismiss();
            }
			
			getListView().setCacheColorHint(0);
		}
		
		@Override
		protected void onPreExecute() {
			// Inside a tab group the dialog is attached to the parent; getDialogContext falls back
			// to this screen when there is no parent.
			dialog = ProgressDialog.show(getDialogContext(), "", getString(R.string.loding_messages), true);
		}
	}

	
	public class MyCustomAdapter extends ArrayAdapter<Object> {
		
		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<NVNYMessage> objects) {
			// The adapter keeps an array copy, while getView reads messageList at the same
			// positions, so the two must match.
			super(context, textViewResourceId, objects.toArray());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if(row == null)
			{
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.messagerow, parent, false);
			}
					
			TextView label=(TextView)row.findViewById(R.id.messagetext);
			// Row text is the message's toString(); the header is its customer name.
			label.setText(messageList.get(position).toString());
			
			TextView header=(TextView)row.findViewById(R.id.messageheader);
			header.setText(messageList.get(position).getCustomerName());
			
			ImageView icon=(ImageView)row.findViewById(R.id.messageicon);
			icon.setImageBitmap(messageList.get(position).getImageBitmap());
			
			return row;
			
		}
	}
	
	private Context getDialogContext()
	   {
	      Context context;                 

	      if (getParent() != null) 
	         context = getParent();
	      else
	         context = this;
	      
	      return context;
	   }
}
