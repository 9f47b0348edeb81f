/*
 * Holds one purchased reward's title and coupon code, both set once in the constructor and only
 * read afterwards.
 */
package com.dalvolio.Entity;

public class BoughtReward {
	
	private String title;
	private String couponCode;
	
	public BoughtReward(String title, String couponCode) {
		super();
		this.title = title;
		this.couponCode = couponCode;
	}

	public String getTitle() {
		return title;
	}

	public String getCouponCode() {
		return couponCode;
	}
	
	

}
