/*
 * Checks the events map: which events get a position, the markers built from them, the camera
 * bounds, and closing when nothing can be placed. addPositionToEvents fills in positions and flags
 * on the given events in place. The activity reads its events from the static eventList, set
 * either by the results screen or by the test, and draws one marker per located event.
 */
package com.zenlalia.runradar.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.details.DetailsActivity;
import com.zenlalia.runradar.result.ResultListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class EventMapTest extends AppTestBase {

	private static Event event(String city, int countryId, String address) {
		Event event = new Event();
		event.setEventName("Run in " + city);
		event.setCityName(city);
		event.setCountryId(countryId);
		event.setAddressName(address);
		event.setFromDate("21032027");
		return event;
	}

	private static GoogleMap map(EventMapActivity activity) {
		return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	@Test
	public void theResultsMapShowsOneMarkerPerLocatedEventAndItsInfoWindowOpensTheDetails() throws InterruptedException {
		ResultListActivity results = search(form("").get());
		shadowOf(results).clickMenuItem(R.id.menu_map);
		Intent intent = null;
		// Polls up to 500 rounds of 10 ms for the map intent, since the results screen does not
		// start the map at once. getNextStartedActivity gives null until then.
		for (int wait = 0; intent == null && wait < 500; wait++) {
			Thread.sleep(10);
			idle();
			intent = shadowOf(results).getNextStartedActivity();
		}
		EventMapActivity activity = Robolectric.buildActivity(EventMapActivity.class, intent).setup().get();
		idle();
		GoogleMap map = map(activity);
		// The Brescia race cannot be located; the other five can.
		assertEquals(5, map.getMarkers().size());
		Marker stramilano = null;
		for (Marker marker : map.getMarkers()) {
			if (marker.getTitle().equals("Stramilano")) {
				stramilano = marker;
			}
		}
		assertEquals("Milan - March 21, 2027", stramilano.getSnippet());
		// A delta of 0 means the latitude must match exactly.
		assertEquals(45.4642, stramilano.getPosition().latitude, 0);
		// Clicking the info window starts the details screen and leaves the marker's event in
		// DetailsActivity's static slot.
		map.clickInfoWindow(stramilano);
		assertEquals(DetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("STRAMILANO", DetailsActivity.getEvent_to_display().getEventName());
	}

	@Test
	public void italianFrenchUsAndCanadianEventsAreLocatedAndOthersMarkedNotFound() {
		ArrayList<Event> events = new ArrayList<Event>(List.of(event("Milan", 107, ""), event("Paris", 73, ""),
				event("Boston", 229, ""), event("Toronto", 38, ""), event("Madrid", 195, ""), event("Brescia", 107, "")));
		EventMapActivity.addPositionToEvents(context, events);
		List<Boolean> notFound = new ArrayList<Boolean>();
		for (Event event : events) {
			assertTrue(event.isPosition_on_map_already_computed());
			notFound.add(event.isPosition_on_map_not_found());
		}
		// Brescia shares Milan's country id yet is not found, so the city decides the lookup, not
		// the country alone.
		assertEquals(List.of(false, false, false, false, true, true), notFound);
		assertEquals(48.8566, events.get(1).getLatitude(), 0);
	}

	@Test
	public void aSingleEventGetsAMarginAroundItAndNoneLocatedClosesTheMap() {
		ArrayList<Event> located = new ArrayList<Event>(List.of(event("Toronto", 38, "Harbourfront")));
		EventMapActivity.addPositionToEvents(context, located);
		// Setting the static list directly opens the map without the results screen.
		EventMapActivity.eventList = located;
		EventMapActivity activity = Robolectric.buildActivity(EventMapActivity.class).setup().get();
		idle();
		LatLngBounds bounds = map(activity).getCameraBounds();
		// A single point gets 0.1 degrees of margin on each side, so the bounds form a 0.2 by 0.2
		// degree box centred on it. The 1e-9 delta allows for floating-point rounding.
		assertEquals(43.6532 - 0.1, bounds.southwest.latitude, 1e-9);
		assertEquals(-79.3832 - 0.1, bounds.southwest.longitude, 1e-9);
		assertEquals(43.6532 + 0.1, bounds.northeast.latitude, 1e-9);
		assertEquals(-79.3832 + 0.1, bounds.northeast.longitude, 1e-9);

		ArrayList<Event> lost = new ArrayList<Event>(List.of(event("Madrid", 195, "")));
		EventMapActivity.addPositionToEvents(context, lost);
		EventMapActivity.eventList = lost;
		// With no located event, the map screen finishes during setup and says why in a toast.
		assertTrue(Robolectric.buildActivity(EventMapActivity.class).setup().get().isFinishing());
		assertEquals("None of these events could be located on the map", ShadowToast.getTextOfLatestToast());
	}
}
