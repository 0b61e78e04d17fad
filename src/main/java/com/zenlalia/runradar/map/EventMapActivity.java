package com.zenlalia.runradar.map;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.details.DetailsActivity;
import com.zenlalia.runradar.result.ResultListActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Shows the events of the static eventList as markers; eventList must be set before this activity
 * starts. Tapping a marker's info window opens DetailsActivity for its event.
 */
public class EventMapActivity extends Activity {
	
	//the list of events to display on the map
			public static ArrayList<Event> eventList;
			//map between the marker id and the event to which this marker corresponds
			HashMap<String, Event> idEvents;

			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				switch (item.getItemId()) {
				case android.R.id.home:
					//return to previous activity --> same as back button
					finish();
					break;
				default:
					break;
				}
		return true;
			}
			
			private GoogleMap map;
			
			@Override
			protected void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);
				setContentView(R.layout.activity_map);
				
				//action bar: for activating the back button
				ActionBar actionBar = getActionBar();
		        actionBar.setDisplayHomeAsUpEnabled(true);
				
				map = ((MapFragment) getFragmentManager().findFragmentById(
						R.id.map)).getMap();
				
				idEvents = new HashMap<String, Event>();
				
				//add custom markers for each event
				Random randomGen = new Random();
				double latitudeOffset, longitudeOffset;
				double lat, longitude;
				//boundaries of the camera
				double maxLat = Double.NEGATIVE_INFINITY;
				// Bounds start at the opposite infinities, so the first plotted marker sets all
				// four.
				double minLat = Double.POSITIVE_INFINITY;
				double maxLng = Double.NEGATIVE_INFINITY;
				double minLng = Double.POSITIVE_INFINITY;
				
				int actual_event_counter = 0;
				Event event;
				for (int i = 0; i < eventList.size();i++) {
					
					// Only events that addPositionToEvents located are plotted;
					// actual_event_counter counts them.
					event = eventList.get(i);
					//do not process the separator elements and the events for which the position was not retrieved
					if (!event.isASeparator() && event.isPosition_on_map_already_computed()
							&& !event.isPosition_on_map_not_found()) {
					
						actual_event_counter++;
					//get the marker position
					lat = event.getLatitude();
					longitude = event.getLongitude();
					
					//if not a known marker, add randomize a little bit to do not have the markers one on top of the other  
					if (event.getAddressName().equalsIgnoreCase("")) {
					 // Events without an address name are shifted up to 0.025 degrees each way.
					 // For example, nextDouble() 0.9 gives (0.9 - 0.5) / 20 = 0.02. This keeps
					 // markers that share a city position from sitting exactly on top of each
					 // other.
					 latitudeOffset = ( randomGen.nextDouble() - 0.5 ) / 20;
					 longitudeOffset = ( randomGen.nextDouble() - 0.5 ) / 20;
					 lat+= latitudeOffset;
					 longitude+= longitudeOffset;
					}
					
					//update map boundaries
					if (lat > maxLat) maxLat = lat;
					if (longitude > maxLng) maxLng = longitude;
					if (lat < minLat) minLat = lat;
					if (longitude < minLng) minLng = longitude;
					
					
					LatLng positionLatLng = new LatLng(lat, longitude);
					
					MarkerOptions markerOptions = new MarkerOptions().position(positionLatLng)
							.title(ResultListActivity.setCase(event.getEventName())).
							//subtitle pattern: city - from date
							snippet(ResultListActivity.setCase(event.getCityName())+ " - " +
							Event.getFormattedDate(event.getFromDateDate(), 
									getApplicationContext())).
							icon(BitmapDescriptorFactory
					        .defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
					
					// Marker ids key idEvents so that the info window click can find the event
					// again.
					String markerID = map.addMarker(markerOptions).getId();
					
					//store the events to which the markers correspond
					idEvents.put(markerID, event);
					}
				}
				//zoom on camera
				
				if (actual_event_counter <= 0) {
					//no event was localized, so nothing can be put on the map, so do not open it
					Toast.makeText(getApplicationContext(), 
							getString(R.string.map_activity_no_localized_events),
							Toast.LENGTH_LONG).show();
					// finish() does not end onCreate; only the else branch keeps the map setup
					// from running.
					finish(); //exit the map display
				}
				else {
					// One point, or points sharing a latitude, would give a zero-height box.
					// Widening by 0.1 degrees, e.g. 45.0 to 44.9..45.1, gives the bounds some
					// extent.
					if (minLat == maxLat) {
						//add margin to prevent the blank map
						minLat = minLat - 0.1;
						maxLat = maxLat + 0.1;
					}
					if (minLng == maxLng) {
						minLng = minLng - 0.1;
						maxLng = maxLng + 0.1;
					}
					 final LatLngBounds bounds = new LatLngBounds(
					           new LatLng(minLat, minLng),       // South west corner
					           new LatLng(maxLat, maxLng));      // North east corner
					 
					    // newLatLngBounds with padding needs the map to be laid out, so the fit
					    // waits for the first camera change. 100 is the padding in pixels and 2000
					    // the animation time in ms. The listener then removes itself so later user
					    // moves are not undone.
					    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

					        @Override
					        public void onCameraChange(CameraPosition arg0) {
					        	try {
					        		map.animateCamera(
							                CameraUpdateFactory.newLatLngBounds(bounds, 100),
							                2000, null);

							            // Remove listener to prevent position reset on camera move. 
							            map.setOnCameraChangeListener(null);
							            
							    }
							    catch (RuntimeException e) {
							    	//close the map if the camera cannot be moved
							    	finish();
							    }
					            
					        }
					    });
					    
				 // The camera first jumps to the midpoint, e.g. latitudes 44.9 and 45.1 give 45.0.
				 // The bounds fit follows on the camera change.
				 try {
					//initial camera position centered on the events
					 	map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng((minLat + maxLat)/2,
							 (minLng + maxLng) / 2), 30));
			} 
							
				 catch (RuntimeException e) {
					 finish();
				 }
					
				map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						//determine the event corresponding to this marker
						String markerId = marker.getId();
						Event selectedEvent = idEvents.get(markerId);
						DetailsActivity.setEvent_to_display(selectedEvent);
		    		 	Intent i = new Intent(EventMapActivity.this, DetailsActivity.class);
		    			startActivity(i);
					}
				});
				}
			}
			
			
			/*
			 * Extract the address'coordinates of the events
			 */
			public static void addPositionToEvents(Context context, 
					ArrayList<Event> eventList){
			
				//create geocoders for Italy, France, USA, Canada
				Geocoder fwdGeocoderITA = new Geocoder(context, Locale.ITALY);
				// Each event is geocoded at most once. already_computed is set whether or not a
				// position was found, so failed lookups are never retried. getFromLocationName
				// runs synchronously on the calling thread.
				Geocoder fwdGeocoderFRA = new Geocoder(context, Locale.FRANCE);
				Geocoder fwdGeocoderUS = new Geocoder(context, Locale.US);
				Geocoder fwdGeocoderCA = new Geocoder(context, Locale.CANADA);
				
				//do the computation on-the-fly (only for the elements for which it
				// was not computed before)
				for (int i = 0; i < eventList.size();i++) {
					Event event = eventList.get(i);
					//do not process the separator elements
					if (!event.isASeparator()
					&& !event.isPosition_on_map_already_computed()) {
					//address related to the event
					String streetAddress = event.getCityName()  + ", " +
							event.getProvinceName() + ", " + event.getCountryName();

					//coordinates
					List<Address> locations = null;
					
					// The address reads "city, province, country". Up to 5 matches are requested
					// and only the first is used.
					try {
						//depending on the country, the geocoder to use is changed
						if (event.getCountryId() == 107) {
							// The country id picks the geocoder: 107 uses the Italian one, 73
							// French, 229 US, 38 Canadian. Any other country is never looked up
							// and ends up marked not found.
							locations = fwdGeocoderITA.getFromLocationName(streetAddress , 5);
						}
						else if (event.getCountryId() == 73) {
							locations = fwdGeocoderFRA.getFromLocationName(streetAddress , 5);
						}
						else if (event.getCountryId() == 229) {
							locations = fwdGeocoderUS.getFromLocationName(streetAddress , 5);
						}
						else if (event.getCountryId() == 38) {
							locations = fwdGeocoderCA.getFromLocationName(streetAddress , 5);
						}
						else {
							locations = null;
						}
					} catch (IOException e) {
						// An IOException leaves locations null, so the event is marked not found,
						// the same as an unsupported country.
						System.err.println(e);
					}

					if ((locations != null) && (locations.size() > 0)
							&& (locations.get(0) != null)) {
						
						double lat = locations.get(0).getLatitude();
						double longitude = locations.get(0).getLongitude();
						
						//set the values
						event.setLatitude(lat);
						event.setLongitude(longitude);
					}
					else {
						//mark the fact no address could be found
						event.setPosition_on_map_not_found( true);
					}
					
					//mark the fact that the computation was already done for this element
					event.setPosition_on_map_already_computed(true);
				}
				}
			}
}
