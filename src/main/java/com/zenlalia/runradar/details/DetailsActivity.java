/*
 * Shows one running event's details. onCreate takes the event from a static field that
 * setEvent_to_display fills before launch, or from saved state. setTextDetails then fills or hides
 * each info row, and displayListView binds the event's references to a list through
 * MyDetailsAdapter. getTerrainString, getCategoryString and getCompetitionTypeString turn numeric
 * ids into localized labels, and the event's own text is used when an id has no label. Three
 * clickable layouts pass the event to a calendar editor, to the sharing screen and to a Twitter
 * activity found by name prefix; selectedEvent is the state every handler reads.
 */
package com.zenlalia.runradar.details;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.ReferenceDetails;
import com.zenlalia.runradar.facebook.ShareOnFacebook;
import com.zenlalia.runradar.result.ResultListActivity;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;

import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends Activity{

	/**
	 * References of the selected event, shown as rows of the links list; filled by
	 * displayListView.
	 */
	ArrayList<ReferenceDetails> referenceList = null;
	MyDetailsAdapter detailsAdapter = null;
	private ListView listView = null;
	private ScrollView scrollView = null;
	
	private TextView temp = null;
	
	private Event selectedEvent = null;
	/**
	 * Static, so every instance of this activity reads the same value: the event set last through
	 * setEvent_to_display. A saved instance state, when present, overrides it in onCreate.
	 */
	private static Event event_to_display = null;
	
	private RelativeLayout calendar = null;
	private RelativeLayout facebook = null;
	private RelativeLayout twitter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The event comes from the static field, so setEvent_to_display must be called before this
		// screen starts. A screen recreated after its process was killed finds the field empty and
		// takes the event from its saved state. Every view and click handler below reads it.
		selectedEvent = DetailsActivity.getEvent_to_display();
		if (savedInstanceState != null)
			selectedEvent = (Event) savedInstanceState.getSerializable("event");
		
		setContentView(R.layout.activity_details);
		// setLocalTypeface and setTextDetails look views up with findViewById, so both must run
		// after setContentView has inflated the layout.
		setLocalTypeface();
		LinearLayout details = (LinearLayout) findViewById(R.id.details);
		setTextDetails(selectedEvent, details);

	    // Show the Up button in the action bar.
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    /*
	     * ADVERTISEMENT
	     */
	    MMAdView adViewFromXml =(MMAdView) findViewById(R.id.adView);
  	    MMRequest request = new MMRequest();
  	    adViewFromXml.setMMRequest(request);
  	    // Requests an ad into the view declared in the layout, once each time the activity is
  	    // created.
  	    adViewFromXml.getAd();
	    
		// Needs selectedEvent already set, because it reads the event's reference list.
		displayListView();
		
		scrollView = (ScrollView) findViewById(R.id.mainScrollView);
		// Returns the outer scroll view to its top after the list inside it has been given its
		// fixed height.
		scrollView.smoothScrollTo(0, 0);
		
		calendar = (RelativeLayout) findViewById(R.id.calendarLayout);
		calendar.setOnClickListener(new View.OnClickListener(){
			
		    @Override
		    public void onClick(View viewIn) {

                // add event button logic here - will launch Calendar for user entry
                final Intent intent = new Intent(Intent.ACTION_EDIT);
                // ACTION_EDIT with the calendar event item type asks a calendar app for a
                // prefilled new-event form. beginTime gets getTime() of the parsed start date, and
                // with allDay set no end time is sent.
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("beginTime", Event.getDate(selectedEvent.getFromDate()).getTime());
                intent.putExtra("allDay", true);
                
                intent.putExtra("title", selectedEvent.getEventName());
                // The location reads "city, country", for example "Rome, Italy".
                intent.putExtra("eventLocation", selectedEvent.getCityName() + ", " + selectedEvent.getCountryName());
                
                startActivity(intent);
		    }
		});
		
		facebook = (RelativeLayout) findViewById(R.id.facebookLayout);
		facebook.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View viewIn) {
				Intent postOnFacebookWallIntent = new Intent(DetailsActivity.this, ShareOnFacebook.class);
				
				// Builds the text ShareOnFacebook reads under the facebookMessage key: event name,
				// city and formatted start date joined by commas, followed by a fixed bracketed
				// suffix.
				postOnFacebookWallIntent.putExtra("facebookMessage", selectedEvent.getEventName() + ", " + selectedEvent.getCityName() + ", " + Event.getFormattedDate(Event.getDate(selectedEvent.getFromDate()), getApplicationContext()) + ". [http://link.example/app]");
				
				startActivity(postOnFacebookWallIntent);
			}		
		});
		
		twitter = (RelativeLayout) findViewById(R.id.twitterLayout);
		twitter.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View viewIn) {
				final String TWITTER = "com.twitter.";
				boolean is_twitter_found = false;
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.facebook_message) + selectedEvent.getEventName() + ", " + Event.getFormattedDate(Event.getDate(selectedEvent.getFromDate()), getApplicationContext()) + ". [http://link.example/app]");
			    // Lists every installed activity that accepts a plain-text ACTION_SEND, so the
			    // loop can pick one without showing a chooser.
			    List<ResolveInfo> resInfo = getApplicationContext().getPackageManager().queryIntentActivities(shareIntent, 0);
			    for (ResolveInfo info : resInfo) {
			    	String activityName = info.activityInfo.name;
			        // Matches on the activity class name rather than the package name, and the
			        // break means the first matching entry in the returned list wins.
			        if( activityName.startsWith(TWITTER)){
			        	is_twitter_found = true;
			        	ActivityInfo activity = info.activityInfo;
			        	ComponentName name=new ComponentName(activity.applicationInfo.packageName, activity.name);
			        	shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		                // The activity is started from the application context, which is not an
		                // activity, so the platform requires FLAG_ACTIVITY_NEW_TASK here.
		                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		                shareIntent.setComponent(name);
		                getApplicationContext().startActivity(shareIntent);
		                break;
		            }
		        }
			    // Reached when the query returned nothing or no name matched; the user gets a
			    // toast instead of a share screen.
			    if(is_twitter_found == false){
			    	Toast.makeText(getApplicationContext(), getString(R.string.twitter_not_found),
			    		    Toast.LENGTH_LONG).show();
			    }
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// putSerializable needs Event to implement Serializable. The key "event" must match the
		// one onCreate reads back.
		outState.putSerializable("event", selectedEvent);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	    case android.R.id.home:
	        // This is called when the Home (Up) button is pressed
	        // in the action bar.
	    	finish();
	        
	    }
	    // Returns true for every item, so each selection counts as handled. Only the Up item
	    // finishes the activity, which returns to whatever screen started it.
	    return true;
	}
	
	private void displayListView(){
                    
        // The adapter constructor copies this list, so it must not be null.
        referenceList = selectedEvent.getReference_details();

        //create an ArrayAdapter from the reference list
        detailsAdapter = new MyDetailsAdapter(this, R.layout.link_element, referenceList);
        // Assign adapter to ListView
        listView = (ListView) findViewById(R.id.links);
        listView.setAdapter(detailsAdapter);
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        ListAdapter listAdapter = listView.getAdapter(); 
        int nChildren = listAdapter.getCount();
        // A fixed 500 per row sets the list height from its row count: three references give a
        // height of 1500 pixels, and zero references give zero.
        params.height = nChildren * 500;
        
        listView.setLayoutParams(params);
               
	}
	
	private class MyDetailsAdapter extends ArrayAdapter<ReferenceDetails>{
		
		/**
		 * getView reads rows from this copy, not from the list handed to the ArrayAdapter
		 * superclass.
		 */
		private ArrayList<ReferenceDetails> adapterList = new ArrayList<ReferenceDetails>();

		public MyDetailsAdapter(Context context, int detailsResourceId,
				ArrayList<ReferenceDetails> details) {
			super(context, detailsResourceId, details);
			
			// addAll throws NullPointerException on a null list, so every event shown needs a
			// non-null reference list.
			adapterList.addAll(details);
		}
		
		/**
		 * Caches the row's views so a recycled row skips the findViewById lookups. rl_two,
		 * rl_three and rl_four are the clickable page, external link and flyer rows.
		 */
		private class ViewHolder {
			  TextView reference_source_web_site;
			  TextView reference_page;
			  TextView reference_external_link;
			  TextView reference_flier;
			  
			  RelativeLayout rl_two, rl_three, rl_four;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent; the ListView attaches the returned view itself.
				convertView = vi.inflate(R.layout.link_element, null);

				holder = new ViewHolder();
				holder.reference_source_web_site = (TextView) convertView
						.findViewById(R.id.linkName);
				holder.reference_page = (TextView) convertView
						.findViewById(R.id.pageText);
				holder.reference_external_link = (TextView) convertView
						.findViewById(R.id.externalLinkText);
				holder.reference_flier = (TextView) convertView
						.findViewById(R.id.flierText);
				
				holder.rl_two = (RelativeLayout) convertView.findViewById(R.id.linearTwo);
				holder.rl_three = (RelativeLayout) convertView.findViewById(R.id.linearThree);
				holder.rl_four = (RelativeLayout) convertView.findViewById(R.id.linearFour);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A reused row gets back the rows and the icon that an earlier reference hid or changed.
				holder.rl_two.setVisibility(View.VISIBLE);
				holder.rl_three.setVisibility(View.VISIBLE);
				((ImageView) convertView.findViewById(R.id.flierIcon)).setImageResource(R.drawable.info_flier);
			}

			final ReferenceDetails element = adapterList.get(position);
			holder.reference_source_web_site.setText(element
					.getReference_source_web_site());
			final String s;
			// s is the page row's target: the details page when it is non-empty, otherwise the
			// source web page. It is final because the click listener captures it.
			if(element.getReference_details_page() != null && !element.getReference_details_page().equals("")){
				s = element.getReference_details_page();
				holder.reference_page.setText(element.getReference_details_page());
			}
			else{
				holder.reference_page.setText(element.getReference_source_web_page());
				s = element.getReference_source_web_page();
			}
			holder.rl_two.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent myIntent;
					if(s.indexOf("http") < 0){
						myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + s));
					}
					else{
						myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
					}
					startActivity(myIntent);
				}
				
			});
			// The external link row stays visible only when the reference has a non-empty link.
			// Otherwise it is hidden, and the reuse branch above shows it again on the next bind.
			if(element.getReference_external_link() != null && !element.getReference_external_link().equals("")){
				holder.reference_external_link.setText(element.getReference_external_link());
				final String url3 = element.getReference_external_link(); 
				holder.rl_three.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Intent myIntent;
						if(url3.indexOf("http") < 0){
							myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url3));
						}
						else{
							myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url3));
						}
						startActivity(myIntent);
					}
					
				});
			}
			else{
				RelativeLayout rl_three = (RelativeLayout) convertView.findViewById(R.id.linearThree);
				rl_three.setVisibility(View.GONE);
			}
			
			// With a non-empty flyer, row four shows the flyer and opens it with the same scheme
			// rule as the page row.
			if(element.getReference_flyer() != null && !element.getReference_flyer().equals("")){
				holder.reference_flier.setText(element.getReference_flyer());
				final String url4 = element.getReference_flyer();
				holder.rl_four.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Intent myIntent;
						if(url4.indexOf("http") < 0){
							myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url4));
						}
						else{
							myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url4));
						}
						startActivity(myIntent);	
					}
					
				});
			}
			// With no flyer, row four takes the last remaining link, switches to the page icon,
			// and the row whose value moved into it is hidden so nothing is shown twice.
			if(element.getReference_flyer() == null || element.getReference_flyer().equals("")){
				// An external link moves into row four and row three is hidden. The page row
				// stays, so the reference shows two links.
				if(element.getReference_external_link() != null && !element.getReference_external_link().equals("")){
					RelativeLayout rl_three = (RelativeLayout) convertView.findViewById(R.id.linearThree);
					rl_three.setVisibility(View.GONE);
					holder.reference_flier.setText(element.getReference_external_link());
					final String url6 = element.getReference_external_link();
					ImageView flier_icon = (ImageView) convertView.findViewById(R.id.flierIcon);
					flier_icon.setImageResource(R.drawable.info_page);
					holder.rl_four.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							Intent myIntent;
							if(url6.indexOf("http") < 0){
								myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url6));
							}
							else{
								myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url6));
							}
							startActivity(myIntent);	
						}
						
					});
				}
				else{
					// With no flyer and no external link, the page target moves into row four and
					// row two is hidden. A reference with only a source web page therefore shows
					// its title and one row with the page icon.
					RelativeLayout rl_two = (RelativeLayout) convertView.findViewById(R.id.linearTwo);
					rl_two.setVisibility(View.GONE);
					ImageView flier_icon = (ImageView) convertView.findViewById(R.id.flierIcon);
					flier_icon.setImageResource(R.drawable.info_page);
					String url5;
					if(element.getReference_details_page() != null && !element.getReference_details_page().equals("")){
						holder.reference_flier.setText(element.getReference_details_page());
						// Picked by the same details-page-first rule as s above, so row four opens
						// the URL that row two would have opened.
						url5 = element.getReference_details_page();
					}
					else{
						holder.reference_flier.setText(element.getReference_source_web_page());
						url5 = element.getReference_source_web_page();
					}
					holder.rl_four.setOnClickListener(new View.OnClickListener(){

						@Override
						public void onClick(View arg0) {
							Intent myIntent;
							if(url5.indexOf("http") < 0){
								myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + url5));
							}
							else{
								myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url5));
							}
							startActivity(myIntent);	
						}
						
					});
					
				}
			}
			
			holder.reference_source_web_site.setTag(element);
			
			// Both fonts are loaded from the assets each time a row is bound, then applied: bold
			// for the site name, light for the three link texts.
			Typeface tf_bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-CondBold.ttf");
			Typeface tf_light = Typeface.createFromAsset(getContext().getAssets(), "fonts/OpenSans-CondLight.ttf");
			holder.reference_source_web_site.setTypeface(tf_bold);
			holder.reference_page.setTypeface(tf_light);
			holder.reference_external_link.setTypeface(tf_light);
			holder.reference_flier.setTypeface(tf_light);
			
			// setTextSize with one argument takes scaled pixels, so these sizes follow the user's
			// font scale setting.
			holder.reference_source_web_site.setTextSize(18);
			holder.reference_page.setTextSize(18);
			holder.reference_external_link.setTextSize(18);
			holder.reference_flier.setTextSize(18);

			return convertView;

		}
		
		
	} //END OF CLASS MyDetailsAdapter

	/**
	 * Styles the static labels and the value fields of the layout. Labels get the bold font and
	 * the event name is enlarged to 24; the value fields get the light font at 18. It needs
	 * setContentView to have run first.
	 */
	private void setLocalTypeface(){
		Typeface tf_bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondBold.ttf");
		temp = (TextView) findViewById(R.id.eventName);
		temp.setTypeface(tf_bold);
		temp.setTextSize(24);
		
		temp = (TextView) findViewById(R.id.dateText);
		temp.setTypeface(tf_bold);
		temp.setTextSize(18);
		
 		temp = (TextView) findViewById(R.id.timeText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.whereText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.distanceText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
 	
 		temp = (TextView) findViewById(R.id.competitiveText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.terrainText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
 	
 		temp = (TextView) findViewById(R.id.categoryText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.calendarText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
 	
 		temp = (TextView) findViewById(R.id.facebookText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.twitterText);
 		temp.setTypeface(tf_bold);
 		temp.setTextSize(18);
		
		Typeface tf_light = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondLight.ttf");

 		temp = (TextView) findViewById(R.id.eventDate);
 		temp.setTypeface(tf_light);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.eventTime);
 		temp.setTypeface(tf_light);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.eventWhere);
 		temp.setTypeface(tf_light);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.eventDistance);
 		temp.setTypeface(tf_light);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.eventCompetitive);
 		temp.setTypeface(tf_light);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.eventTerrain);
 		temp.setTypeface(tf_light);
 		temp.setTextSize(18);
 		
 		temp = (TextView) findViewById(R.id.eventCategory);
 		temp.setTypeface(tf_light);
 		temp.setTextSize(18);
		
	}//END OF FUNCTION setLocalTypeface
	
	/**
	 * Fills each detail row from the event and hides a row's whole layout when its value is empty.
	 * The later view lookups are searched only inside the passed details container.
	 */
	private void setTextDetails(Event event, LinearLayout details){

		TextView eventNameText = (TextView) details.findViewById(R.id.eventName);
		eventNameText.setText(ResultListActivity.setCase(event.getEventName()));
		
		TextView eventDateText = (TextView) details.findViewById(R.id.eventDate);
		eventDateText.setText(Event.getFormattedDate(Event.getDate(event.getFromDate()),getApplicationContext()));
		
		// An empty start hour hides the time row; any other value is formatted by
		// Event.getFormattedHour.
		if(!(event.getFromHour().equals(""))){
			TextView eventTimeText = (TextView) details.findViewById(R.id.eventTime);
			eventTimeText.setText(Event.getFormattedHour(event.getFromHour(),getApplicationContext()));
		}else{
				RelativeLayout timeLayout = (RelativeLayout) details.findViewById(R.id.timeLayout);
				timeLayout.setVisibility(View.GONE);
		}
		
		// The place row is shown when the city, province or region is non-empty, and hidden when
		// all three are empty.
		if(!event.getCityName().equals("") || !event.getProvinceName().equals("") || !event.getRegionName().equals("")){
		    TextView eventWhereText = (TextView) details.findViewById(R.id.eventWhere);
			String placeString = ResultListActivity.setCase(event.getCityName());
			// The province is preferred; the region is used only when the province is empty. An
			// event with a city and a region but no province shows "city, region", and one with
			// only a province shows the province alone.
			if(event.getProvinceName() != null && !event.getProvinceName().equals(""))
				if(placeString != null && !placeString.equals(""))
					placeString = placeString + ", " + ResultListActivity.setCase(event.getProvinceName());
				else
					placeString = ResultListActivity.setCase(event.getProvinceName());
			else if(event.getRegionName() != null && !event.getRegionName().equals("")) 
				if(placeString != null && !placeString.equals(""))
					placeString = placeString + ", " + ResultListActivity.setCase(event.getRegionName());
				else
					placeString = ResultListActivity.setCase(event.getRegionName());
			eventWhereText.setText(placeString);
		}else{
			RelativeLayout whereLayout = (RelativeLayout) details.findViewById(R.id.whereLayout);
			whereLayout.setVisibility(View.GONE);
		}
		
		// The kilometre minimum wins over the mile minimum. With 0 km and 10 mi the row reads "10
		// mi"; with both at zero or below the row is hidden.
		if(event.getLength_km_min() > 0){
			TextView eventDistanceText = (TextView) details.findViewById(R.id.eventDistance);
			eventDistanceText.setText(event.getLength_km_min() + " km");
		}else if(event.getLength_mi_min() > 0){
				TextView eventDistanceText = (TextView) details.findViewById(R.id.eventDistance);
			   eventDistanceText.setText(event.getLength_mi_min() + " mi");
		}else{
			RelativeLayout distanceLayout = (RelativeLayout) details.findViewById(R.id.distanceLayout);
			distanceLayout.setVisibility(View.GONE);
		}
		
		// The id's label is tried first; when the id has no case, the event's free-text
		// competition type is used, passed through setCase. The row is hidden only when both are
		// empty.
		String competitionTypeString = getCompetitionTypeString(event.getCompetition_type_id());
		if(competitionTypeString.equals("")) competitionTypeString = ResultListActivity.setCase(event.getCompetition_type());
		if(!(competitionTypeString.equals(""))){
			TextView eventCompetitiveText = (TextView) details.findViewById(R.id.eventCompetitive);
			eventCompetitiveText.setText(competitionTypeString);
		}else{
			RelativeLayout competitiveLayout = (RelativeLayout) details.findViewById(R.id.competitiveLayout);
			competitiveLayout.setVisibility(View.GONE);
		}
		
		// Same rule as above: terrain label from its id first, then the event's terrain text.
		String terrainTypeString = getTerrainString(event.getTerrain_type_id());
		if(terrainTypeString.equals("")) terrainTypeString = ResultListActivity.setCase(event.getTerrain_type());
		if(!(terrainTypeString.equals(""))){
			TextView eventTerrainText = (TextView) details.findViewById(R.id.eventTerrain);
			eventTerrainText.setText(terrainTypeString);
		}else{
			RelativeLayout terrainLayout = (RelativeLayout) details.findViewById(R.id.terrainLayout);
			terrainLayout.setVisibility(View.GONE);
		}
		
		// Same rule again, for the first category.
		String categoryTypeString = getCategoryString(event.getEvent_category_1_id());
		if(categoryTypeString.equals("")) categoryTypeString = ResultListActivity.setCase(event.getEvent_category_1());
		if(!(categoryTypeString.equals(""))){
			TextView eventCategoryText = (TextView) details.findViewById(R.id.eventCategory);
			eventCategoryText.setText(categoryTypeString);
		}else{
			RelativeLayout categoryLayout = (RelativeLayout) details.findViewById(R.id.categoryLayout);
			categoryLayout.setVisibility(View.GONE);
		}
		
		ImageView iv = (ImageView) details.findViewById(R.id.categoryIcon);
		// Only category ids 19, 13 and 20, and 14, 16, 17 and 30 change the icon. Any other id
		// keeps the icon set in the layout.
		int cat_id = event.getEvent_category_1_id();
		if(cat_id == 19){
			iv.setImageResource(R.drawable.type_march); 
		}else if(cat_id == 13 || cat_id == 20){
			iv.setImageResource(R.drawable.type_trail);
		}else if(cat_id == 14 || cat_id == 16 || cat_id == 17 || cat_id == 30){
			iv.setImageResource(R.drawable.type_walk); 
		}
	}
	
	public static Event getEvent_to_display() {
		return event_to_display;
	}

	/**
	 * Must be called before this activity starts, because onCreate reads the value when there is
	 * no saved state.
	 */
	public static void setEvent_to_display(Event event_to_display) {
		DetailsActivity.event_to_display = event_to_display;
	}

	/**
	 * Maps a terrain id to its localized label, or to "" for any id without a case; setTextDetails
	 * treats "" as a cue to use the event's own text.
	 */
	public String getTerrainString(int id){
		switch(id){
		case 5:
			return getString(R.string.event_feature_flat);
		case 6:
			return getString(R.string.event_feature_hill);
		case 7:
			return getString(R.string.event_feature_mixed);
		case 8:
			return getString(R.string.event_feature_on_track);
		case 21:
			return getString(R.string.event_feature_dirt_patch);
		case 10:
			return getString(R.string.event_feature_on_road);
		default:
			return "";
		}
	}
	
	/**
	 * Maps a category id to its localized label. Unknown ids give "", and setTextDetails then uses
	 * the event's own category text.
	 */
	public String getCategoryString(int id){
		switch(id){
		case 11:
			return getString(R.string.event_feature_marathon);
		case 12:	 
			return getString(R.string.event_feature_half_marathon);	
		case 13:
			return getString(R.string.event_feature_ultra_marathon);
		case 19:
			return getString(R.string.event_feature_march);
		case 20:
			return getString(R.string.event_feature_trail);
		case 9:
			return getString(R.string.event_feature_circuit);
		case 14:
			return getString(R.string.event_feature_snowshoeing);
		case 15:
			return getString(R.string.event_feature_mini_race);
		case 31:
			return getString(R.string.event_feature_fun_run);
		case 16:
			return getString(R.string.event_feature_nordic_walk);
		case 17:
			return getString(R.string.event_feature_historic_walk);
		case 18:
			return getString(R.string.event_feature_relay_race);
		case 22:
			return getString(R.string.event_feature_retrorunning);
		case 23:
			return getString(R.string.event_feature_skyrun);
		case 24:
			return getString(R.string.event_feature_cross);
		case 35:
			return getString(R.string.event_feature_duathlon);
		case 27:
			return getString(R.string.event_feature_triathlon);
		case 28:
			return getString(R.string.event_feature_aquathon);
		case 29:
			return getString(R.string.event_feature_adventure_race);
		case 30:
			return getString(R.string.event_feature_walk);
		case 33:
			return getString(R.string.event_feature_mud_run);
		case 25:
			return getString(R.string.event_feature_ecorun);
		case 32:
			return getString(R.string.event_feature_novelty_run);
		case 34:
			return getString(R.string.event_feature_running_tour);
		case 36:
			return getString(R.string.event_feature_track_meet);
		default:
			return "";
		}
	}
	
	/**
	 * Only ids 3 and 4 have labels; every other id gives "" and leads to the text fallback.
	 */
	public String getCompetitionTypeString(int id){
		switch(id){
		case 3:
			return getString(R.string.event_feature_competitive_event);
		case 4:
			return getString(R.string.event_feature_non_competitive_event);
		default:
			return "";
		}
	}
}
