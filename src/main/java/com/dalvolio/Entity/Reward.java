/*
 * Holds one reward's id, title, text, point price and two image addresses. The small icon is for
 * the list and the larger image for the detail; each is fetched separately by its own blocking
 * load method.
 */
package com.dalvolio.Entity;

import android.graphics.Bitmap;

import com.dalvolio.Utils.Utils;

/**
 * A reward that a member can buy with points. The list shows its icon, the detail its image.
 */
public class Reward {

	private int id;
	private String title;
	private String text;
	/**
	 * The points the reward costs; the reader fills it from the price element, so a price of 30
	 * gives 30.
	 */
	private int point;
	private String iconUrl;
	private String imageUrl;
	private Bitmap iconBitmap;
	private Bitmap imageBitmap;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public int getPoint() {
		return point;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void LoadIconBitmap() {
		// No resources are passed, so unlike Category and NVNYMessage a failed download leaves the
		// bitmap null, and callers of the getters must allow for that.
		iconBitmap = Utils.downloadBitmap(iconUrl, null);
	}

	public Bitmap getIconBitmap() {
		return iconBitmap;
	}

	public void LoadImageBitmap() {
		imageBitmap = Utils.downloadBitmap(imageUrl, null);
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}
}
