/*
 * Hosts a tab's child activities and replaces its own content with the window of the child started
 * last.
 */
package com.dalvolio.Utils;

import android.app.ActivityGroup;
import android.content.Intent;
import android.view.Window;

/**
 * A tab's host that shows its screens inside the tab, so the tab bar stays.
 */
public class TabGroupActivity extends ActivityGroup {

	/** Starts the child under the given id and shows its window as this group's content. */
	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent);
		// With a null window, whatever content was shown before stays.
		if (window != null) {
			setContentView(window.getDecorView());
		}
	}
}
