package com.zenlalia.runradar;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Holds one network-provider fix. Both coordinates are -1 when no fix was available or the GPS
 * status listener was refused.
 */
public class GeographicPosition {
	
	double latitude = 0;
	double longitude = 0;

	LocationManager lm = null;
	GpsStatus.Listener listener = null;
	Boolean permission = true;
	SecurityException accessDenied = null;
	
	public  GeographicPosition() {
		
	}
		
	/**
	 * A SecurityException from the GPS status listener sets permission to false. A null last known
	 * location is caught and leaves -1 for both coordinates, and so does a SecurityException from
	 * the network provider, which also sets permission to false.
	 */
	public void SetCurrentPosition(Context context) { 
			
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		try {
		lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		try {
			lm.addGpsStatusListener(listener);
		}catch (SecurityException e){
			permission = false;
			latitude = -1;
			longitude = -1;
		}catch (UnsupportedOperationException e){
			// GPS status listeners are gone above API 30; the network fix below is read anyway.
		}
		 
		 LocationListener loc_listener = new LocationListener() {
			 		 
			    public void onLocationChanged(Location location) {
			    }

			    public void onProviderDisabled(String provider) {
			    }

			    public void onProviderEnabled(String provider) {
			    }

			    public void onStatusChanged(String provider, int status, Bundle extras) {

			    }
		};

		   // Zero minimum time and distance request every update. The listener ignores them, and
		   // the position is read once below, after which the updates are stopped.
		   lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, loc_listener);

		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		lm.removeUpdates(loc_listener);

		try {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			System.out.println(longitude);
			System.out.println(latitude);
		}
		catch (NullPointerException e){
			latitude = -1;
			longitude = -1;
		}
		} catch (SecurityException e){
			permission = false;
			latitude = -1;
			longitude = -1;
		}
	}

	public double GetCurrentLatitude() {
		return latitude;
	}

	public double GetCurrentLongitude() {
		return longitude;
	}
	
	public boolean getPermission() {
		return permission;
	}

}
