/*
 * Static glue between the screens, the shared NVNYApplication and the web services. It holds
 * references to the application, tab host and tab activity, drives location updates, and builds
 * the login, register, reward and barcode requests. getLocation starts location updates and
 * stopLocationUpdates removes them; getAddressForLocation reads last known fixes from the same
 * manager. Every request method catches all exceptions and returns an empty string, so callers
 * must treat an empty reply as a failure before parsing it with the NVNYApplication helpers.
 */
package com.dalvolio.DalvoLio;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.TabHost;

import com.dalvolio.Utils.TabGroupActivity;
import com.dalvolio.Utils.Utils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class NVNYFunctions {
	/**
	 * Assigned elsewhere; application must be set before any method here runs, because all of them
	 * read it.
	 */
	public static TabGroupActivity messageGroup;
	public static NVNYApplication application;
	public static TabHost tabHost;
	public static CreateTabActivity tabActivity; 
	// The member's own values go in the request's body as UTF-8, as they did in the query string.
	private static final Charset UTF8 = Charset.forName("UTF-8");

	//Location
    private static LocationManager mlocManager = null;
    private static LocationListener mlocListener = null;
	    
	/**
	 * Registers one listener with both the GPS and network providers, using zero minimum time and
	 * distance, so every fix from either provider reaches it.
	 */
	public static void getLocation(){
		if(mlocManager == null){
            mlocManager = (LocationManager)application.getSystemService(Context.LOCATION_SERVICE);
		}
        if(mlocListener == null){
            mlocListener = new NVNYLocationListener();
        }
        mlocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mlocListener);
        mlocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mlocListener); 
	}
	
	public static void stopLocationUpdates(){
		if(mlocManager != null && mlocListener != null){
			mlocManager.removeUpdates(mlocListener);
			mlocManager = null;
			mlocListener = null;
		}
	}
	
    /**
     * Turns the current place into one line of text. Unless the location is manual, it tries the
     * GPS last known fix, then the network one, and returns null when neither exists; this path
     * needs mlocManager to have been created by getLocation. The address lines of the first
     * geocoder result are joined with a space after each, so lines "X" and "Y" give "X Y ". It
     * also returns null when the geocoder finds nothing.
     */
    public static String getAddressForLocation(Context context) throws IOException{
    	String ret = null;
    	
        double latitude=NVNYApplication.latitude;
        double longitude=NVNYApplication.longitude;

        if(!application.isManualLocation){
			String provider = LocationManager.GPS_PROVIDER;
	        Location location = mlocManager.getLastKnownLocation(provider);
	        if(location == null){
	        	provider = LocationManager.NETWORK_PROVIDER;
		        location = mlocManager.getLastKnownLocation(provider);
		        if(location == null){
		        	return ret;
		        }else{
		        	latitude = location.getLatitude();
		        	longitude = location.getLongitude();
		        }
	        }else{
	        	latitude = location.getLatitude();
	        	longitude = location.getLongitude();
	        }
        }
        Geocoder gcd = new Geocoder(context, Locale.getDefault());
        List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);

        if (addresses != null && addresses.size() > 0) 
        { 
        	ret = "";
        	for (int i = 0; addresses.get(0).getAddressLine(i) != null; i++) 
        	{
                ret += addresses.get(0).getAddressLine(i) + " ";
			}
        }
        return ret;

    }
    
	/**
	 * Multipart login whose username and password parts use the StringBody default charset, with
	 * no isfacebookmember part.
	 */
	public static String loginUserPost(){
		String responseMessage = "";
		try {
			MultipartEntity loginMember = new MultipartEntity();
			loginMember.addPart("username", new StringBody(application.getUsername()));
			loginMember.addPart("password", new StringBody(application.getPassword()));
			responseMessage = Utils.httpPostMethod(application.getString(R.string.service_loginMember), loginMember);
		} catch (Exception e) {

		}
		
		return responseMessage;
	}
	
	/**
	 * Same login, but with UTF-8 credentials and isfacebookmember set to False.
	 */
	public static String loginUser(){
		String responseMessage = "";
		try {			
			MultipartEntity loginMember = new MultipartEntity();
			loginMember.addPart("username", new StringBody(application.getUsername(), UTF8));
			loginMember.addPart("password", new StringBody(application.getPassword(), UTF8));
			loginMember.addPart("isfacebookmember", new StringBody("False"));
			responseMessage = Utils.httpPostMethod(application.getString(R.string.service_loginMember), loginMember);
		} catch (Exception e) {

		}
		
		return responseMessage;
	}
	
	/**
	 * Facebook members log in with a GET that carries only the username and isfacebookmember True;
	 * no password is sent.
	 */
	public static String loginFacebookUser(){
		String responseMessage = "";
		try {			
			List<NameValuePair> loginMember = new LinkedList<NameValuePair>();
			loginMember.add(new BasicNameValuePair("username", application.getUsername()));
			loginMember.add(new BasicNameValuePair("isfacebookmember", "True"));
			responseMessage = Utils.httpGetMethod(application.getString(R.string.service_loginMember), loginMember);
		} catch (Exception e) {

		}

		return responseMessage;
	}
	
	/**
	 * Multipart registration with default-charset parts and a fixed birthday value; the surname
	 * goes under the key surename, which the account reply also uses.
	 */
	public static String registerUserPost(){
		String responseMessage = "";
		try {
			MultipartEntity registerMember = new MultipartEntity();
			registerMember.addPart("username", new StringBody(application.getUsername()));
			registerMember.addPart("password", new StringBody(application.getPassword()));
			registerMember.addPart("firstname", new StringBody(application.getFirstname()));
			registerMember.addPart("surename", new StringBody(application.getSurname()));
			registerMember.addPart("birthday", new StringBody("19800101"));
			registerMember.addPart("isfacebookmember", new StringBody("False"));
			responseMessage = Utils.httpPostMethod(application.getString(R.string.service_registerMember), registerMember);
		} catch (Exception e) {

		}
		
		return responseMessage;
	}
	
	/**
	 * UTF-8 registration with no birthday part.
	 */
	public static String registerUser(){
		String responseMessage = "";
		try {
			MultipartEntity registerMember = new MultipartEntity();
			registerMember.addPart("username", new StringBody(application.getUsername(), UTF8));
			registerMember.addPart("password", new StringBody(application.getPassword(), UTF8));
			registerMember.addPart("firstname", new StringBody(application.getFirstname(), UTF8));
			registerMember.addPart("surename", new StringBody(application.getSurname(), UTF8));
			registerMember.addPart("isfacebookmember", new StringBody("False"));
			responseMessage = Utils.httpPostMethod(application.getString(R.string.service_registerMember), registerMember);
		} catch (Exception e) {

		}
		
		return responseMessage;
	}
	
	/**
	 * Facebook registration by GET, with no password.
	 */
	public static String registerFacebookUser(){
		String responseMessage = "";
		try {
			List<NameValuePair> registerMember = new LinkedList<NameValuePair>();
			registerMember.add(new BasicNameValuePair("username", application.getUsername()));
			registerMember.add(new BasicNameValuePair("firstname", application.getFirstname()));
			registerMember.add(new BasicNameValuePair("surename", application.getSurname()));
			registerMember.add(new BasicNameValuePair("isfacebookmember", "True"));
			responseMessage = Utils.httpGetMethod(application.getString(R.string.service_registerMember), registerMember);
		} catch (Exception e) {

		}

		return responseMessage;
	}
	
	/**
	 * Needs selectedReward to be set; if it is not, the resulting exception is caught and an empty
	 * string is returned. The reward and account ids are sent as decimal strings.
	 */
	public static String buyReward(){
		String responseMessage = "";
		try {
			List<NameValuePair> buyReward = new LinkedList<NameValuePair>();
			buyReward.add(new BasicNameValuePair("rewardId", application.selectedReward.getId() + ""));
			buyReward.add(new BasicNameValuePair("accountId", application.getUserId() + ""));
			responseMessage = Utils.httpGetMethod(application.getString(R.string.service_buyReward), buyReward);
		} catch (Exception e) {

		}
		
		return responseMessage;
	}
	
	/**
	 * Sends the scanned barcode with the account id and the current coordinates;
	 * readBarcodeResponse parses the reply.
	 */
	public static String readBarcodeReward(String barcode){
		String responseMessage = "";
		try {
			List<NameValuePair> readBarcode = new LinkedList<NameValuePair>();
			readBarcode.add(new BasicNameValuePair("barcode", barcode));
			readBarcode.add(new BasicNameValuePair("accountId", application.getUserId() + ""));
			readBarcode.add(new BasicNameValuePair("longitude", NVNYApplication.longitude + ""));
			readBarcode.add(new BasicNameValuePair("latitude", NVNYApplication.latitude + ""));
			responseMessage = Utils.httpGetMethod(application.getString(R.string.service_readBarcode), readBarcode);
		} catch (Exception e) {

		}
		
		return responseMessage;
	}
}
