package com.zenlalia.runradar;

/** Custom permission names declared by the application. **/
public final class Manifest {
	/**
	 * Must equal the permission name declared in the application manifest.
	 */
	public static final class permission {
		public static final String MAPS_RECEIVE = "com.zenlalia.runradar.map.permission.MAPS_RECEIVE"; 
			
	}
}
