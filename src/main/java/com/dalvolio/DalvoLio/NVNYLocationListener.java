/*
 * Feeds location fixes into NVNYApplication's static coordinates, setting isLocationChanged and
 * refreshing the tab activity's location text when they move.
 */
package com.dalvolio.DalvoLio;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class NVNYLocationListener implements LocationListener {

    /**
     * Ignores fixes before the application is set or while the location is manual. The comparison
     * runs before the new values are stored, so it compares against the previous coordinates.
     */
    public void onLocationChanged(Location loc)
    {
    	if(NVNYFunctions.application != null){
    		if(!NVNYFunctions.application.isManualLocation){
    	    	double updateLatitude = loc.getLatitude();
    	    	double updateLongitude = loc.getLongitude();
    	    	
    	    	if(NVNYApplication.latitude != updateLatitude || NVNYApplication.longitude != updateLongitude){
    				NVNYApplication.isLocationChanged = true;
    				if(NVNYFunctions.tabActivity != null)
    					NVNYFunctions.tabActivity.updateLocationText();
	    		}
	
				NVNYApplication.latitude = updateLatitude;
				NVNYApplication.longitude = updateLongitude;
	    		NVNYFunctions.application.isLocationSet = true;
	    	}
    	}
    }

    /**
     * Provider and status changes are ignored.
     */
    public void onProviderDisabled(String provider)
    {
    }

    public void onProviderEnabled(String provider)
    {
    }

    public void onStatusChanged(String provider, int status,
    Bundle extras)
    {
    }
}
