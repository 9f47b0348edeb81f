/*
 * Hosts the nearby tab as a group whose first child is the message list, and publishes itself in
 * NVNYFunctions.messageGroup for other screens.
 */
package com.dalvolio.DalvoLio;

import android.content.Intent;
import android.os.Bundle;

import com.dalvolio.Utils.TabGroupActivity;

public class MessageActivityGroup extends TabGroupActivity {
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startChildActivity("MessageListActivity", new Intent(this, MessageListActivity.class));
        NVNYFunctions.messageGroup = this;

	}
}
