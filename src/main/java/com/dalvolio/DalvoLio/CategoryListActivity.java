/*
 * Shows the category list in one tab. On creation, a background task fetches the categories from
 * the shared application object and loads each category's bitmap off the main thread. It then
 * installs an adapter that draws a label and an icon for each row. Tapping a row stores that row's
 * text as the selected category in shared application state and switches the tab host to the
 * message tab, whose list filters by that selection.
 */
package com.dalvolio.DalvoLio;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvolio.Entity.Category;

import java.util.ArrayList;

public class CategoryListActivity extends NVNYListActivity {
	
	/**
	 * Filled only by the background task; getView reads rows from this list by position, not from
	 * the adapter's own items.
	 */
	ArrayList<Category> categoryList;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        new backgroundLoadListView().execute();
		
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Uses the item's toString(), so the stored selection is the category's text rather than
		// the object.
		String selection = l.getItemAtPosition(position).toString();
		
		NVNYFunctions.application.selectedCategory=selection;
		
		NVNYFunctions.tabHost.setCurrentTab(NVNYApplication.TAB_MESSAGE);

	}
	
	/**
	 * Called from doInBackground, so bitmap decoding stays off the UI thread; the list is never
	 * null here because the task swaps null for an empty list first.
	 */
	private void preLoadSrcBitmap(){
		for (int i = 0; i < categoryList.size(); i++) {
			categoryList.get(i).LoadImageBitmap(getResources());
			
		}
	}
	
	public class backgroundLoadListView extends AsyncTask<Void, Void, Void>
	{
		ProgressDialog dialog;
		@Override
		protected Void doInBackground(Void... params) {
			try {
				categoryList= NVNYFunctions.application.getCategoryList();
				
			} catch (Exception e) {
				// A load failure is only logged, and the list is shown empty.
				e.printStackTrace();
			}
			if(categoryList==null) categoryList=new ArrayList<Category>();
			
			preLoadSrcBitmap();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			setListAdapter(new MyCustomAdapter(CategoryListActivity.this, R.layout.categoryrow, categoryList));
			
			if (dialog.isShowing()) {
                dialog.dismiss();
            }
			
			// Zero is a transparent cache colour hint, so rows keep their own background while
			// scrolling.
			getListView().setCacheColorHint(0);
		}
		
		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(CategoryListActivity.this, "", getString(R.string.loding_categories), true);
		}
	}

	
	public class MyCustomAdapter extends ArrayAdapter<Object> {
		
		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Category> objects) {
			// The adapter keeps an array copy made here, while getView reads categoryList, so both
			// must hold the same items in the same order.
			super(context, textViewResourceId, objects.toArray());
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if(row == null)
			{
				LayoutInflater inflater = getLayoutInflater();
				row = inflater.inflate(R.layout.categoryrow, parent, false);
			}
					
			TextView label=(TextView)row.findViewById(R.id.categorytext);
			label.setText(categoryList.get(position).toString());
			
			ImageView icon=(ImageView)row.findViewById(R.id.categoryicon);
			icon.setImageBitmap(categoryList.get(position).getImageBitmap());
			
			return row;	
			
			
		}
	}
}
