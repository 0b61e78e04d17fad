/*
 * Shows the stored favorite events as a list grouped by start date. onCreate takes events from the
 * StorageInterfaceApp kept in ResultListActivity.si_app and closes at once with a toast if there
 * are none. Otherwise it sorts them, adds a separator entry before each new from-date and binds
 * the result through MyCustomAdapter. Tapping a row passes its event to DetailsActivity through a
 * static setter, and the map menu item hands eventList to EventMapActivity through a static field.
 * Each event row's star area toggles favorite status and stores or deletes the event.
 */
package com.zenlalia.runradar.result;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.StorageInterfaceApp;
import com.zenlalia.runradar.details.DetailsActivity;
import com.zenlalia.runradar.map.EventMapActivity;

import java.util.ArrayList;
import java.util.Collections;

public class FavoriteListActivity extends Activity {

	final int MAX_RESULTS = 150;
	private ListView listView = null;
	Typeface tf_bold;
	Typeface tf_light;
	Typeface tf_light_italic;
	private StorageInterfaceApp si_app;
	/**
	 * Replaced in onCreate, first by the stored events and then by the list with separators, so
	 * the map and the adapter both receive separator entries.
	 */
	ArrayList<Event> eventList = new ArrayList<Event>();
	MyCustomAdapter dataAdapter = null;
	ProgressDialog progressDialog;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.event_list, menu);

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// One StorageInterfaceApp is shared through ResultListActivity's static field, and it is
		// created with the application context if that activity has not made it yet.
		if (ResultListActivity.si_app == null) {
			ResultListActivity.si_app = new StorageInterfaceApp(
					this.getApplicationContext());
		}
		si_app = ResultListActivity.si_app;

		eventList = si_app.getEvents();
		// With no favorites, the activity finishes before setContentView, so displayListView and
		// the adapter are never set up.
		if (eventList.size() < 1) {
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.favorite_list_activity_no_favorites),
					Toast.LENGTH_LONG).show();
			finish();
		} else {

			setContentView(R.layout.result_list);

			// From here on, si_app refers to a new instance built with the application context
			// rather than the shared one, and the star click handlers in getView use this
			// instance.
			si_app = new StorageInterfaceApp(getApplicationContext());

			tf_bold = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-CondBold.ttf");
			tf_light = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-CondLight.ttf");
			tf_light_italic = Typeface.createFromAsset(getAssets(),
					"fonts/OpenSans-CondLightItalic.ttf");

			// Sorting by Event's natural ordering must come first: insertSeparators compares each
			// event only with the one before it, so unsorted dates would produce repeated headers
			// for the same day.
			Collections.sort(eventList);
			eventList = insertSeparators(eventList);

			ActionBar actionBar = getActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);

			displayListView();
		}

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menu_done:
			finish();
			break;
		case R.id.menu_map:
			// The dialog stays up while addPositionToEvents runs on a new thread, and that thread
			// dismisses it and starts the map.
			progressDialog = ProgressDialog.show(FavoriteListActivity.this, "",
					getString(R.string.splashscreen_activity_loading));
			new Thread(new Runnable() {
				@Override
				public void run() {
					EventMapActivity.addPositionToEvents(
							FavoriteListActivity.this, eventList);
					// EventMapActivity reads its data from this static field rather than from the
					// intent, so the field must be set before startActivity.
					EventMapActivity.eventList = eventList;

					progressDialog.dismiss();

					// Entering event-map activity
					Intent mainIntent = new Intent(FavoriteListActivity.this,
							EventMapActivity.class);
					FavoriteListActivity.this.startActivity(mainIntent);
				}
			}).start();
			break;

		}

		// Every item, handled or not, is reported as consumed.
		return true;
	}

	private void displayListView() {

		// Array list of event objects
		dataAdapter = new MyCustomAdapter(this, R.layout.result_element,
				eventList);

		listView = (ListView) findViewById(R.id.listViewEvent);

		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions index the adapter's list, which includes separator entries, so the
				// looked-up object follows the same layout as the rows.
				Event event = (Event) parent.getItemAtPosition(position);

				// send the event to DetailsActivity
				DetailsActivity.setEvent_to_display(event);

				// Entering event-details activity
				Intent mainIntent = new Intent(FavoriteListActivity.this,
						DetailsActivity.class);
				FavoriteListActivity.this.startActivity(mainIntent);

			}
		});
	}

	/**
	 * Builds a new list from the events in startList, skipping any entries already marked as
	 * separators. A separator carrying the date goes before each event whose from-date differs
	 * from the previous kept event. For example, dates A, A, B become [sep A, A, A, sep B, B], and
	 * an empty input gives an empty list. The from-dates must be non-null, because compareTo is
	 * called with them.
	 */
	public static ArrayList<Event> insertSeparators(ArrayList<Event> startList) {
		ArrayList<Event> endList = new ArrayList<Event>();
		String thisDate;
		String lastDate = "";
		Event equivalentSeparatorForEvent, currentEvent;

		for (int i = 0; i < startList.size(); i++) {

			currentEvent = startList.get(i);
			// Dropping incoming separators means a list that already has headers is rebuilt rather
			// than given doubled headers.
			if (!currentEvent.isASeparator()) {
				thisDate = currentEvent.getFromDate();

				if (lastDate.compareTo(thisDate) != 0) {

					// The separator holds its date in both fields, and getView formats its
					// from-date as the header text.
					equivalentSeparatorForEvent = new Event();
					equivalentSeparatorForEvent.setASeparator(true);
					equivalentSeparatorForEvent.setFromDate(thisDate);
					equivalentSeparatorForEvent.setToDate(thisDate);
					endList.add(equivalentSeparatorForEvent);
				}
				lastDate = thisDate;
				endList.add(currentEvent);
			}
		}
		return endList;
	}

	/**
	 * Rows are drawn from the copy made in the constructor, while getCount and getItemAtPosition
	 * go through the list given to the superclass, so the two stay in step only while that list is
	 * unchanged.
	 */
	private class MyCustomAdapter extends ArrayAdapter<Event> {

		private ArrayList<Event> list = new ArrayList<Event>();

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<Event> list) {
			super(context, textViewResourceId, list);

			this.list.addAll(list);

		}

		/**
		 * Holds one row's child views; separator rows fill only dateLabelSeparator.
		 */
		private class ViewHolder {
			TextView eventNameText;
			TextView eventPlaceText;
			TextView eventDateText;
			TextView eventKmText;
			TextView labelKm;
			TextView dateLabelSeparator;
			ImageView starImage;
			ImageView distanceBarImage;
			LinearLayout rightPartLayout;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The recycled view is ignored and a fresh one is always inflated, because separator
			// and event rows use different layouts and a reused view could be of the wrong kind.
			convertView = null;
			final Event element = list.get(position);

			if (element.isASeparator()) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(
						R.layout.separator_result_element, null);

				final ViewHolder holder = new ViewHolder();

				holder.dateLabelSeparator = (TextView) convertView
						.findViewById(R.id.DateTitle);

				// Store away the holder
				convertView.setTag(holder);

				// Right date format
				holder.dateLabelSeparator
						.setText(Event.getFormattedDate(Event.getDate(element
								.getFromDate()), getApplicationContext()));
				// Header rows get no click or long-click handlers of their own.
				convertView.setOnClickListener(null);
				convertView.setOnLongClickListener(null);
				convertView.setLongClickable(false);

			} else {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.result_element, null);
				final ViewHolder holder = new ViewHolder();

				holder.eventNameText = (TextView) convertView
						.findViewById(R.id.eventNameText);
				holder.eventPlaceText = (TextView) convertView
						.findViewById(R.id.eventPlaceText);

				holder.eventDateText = (TextView) convertView
						.findViewById(R.id.eventDateText);
				holder.eventKmText = (TextView) convertView
						.findViewById(R.id.eventKmText);
				holder.labelKm = (TextView) convertView
						.findViewById(R.id.labelKm);
				holder.distanceBarImage = (ImageView) convertView
						.findViewById(R.id.distanceBarImage);
				holder.rightPartLayout = (LinearLayout) convertView
						.findViewById(R.id.rightPartLayout);
				holder.starImage = (ImageView) convertView
						.findViewById(R.id.starImage);

				// Store away the holder
				convertView.setTag(holder);

				// Right case format
				holder.eventNameText.setText(ResultListActivity
						.setCase(element.getEventName()));
				// The place text is the city followed by ", province", or by ", region" when there
				// is no province. If the city is empty, only the province or region is shown.
				String placeString = ResultListActivity.setCase(element
						.getCityName());
				if ((element.getProvinceName() != null)
						&& (!element.getProvinceName().equals(""))) {
					if ((placeString != null) && (!placeString.equals(""))) {
						placeString = placeString
								+ ", "
								+ ResultListActivity.setCase(element
										.getProvinceName());
					} else {
						placeString = ResultListActivity.setCase(element
								.getProvinceName());
					}
				} else if ((element.getRegionName() != null)
						&& (!element.getRegionName().equals(""))) {
					if ((placeString != null) && (!placeString.equals(""))) {
						placeString = placeString
								+ ", "
								+ ResultListActivity.setCase(element
										.getRegionName());
					} else {
						placeString = ResultListActivity.setCase(element
								.getRegionName());
					}
				}
				holder.eventPlaceText.setText(placeString);

				// Right date format
				holder.eventDateText.setText(Event.getFormattedDate(
						Event.getDate(element.getFromDate()),
						getApplicationContext()));

				// Hide the distance if it is not given
				float distance_km = element.getLength_km_min();
				// Kilometres are used when the minimum km length is above 0.01, then miles, and
				// otherwise distance stays -1 and both texts are blank. The string is truncated to
				// one decimal, not rounded: 42.195 becomes "42.1".
				float distance_mi = element.getLength_mi_min();
				float distance = -1;
				if (distance_km > 0.01) {
					distance = distance_km;
					String distance_string = ResultListActivity
							.setCase("" + distance);
					if (distance_string.indexOf(".") > 0)
						distance_string = distance_string.substring(0,
								distance_string.indexOf(".") + 2);
					holder.eventKmText.setText(distance_string);
					holder.labelKm.setText("km");
				} else if (element.getLength_mi_min() > 0.01) {
					distance = distance_mi;
					String distance_string = ResultListActivity
							.setCase("" + distance);
					if (distance_string.indexOf(".") > 0)
						distance_string = distance_string.substring(0,
								distance_string.indexOf(".") + 2);
					holder.eventKmText.setText(distance_string);
					holder.labelKm.setText("mi");
				} else {
					holder.eventKmText.setText("");
					holder.labelKm.setText("");
				}

				// Setup distance bar according to distance
				if (distance > 43)
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_8);
				else if (distance > 22)
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_7);
				else if (distance > 10)
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_6);
				else if (distance > 8)
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_5);
				else if (distance > 6)
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_4);
				else if (distance > 4)
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_3);
				else if (distance > 2)
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_2);
				else if (distance > 0.01)
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_1);
				else
					holder.distanceBarImage
							.setImageResource(R.drawable.bar_length_empty);

				// Mark events as favorites by clicking on the existent star
				holder.rightPartLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Adding a favorite stores the event, and removing one deletes it
								// from storage. After notifyDataSetChanged the row stays, since
								// neither list drops the event, and it shows an empty star.
								element.setFavorite(!element.isFavorite());
								if (element.isFavorite()) {
									holder.starImage
											.setImageResource(R.drawable.favorites_star_full);
									si_app.storeEvent(element);
								} else {
									holder.starImage
											.setImageResource(R.drawable.favorites_star_empty);
									si_app.deleteEvent(element);
									notifyDataSetChanged();
								}

							}
						});

				// The star is set from the event's current flag each time the row is built, so
				// redraws after a toggle show the new state.
				if (element.isFavorite())
					holder.starImage
							.setImageResource(R.drawable.favorites_star_full);
				else
					holder.starImage
							.setImageResource(R.drawable.favorites_star_empty);

				// These fonts are loaded in onCreate, so getView relies on onCreate having run
				// through its non-empty branch.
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
			}

			return convertView;

		}

	}
}
