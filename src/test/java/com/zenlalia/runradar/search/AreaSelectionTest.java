/*
 * Checks the continent, country, region and province rows of the search form, each of which opens
 * a GeoSelectionActivity list for its level. Picking an entry finishes the list. Once the form
 * resumes, it shows the choice, reveals the next level only if that level has areas, and clears
 * every level below the one changed. The area names also follow the default locale.
 */
package com.zenlalia.runradar.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.GeographicArea;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.StorageInterface;
import com.zenlalia.runradar.geoselection.GeoSelectionActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AreaSelectionTest extends AppTestBase {

	@Test
	public void aRowListsItsLevelAndATapSelectsItAndOpensTheNext() {
		ActivityController<SearchActivity> form = start();
		form.get().findViewById(R.id.continentElement).performClick();
		GeoSelectionActivity continents = next(form.get(), GeoSelectionActivity.class);
		ListView list = (ListView) continents.findViewById(R.id.listViewCountries);
		assertEquals(Arrays.asList("Europe", "North America", "Oceania"), names(list));
		View europe = list.getAdapter().getView(0, null, list);
		// Europe is checked because it is the continent the form starts on.
		assertTrue(((CheckBox) europe.findViewById(R.id.checkBox1)).isChecked());
		// The code follows the name in parentheses with a leading space.
		assertEquals(" (EU)", ((TextView) europe.findViewById(R.id.code)).getText().toString());

		// The view passed is null, so the item listener works from position 1, North America,
		// alone.
		list.performItemClick(null, 1, 1);
		assertTrue(continents.isFinishing());
		// The form shows the new choice only after a pause and resume, as happens when returning
		// from the list.
		form.pause().resume();
		assertEquals("North America", text(form.get(), R.id.selectedContinentText));

		choose(form, R.id.countryElement, "United States");
		assertEquals("United States", text(form.get(), R.id.selectedCountryText));
		// A newly chosen country leaves the region unset, so its row shows the placeholder.
		assertEquals("select…", text(form.get(), R.id.selectedRegionText));
		assertEquals(View.VISIBLE, form.get().findViewById(R.id.regionElement).getVisibility());
	}

	@Test
	public void levelsWithoutAreasStayHiddenAndAChoiceClearsTheLevelsBelow() {
		ActivityController<SearchActivity> form = start();
		choose(form, R.id.continentElement, "Oceania");
		// Oceania has no stored countries, so its country row stays hidden.
		assertEquals(View.GONE, form.get().findViewById(R.id.countryElement).getVisibility());
		choose(form, R.id.continentElement, "Europe");
		choose(form, R.id.countryElement, "Spain");
		assertEquals(View.GONE, form.get().findViewById(R.id.regionElement).getVisibility());

		choose(form, R.id.countryElement, "Italy");
		choose(form, R.id.regionElement, "Lombardy");
		choose(form, R.id.provinceElement, "Milan");
		assertEquals("Milan", text(form.get(), R.id.selectedProvinceText));
		// Choosing Italy again still clears the region and province, even though the country does
		// not change.
		choose(form, R.id.countryElement, "Italy");
		assertNull(SearchActivity.getSelectedRegion());
		assertEquals(View.GONE, form.get().findViewById(R.id.provinceElement).getVisibility());
	}

	@Test
	public void italianAndFrenchDevicesReadTheirOwnTables() {
		Locale before = Locale.getDefault();
		try {
			// With the Italian locale, the continent row reads its name from the Italian table.
			Locale.setDefault(Locale.ITALY);
			assertEquals("America del Nord", text(start().get(), R.id.selectedContinentText));
			Locale.setDefault(Locale.FRANCE);
			List<String> countries = new ArrayList<String>();
			for (GeographicArea country : new StorageInterface(context).getGeographicArea(GeographicArea.COUNTRY, 1)) {
				countries.add(country.getValue_1());
			}
			assertEquals(Arrays.asList("Espagne", "France", "Italie"), countries);
		} finally {
			// Restored in finally because the default locale is process-wide and would otherwise
			// carry into later tests.
			Locale.setDefault(before);
		}
	}
}
