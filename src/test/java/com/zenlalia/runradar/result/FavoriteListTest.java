/*
 * Checks the favourites screen opened from the search form's menu. With nothing stored it shows a
 * "No favourites yet" toast and finishes at once. Once an event is stored through
 * StorageInterfaceApp, it lists a date separator followed by that event, marked as a favourite.
 * Tapping the row's right part deletes the event from storage, so the list and the store stay in
 * step.
 */
package com.zenlalia.runradar.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.StorageInterfaceApp;
import com.zenlalia.runradar.search.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FavoriteListTest extends AppTestBase {

	@Test
	public void theFavouritesMenuListsTheStoredEventsOrSaysThereAreNone() {
		SearchActivity form = start().get();
		shadowOf(form).clickMenuItem(R.id.menu_fav);
		FavoriteListActivity none = next(form, FavoriteListActivity.class);
		assertEquals("No favourites yet", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());

		Event event = new Event();
		// The quotes and backslash make the equality check further down prove that the name comes
		// back from storage unchanged.
		event.setEventName("Stramilano \"21K\" \\ Milan");
		event.setFromDate("21032027");
		event.setToDate("21032027");
		new StorageInterfaceApp(context).storeEvent(event);
		shadowOf(form).clickMenuItem(R.id.menu_fav);
		FavoriteListActivity favourites = next(form, FavoriteListActivity.class);
		ListView list = (ListView) favourites.findViewById(R.id.listViewEvent);
		// Two rows: the separator for the event's date, then the event itself.
		assertEquals(2, list.getCount());
		assertTrue(((Event) list.getItemAtPosition(0)).isASeparator());
		Event shown = (Event) list.getItemAtPosition(1);
		assertEquals("Stramilano \"21K\" \\ Milan", shown.getEventName());
		assertTrue(shown.isFavorite());

		list.getAdapter().getView(1, null, list).findViewById(R.id.rightPartLayout).performClick();
		assertTrue(new StorageInterfaceApp(context).getEvents().isEmpty());
	}
}
