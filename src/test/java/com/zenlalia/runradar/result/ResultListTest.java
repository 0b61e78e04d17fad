/*
 * Drives a search from the form into ResultListActivity and reads its ListView, where date
 * separators head groups of events. It covers the ordered listing of the seeded sites' events with
 * its progress toast, and a search without results that closes the screen. It also covers the cap
 * reached when extra site rows are written into db_app_sites.db, and the JniManager analyzer's
 * initialize and close cycle. Last, it covers favouriting from a result row, which
 * StorageInterfaceApp then holds and the next search shows with a full star.
 */
package com.zenlalia.runradar.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.JniManager;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.StorageInterfaceApp;
import com.zenlalia.runradar.StorageInterfaceAppSites;
import com.zenlalia.runradar.search.SearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class ResultListTest extends AppTestBase {

	/** The rows as the list shows them: a date separator as "--", an event by its name. */
	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Event event = (Event) list.getItemAtPosition(i);
			rows.add(event.isASeparator() ? "--" : event.getEventName());
		}
		return rows;
	}

	@Test
	public void theAreasSitesAreAskedAndTheirEventsListedByDate() throws InterruptedException {
		ResultListActivity results = search(form("").get());
		// Each "--" opens a new date, so STRAMILANO and Corsa di Bergamo share a date while every
		// other event has its own.
		assertEquals(List.of("--", "Notturna di Brescia", "--", "Marcia dei colli", "--", "STRAMILANO", "Corsa di Bergamo",
				"--", "Camminata di primavera", "--", "Ultra Trail Orobie"), rows((ListView) results.findViewById(R.id.listViewEvent)));
		// showedToast searches every toast shown so far, so it holds even if a later toast
		// replaced this one.
		assertTrue(ShadowToast.showedToast("100% of the sites searched"));
		assertFalse(results.isFinishing());
	}

	@Test
	public void aSearchWithoutResultsSaysSoAndCloses() throws InterruptedException {
		// The name filter "Maratona" matches none of the seeded events, so the screen closes with
		// a toast.
		ResultListActivity results = search(form("Maratona").get());
		assertEquals("No events found", ShadowToast.getTextOfLatestToast());
		assertTrue(results.isFinishing());
	}

	@Test
	public void theSearchStopsPastOneHundredAndFiftyEvents() throws InterruptedException {
		StorageInterfaceAppSites sites = new StorageInterfaceAppSites(context);
		// Opening the sites store first makes sure the database file exists, because
		// OPEN_READWRITE alone does not create it.
		sites.getWebSite();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("db_app_sites.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (int i = 0; i < 50; i++) {
			db.execSQL("INSERT INTO website VALUES (?, 1, 107, 1001, 0, 1, 0)", new Object[] {"www.tuttopodismo.it"});
		}
		db.close();
		ResultListActivity results = search(form("").get());
		assertEquals("Only 150 events are shown.\nNarrow the search to see them all.", ShadowToast.getTextOfLatestToast());
		int events = 0;
		// Separators are skipped so that only real events count toward the 152.
		for (Event event : results.eventList) {
			events += event.isASeparator() ? 0 : 1;
		}
		// 50 rows of 3 events make 150; March's sub-query of the next site passes the limit.
		assertEquals(152, events);
	}

	@Test
	public void theAnalyzerIsInitializedAgainAfterItIsClosed() {
		JniManager analyzer = JniManager.getInstance();
		// initialize is handed the app's assets and reports success; after close, isInitialized is
		// false, so the next use has to initialize again.
		assertTrue(analyzer.initialize(context.getAssets()));
		analyzer.close();
		assertFalse(analyzer.isInitialized());
	}

	@Test
	public void theStarStoresAndDeletesAFavouriteThatTheNextSearchShows() throws InterruptedException {
		SearchActivity form = form("stramilano").get();
		ResultListActivity results = search(form);
		ListView list = (ListView) results.findViewById(R.id.listViewEvent);
		// Row 0 is the date separator, so row 1 is STRAMILANO; getView with a null convertView
		// builds a fresh row whose right part toggles the favourite.
		list.getAdapter().getView(1, null, list).findViewById(R.id.rightPartLayout).performClick();
		assertEquals("STRAMILANO", new StorageInterfaceApp(context).getEvents().get(0).getEventName());

		// Searching again from the same form shows the stored event with the full-star drawable,
		// and a second click deletes it from storage.
		ResultListActivity again = search(form);
		list = (ListView) again.findViewById(R.id.listViewEvent);
		View row = list.getAdapter().getView(1, null, list);
		assertEquals(R.drawable.favorites_star_full,
				shadowOf(((ImageView) row.findViewById(R.id.starImage)).getDrawable()).getCreatedFromResId());
		row.findViewById(R.id.rightPartLayout).performClick();
		assertTrue(new StorageInterfaceApp(context).getEvents().isEmpty());
	}
}
