/*
 * Builds a grid of reward icons, three to a row, and opens the chosen reward's detail inside the
 * parent tab group. onCreate shows a loading dialog and converts the icon size and row margin from
 * dp to pixels. A thread then fetches the reward list and each icon. Afterwards the UI thread
 * builds the table rows, whether or not the load succeeded. Each icon's click handler stores the
 * reward at its index as selectedReward and starts RewardActivity through the parent.
 */
package com.dalvolio.DalvoLio;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.dalvolio.Entity.Reward;
import com.dalvolio.Utils.TabGroupActivity;

import java.util.ArrayList;

public class RewardListActivity extends NVNYActivity {
	private TableLayout rewardTable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.rewards);
		rewardTable = (TableLayout)findViewById(R.id.rewardTable);
		
		final ProgressDialog loadingDialog = 
			ProgressDialog.show(getDialogContext(), "",NVNYFunctions.application.getString(R.string.loding_rewards), true);
		
		Resources r = getResources();
		// 105 dp becomes 210 px on a screen with density 2.0, used as both width and height of
		// each icon.
		final int imageWidth = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 105, r.getDisplayMetrics());
		
		final int topMargin = (int) TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
			
		Thread rewardsThread = new Thread() {
			ArrayList<Reward> rewardList;
			public void run() {
				try {
					// If this call throws, rewardList stays null and the grid gets no rows. If an
					// icon load throws instead, the list is set and every reward is still placed,
					// including any whose icon did not load.
					rewardList = NVNYFunctions.application.getRewardList();
					for(int i=0;i<rewardList.size();i++){
						rewardList.get(i).LoadIconBitmap();
					}
				} catch (Exception e) {
					if(loadingDialog.isShowing()) loadingDialog.dismiss();
				}finally{ 
					runOnUiThread(new Runnable() {
						 public void run() {
							TableRow rewardRow = null;
							int i;
							// three icons per row
							for(i=0;rewardList!=null && i<rewardList.size();i++){
								// A fresh row starts at indexes 0, 3, 6 and so on.
								if(i%3==0){
									rewardRow = new TableRow(RewardListActivity.this);
								}
								
								ImageView icon = new ImageView(RewardListActivity.this);
								icon.setImageBitmap(rewardList.get(i).getIconBitmap());
								icon.setOnClickListener(createRewardClick(i));
								TableRow.LayoutParams lp = new TableRow.LayoutParams( imageWidth, imageWidth);
								rewardRow.addView(icon, lp);
								
								// A full row is attached after its third icon, at indexes 2, 5, 8
								// and so on.
								if( i!=0 &&(i+1)%3==0){	
									TableLayout.LayoutParams tlp = new TableLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
								    tlp.topMargin = topMargin;
									rewardTable.addView(rewardRow,tlp);
								}
							}	
							
							// add the last, partly filled row
							if( i!=0 && i%3!=0 ) {
								TableLayout.LayoutParams tlp = new TableLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
							    tlp.topMargin = topMargin;
								rewardTable.addView(rewardRow,tlp);
							}
							
							setContentView(rewardTable);
							if(loadingDialog.isShowing()) loadingDialog.dismiss();
						}
					});
				}
			}
		};
		rewardsThread.start();
	}

	/**
	 * The index is captured per icon, and the list is fetched again at click time. Any exception,
	 * such as a parent that is not a TabGroupActivity, is swallowed and the click does nothing.
	 */
	private View.OnClickListener createRewardClick(final int i) {
		return new View.OnClickListener() {
			public void onClick(View v){
				try{
					NVNYFunctions.application.selectedReward =
						NVNYFunctions.application.getRewardList().get(i);
					Intent rewardActivity = new Intent(getParent(), RewardActivity.class);
					((TabGroupActivity)getParent()).startChildActivity("RewardActivity", rewardActivity);	
				}catch (Exception e){ }
			}
		};
	} 
	
	private Context getDialogContext() {
		Context context;
		if (getParent() != null) context = getParent();
		else context = this;
		return context;
	}
	
}
