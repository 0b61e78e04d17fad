/*
 * Base for the Robolectric tests. Each test resets the app's statics, then drives the screens as a
 * user would: it taps views and menu items and builds each next activity from the intent the
 * previous one started. The helpers chain start, form, search and choose, so a test reaches
 * results in a few calls. Background work is awaited by sleeping and then running the main looper.
 */
package com.zenlalia.runradar;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalia.runradar.geoselection.GeoSelectionActivity;
import com.zenlalia.runradar.result.ResultListActivity;
import com.zenlalia.runradar.search.SearchActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Starts the app as a launcher does. The app hands its state over in statics, which outlive an
 * activity, so each test begins from a fresh state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Context context;

	@Before
	public void freshApp() {
		context = RuntimeEnvironment.getApplication();
		// Clears the chosen continent and the static fields si_app and si_app_sites, so no value
		// from an earlier test's application is reused.
		SearchActivity.setSelectedContinent(null);
		ResultListActivity.si_app = null;
		ResultListActivity.si_app_sites = null;
		new StorageInterface(context).close();
		new StorageInterfaceApp(context).close();
		new StorageInterfaceAppSites(context).close();
	}

	/** The app's start, with the licence agreement accepted. */
	protected ActivityController<SearchActivity> start() {
		// setup() runs the full start-up lifecycle. The licence dialog then appears because the
		// fresh preferences hold no acceptance, and clicking OK stores it. idle() runs whatever
		// the click posted on the main looper.
		ActivityController<SearchActivity> form = Robolectric.buildActivity(SearchActivity.class).setup();
		eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return form;
	}

	/** From the app's start: Lombardy, 25 February to 10 April 2027, an event name. */
	protected ActivityController<SearchActivity> form(String name) {
		ActivityController<SearchActivity> form = start();
		SearchActivity activity = form.get();
		choose(form, R.id.countryElement, "Italy");
		choose(form, R.id.regionElement, "Lombardy");
		// setSelectedDate fills the field whose view was clicked just before it, so each click
		// must come before its date.
		activity.findViewById(R.id.toDate).performClick();
		activity.setSelectedDate(2027, Calendar.APRIL, 10);
		activity.findViewById(R.id.fromDate).performClick();
		activity.setSelectedDate(2027, Calendar.FEBRUARY, 25);
		activity.setSelectedEventName(name);
		return form;
	}

	/** Searches and waits until the search is complete. */
	protected static ResultListActivity search(SearchActivity form) throws InterruptedException {
		shadowOf(form).clickMenuItem(R.id.menu_search);
		ResultListActivity results = next(form, ResultListActivity.class);
		// Polls for at most 1000 rounds of 10 ms, about 10 seconds. The sleep lets background work
		// run, and idle() delivers what that work posted to the main thread. The assert fails the
		// test if the search never completes.
		for (int wait = 0; !complete(results) && wait < 1000; wait++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(complete(results));
		return results;
	}

	private static boolean complete(ResultListActivity results) {
		// search_complete is private to ResultListActivity, so it is read by reflection.
		return ReflectionHelpers.<Boolean>getField(results, "search_complete");
	}

	/** Opens an area row's list, taps the area of that name and comes back to the form. */
	protected static void choose(ActivityController<SearchActivity> form, int row, String name) {
		form.get().findViewById(row).performClick();
		GeoSelectionActivity areas = next(form.get(), GeoSelectionActivity.class);
		ListView list = (ListView) areas.findViewById(R.id.listViewCountries);
		// A name that is not listed gives index -1, and the click is then made at -1.
		int position = names(list).indexOf(name);
		list.performItemClick(null, position, position);
		// Pausing and resuming the form runs its resume step, as when the user comes back from the
		// area list.
		form.pause().resume();
	}

	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((GeographicArea) list.getItemAtPosition(i)).getValue_1());
		}
		return names;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static AlertDialog eula() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given one started last, brought up as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call gives the next one,
		// or null when none is left. setup() then runs the full start-up lifecycle on the new
		// activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
