/*
 * Builds the search criteria for running events and opens the result list with them. The criteria
 * are a four-level area hierarchy (continent, country, region, province), a date range, an
 * optional event name and a distance range in km. The area selections and their candidate lists
 * are static fields shared with GeoSelectionActivity. Each area row sets the level
 * GeoSelectionActivity must offer, and manageAreaSelection redraws the rows from the static fields
 * on create and on every resume. Date, name and distance dialogs report back through
 * setSelectedDate, setSelectedEventName and setDistance, while the action bar can reset
 * everything, locate the device, open favourites or run the search. An interstitial and a banner
 * ad are also requested when the screen is created.
 */
package com.zenlalia.runradar.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenlalia.runradar.EulaDisplay;
import com.zenlalia.runradar.GeographicArea;
import com.zenlalia.runradar.GeographicPosition;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.StorageInterface;
import com.zenlalia.runradar.geoselection.GeoSelectionActivity;
import com.zenlalia.runradar.result.FavoriteListActivity;
import com.zenlalia.runradar.result.ResultListActivity;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The four area levels are kept consistent by manageAreaSelection: whenever a level is null, every
 * level below it is cleared before the screen is drawn.
 */
public class SearchActivity extends Activity {
	
	/**
	 * Ad unit identifier handed to the interstitial in onCreate; the banner request does not use
	 * it.
	 */
	public static final String ADMOB_DEVELOPER_CODE = "YOUR_ADMOB_AD_UNIT_ID";
	private InterstitialAd interstitialAd;
	
	/**
	 * Created only when the first interstitial fails to load, then fetched and displayed once its
	 * request completes.
	 */
	MMInterstitial interstitial;
	/**
	 * Preference key under which the search action stores the id of the last searched continent.
	 * manageAreaSelection reads it back, with -1 meaning nothing was saved.
	 */
	public static String KEY_SAVED_CONTINENT = "LAST_CONTINENT_V1";

	private ImageView continentIcon;
	private TextView continentText;
	private ImageView countryIcon;
	private TextView countryText;
	private ImageView regionIcon;
	private TextView regionText;
	private ImageView provinceIcon;
	private TextView provinceText;
	private TextView selectedContinentText;
	private TextView selectedCountryText;
	private TextView selectedRegionText;
	private TextView selectedProvinceText;
	private TextView fromDateText;
	private TextView selectedFromDateText;
	private TextView toDateText;
	private TextView selectedToDateText;
	private TextView eventText;
	private TextView selectedEventText;
	private TextView distanceText;
	private TextView selectedDistanceText;
	
	Typeface tf_bold;
	Typeface tf_light;
	Typeface tf_light_italic;
	
	/**
	 * Both calendars start at the current moment, so they keep the time of day; only the date part
	 * is shown or sent.
	 */
	private Calendar fromDate;
	private Calendar toDate;
	private String dateString;
	/**
	 * True while the from-date dialog is the one open, false for the to-date dialog. It is set
	 * just before the dialog opens, so the single setSelectedDate callback knows which calendar to
	 * change.
	 */
	private boolean dateSelected;
	
	/**
	 * Empty means no name filter; the search escapes it before placing it in the query.
	 */
	private String eventName = "";

	/**
	 * Both bounds are whole kilometres and are shown as "min-max", e.g. "0-150". Nothing here
	 * keeps min at or below max; the search action corrects that case.
	 */
	private int minDistance = 0;	// 0 km per default
	private int maxDistance = 150;	// 150 km per default
	
	private RelativeLayout elementContinent;
	private RelativeLayout elementCountry;
	private RelativeLayout elementRegion;
	private RelativeLayout elementProvince;
	
	private RelativeLayout searchFromDate;
	private RelativeLayout searchToDate;
	private RelativeLayout searchEvent;
	private RelativeLayout searchDistance;
	
	/**
	 * Static so GeoSelectionActivity and the static accessors can change them between resumes, and
	 * so they outlive a recreated activity. A null value means that level has not been chosen yet.
	 */
	private static GeographicArea selectedContinent = null;
	private static GeographicArea selectedCountry = null;
	private static GeographicArea selectedRegion = null;
	private static GeographicArea selectedProvince = null;	
	/**
	 * Candidate areas for each level, each loaded as the children of the parent's current
	 * selection; setIsSelectedField flags the chosen entry in each list.
	 */
	private static ArrayList<GeographicArea> continentList = null;
	private static ArrayList<GeographicArea> countryList = null;
	private static ArrayList<GeographicArea> regionList = null;
	private static ArrayList<GeographicArea> provinceList = null;

	ActionBar actionBar;
	
	// Storage Interface
	public static StorageInterface si;

	/**
	 * Runs after returning from GeoSelectionActivity, which may have replaced the static
	 * selections. On first start it follows onCreate, so the rows are drawn twice.
	 */
	@Override
	public void onResume() {
		super.onResume();
		manageAreaSelection();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		
		// The interstitial is requested on every create; the listener below shows it as soon as it
		// has loaded.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(ADMOB_DEVELOPER_CODE);
		
		// Requests from the emulator and from the two listed devices are served test ads instead
		// of live ones.
		AdRequest adRequest = new AdRequest.Builder()
		        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		        .addTestDevice("039A843404FB1654BDD09430034409DD")
		        .addTestDevice("10C086443E5AE27CE2CA2C1E73AEBC44")
		        .build();
		interstitialAd.loadAd(adRequest);
		
		interstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdLoaded() {
		    	interstitialAd.show();
		    }
		    
		    // A failed load falls back to the second ad network: its request is fetched and
		    // displayed when it completes.
		    @Override
		    public void onAdFailedToLoad(int errorcode) {
		    	// Fall back to a Millennial Media interstitial ad.
				interstitial = new MMInterstitial(SearchActivity.this);

				// Create the request parameters.
				MMRequest request = new MMRequest();

				// Set the MMRequest on the interstitial.
				interstitial.setMMRequest(request);

				interstitial.setApid("YOUR_MM_APID");
				interstitial.setListener(new RequestListener.RequestListenerImpl() {
					@Override
					public void requestCompleted(MMAd mmAd) {
						// The interstitial finished attempting to fetch the ad.
						interstitial.display();
					}
				});

				interstitial.fetch();
		    }
		});
		
		// The default range runs from today to seven days later. Calendar.add rolls over month
		// ends, so a start on the 28th of a 31-day month ends on the 4th of the next month.
		fromDate = Calendar.getInstance();
		// Displayed dates use an abbreviated month, a two-digit day and a four-digit year.
		dateString = (String) DateFormat.format("MMM dd, yyyy", fromDate);
		
		selectedFromDateText = (TextView) findViewById(R.id.selectedFromDateText);
		selectedFromDateText.setText(dateString);
		
		toDate = Calendar.getInstance();
		toDate.add(Calendar.DATE, 7);	// 1 week later by default
		dateString = (String) DateFormat.format("MMM dd, yyyy", toDate);
		
		selectedToDateText = (TextView) findViewById(R.id.selectedToDateText);
		selectedToDateText.setText(dateString);
		
		// Bold font
		tf_bold = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-CondBold.ttf");
		
		// Row labels use the bold face at 18; setTextSize with a single float is in scaled pixels.
		continentText = (TextView) findViewById(R.id.continentText);
		continentText.setTypeface(tf_bold);
		continentText.setTextSize(18);
		
		countryText = (TextView) findViewById(R.id.countryText);
		countryText.setTypeface(tf_bold);
		countryText.setTextSize(18);
		
		regionText = (TextView) findViewById(R.id.regionText); 
		regionText.setTypeface(tf_bold);
		regionText.setTextSize(18);
		
		provinceText = (TextView) findViewById(R.id.provinceText);
		provinceText.setTypeface(tf_bold);
		provinceText.setTextSize(18);
		
		fromDateText = (TextView) findViewById(R.id.fromDateText); 
		fromDateText.setTypeface(tf_bold);
		fromDateText.setTextSize(18);
		
		toDateText = (TextView) findViewById(R.id.toDateText); 
		toDateText.setTypeface(tf_bold);
		toDateText.setTextSize(18);
		
		eventText = (TextView) findViewById(R.id.eventText);	
		eventText.setTypeface(tf_bold);
		eventText.setTextSize(18);

		distanceText = (TextView) findViewById(R.id.distanceText);
		distanceText.setTypeface(tf_bold);
		distanceText.setTextSize(18);
		
		// Icons get their images only in manageAreaSelection, which uses an empty placeholder
		// drawable for the level awaiting a choice.
		continentIcon = (ImageView) findViewById(R.id.continentIcon);
		countryIcon = (ImageView) findViewById(R.id.countryIcon);
		regionIcon = (ImageView) findViewById(R.id.regionIcon);
		provinceIcon = (ImageView) findViewById(R.id.provinceIcon);
		
		// Light font
		tf_light = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-CondLight.ttf");
		
		// Chosen values use the light face; manageAreaSelection switches a value to light italic
		// while it shows the "select" prompt.
		selectedContinentText = (TextView) findViewById(R.id.selectedContinentText);
		selectedContinentText.setTypeface(tf_light);
		selectedContinentText.setTextSize(18);
		
		selectedCountryText = (TextView) findViewById(R.id.selectedCountryText);
		selectedCountryText.setTypeface(tf_light);
		selectedCountryText.setTextSize(18);
		
		selectedRegionText = (TextView) findViewById(R.id.selectedRegionText);
		selectedRegionText.setTypeface(tf_light);
		selectedRegionText.setTextSize(18);
		
		selectedProvinceText = (TextView) findViewById(R.id.selectedProvinceText);
		selectedProvinceText.setTypeface(tf_light);
		selectedProvinceText.setTextSize(18);
		
		selectedFromDateText.setTypeface(tf_light);
		selectedFromDateText.setTextSize(18);
		
		selectedToDateText.setTypeface(tf_light);
		selectedToDateText.setTextSize(18);
		
		selectedDistanceText = (TextView) findViewById(R.id.selectedDistanceText);
		selectedDistanceText.setTypeface(tf_light);
		selectedDistanceText.setTextSize(18);
		
		// Light italic font
		tf_light_italic = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans-CondLightItalic.ttf");

		// Italic because this text starts out showing the event-name prompt rather than a real
		// name.
		selectedEventText = (TextView) findViewById(R.id.selectedEventText);
		selectedEventText.setTypeface(tf_light_italic);
		selectedEventText.setTextSize(18);
		
		/* Show the app icon menu */
		actionBar = getActionBar();
		// The home button stays enabled even when the up arrow is hidden, because tapping it
		// resets all criteria in onOptionsItemSelected. manageAreaSelection shows the arrow only
		// once a continent's countries are being chosen.
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);

		// Continent Selection
		elementContinent = (RelativeLayout) findViewById(R.id.continentElement);
		// The required level is passed through a static setter, not the intent. The choice comes
		// back through the static selection fields, not an activity result, and onResume redraws
		// the rows.
		elementContinent.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Set the geo area requirement type
				GeoSelectionActivity.setREQUIRED_TYPE(GeographicArea.CONTINENT);
				Intent i = new Intent(SearchActivity.this, GeoSelectionActivity.class);
	            startActivity(i);
			}
		});
		// Country Selection
		elementCountry = (RelativeLayout) findViewById(R.id.countryElement);
		elementCountry.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Set the geo area requirement type
				GeoSelectionActivity.setREQUIRED_TYPE(GeographicArea.COUNTRY);
				Intent i = new Intent(SearchActivity.this, GeoSelectionActivity.class);
	            startActivity(i);
			}
		});		
		// Region selection
		elementRegion = (RelativeLayout) findViewById(R.id.regionElement);
		elementRegion.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Set the geo area requirement type
				GeoSelectionActivity.setREQUIRED_TYPE(GeographicArea.REGION);
				Intent i = new Intent(SearchActivity.this, GeoSelectionActivity.class);
	            startActivity(i);
			}
		});		
		// Province selection
		elementProvince = (RelativeLayout) findViewById(R.id.provinceElement);
		elementProvince.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Set the geo area requirement type
				GeoSelectionActivity.setREQUIRED_TYPE(GeographicArea.PROVINCE);
				Intent i = new Intent(SearchActivity.this, GeoSelectionActivity.class);
	            startActivity(i);
			}
		});		
		
		searchFromDate = (RelativeLayout) findViewById(R.id.fromDate);	
		searchFromDate.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// Calendar.MONTH is zero-based; it is passed to the dialog unchanged and comes
				// back the same way to Calendar.set.
				dateSelected = true;
				showDateSelectionDialog(fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH), getString(R.string.activity_search_searchfromdate));
			}
		});
		
		searchToDate = (RelativeLayout) findViewById(R.id.toDate);
		searchToDate.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				dateSelected = false;
				showDateSelectionDialog(toDate.get(Calendar.YEAR), toDate.get(Calendar.MONTH), toDate.get(Calendar.DAY_OF_MONTH), getString(R.string.activity_search_searchtodate));
			}
		});
		
		// The prompt is shown until setSelectedEventName receives a non-empty name.
		selectedEventText.setText(getString(R.string.activity_search_event_name));
		searchEvent = (RelativeLayout) findViewById(R.id.event);
		searchEvent.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				showTextEditor();
			}
		});	

		// Shows the default range, "0-150".
		selectedDistanceText.setText(minDistance + "-" + maxDistance);
		searchDistance = (RelativeLayout) findViewById(R.id.distance);
		searchDistance.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				showDistance();
			}
		});	
		
		// get the database instance
		si = new StorageInterface(getApplicationContext());
				
		// The banner uses its own request with the same test devices as the interstitial.
		AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequestBanner = new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
        .addTestDevice("10C086443E5AE27CE2CA2C1E73AEBC44")
        .addTestDevice("039A843404FB1654BDD09430034409DD")
	    .build();
	    adView.loadAd(adRequestBanner);
	    
	    // Needs si, every row view, the icons, the fonts and actionBar to be assigned already, so
	    // it must stay after them.
	    manageAreaSelection();
	    
	    //check for the EULA and apply it
	 	EulaDisplay eulaDisplay = new EulaDisplay(this);
 	   	// Shown after the rest of the screen has been built.
 	   	eulaDisplay.show();
	}

	/**
	 * Inflate the action bar menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true makes the inflated menu visible.
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		
		getMenuInflater().inflate(R.menu.search, menu);
		
		return true;
	}
	

	/**
	 * Handle the action bar items: reset, localization, favorites and search
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch, including unknown ids, ends by returning true, so the item counts as
        // handled.
        switch(item.getItemId()) {
            case R.id.menu_fav:
				// launch the activity to display the saved items
			    Intent mainIntent = new Intent(SearchActivity.this, FavoriteListActivity.class);
			    SearchActivity.this.startActivity(mainIntent);
                break;
                
            // Home restores every default: today plus one week, no name, 0-150 km. It also clears
            // all four area levels, so manageAreaSelection reloads the continents and picks the
            // saved or the first one.
            case android.R.id.home:
                // reset to default
                // From Date
        		fromDate = Calendar.getInstance();						// Today
        		dateString = (String) DateFormat.format("MMM dd, yyyy", fromDate);
        		// The view is looked up again; it is the same id that onCreate used.
        		selectedFromDateText = (TextView) findViewById(R.id.selectedFromDateText);
        		selectedFromDateText.setText(dateString);
        		// To Date
        		toDate = Calendar.getInstance();
        		toDate.add(Calendar.DATE, 7);	// 1 week later by default
        		dateString = (String) DateFormat.format("MMM dd, yyyy", toDate);
        		selectedToDateText = (TextView) findViewById(R.id.selectedToDateText);
        		selectedToDateText.setText(dateString);
        		// Event name
        		eventName = "";
        		setSelectedEventName(eventName);
        		// Distance
        		minDistance = 0;	// 0 km per default
        		maxDistance = 150;	// 150 km per default
        		setDistance(minDistance,maxDistance);
        		// Positions
        		selectedContinent = null;
        		selectedCountry = null;
        		selectedRegion = null;
        		selectedProvince = null;
        		manageAreaSelection();
                break; 
            // Locates the device and tries to select the whole hierarchy from it. The country
            // comes from the geocoder's two-letter code, matched against each country's second
            // value. The region and province come from the geocoder's admin and sub-admin area
            // names, matched against each area's first value. When a name gives no match, the
            // nearest area centre is used instead.
            case R.id.menu_geo:
            {
            	// Get the user's current location
            	GeographicPosition gp = new GeographicPosition();
				gp.SetCurrentPosition(getApplicationContext());
				// get the address list of the location
				Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
				List<Address> addresses = null;
				String country = null;
				// An IOException leaves addresses null, so the country stays null, no country
				// matches and the selections stay as they were; manageAreaSelection still runs.
				try {
					addresses = gcd.getFromLocation(gp.GetCurrentLatitude(), gp.GetCurrentLongitude(), 1);
				} catch (IOException e) {
					System.out.println("Network not available or I/O issue");
					e.printStackTrace();
				}
				// Only the first of at most one returned address is used.
				if (addresses != null && addresses.size() > 0)
				{
					country = addresses.get(0).getCountryCode();
				}		
				
				// get the full lists
				ArrayList<GeographicArea> allContinentList = si.getGeographicArea(GeographicArea.CONTINENT,0);
        		ArrayList<GeographicArea> allCountryList = si.getGeographicArea(GeographicArea.COUNTRY,0);
        				
				// try find the country
				GeographicArea localized_country = null;
				GeographicArea localized_continent = null;
				GeographicArea localized_region = null;
				GeographicArea localized_province = null;
				int k = 0;
				// The match ignores case and the first matching country wins. With a null country
				// code the loop still runs but matches nothing.
				for (k = 0; k < allCountryList.size(); k++)
				{
					if (country != null && allCountryList.get(k).getValue_2().equalsIgnoreCase(country))
					{
						localized_country = allCountryList.get(k);
						break;
					}
				}
				
				
				// if country exists you have also to find the continent and set all the hierarchy
				if (localized_country != null)
				{
					// Get the parent
					for (k = 0; k < allContinentList.size(); k++)
					{
						// The continent is the list entry whose id equals the country's parent id.
						// The break at the end of this block stops the loop after the first such
						// entry, so with no match nothing below is changed.
						if (allContinentList.get(k).getId() == localized_country.getParent_id() )
						{
							localized_continent = allContinentList.get(k);
							
							// redefine UI global variables 
							selectedContinent = localized_continent;
							selectedCountry = localized_country;
							selectedRegion = null;
							continentList = allContinentList;
							countryList = si.getGeographicArea(GeographicArea.COUNTRY, localized_continent.getId());
							regionList = si.getGeographicArea(GeographicArea.REGION, localized_country.getId());
														
							// try to get Region and Province
							// Regions:
							// First let's try to search if Google is returning a valid region
							String region_from_google = addresses.get(0).getAdminArea();
							ArrayList<GeographicArea> regions = si.getGeographicArea(GeographicArea.REGION, localized_country.getId());
							GeographicArea google_region = null;
							for (int q = 0; q < regions.size(); q++)
							{
								GeographicArea curr_region = regions.get(q);
								if (curr_region.getValue_1().equalsIgnoreCase(region_from_google))
								{
									google_region = curr_region;
									break;
								}
							}
							
							// let's try searching for the provinces: first within the given region
							GeographicArea google_province = null;
							// The province name is looked up first among the children of the
							// matched region.
							String province_from_google = addresses.get(0).getSubAdminArea();
							if (google_region != null)
							{
								ArrayList<GeographicArea> provinces = si.getGeographicArea(GeographicArea.PROVINCE, google_region.getId());
								for (int q = 0; q < provinces.size(); q++)
								{
									GeographicArea curr_province = provinces.get(q);
									if (curr_province.getValue_1().equalsIgnoreCase(province_from_google))
									{
										google_province = curr_province;
										break;
									}
								}
								
							}
							
							// if a province was returned by google but associated to a wrong region, let's try search in the whole list of provinces...
							if (google_province == null)
							{
								// Get the full list of provinces
								ArrayList<GeographicArea> provincesAll = si.getGeographicArea(GeographicArea.PROVINCE,0);
								// Falls back to every province in storage, in any country, and
								// takes the first whose name matches.
								for (int q = 0; q < provincesAll.size(); q++)
								{
									GeographicArea curr_province = provincesAll.get(q);
									if (curr_province.getValue_1().equalsIgnoreCase(province_from_google))
									{
										google_province = curr_province;
										break;
									}
								}
								
								// if province has been found, then try search the parent too !
								if (google_province != null)
								{
									// The matched province's parent must be one of this country's
									// regions. If it is not, google_region either stays null or
									// keeps its earlier value with a different id, and the check
									// below drops the province. A province kept here therefore
									// always belongs to google_region.
									for (int q = 0; q < regions.size(); q++)
									{							
										if (regions.get(q).getId() == google_province.getParent_id())
										{
											google_region = regions.get(q);
											break;
										}
									}
									// a province of another country is not taken
									if (google_region == null || google_region.getId() != google_province.getParent_id())
										google_province = null;
								}
							}
							
							
																																			
							// POSSIBLE OUTCOME:
							// * No Region/Provinces found => Just search for the Region (and no Province) => get the parent
							// * Only Provinces found => search for the Region (and no Province) => get the parent
							// * Region and Provinces found => set both the elements							
							
							// Set/search for the province and its parent region 
							
							// Query: get the regions to find the location
							ArrayList<GeographicArea> allRegionList = si.getGeographicArea(GeographicArea.REGION, localized_country.getId());
							// Positions are compared as Location objects; distanceTo gives metres.
							// Only relative order matters here, so the unit is not converted.
							Location currentLocation = new Location("runradar");
							currentLocation.setLatitude(gp.GetCurrentLatitude());
							currentLocation.setLongitude(gp.GetCurrentLongitude());
							Location regionCenter = new Location("runradar");
							
							// A region matched by name takes priority over the nearest-centre
							// choice.
							if (google_region != null)
							{
								localized_region = google_region;
							}
							else
							{
								// compute the distance between the center of each region and our current location
								float minDistance = Float.MAX_VALUE;
								// Picks the region whose stored centre is closest; the strict
								// comparison keeps the first of equal distances. For example,
								// centres at 12.4 km and 30.1 km select the first. An empty list
								// leaves localized_region null, so region and province are not
								// set.
								for (int r = 0; r < allRegionList.size(); r++)
								{
									float centralLatitude = allRegionList.get(r).getLatitude();
									float centralLongitude = allRegionList.get(r).getLongitude();
									regionCenter.setLatitude(centralLatitude);
									regionCenter.setLongitude(centralLongitude);
									float currentDistance = currentLocation.distanceTo(regionCenter);
									if(currentDistance < minDistance)
									{
										minDistance = currentDistance;
										localized_region = allRegionList.get(r);
									}
								}						
							}
							
							// get the most close region and region center							
							if (localized_region != null)
							{
								// The region is set only when one was found; otherwise
								// selectedRegion stays null, as assigned above.
								selectedRegion = localized_region;
								
								// Query: use the found region to get the provinces
								ArrayList<GeographicArea> allProvinceList = si.getGeographicArea(GeographicArea.PROVINCE, localized_region.getId());
								// provinceList becomes the children of the chosen region, the same
								// list manageAreaSelection would load.
								provinceList = allProvinceList;
								
								// A non-null google_province is always a child of localized_region
								// at this point, since localized_region equals google_region
								// whenever a province survived the checks above.
								if (google_province != null)
								{
									localized_province = google_province;
								}
								else
								{
									// compute the distance between the center of each province and our current location
									float minDistance = Float.MAX_VALUE;
									Location provinceCenter = new Location("runradar");
									// The same nearest-centre rule as for regions; an empty
									// province list leaves the province null.
									for (int p = 0; p < allProvinceList.size(); p++)
									{
										float centralLatitude = allProvinceList.get(p).getLatitude();
										float centralLongitude = allProvinceList.get(p).getLongitude();									
										provinceCenter.setLatitude(centralLatitude);
										provinceCenter.setLongitude(centralLongitude);
										float currentDistance = currentLocation.distanceTo(provinceCenter);
										if(currentDistance < minDistance)
										{
											minDistance = currentDistance;
											localized_province = allProvinceList.get(p);
										}
									}									
								}
								
								selectedProvince = localized_province;
							}							
							// Ends the continent loop once the hierarchy has been set from the
							// matched continent.
							break;
						}						
					}
					
				}
				
				// select the areas...
				manageAreaSelection();
            	// manageAreaSelection redraws the rows from whatever the steps above selected.
            	break;
            }
            case R.id.menu_search:
            {
            	// A start after the end resets the end to seven days after the start. For example,
            	// a start on the 10th and an end on the 5th give an end on the 17th.
            	if (fromDate.after(toDate))
            	{
            		toDate = (Calendar) fromDate.clone();
            		toDate.add(Calendar.DATE, 7);
            		dateString = (String) DateFormat.format("MMM dd, yyyy", toDate);
            		selectedToDateText.setText(dateString);            		
            		
            	}
            	
            	// Inverted distances become min to min+50, e.g. 100-80 turns into 100-150;
            	// setDistance also updates the label.
            	if(minDistance > maxDistance)
            	{
            		setDistance(minDistance,minDistance+50);
            	}
            	            	
            	// at least the region must be set
            	if (selectedRegion != null)
            	{            	
	            	// Searching requires at least a region; the province is optional and is sent
	            	// as -1 when unset.
	            	Toast.makeText(getApplicationContext(), getString(R.string.activity_search_searching), Toast.LENGTH_LONG).show();
	            	
	        		// Part 1 ends inside the open string value of the reference-source field, and
	        		// part 2 starts by closing that string. Whatever is placed between them
	        		// becomes that value, and only the two joined in order form complete JSON.
	        		ResultListActivity.setRequestedQueryStringPart1(createQueryStringPart1());
	        		ResultListActivity.setRequestedQueryStringPart2(createQueryStringPart2());
	        		
	        		// The result screen receives the criteria through its static fields rather
	        		// than intent extras.
	        		ResultListActivity.selectedContinent = SearchActivity.selectedContinent;
	        		ResultListActivity.selectedCountry = SearchActivity.selectedCountry;
	        		ResultListActivity.selectedRegion = SearchActivity.selectedRegion;
	        		ResultListActivity.selectedProvince = SearchActivity.selectedProvince;
	        		// The result screen gets the dates as day, month and four-digit year with no
	        		// separators, the same form the query uses.
	        		ResultListActivity.fromDateString = DateFormat.format("ddMMyyyy", fromDate).toString();
	        		ResultListActivity.toDateString = DateFormat.format("ddMMyyyy", toDate).toString();
	        		ResultListActivity.eventName = eventName;
	        		
	        		ResultListActivity.minDistance = minDistance;
	        		ResultListActivity.maxDistance = maxDistance;
	        		
	        		//we'll save the latest searched continent
	        		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        		SharedPreferences.Editor editor = prefs.edit();
	        		// The stored id lets the next fresh start, or a reset, preselect this
	        		// continent.
	        		editor.putInt(KEY_SAVED_CONTINENT, selectedContinent.getId());
	        		// commit writes synchronously before the result screen starts.
	        		editor.commit(); 
	        		
	        		// launch the activity specifying an action
	        	    Intent resultIntent = new Intent(SearchActivity.this, ResultListActivity.class);
	        	    SearchActivity.this.startActivity(resultIntent);
            	}
            	else
            	{
            		// show error
            		if (selectedContinent == null)
            		{
            			// Only the highest missing level is reported. Each branch shows a
            			// different prompt, and nothing is shown if both the continent and the
            			// country are set.
            			Toast.makeText(getApplicationContext(), getString(R.string.activity_search_select_continent), Toast.LENGTH_LONG).show();
					}
            		else if (selectedCountry == null)
            		{
            			Toast.makeText(getApplicationContext(), getString(R.string.activity_search_select_country), Toast.LENGTH_LONG).show();
            		}
            		else if (selectedRegion == null)
            		{
            			Toast.makeText(getApplicationContext(), getString(R.string.activity_search_select_region), Toast.LENGTH_LONG).show();
            		}
            	}            	
                break;
            }
            default:
                break;

        }

        return true;
    }

	/**
	 * Marks as selected only the entries whose id equals the element's id and unmarks all others.
	 * A null list or element returns without changes, so a cleared level keeps its earlier flags.
	 */
	private static void setIsSelectedField(ArrayList<GeographicArea> list, GeographicArea element)
	{
		if (list == null || element == null)
		{
			return;
		}
		
		Iterator<GeographicArea> iter = list.iterator();
		while(iter.hasNext())
		{
			GeographicArea curr_elem = iter.next();
			if (curr_elem.getId() == element.getId()) {
				curr_elem.setSelected(true);
			}
			else {
				curr_elem.setSelected(false);
			}
		}
	}

	/**
	 * Manage the areas selection across the 4 hierarchy levels
	 */
	public void manageAreaSelection()
	{	
		// CONTINENT
		if (selectedContinent == null)
		{
			// The first null level decides which branch runs below. Reaching this point means
			// every level is unset, so the continents are reloaded. get(0) requires storage to
			// hold at least one continent.
			continentList = si.getGeographicArea(GeographicArea.CONTINENT,0);
			
			// by default use the first element
			selectedContinent = continentList.get(0);
			// now try check if a continent was previously saved
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			// A saved id that is negative or no longer in the list leaves the first continent
			// selected.
			int last_continent_searched = prefs.getInt(KEY_SAVED_CONTINENT, -1);
			if(last_continent_searched >= 0)
			{
				// select the continent element
				for (int k = 0; k < continentList.size(); k++)
				{
					GeographicArea continent_element = continentList.get(k);
					if (continent_element.getId() == last_continent_searched)
					{
						selectedContinent = continent_element;
						break;
					}						
				}
			} 
			
			// reset
			selectedCountry = null;
			selectedRegion = null;
			selectedProvince = null;
		}	
		
		// COUNTRY
		if (selectedCountry == null)
		{
			// Countries of the selected continent. Region and province are cleared, so a newly
			// chosen continent never keeps children from another one.
			countryList = si.getGeographicArea(GeographicArea.COUNTRY, selectedContinent.getId());
			
			selectedRegion = null;
			selectedProvince = null;
			
			// text display
			selectedContinentText.setText(selectedContinent.getValue_1());
			selectedCountryText.setText(getString(R.string.activity_search_select_text));
			selectedContinentText.setTypeface(tf_light);
			selectedCountryText.setTypeface(tf_light_italic);
			
			// canvas display
			continentIcon.setImageResource(selectedContinent.getImageId(getResources(), getPackageName()));
			countryIcon.setImageResource(R.drawable.continent_empty);
			
			elementContinent.setVisibility(RelativeLayout.VISIBLE);
			// A level with no candidates is hidden instead of being offered as an empty choice.
			if (countryList.size() > 0)
			{
				elementCountry.setVisibility(RelativeLayout.VISIBLE);
			}
			else
			{
				elementCountry.setVisibility(RelativeLayout.GONE);	
			}
			elementRegion.setVisibility(RelativeLayout.GONE);
			elementProvince.setVisibility(RelativeLayout.GONE);
			
			// At the top level there is nothing to reset, so the up arrow is hidden.
			actionBar.setDisplayHomeAsUpEnabled(false);
		}
		// REGION
		else if (selectedRegion == null)
		{			
			// Country chosen and region missing: loads the country's regions, clears the province
			// and shows the region prompt.
			regionList = si.getGeographicArea(GeographicArea.REGION, selectedCountry.getId());
			
			selectedProvince = null;
			
			// text display
			selectedContinentText.setText(selectedContinent.getValue_1());
			selectedCountryText.setText(selectedCountry.getValue_1());
			selectedRegionText.setText(getString(R.string.activity_search_select_text));
			selectedContinentText.setTypeface(tf_light);
			selectedCountryText.setTypeface(tf_light);
			selectedRegionText.setTypeface(tf_light_italic);
			
			// canvas display
			continentIcon.setImageResource(selectedContinent.getImageId(getResources(), getPackageName()));
			countryIcon.setImageResource(selectedCountry.getImageId(getResources(), getPackageName()));
			regionIcon.setImageResource(R.drawable.continent_empty);
			
			elementContinent.setVisibility(RelativeLayout.VISIBLE);
			elementCountry.setVisibility(RelativeLayout.VISIBLE);
			if (regionList.size() > 0)
			{
				elementRegion.setVisibility(RelativeLayout.VISIBLE);
			}
			else
			{
				elementRegion.setVisibility(RelativeLayout.GONE);
			}
			
			elementProvince.setVisibility(RelativeLayout.GONE);
			
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// PROVINCE
		else if (selectedProvince == null)
		{
			// Region chosen and province missing: loads the region's provinces, which may be
			// empty, in which case the province row is hidden.
			provinceList = si.getGeographicArea(GeographicArea.PROVINCE, selectedRegion.getId());
			
			// text display
			selectedContinentText.setText(selectedContinent.getValue_1());
			selectedCountryText.setText(selectedCountry.getValue_1());
			selectedRegionText.setText(selectedRegion.getValue_1());
			selectedProvinceText.setText(getString(R.string.activity_search_select_text));				
			selectedContinentText.setTypeface(tf_light);
			selectedCountryText.setTypeface(tf_light);
			selectedRegionText.setTypeface(tf_light);
			selectedProvinceText.setTypeface(tf_light_italic);
			
			// canvas display
			continentIcon.setImageResource(selectedContinent.getImageId(getResources(), getPackageName()));
			countryIcon.setImageResource(selectedCountry.getImageId(getResources(), getPackageName()));
			regionIcon.setImageResource(selectedRegion.getImageId(getResources(), getPackageName()));
			provinceIcon.setImageResource(R.drawable.continent_empty);
			
			elementContinent.setVisibility(RelativeLayout.VISIBLE);
			elementCountry.setVisibility(RelativeLayout.VISIBLE);
			elementRegion.setVisibility(RelativeLayout.VISIBLE);
			if (provinceList.size() > 0)
			{
				elementProvince.setVisibility(RelativeLayout.VISIBLE);
			}
			else
			{
				elementProvince.setVisibility(RelativeLayout.GONE);
			}
			
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// All defined
		else
		{
			// text display
			selectedContinentText.setText(selectedContinent.getValue_1());
			selectedCountryText.setText(selectedCountry.getValue_1());
			selectedRegionText.setText(selectedRegion.getValue_1());
			selectedProvinceText.setText(selectedProvince.getValue_1());
			selectedContinentText.setTypeface(tf_light);
			selectedCountryText.setTypeface(tf_light);
			selectedRegionText.setTypeface(tf_light);
			selectedProvinceText.setTypeface(tf_light);
			
			// canvas display
			continentIcon.setImageResource(selectedContinent.getImageId(getResources(), getPackageName()));
			countryIcon.setImageResource(selectedCountry.getImageId(getResources(), getPackageName()));
			regionIcon.setImageResource(selectedRegion.getImageId(getResources(), getPackageName()));
			provinceIcon.setImageResource(selectedProvince.getImageId(getResources(), getPackageName()));
			
			elementContinent.setVisibility(RelativeLayout.VISIBLE);
			elementCountry.setVisibility(RelativeLayout.VISIBLE);
			elementRegion.setVisibility(RelativeLayout.VISIBLE);
			elementProvince.setVisibility(RelativeLayout.VISIBLE);
			
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		// Runs after every branch so each list flags the entry matching the current selection.
		setIsSelectedField(continentList, selectedContinent);
		setIsSelectedField(countryList, selectedCountry);
		setIsSelectedField(regionList, selectedRegion);
		setIsSelectedField(provinceList, selectedProvince);
	}
	
	/**
	 * generate the query: part 1
	 * @return
	 */
	private String createQueryStringPart1()
	{
		// Escape the user text so it stays a valid JSON string
		String escapedEventName = ResultListActivity.escape(eventName);
		// Prepare the URL string
		StringBuffer query = new StringBuffer();
		// Unset area levels are sent as id -1, e.g. a continent with id 3 and no province give
		// "continent":["", "3"] and "province":["", "-1"]. The event-name field is always empty;
		// the escaped name goes into _SEARCH_STRING. Dates use the day, month, year form, and the
		// km range is a single pair of strings.
		query.append(
			// 1. Get the event name
				"{ \"event name\":\"\", " +
			// 2. Get the location ids: continent, country, region and province
				"\"where\": { " +
					"\"continent\":[\"\", \"" + (selectedContinent != null ? selectedContinent.getId() : -1) + "\"], " +
					"\"country\":[\"\", \"" + (selectedCountry != null ? selectedCountry.getId() : -1) + "\"], " +
					"\"region\":[\"\", \"" + (selectedRegion != null ? selectedRegion.getId() : -1) + "\"], " +
					"\"province\":[\"\", \"" + (selectedProvince != null ? selectedProvince.getId() : -1) + "\"], " + 
					"\"city\":\"\", " +
					"\"address\":\"\" }, " +
			// 3. Get the event time interval [from, to]
				"\"when\": { " + 
					"\"from\":[\"" + DateFormat.format("ddMMyyyy", fromDate) + "\",\"\"]," +	// From: begin limit
					"\"to\":[\"" + DateFormat.format("ddMMyyyy", toDate) + "\",\"\"] }, " +	// To: end limit					
				// 4. Search for string matched within taking into account the others elements
				"\"others\": { " +					
					"\"_SEARCH_STRING\": [ \"" + escapedEventName + "\" ]," +
					" \"_LENGTH_KM\": [ [\"" + minDistance + "\",\"" + maxDistance + "\"] ]," +
					" \"_EVENT_CATEGORY_1\": [], " +
					"\"_COMPETITION_TYPE\": [], " +
					"\"_TERRAIN_TYPE\": [], " +
					"\"_PERSON_GENDER\": [], " +
					"\"_PERSON_AGE\": [], " +
					"\"_LENGTH_MI\": [] }," +
				// reference source
				" \"references\": [ { \"__REFERENCE_SOURCE_WEB_SITE\":\"");
		// The returned text deliberately stops after the opening quote of the reference-source
		// value.
		return query.toString();
	}
	
	/**
	 * generate the query: part 2
	 * @return
	 */
	private String createQueryStringPart2()
	{
		// Prepare the URL string
		StringBuffer query = new StringBuffer();
		// Closes the reference-source string, the reference object, its array and the outer object
		// opened in part 1.
		query.append("\", \"__REFERENCE_SOURCE_WEB_PAGE\":\"\", \"__REFERENCE_DETAILS_PAGE\":\"\",\"__REFERENCE_FLYER\":\"\",\"__REFERENCE_EXTERNAL_LINK\":\"\" } ] }");
		return query.toString();
	}

	/*************************************************** DISTANCE ************************************************/
	private void showDistance()
	{
		// Both this dialog and the text editor use the same "dialog" tag.
		DistanceFragment distanceSelection = new DistanceFragment();
		distanceSelection.show(getFragmentManager(), "dialog");
	}
	
	public void setDistance(int min, int max)
	{
		// No validation: any pair is accepted, and min above max is corrected only when searching.
		minDistance = min;
		maxDistance = max;
		selectedDistanceText.setText(minDistance + "-" + maxDistance);		
	}
	
	/*************************************************** TEXT ************************************************/
	private void showTextEditor()
	{
		TextEditorFragment textEditor = new TextEditorFragment();
		textEditor.show(getFragmentManager(), "dialog");
	}
	
	public void setSelectedEventName(String name)
	{
		// Cleared first, so a null or empty name removes the filter and restores the italic
		// prompt.
		eventName = "";
		if (name != null && !name.equals(""))
		{
			eventName = name;
			selectedEventText.setTypeface(tf_light);
			selectedEventText.setText(eventName);
		}
		else
		{
			selectedEventText.setTypeface(tf_light_italic);
			selectedEventText.setText(getString(R.string.activity_search_event_name));
		}
	}
	
	/*************************************************** DATES ************************************************/
	private void showDateSelectionDialog(int year, int month, int day, String titleString) {
		// The dialog opens on the calendar's current date, using the zero-based month from
		// Calendar.
		DateFragment newFragment = new DateFragment();
		newFragment.setTitle_string(titleString);
	    newFragment.setDate(year, month, day);
	    newFragment.show(getFragmentManager(), "dialog");
	}
	
	// set the selected date to the calendar
	public void setSelectedDate(int yearSelected, int monthSelected, int daySelected) {
		// Calendar.set is lenient. A day past the end of the month, such as 31 in a 30-day month,
		// rolls over into the 1st of the next month, and the time of day is kept.
		if (dateSelected)
		{
			// set the from_date
			fromDate.set(yearSelected, monthSelected, daySelected);
	        dateString = (String) DateFormat.format("MMM dd, yyyy", fromDate);
	        selectedFromDateText.setText(dateString);
		}
		else {
			// set the to_date
			toDate.set(yearSelected, monthSelected, daySelected);
		    dateString = (String) DateFormat.format("MMM dd, yyyy", toDate);
		    selectedToDateText.setText(dateString);
		}
	}

	/*************************************************** GETTERS/SETTERS ************************************************/
	public static GeographicArea getSelectedContinent() {
		return selectedContinent;
	}

	/**
	 * The setters only assign the field. Rows change on the next manageAreaSelection, which
	 * onResume triggers.
	 */
	public static void setSelectedContinent(GeographicArea selectedContinent) {
		SearchActivity.selectedContinent = selectedContinent;
	}

	public static GeographicArea getSelectedCountry() {
		return selectedCountry;
	}

	public static void setSelectedCountry(GeographicArea selectedCountry) {
		SearchActivity.selectedCountry = selectedCountry;
	}

	public static GeographicArea getSelectedRegion() {
		return selectedRegion;
	}

	public static void setSelectedRegion(GeographicArea selectedRegion) {
		SearchActivity.selectedRegion = selectedRegion;
	}

	public static GeographicArea getSelectedProvince() {
		return selectedProvince;
	}

	public static void setSelectedProvince(GeographicArea selectedProvince) {
		SearchActivity.selectedProvince = selectedProvince;
	}

	/**
	 * The list getters return the shared list objects themselves, so callers see the selection
	 * flags set by setIsSelectedField.
	 */
	public static ArrayList<GeographicArea> getContinentList() {
		return continentList;
	}

	public static void setContinentList(ArrayList<GeographicArea> continentList) {
		SearchActivity.continentList = continentList;
	}

	public static ArrayList<GeographicArea> getCountryList() {
		return countryList;
	}

	public static void setCountryList(ArrayList<GeographicArea> countryList) {
		SearchActivity.countryList = countryList;
	}

	public static ArrayList<GeographicArea> getRegionList() {
		return regionList;
	}

	public static void setRegionList(ArrayList<GeographicArea> regionList) {
		SearchActivity.regionList = regionList;
	}

	public static ArrayList<GeographicArea> getProvinceList() {
		return provinceList;
	}

	public static void setProvinceList(ArrayList<GeographicArea> provinceList) {
		SearchActivity.provinceList = provinceList;
	}		
}
