/*
 * Holds one category's name, special flag, icon address and downloaded icon. The icon stays null
 * until LoadImageBitmap runs, and that call blocks on the network.
 */
package com.dalvolio.Entity;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.dalvolio.Utils.Utils;

/**
 * A message category from the service. Its string form is its name, which the rows show and the
 * message filter compares with NVNYMessage.getCategory().
 */
public class Category {

	private String name;
	private boolean special;
	private String imageUrl;
	private Bitmap imageBitmap;

	public void setName(String name) {
		this.name = name;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * Fetches the icon; a missing or unreadable one becomes the no_image picture.
	 */
	public void LoadImageBitmap(Resources res) {
		// Because the resources are passed, a failed download gives the no_image drawable instead
		// of leaving the field null.
		imageBitmap = Utils.downloadBitmap(imageUrl, res);
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	@Override
	public String toString() {
		return name;
	}
}
