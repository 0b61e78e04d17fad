/*
 * Finds running events for the search criteria held in static fields and shows them as a list
 * grouped by start date. A worker thread picks the stored web sites that fit the selected area and
 * turns each into one or more JSON query events through QuerySplitter. It passes each query,
 * together with the results so far, to JniManager.analyzeString and parses the answer back into
 * events. The thread reports progress, the result cap and completion to a Handler on the UI thread
 * through message codes, and that Handler refreshes the list. After completion the list can be
 * shown on a map and rows can be marked as favorites.
 */
package com.zenlalia.runradar.result;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.GeographicArea;
import com.zenlalia.runradar.JniManager;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.ReferenceDetails;
import com.zenlalia.runradar.StorageInterface;
import com.zenlalia.runradar.StorageInterfaceApp;
import com.zenlalia.runradar.StorageInterfaceAppSites;
import com.zenlalia.runradar.WebSite;
import com.zenlalia.runradar.details.DetailsActivity;
import com.zenlalia.runradar.map.EventMapActivity;
import com.zenlalia.runradar.search.SearchActivity;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inputs come in through public static fields and the requested query-string setters, which must
 * be set before the activity is created. Results go out through the static fields of
 * EventMapActivity and DetailsActivity.
 */
public class ResultListActivity extends Activity {

	/**
	 * Favorites store, shared by all instances and created lazily on the first onCreate from the
	 * application context.
	 */
	public static StorageInterfaceApp si_app = null;
	
	public static StorageInterfaceAppSites si_app_sites;

	/**
	 * A null selection at any area level means that level does not restrict which sites are
	 * searched.
	 */
	public static GeographicArea selectedContinent = null;

	public static GeographicArea selectedCountry = null;
	
	public static GeographicArea selectedRegion = null;
	
	public static GeographicArea selectedProvince = null;

	/**
	 * Search criteria are copied into every query event built by the worker thread.
	 */
	public static String fromDateString;

	public static String toDateString;

	public static String eventName;

	/**
	 * Distance bounds are written into each query event as the _LENGTH_KM pair.
	 */
	public static int minDistance;

	public static int maxDistance;

	Handler extHandler;

	ProgressDialog progressDialog;

	/**
	 * Progress counters, written by the worker thread and read by the Handler to compute the
	 * percentage toast.
	 */
	int crawled_sites;

	int total_sites;

	/**
	 * Once the parsed event count goes above this cap, the search stops early and a toast reports
	 * that only this many events are shown.
	 */
	final int MAX_RESULTS = 150;

	/**
	 * Set only when the completion message is handled; until then the map action and favorite
	 * toggling only show a wait toast.
	 */
	boolean search_complete = false;

	/**
	 * Cleared on back, home or done so the worker stops before its next site and does not send the
	 * completion message.
	 */
	boolean threadShouldContinue = true;

	Typeface tf_bold;
	Typeface tf_light;
	Typeface tf_light_italic;

	private ListView listView = null;

	ArrayList<WebSite> siteList = null;

	/**
	 * Holds the current results with date separators included; the worker replaces it wholly after
	 * every query.
	 */
	ArrayList<Event> eventList = new ArrayList<Event>();

	/**
	 * Favorites loaded from si_app by the worker; getView matches rows against it to show the star
	 * and copy the stored db id.
	 */
	ArrayList<Event> favoriteList = new ArrayList<Event>();

	MyCustomAdapter dataAdapter = null;

	@SuppressLint("NewApi")
	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView, or the indeterminate progress spinner toggled
		// below cannot be shown.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.result_list);

		if(si_app == null) {
			si_app = new StorageInterfaceApp(this.getApplicationContext());
		}
		
		// Each instance takes a copy of the static requested query strings as they are at creation
		// time.
		queryStringPart1 = requestedQueryStringPart1;
		queryStringPart2 = requestedQueryStringPart2;

		tf_bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondBold.ttf");
		tf_light = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondLight.ttf");
		tf_light_italic = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondLightItalic.ttf");

		// Binds the still-empty eventList so the list view has an adapter before any result
		// arrives.
		displayListView();

		setProgressBarIndeterminateVisibility(true);

		// Network and analysis work runs here, off the UI thread; every UI change goes through
		// extHandler messages.
		Thread query_thread = new Thread(new Runnable() {

			@Override
			public void run() {

				StorageInterface si = SearchActivity.si;
				
				// The sites store is created lazily on this worker thread and is then kept in a
				// static field for later searches.
				if(si_app_sites == null){
					si_app_sites = new StorageInterfaceAppSites(getApplicationContext());
				}

				siteList = si_app_sites.getWebSite();
				
				favoriteList = si_app.getEvents();

				JniManager jniManager = JniManager.getInstance();

				String result_no_square_bracket = null;
				String result = null;
				int count_events = 0;

				// First pass counts the matching sites only, so that progress can be shown as a
				// percentage. Its filter must stay identical to the one in the crawl loop.
				total_sites = 0;
				for (int i = 0; i < siteList.size(); i++) {
					WebSite site = siteList.get(i);
					// A site matches when, at each area level, the site is not bound to that level
					// (id below 1), nothing is selected, or the ids are equal. For example, a site
					// with country 5 and region 0 matches a selection of country 5 with any
					// region.
					if ((
							site.getContinent_id() < 1 || selectedContinent == null ||
							site.getContinent_id() == selectedContinent.getId()
						) && (
							site.getCountry_id() < 1 || selectedCountry == null ||
							site.getCountry_id() == selectedCountry.getId()
						) && (
							site.getRegion_id() < 1 || selectedRegion == null ||
							site.getRegion_id() == selectedRegion.getId()
						) && (
							site.getProvince_id() < 1 || selectedProvince == null ||
							site.getProvince_id() == selectedProvince.getId()
						)
					)
						total_sites++;
				}

				crawled_sites = 0;

				// The label lets the cap check leave the outer loop from inside. The loop
				// condition also stops it between sites once threadShouldContinue is cleared.
				sites:
					for (int i = 0; i < siteList.size() && threadShouldContinue; i++) {

						WebSite site = siteList.get(i);
						if ((
								site.getContinent_id() < 1 || selectedContinent == null ||
								site.getContinent_id() == selectedContinent.getId()
							) && (
								site.getCountry_id() < 1 || selectedCountry == null ||
								site.getCountry_id() == selectedCountry.getId()
							) && (
								site.getRegion_id() < 1 || selectedRegion == null ||
								site.getRegion_id() == selectedRegion.getId()
							) && (
								site.getProvince_id() < 1 || selectedProvince == null ||
								site.getProvince_id() == selectedProvince.getId()
							)
						) {

							// The query event carries the selected area ids, dates, name and
							// distance range, with one reference naming the current site.
							Event event_for_query = new Event();

							if(selectedContinent != null)
								event_for_query.setContinentId(selectedContinent.getId());
							if(selectedCountry != null)
								event_for_query.setCountryId(selectedCountry.getId());
							if(selectedRegion != null)
								event_for_query.setRegionId(selectedRegion.getId());
							if(selectedProvince != null)
								event_for_query.setProvinceId(selectedProvince.getId());
							event_for_query.setFromDate(fromDateString);
							event_for_query.setToDate(toDateString);
							event_for_query.setSearch_string(eventName);
							event_for_query.setLength_km_min(minDistance);
							event_for_query.setLength_km_max(maxDistance);

							ArrayList<ReferenceDetails> ref_details = new ArrayList<ReferenceDetails>();

							ReferenceDetails ref = new ReferenceDetails();
							ref.setReference_source_web_site(site.getUrl());
							ref_details.add(ref);

							event_for_query.setReference_details(ref_details);

							// A single site query may be split into several events, and each one
							// is analyzed in turn.
							ArrayList<Event> event_list = QuerySplitter.getQueries(event_for_query, si);

							for(int j = 0; j < event_list.size(); j++) {

								// Earlier results are fed back with each new query. For example,
								// with result "[{A},{B}]" the substring from the first "{" is
								// "{A},{B}]", and the string sent is "[" + query + ",{A},{B}]".
								if (result != null && result.indexOf("{") != -1) {

									result_no_square_bracket = result.substring(result.indexOf("{"));
									result = jniManager.analyzeString("[" + createJsonFromEvent(event_list.get(j)) + "," + result_no_square_bracket);

								} else {
									result = jniManager.analyzeString("[" + createJsonFromEvent(event_list.get(j)) + "]");
								}
								// The answer replaces eventList as a whole rather than being
								// appended, so count_events is the size of the whole result so
								// far.
								eventList = getEvents(result);
								count_events = eventList.size();

								// Sorting comes before insertSeparators, because that method only
								// adds a separator where consecutive dates differ.
								Collections.sort(eventList);
								eventList = insertSeparators(eventList);

								// Code 777 makes the Handler rebuild the adapter from the new
								// eventList.
								Message msg = Message.obtain();
								msg.what = 777;
								extHandler.sendMessage(msg);

								// Stops this site's remaining queries. The outer check below then
								// sends code 999 and ends the site loop.
								if (count_events > MAX_RESULTS) {
									break;
								}
							}

							// Counted for every matching site, including one cut short by the cap.
							// Code 4442 triggers the percentage toast.
							crawled_sites++;
							Message msg = Message.obtain();
							msg.what = 4442;
							extHandler.sendMessage(msg);

						}

						// count_events carries over between sites, so once the cap is passed this
						// check ends the search on the same iteration.
						if (count_events > MAX_RESULTS) {
							Message msg = Message.obtain();
							msg.what = 999;
							extHandler.sendMessage(msg);
							break sites;
						}

					} // end cycle sites

				// A search cancelled by the user ends without the completion message, so
				// search_complete stays false.
				if(threadShouldContinue){
					Message msg = Message.obtain();
					msg.what = 888;
					extHandler.sendMessage(msg);
				}
			}
		});

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Created on the UI thread in onCreate, so handleMessage runs there and may touch views.
		extHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case 777: {
					displayListView();
					break;
				}

				case 4442: {
					// Integer percentage: with 3 of 8 sites crawled, 3 * 100 / 8 gives 37, shown
					// as "37%".
					if (total_sites > 0 && crawled_sites > 0)
						Toast.makeText(
								getApplicationContext(),
								((crawled_sites * 100) / total_sites) + "%" + " " + getString(R.string.result_list_activity_progress),
								Toast.LENGTH_SHORT).show();
					break;
				}

				case 999: {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.result_list_activity_only) + MAX_RESULTS + getString(R.string.result_list_activity_events_shown) + ".\n" + getString(R.string.result_list_activity_reduce_interval), Toast.LENGTH_LONG).show();
					break;
				}

				// Completion hides the spinner and unlocks the map and favorites. With no results
				// at all, it shows a toast and closes the activity.
				case 888: {
					setProgressBarIndeterminateVisibility(false);
					search_complete = true;

					if (eventList.size() < 1) {

						Toast.makeText(getApplicationContext(),
								getString(R.string.result_list_activity_no_results),
								Toast.LENGTH_LONG).show();

						ResultListActivity.this.finish();
					}
					break;
				}

				}
				super.handleMessage(msg);
			}
		};
		// Started only after extHandler is assigned, because the worker sends its messages through
		// that field.
		query_thread.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.event_list, menu);
		return true;
	};

	private String queryStringPart1;
	private String queryStringPart2;

	/**
	 * The static requested values are what onCreate copies into the per-instance query strings.
	 */
	public static String getRequestedQueryStringPart1() {
		return requestedQueryStringPart1;
	}

	public static void setRequestedQueryStringPart1(
			String requestedQueryStringPart1) {
		ResultListActivity.requestedQueryStringPart1 = requestedQueryStringPart1;
	}

	public static String getRequestedQueryStringPart2() {
		return requestedQueryStringPart2;
	}

	public static void setRequestedQueryStringPart2(
			String requestedQueryStringPart2) {
		ResultListActivity.requestedQueryStringPart2 = requestedQueryStringPart2;
	}

	public String getQueryStringPart1() {
		return queryStringPart1;
	}

	public void setQueryStringPart1(String queryStringPart1) {
		this.queryStringPart1 = queryStringPart1;
	}

	public String getQueryStringPart2() {
		return queryStringPart2;
	}

	public void setQueryStringPart2(String queryStringPart2) {
		this.queryStringPart2 = queryStringPart2;
	}

	private static String requestedQueryStringPart1;

	private static String requestedQueryStringPart2;

	/**
	 * Builds a query JSON with empty names and only ids, dates formatted as ddMMyyyy, and the site
	 * of the first reference. The event must have at least one reference detail, or get(0) throws.
	 */
	private String createQueryStringFromEvent(Event e){

		StringBuffer query = new StringBuffer();
		query.append(
				"{ \"event name\":\"\", "
						+"\"where\": { "
						+"\"continent\":[\"\", \""+ e.getContinentId()+"\"], "
						+"\"country\":[\"\", \""+ e.getCountryId()+"\"], "
						+"\"region\":[\"\", \""+ e.getRegionId()+"\"], "
						+"\"province\":[\"\", \""+ e.getProvinceId()+"\"], "
						+"\"city\":\"\", "
						+"\"address\":\"\" }, "
						+"\"when\": { "
						+"\"from\":[\""+ DateFormat.format("ddMMyyyy", e.getFromDateDate())+"\",\"\"],"
						+"\"to\":[\""+ DateFormat.format("ddMMyyyy", e.getToDateDate())+"\",\"\"] "
						+"}, "
						+"\"others\": { "
						+"\"_SEARCH_STRING\": [ \""+escape(e.getSearch_string())+"\" ], "
						+"\"_LENGTH_KM\": [ [\""+e.getLength_km_min()+"\",\""+e.getLength_km_max()+"\"] ], "
						+"\"_EVENT_CATEGORY_1\": [], "
						+"\"_COMPETITION_TYPE\": [], "
						+"\"_TERRAIN_TYPE\": [], "
						+"\"_PERSON_GENDER\": [], "
						+"\"_PERSON_AGE\": [], "
						+"\"_LENGTH_MI\": [] "
						+"}, "
						+"\"references\": [ { "
						+"\"__REFERENCE_SOURCE_WEB_SITE\":\"" + e.getReference_details().get(0).getReference_source_web_site()
		);

		query.append(
				"\", \"__REFERENCE_SOURCE_WEB_PAGE\":\"\", "
						+"\"__REFERENCE_DETAILS_PAGE\":\"\","
						+"\"__REFERENCE_FLYER\":\"\","
						+"\"__REFERENCE_EXTERNAL_LINK\":\"\" } ]"
						+" }");

		return query.toString();
	}


	/**
	 * Each event is preceded by a comma, so two events give ",{...},{...}" and an empty list gives
	 * an empty string.
	 */
	private static String createJsonFromEventArray(ArrayList<Event> event_list
			){ 

		StringBuffer query = new StringBuffer();
		
		for(int i = 0; i < event_list.size(); i++){
			
			query.append(","+createJsonFromEvent(event_list.get(i)));
			
		} 

		return query.toString();
	}

	/**
	 * Serializes an event into the same JSON layout that getEvents reads back. Optional "others"
	 * entries are written as a pair only when set, and as an empty array otherwise. The reference
	 * list must not be null.
	 */
	public static String createJsonFromEvent(Event event){

		StringBuffer query = new StringBuffer();
		query.append(
				"{ \"event name\":\""+ escape(event.getEventName())+"\", "
						+"\"where\": { "
						+"\"continent\":[\""+ escape(event.getContinentName())+"\", \""+ event.getContinentId()+"\"], "
						+"\"country\":[\""+ escape(event.getCountryName())+"\", \""+ event.getCountryId()+"\"], "
						+"\"region\":[\""+ escape(event.getRegionName())+"\", \""+ event.getRegionId()+"\"], "
						+"\"province\":[\""+ escape(event.getProvinceName())+"\", \""+ event.getProvinceId()+"\"], "
						+"\"city\":\""+ escape(event.getCityName())+"\", "
						+"\"address\":\""+ escape(event.getAddressName())+"\" }, "
						+"\"when\": { "
						+"\"from\":[\""+ escape(event.getFromDate())+"\",\""+ escape(event.getFromHour())+"\"],"
						+"\"to\":[\""+ escape(event.getToDate())+"\",\""+ escape(event.getToHour())+"\"] "
						+"}, "
						+"\"others\": { "
						+"\"_SEARCH_STRING\": [ \""+escape(event.getSearch_string())+"\" ], "
						+"\"_LENGTH_KM\": ["
		);
		
		// Distances use -1 to mean absent, the same default getEvents stores when _LENGTH_KM is
		// missing or malformed.
		if(	event.getLength_km_min() > -1 )
			query.append(" [\""+event.getLength_km_min()+"\",\""+event.getLength_km_max()+"\"] ");

		query.append("], \"_EVENT_CATEGORY_1\": [");
		
		// Categorised fields are written only for ids above 0; getEvents stores -1 when one is
		// missing.
		if (	event.getEvent_category_1_id() > 0 )
			query.append(" [\""+escape(event.getEvent_category_1())+"\",\""+event.getEvent_category_1_id()+"\"] ");

		query.append("], \"_COMPETITION_TYPE\": [");

		if(	event.getCompetition_type_id() > 0 )
			query.append(" [\""+escape(event.getCompetition_type())+"\",\""+event.getCompetition_type_id()+"\"] ");

		query.append("], \"_TERRAIN_TYPE\": [");

		if(	event.getTerrain_type_id() > 0 )
			query.append(" [\""+escape(event.getTerrain_type())+"\",\""+event.getTerrain_type_id()+"\"] ");

		query.append("], \"_PERSON_GENDER\": [");
		
		if(	event.getPerson_gender_id() > 0 )
			query.append(" [\""+escape(event.getPerson_gender())+"\",\""+event.getPerson_gender_id()+"\"] ");

		query.append("], \"_PERSON_AGE\": [");

		if(	event.getPerson_age_id() > 0 )
			query.append(" [\""+escape(event.getPerson_age())+"\",\""+event.getPerson_age_id()+"\"] ");

		query.append("], \"_LENGTH_MI\": [");

		if(	event.getLength_mi_min() > -1 )
			query.append(" [\""+event.getLength_mi_min()+"\",\""+event.getLength_mi_max()+"\"] ");

		query.append("] "

				+"}, "
				+"\"references\": ["
		);
		
		// References are joined with commas; is_first keeps a comma from appearing before the
		// first one.
		ArrayList<ReferenceDetails> ref = event.getReference_details();

		boolean is_first = true;

		for(int i = 0; i < ref.size(); i++){
			
			ReferenceDetails ref_element = ref.get(i);
			
			if(!is_first)
				query.append(",");

			
			query.append(" { \"__REFERENCE_SOURCE_WEB_SITE\":\"" + escape(ref_element.getReference_source_web_site())
				+"\", \"__REFERENCE_SOURCE_WEB_PAGE\":\"" + escape(ref_element.getReference_source_web_page())
				+"\", \"__REFERENCE_DETAILS_PAGE\":\"" + escape(ref_element.getReference_details_page())
				+"\",\"__REFERENCE_FLYER\":\"" + escape(ref_element.getReference_flyer())
				+"\",\"__REFERENCE_EXTERNAL_LINK\":\"" + escape(ref_element.getReference_external_link())
				+"\" }"
			
			);

			is_first = false;
		}	
		
		query.append(" ] }");
		


		return query.toString();
	}

	/** The text with its backslashes and double quotes escaped, to stand inside a JSON string. */
	public static String escape(String text){
		// Backslashes are doubled first, so the backslashes added before quotes are not doubled
		// again: a"b\ becomes a\"b\\. A null text becomes the four letters null.
		return String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"");
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle item selection
		switch (item.getItemId()) {
		// Home and done fall through to the same branch; both stop the worker before closing.
		case android.R.id.home:
		case R.id.menu_done: {

			threadShouldContinue = false;
			finish();
			break;
		}

		case R.id.menu_map: {
			// The map is offered only after the search finishes, so eventList no longer changes
			// under it.
			if (search_complete){

				progressDialog = ProgressDialog
						.show(ResultListActivity.this, "",
								getString(R.string.splashscreen_activity_loading));

				// Positions are added on a separate thread while the progress dialog shows. The
				// list then reaches EventMapActivity through its static field before that activity
				// starts.
				new Thread(new Runnable() {
					public void run() {

						EventMapActivity.addPositionToEvents(ResultListActivity.this, eventList);
						EventMapActivity.eventList = eventList;

						progressDialog.dismiss();

						Intent mainIntent = new Intent(ResultListActivity.this, EventMapActivity.class);
						ResultListActivity.this.startActivity(mainIntent);
					}
				}).start();
			} else {
				Toast.makeText(
						getApplicationContext(),
						getString(R.string.result_list_activity_wait), Toast.LENGTH_LONG).show();
			}
			break;
		}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back also clears the worker flag, so a search still running stops after its current
		// site.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			threadShouldContinue = false;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void displayListView() {

		// A new adapter is built on each call because MyCustomAdapter copies the list it is given,
		// and getView reads only that copy.
		dataAdapter = new MyCustomAdapter(this, R.layout.result_element, eventList);
		listView = (ListView) findViewById(R.id.listViewEvent);
		listView.setAdapter(dataAdapter);
		// Clicking a row hands the event to DetailsActivity through its static setter and opens
		// it.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Event event = (Event) parent.getItemAtPosition(position);


				DetailsActivity.setEvent_to_display(event);
				Intent mainIntent = new Intent(ResultListActivity.this, DetailsActivity.class);
				ResultListActivity.this.startActivity(mainIntent);
			}
		});
	}

	/**
	 * Lowercases the text, turns _ and * into spaces, and capitalises the first letter of each
	 * word, where words start after a space, hyphen or apostrophe. For example, "NEW_YORK-city"
	 * becomes "New York-City". A null string throws.
	 */
	@SuppressLint("DefaultLocale")
	public static String setCase(String string) {
		String temp = string.toLowerCase();
		char[] chars = temp.toCharArray();
		boolean last_char_was_a_space = true;
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '_' || chars[i] == '*') {
				chars[i] = ' ';
			}
			if (chars[i] == ' ' || chars[i] == '-' || chars[i] == '\'') {
				last_char_was_a_space = true;
			} else if (last_char_was_a_space) {
				chars[i] = Character.toUpperCase(chars[i]);
				last_char_was_a_space = false;
			} else {
				last_char_was_a_space = false;
			}
		}
		return new String(chars);
	}

	/**
	 * Holds its own copy of the events. getView inflates a fresh row each time without reusing
	 * convertView, and picks the layout by whether the event is a separator.
	 */
	private class MyCustomAdapter extends ArrayAdapter<Event> {

		private ArrayList<Event> list = new ArrayList<Event>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Event> list) {
			super(context, textViewResourceId, list);
			this.list.addAll(list);
		}

		private class ViewHolder {
			TextView eventNameText;
			TextView eventPlaceText;
			TextView eventDateText;
			TextView eventKmText;
			TextView labelKm;
			ImageView distanceBarImage;
			LinearLayout rightPartLayout;

			ImageView starImage;

			TextView dateLabelSeparator;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are read from the copied list, which lines up with the list the superclass uses
			// for getItemAtPosition.
			final Event element = list.get(position);

			if (!element.isASeparator()) {

				LayoutInflater vi = (LayoutInflater) ResultListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = vi.inflate(R.layout.result_element, null);

				final ViewHolder holder = new ViewHolder();
				holder.eventNameText = (TextView) view.findViewById(R.id.eventNameText);
				holder.eventPlaceText = (TextView) view.findViewById(R.id.eventPlaceText);
				holder.eventDateText = (TextView) view.findViewById(R.id.eventDateText);
				holder.eventKmText = (TextView) view.findViewById(R.id.eventKmText);
				holder.labelKm = (TextView) view.findViewById(R.id.labelKm);
				holder.distanceBarImage = (ImageView) view.findViewById(R.id.distanceBarImage);
				holder.rightPartLayout = (LinearLayout) view.findViewById(R.id.rightPartLayout);
				holder.starImage = (ImageView) view.findViewById(R.id.starImage);

				view.setTag(holder);

				holder.eventNameText.setText(setCase(element.getEventName()));
				// The place is the city followed by the province, or by the region when there is
				// no province. For example, city "ROMA" and province "RM" show "Roma, Rm".
				String placeString = setCase(element.getCityName());
				if(element.getProvinceName() != null && !element.getProvinceName().equals("")){
					if(placeString == null || placeString.equals(""))
						placeString = setCase(element.getProvinceName());
					else
						placeString += ", " + setCase(element.getProvinceName());
				} else {
					if(element.getRegionName() != null && !element.getRegionName().equals("")){
						if(placeString == null || placeString.equals(""))
							placeString = setCase(element.getRegionName());
						else
							placeString += ", " + setCase(element.getRegionName());
					}
				}
				holder.eventPlaceText.setText(placeString);
				holder.eventDateText.setText(Event.getFormattedDate(Event.getDate(element.getFromDate()), ResultListActivity.this.getApplicationContext()));

				float distance = -1;
				float distance_km = element.getLength_km_min();
				float distance_mi = element.getLength_mi_min();

				// Kilometres take priority over miles. The text is cut to one decimal digit, so
				// 21.0975 becomes "21.0". With neither distance set, distance stays -1.
				if (distance_km > 0.01) {
					String distance_string = "" + setCase("" + distance_km);
					if ((distance_string.indexOf(".")) > 0)
						distance_string = distance_string.substring(0,
								distance_string.indexOf(".") + 2);
					holder.eventKmText.setText(distance_string);
					holder.labelKm.setText("km");
					distance = distance_km;
				} else if (element.getLength_mi_min() > 0.01) {
					String distance_string = "" + setCase("" + distance_mi);
					if ((distance_string.indexOf(".")) > 0)
						distance_string = distance_string.substring(0,
								distance_string.indexOf(".") + 2);
					holder.eventKmText.setText(distance_string);
					holder.labelKm.setText("mi");
					distance = distance_mi;
				} else {
					holder.eventKmText.setText("");
					holder.labelKm.setText("");
				}

				// Chooses one of eight bar images by distance thresholds. For example, 21.1 is not
				// above 22 but is above 10, so it gets bar 6; -1 gets the empty bar.
				if (distance > 43) {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_8);
				} else if (distance > 22) {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_7);
				} else if (distance > 10) {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_6);
				} else if (distance > 8) {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_5);
				} else if (distance > 6) {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_4);
				} else if (distance > 4) {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_3);
				} else if (distance > 2) {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_2);
				} else if (distance > 0.01) {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_1);
				} else {
					holder.distanceBarImage
					.setImageResource(R.drawable.bar_length_empty);
				}

				// Tapping the right part toggles the favorite flag and then stores the event or
				// deletes it in si_app.
				holder.rightPartLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {

						if (search_complete){
							element.setFavorite(!element.isFavorite());

							if (element.isFavorite()){

								holder.starImage.setImageResource(R.drawable.favorites_star_full);

								si_app.storeEvent(element);

							} else {

								holder.starImage.setImageResource(R.drawable.favorites_star_empty);

								si_app.deleteEvent(element);
							}
						}  else {
							Toast.makeText(
									getApplicationContext(),
									getString(R.string.result_list_activity_wait), Toast.LENGTH_LONG).show();
						}
					}
				});

				// A row that matches a stored favorite is marked as one and takes that favorite's
				// db id. This check runs each time the row is drawn.
				for (int i = 0; i < favoriteList.size();i++){

					if(element.compare_for_favorites_creation(favoriteList.get(i))) {
						element.setFavorite(true);
						element.setDb_id(favoriteList.get(i).getDb_id());
						break;
					}

				}


				if (element.isFavorite()){

					holder.starImage.setImageResource(R.drawable.favorites_star_full);

				} else {

					holder.starImage.setImageResource(R.drawable.favorites_star_empty);
				}

				holder.eventNameText.setTypeface(tf_bold);
				holder.eventPlaceText.setTypeface(tf_light);
				holder.eventDateText.setTypeface(tf_light);
				holder.eventKmText.setTypeface(tf_bold);
				holder.labelKm.setTypeface(tf_bold);

				holder.eventNameText.setTextSize(18);
				holder.eventPlaceText.setTextSize(18);
				holder.eventDateText.setTextSize(18);
				holder.eventKmText.setTextSize(28);
				holder.labelKm.setTextSize(20);

				return view;

			} else {
				// Separator rows show only the formatted start date, and their click listeners are
				// cleared.
				LayoutInflater vi = (LayoutInflater) ResultListActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = vi.inflate(R.layout.separator_result_element, null);

				final ViewHolder holder = new ViewHolder();
				holder.dateLabelSeparator = (TextView) view.findViewById(R.id.DateTitle);

				view.setTag(holder);

				holder.dateLabelSeparator.setText(Event.getFormattedDate(Event.getDate(element.getFromDate()), ResultListActivity.this.getApplicationContext()));

				view.setOnClickListener(null);
				view.setOnLongClickListener(null);
				view.setLongClickable(false);

				return view;
			}
		}
	}

	/**
	 * Parses the analyzer's JSON array into events. A null input gives an empty list, and an array
	 * that cannot be parsed gives an empty list plus a stack trace. The name, the where and when
	 * blocks, the others object and the references array are required. Each optional others entry
	 * falls back to an empty string or -1.
	 */
	public static ArrayList<Event> getEvents(String c3poResponse) {
		ArrayList<Event> events = new ArrayList<Event>();

		if (c3poResponse != null) {
			try {
				JSONArray eventArray = new JSONArray(c3poResponse);
				for (int i = 0; i < eventArray.length(); i++) {
					// a malformed event is skipped, the others are still parsed
					try {
						JSONObject jsonEvent = eventArray.getJSONObject(i);
						Event event = new Event();
						event.setEventName(jsonEvent.getString("event name"));

						JSONObject jsonWhere = jsonEvent.getJSONObject("where");
						JSONArray jsonContinent = jsonWhere.getJSONArray("continent");
						event.setContinentName(jsonContinent.getString(0));
						event.setContinentId(jsonContinent.getInt(1));
						JSONArray jsonCountry = jsonWhere.getJSONArray("country");
						event.setCountryName(jsonCountry.getString(0));
						event.setCountryId(jsonCountry.getInt(1));
						JSONArray jsonRegion = jsonWhere.getJSONArray("region");
						event.setRegionName(jsonRegion.getString(0));
						event.setRegionId(jsonRegion.getInt(1));
						JSONArray jsonProvince = jsonWhere.getJSONArray("province");
						event.setProvinceName(jsonProvince.getString(0));
						event.setProvinceId(jsonProvince.getInt(1));
						event.setCityName(jsonWhere.getString("city"));
						event.setAddressName(jsonWhere.getString("address"));

						JSONObject jsonWhen = jsonEvent.getJSONObject("when");
						JSONArray jsonFrom = jsonWhen.getJSONArray("from");
						event.setFromDate(jsonFrom.getString(0));
						event.setFromHour(jsonFrom.getString(1));
						JSONArray jsonTo = jsonWhen.getJSONArray("to");
						event.setToDate(jsonTo.getString(0));
						event.setToHour(jsonTo.getString(1));

						JSONObject jsonOthers = jsonEvent.getJSONObject("others");

						try{
							JSONArray jsonSearchString = jsonOthers
									.getJSONArray("_SEARCH_STRING");
							event.setSearch_string(jsonSearchString.getString(0));
						} catch(JSONException e){
							event.setSearch_string("");
						}

						try{
							JSONArray jsonLengthKm = jsonOthers.getJSONArray("_LENGTH_KM")
									.getJSONArray(0);
							event.setLength_km_min((float) jsonLengthKm.getDouble(0));
							event.setLength_km_max((float) jsonLengthKm.getDouble(1));
						} catch(JSONException e){
							event.setLength_km_min(-1);
							event.setLength_km_max(-1);
						}

						try{
							JSONArray jsonEventCategory1 = jsonOthers.getJSONArray(
									"_EVENT_CATEGORY_1").getJSONArray(0);
							event.setEvent_category_1(jsonEventCategory1.getString(0));
							event.setEvent_category_1_id(jsonEventCategory1.getInt(1));
						} catch(JSONException e){
							event.setEvent_category_1("");
							event.setEvent_category_1_id(-1);
						}

						try{
							JSONArray jsonCompetitionType = jsonOthers.getJSONArray(
									"_COMPETITION_TYPE").getJSONArray(0);
							event.setCompetition_type(jsonCompetitionType.getString(0));
							event.setCompetition_type_id(jsonCompetitionType.getInt(1));
						} catch(JSONException e){
							event.setCompetition_type("");
							event.setCompetition_type_id(-1);
						}

						try{
							JSONArray jsonTerrainType = jsonOthers.getJSONArray(
									"_TERRAIN_TYPE").getJSONArray(0);
							event.setTerrain_type(jsonTerrainType.getString(0));
							event.setTerrain_type_id(jsonTerrainType.getInt(1));
						} catch(JSONException e){
							event.setTerrain_type("");
							event.setTerrain_type_id(-1);
						}

						// Only the gender name is read here; the gender id is left as the Event
						// default.
						try{
							JSONArray jsonPersonGender = jsonOthers.getJSONArray(
									"_PERSON_GENDER").getJSONArray(0);
							event.setPerson_gender(jsonPersonGender.getString(0));
						} catch(JSONException e){
							event.setPerson_gender("");
						}

						try{
							JSONArray jsonPersonAge = jsonOthers.getJSONArray("_PERSON_AGE")
									.getJSONArray(0);
							event.setPerson_age(jsonPersonAge.getString(0));
							event.setPerson_age_id(jsonPersonAge.getInt(1));
						} catch(JSONException e){
							event.setPerson_age("");
							event.setPerson_age_id(-1);
						}

						try{
							JSONArray jsonLengthMi = jsonOthers.getJSONArray("_LENGTH_MI")
									.getJSONArray(0);
							event.setLength_mi_min((float) jsonLengthMi.getDouble(0));
							event.setLength_mi_max((float) jsonLengthMi.getDouble(1));
						} catch(JSONException e){
							event.setLength_mi_min(-1);
							event.setLength_mi_max(-1);
						}

						ArrayList<ReferenceDetails> ref_details_list = new ArrayList<ReferenceDetails>();

						// Missing reference fields become empty strings, so a reference object is
						// kept even when it is partial.
						JSONArray jsonReferencesArray = jsonEvent.getJSONArray("references");

						for (int j = 0; j < jsonReferencesArray.length(); j++){

							JSONObject jsonReferences;
							try{
								jsonReferences = jsonReferencesArray.getJSONObject(j);
							} catch(JSONException e){
								// a malformed reference is skipped
								continue;
							}
							ReferenceDetails ref_details = new ReferenceDetails();

							try{
								ref_details.setReference_source_web_site(jsonReferences.getString("__REFERENCE_SOURCE_WEB_SITE"));
							} catch(JSONException e){
								ref_details.setReference_source_web_site("");
							}

							try{
								ref_details.setReference_source_web_page(jsonReferences.getString("__REFERENCE_SOURCE_WEB_PAGE"));
							} catch(JSONException e){
								ref_details.setReference_source_web_page("");
							}

							try{
								ref_details.setReference_details_page(jsonReferences.getString("__REFERENCE_DETAILS_PAGE"));
							} catch(JSONException e){
								ref_details.setReference_details_page("");
							}

							try{
								ref_details.setReference_flyer(jsonReferences.getString("__REFERENCE_FLYER"));
							} catch(JSONException e){
								ref_details.setReference_flyer("");
							}

							try{
								ref_details.setReference_external_link(jsonReferences.getString("__REFERENCE_EXTERNAL_LINK"));
							} catch(JSONException e){
								ref_details.setReference_external_link("");
							}

							ref_details_list.add(ref_details);
						}

						event.setReference_details(ref_details_list);

						events.add(event);
					} catch (JSONException e) {
						continue;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return events;
	}



	/**
	 * Returns a new list in which an event whose start date differs from the previous event's is
	 * preceded by a separator carrying that date. For example, dates D1, D1, D2 give S(D1), e1,
	 * e2, S(D2), e3.
	 */
	public static ArrayList<Event> insertSeparators(ArrayList<Event> startList){

		ArrayList<Event> endList = new ArrayList<Event>();

		String lastDate = "";
		for(int i = 0; i < startList.size(); i++){
			Event currentEvent = startList.get(i);

			String currentDate = currentEvent.getFromDate();

			// A null start date throws here, because compareTo is given null.
			if(lastDate.compareTo(currentDate) != 0){ 
				Event separator = new Event();
				separator.setASeparator(true);
				separator.setFromDate(currentDate);
				separator.setToDate(currentDate);

				endList.add(separator);
			}

			lastDate = currentDate;

			endList.add(currentEvent);
		}
		return endList;
	}
}
