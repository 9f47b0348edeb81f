/*
 * Host for the rewards tab; it opens the reward list as its first child activity under the id
 * "RewardListActivity".
 */
package com.dalvolio.DalvoLio;

import android.content.Intent;
import android.os.Bundle;

import com.dalvolio.Utils.TabGroupActivity;

public class RewardActivityGroup extends TabGroupActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("RewardListActivity",
				new Intent(this, RewardListActivity.class));
	}
}
