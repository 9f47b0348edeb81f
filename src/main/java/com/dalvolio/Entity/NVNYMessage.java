/*
 * A plain holder for one offer, filled through setters by the message reader and read by the list
 * rows, the detail screen and the shop map. Every field stays null unless it is set; ReadersTest
 * shows a missing element leaving its field null. The logo is fetched only when LoadImageBitmap is
 * called.
 */
package com.dalvolio.Entity;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.dalvolio.Utils.Utils;

/**
 * A shop's offer from the service. Its string form is its text, which the list rows show.
 */
public class NVNYMessage {

	private String text;
	private String customerName;
	private String imageUrl;
	private String category;
	private String address;
	private String phone1;
	private String phone2;
	/**
	 * Coordinates are kept as the text the service sent, in decimal degrees. MessageMap parses
	 * them and multiplies by 1E6, so both must be set before that screen opens.
	 */
	private String longitude;
	private String latitude;
	/**
	 * Null until LoadImageBitmap runs.
	 */
	private Bitmap imageBitmap;

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCategory() {
		return category;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone1() {
		return phone1;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return latitude;
	}

	/**
	 * Fetches the shop's logo; a missing or unreadable one becomes the no_image picture.
	 */
	public void LoadImageBitmap(Resources res) {
		// A blocking network call. Because the resources are passed, a failed download yields the
		// no_image picture rather than null.
		imageBitmap = Utils.downloadBitmap(imageUrl, res);
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	@Override
	public String toString() {
		return text;
	}
}
