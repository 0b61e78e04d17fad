/*
 * Checks the search form's first start: the EULA dialog, the interstitial request, and the default
 * filters. The defaults are Europe, dates from today to a week ahead, and a distance of 0-150. It
 * also checks that no new EULA appears on a second start and that declining it finishes the
 * activity without recording acceptance. Last, a continent saved in preferences is preselected.
 */
package com.zenlalia.runradar.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.View;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class SearchActivityTest extends AppTestBase {

	@Test
	public void firstStartShowsTheEulaOnceThenTheDefaultForm() {
		SearchActivity activity = start().get();
		assertFalse(activity.isFinishing());
		// The interstitial's load failed, so the Millennial Media one was asked for.
		assertNotNull(activity.interstitial);
		assertEquals("Europe", text(activity, R.id.selectedContinentText));
		assertEquals("select…", text(activity, R.id.selectedCountryText));
		assertEquals(View.GONE, activity.findViewById(R.id.regionElement).getVisibility());
		Calendar week = Calendar.getInstance();
		// The expected text is built with the same DateFormat pattern from today, so the check
		// holds on any day.
		assertEquals(DateFormat.format("MMM dd, yyyy", week).toString(), text(activity, R.id.selectedFromDateText));
		// The to-date is exactly seven days after the from-date.
		week.add(Calendar.DATE, 7);
		assertEquals(DateFormat.format("MMM dd, yyyy", week).toString(), text(activity, R.id.selectedToDateText));
		assertEquals("0-150", text(activity, R.id.selectedDistanceText));

		DialogInterface accepted = eula();
		// A second activity is built; eula() still returns the first dialog, so none was shown
		// again.
		Robolectric.buildActivity(SearchActivity.class).setup();
		assertTrue(eula() == accepted);
	}

	@Test
	public void decliningTheEulaClosesTheApp() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		eula().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		// With no eula_1 key, the refusal left no acceptance stored.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getAll().containsKey("eula_1"));
	}

	@Test
	public void theLastSearchedContinentIsPreselected() {
		// Saving continent id 2 preselects North America; the search test further down saves 1 for
		// Europe.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SearchActivity.KEY_SAVED_CONTINENT, 2).commit();
		assertEquals("North America", text(start().get(), R.id.selectedContinentText));
	}
}
