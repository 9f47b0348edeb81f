/*
 * Shows the reward held in the application's selectedReward and lets the user buy it. onCreate
 * shows a loading dialog, loads the reward image on a background thread, and then always fills the
 * title, image and text on the UI thread, even when the load threw. The buy button compares the
 * reward's price with the user's points. When the user can afford it, a thread sends the purchase.
 * A denied result is shown as a toast; otherwise the first coupon node's text goes to
 * buySelectedReward and the profile tab is restarted.
 */
package com.dalvolio.DalvoLio;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvolio.Utils.Utils;

public class RewardActivity extends NVNYActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.reward_detail);
		
		final ProgressDialog loadingDialog = 
			ProgressDialog.show(getDialogContext(), "",NVNYFunctions.application.getString(R.string.loding_rewards), true);
	
		Button buyReward = (Button)findViewById(R.id.buyReward);
		buyReward.setOnClickListener(BuyRewardOnClick);
		
		Thread rewardThread = new Thread() {
			public void run() {
				try {
					NVNYFunctions.application.selectedReward.LoadImageBitmap();
				} catch (Exception e) {
					// The finally block still fills the views after this, so title and text appear
					// with whatever getImageBitmap returns after the failed load.
					if(loadingDialog.isShowing()) loadingDialog.dismiss();
				}finally{ 
				
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TextView rewardTitle = (TextView)findViewById(R.id.rewardTitle);
							ImageView rewardImage = (ImageView)findViewById(R.id.rewardImage);
							TextView rewardText = (TextView)findViewById(R.id.rewardText);
							rewardTitle.setText(NVNYFunctions.application.selectedReward.getTitle());
							rewardImage.setImageBitmap(NVNYFunctions.application.selectedReward.getImageBitmap());
							rewardText.setText(NVNYFunctions.application.selectedReward.getText());
							if(loadingDialog.isShowing()) loadingDialog.dismiss();
						}
					});
				}
			}
		};
		rewardThread.start();
	}
	
	/**
	 * Inside a tab group the dialog is attached to the parent activity; standing alone, it uses
	 * this activity.
	 */
	private Context getDialogContext() {
		Context context;
		if (getParent() != null) context = getParent();
		else context = this;
		return context;
	}
	
	private View.OnClickListener BuyRewardOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {			
			// The comparison is strictly greater-than, so a reward costing exactly the user's
			// points is allowed: price 50 with 50 points goes to the purchase.
			if(NVNYFunctions.application.selectedReward.getPoint()>NVNYFunctions.application.getPoints()){
				Toast.makeText(RewardActivity.this,
						NVNYFunctions.application.getString(R.string.error_not_enough_points), Toast.LENGTH_LONG).show();
			}else{
				Thread buyRewardThread = new Thread() {
					String result;
					public void run() {
						try {
							result = NVNYFunctions.buyReward();
							// A denied result shows the fixed failure text with the server's error
							// message appended.
							if(NVNYApplication.isRequestDenied(result)){
								runOnUiThread(new Runnable() {
									public void run() {
										// Any error while building this toast is dropped, and
										// nothing is shown.
										try {
											Toast.makeText(RewardActivity.this, 
													getString(R.string.error_buyReward_fail)
													+NVNYApplication.getErrorMessage(result), Toast.LENGTH_LONG).show();
											
										} catch (Exception e) { }
									}
								});
							}else{
								// The app's points drop by the price too, and the coupon is kept.
								NVNYFunctions.application.buySelectedReward(Utils.getXmlNodeList(Utils.getXMLDocument(result), "coupon")
										.get(0).getFirstChild().getNodeValue());
								NVNYFunctions.application.restartTabActivity(NVNYApplication.TAB_PROFILE, RewardActivity.this);
							}
						} catch (final Exception e) {
							// A failed request or an unreadable answer shows the failure text and its cause.
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(RewardActivity.this, getString(R.string.error_buyReward_fail) + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							});
						}
					}
				};
				buyRewardThread.start();
			}
		}
	};
}
