/*
 * Checks the search form's action-bar menu: locate-me, the home icon and search. Locate-me reads
 * the last known network fix and matches the geocoder's names against the stored areas. Where a
 * name does not match, it falls back to the nearest stored centre. Home resets every filter.
 * Search refuses an incomplete area; otherwise it fixes the dates and distance, saves the
 * continent, and opens ResultListActivity with the filter in that class's static fields.
 */
package com.zenlalia.runradar.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.result.ResultListActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class SearchMenuTest extends AppTestBase {

	/**
	 * Grants both location permissions, then installs the fix as the network provider's last known
	 * location, the only position these tests supply.
	 */
	private void fixAt(double latitude, double longitude) {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		shadowOf(context.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
	}

	/**
	 * The four area rows from continent down, so one assertion covers the whole chain.
	 */
	private static List<String> area(SearchActivity activity) {
		return Arrays.asList(text(activity, R.id.selectedContinentText), text(activity, R.id.selectedCountryText),
				text(activity, R.id.selectedRegionText), text(activity, R.id.selectedProvinceText));
	}

	@Test
	public void locateMeFillsTheAreaFromThePositionAndTheGeocodersNames() {
		fixAt(45.47, 9.18);
		SearchActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.menu_geo);
		assertEquals(Arrays.asList("Europe", "Italy", "Lombardy", "Milan"), area(activity));
		// No location updates were requested, since a last known fix was already available.
		assertTrue(shadowOf(context.getSystemService(LocationManager.class)).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
		// Spain has no stored regions: Lombardy and Milan are not kept under it.
		fixAt(40.42, -3.70);
		shadowOf(activity).clickMenuItem(R.id.menu_geo);
		// The selection is read from SearchActivity's static fields rather than from the views.
		assertEquals("Spain", SearchActivity.getSelectedCountry().getValue_1());
		assertNull(SearchActivity.getSelectedRegion());
		assertNull(SearchActivity.getSelectedProvince());
	}

	@Test
	public void locateMeTakesTheNearestCentreWhenNoNameMatchesAndIgnoresUnknownCountries() {
		// A fix in a country with no stored entry leaves the country unset instead of picking a
		// nearest one.
		fixAt(-33.87, 151.21);
		SearchActivity activity = start().get();
		shadowOf(activity).clickMenuItem(R.id.menu_geo);
		assertNull(SearchActivity.getSelectedCountry());
		// The geocoder names Monza's region and province in Italian: the nearest centres are taken.
		fixAt(45.58, 9.27);
		shadowOf(activity).clickMenuItem(R.id.menu_geo);
		assertEquals(Arrays.asList("Europe", "Italy", "Lombardy", "Milan"), area(activity));
		// Mantua's region is stored by name but its province is not: the nearest province is taken.
		fixAt(45.16, 10.79);
		shadowOf(activity).clickMenuItem(R.id.menu_geo);
		// Brescia's centre must be the nearest stored province to 45.16, 10.79, so it replaces
		// Milan.
		assertEquals(Arrays.asList("Europe", "Italy", "Lombardy", "Brescia"), area(activity));
	}

	@Test
	public void theAppIconResetsEveryFilter() {
		ActivityController<SearchActivity> form = start();
		SearchActivity activity = form.get();
		choose(form, R.id.continentElement, "North America");
		choose(form, R.id.countryElement, "Canada");
		activity.setSelectedEventName("Toronto");
		activity.setDistance(5, 10);
		// The to-date row is clicked first so that setSelectedDate writes the to-date rather than
		// the from-date.
		activity.findViewById(R.id.toDate).performClick();
		activity.setSelectedDate(2030, Calendar.JANUARY, 1);
		// android.R.id.home is the app icon in the action bar.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Calendar week = Calendar.getInstance();
		week.add(Calendar.DATE, 7);
		// The to-date is back to a week from today, as on first start.
		assertEquals(DateFormat.format("MMM dd, yyyy", week).toString(), text(activity, R.id.selectedToDateText));
		// The continent returns to Europe and the country to its placeholder.
		assertEquals(Arrays.asList("Europe", "select…"), area(activity).subList(0, 2));
		assertEquals("any event name", text(activity, R.id.selectedEventText));
		assertEquals("0-150", text(activity, R.id.selectedDistanceText));
	}

	@Test
	public void searchAsksForTheMissingLevel() {
		ActivityController<SearchActivity> form = start();
		shadowOf(form.get()).clickMenuItem(R.id.menu_search);
		// The first missing level is named first: country before region.
		assertEquals("Please select a country", ShadowToast.getTextOfLatestToast());
		choose(form, R.id.countryElement, "Italy");
		shadowOf(form.get()).clickMenuItem(R.id.menu_search);
		assertEquals("Please select a region", ShadowToast.getTextOfLatestToast());
		// Neither refused search started an activity.
		assertNull(shadowOf(form.get()).getNextStartedActivity());
	}

	@Test
	public void searchFixesTheDatesAndDistanceSavesTheContinentAndOpensTheResults() {
		ActivityController<SearchActivity> form = start();
		SearchActivity activity = form.get();
		choose(form, R.id.countryElement, "Italy");
		choose(form, R.id.regionElement, "Lombardy");
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, 30);
		activity.findViewById(R.id.fromDate).performClick();
		// A from-date 30 days ahead lies past the default to-date of today plus 7, so search has
		// to move the to-date.
		activity.setSelectedDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
		// A minimum above the maximum makes search replace the maximum with the minimum plus 50,
		// here giving 200-250.
		activity.setDistance(200, 100);
		shadowOf(activity).clickMenuItem(R.id.menu_search);

		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(ResultListActivity.class.getName(), results.getComponent().getClassName());
		from.add(Calendar.DATE, 7);
		// The new to-date is the from-date plus 7, in the ddMMyyyy form ResultListActivity keeps.
		assertEquals(DateFormat.format("ddMMyyyy", from).toString(), ResultListActivity.toDateString);
		assertEquals("200-250", text(activity, R.id.selectedDistanceText));
		assertEquals(250, ResultListActivity.maxDistance);
		assertEquals("Lombardy", ResultListActivity.selectedRegion.getValue_1());
		// Europe, id 1, is saved as the last searched continent.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt(SearchActivity.KEY_SAVED_CONTINENT, -1));
	}
}
