package com.zenlalia.runradar.geoselection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlalia.runradar.GeographicArea;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.search.SearchActivity;

import java.util.ArrayList;

/**
 * Lists the areas of one level and lets the user pick exactly one. The choice is written into
 * SearchActivity and the activity closes.
 */
public class GeoSelectionActivity extends Activity {

	/**
	 * Set through setREQUIRED_TYPE before this activity starts to one of GeographicArea's levels.
	 * Being static, the value stays for later launches until it is changed.
	 */
	private static int REQUIRED_TYPE;
	private int TYPE;
	Typeface tf_bold;
	Typeface tf_light;
	Typeface tf_light_italic;
	private ListView listView=null;
	ArrayList<GeographicArea> list = null;
	MyCustomAdapter dataAdapter = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.geo_selection);

		//get the type of area: continent / country / region / province
	    TYPE = REQUIRED_TYPE; //get the required type
	    
	    // Loading Font Face
	    tf_bold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondBold.ttf");
	    tf_light = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondLight.ttf");
	    tf_light_italic = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-CondLightItalic.ttf");
	    
		displayListView();
		
		//display the back button on the action bar
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		//scroll to the selected item
		listView.post(new Runnable() {
		    @Override
		    public void run() {
		    	//find the selected item to scroll to
		    	int position_where_to_scroll = 0;
		    	// Runs from the list's message queue, after the adapter is set. The first selected
		    	// area is used, or position 0 if none is selected.
		    	for (int i = 0; i < list.size(); i ++) {
		    		if (list.get(i).isSelected()) {
		    			position_where_to_scroll = i;
		    			break;
		    		}
		    	}
		    	
		        // Targets two rows past the selection. For example, selected row 5 scrolls toward
		        // row 7, and with no selection it scrolls toward row 2.
		        listView.smoothScrollToPosition(
		        		position_where_to_scroll+2);
		    }
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.geo_selector, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
		case R.id.menu_done:
			finish(); //return to previous activity
			break;
		default:
			break;
		}
		return true;
	}
	
	
	/*
	 * Adapter displaying the geographic areas as checkable elements
	 */

	private class MyCustomAdapter extends ArrayAdapter<GeographicArea> {
		
		/**
		 * This is a copy of the list, but it holds the same GeographicArea objects as the
		 * activity's list. A setSelected on those shows here after notifyDataSetChanged.
		 */
		private ArrayList<GeographicArea> list = new ArrayList<GeographicArea>();
		
		public MyCustomAdapter(Context context, int textViewResourceId, 
				ArrayList<GeographicArea> list) {
			super(context, textViewResourceId, list);
			this.list.addAll(list);
		}
		
		private class ViewHolder {
			ImageView image;
			TextView code;
			CheckBox name;
			}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.checkable_list_element, null);
				
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.selectedCountryIcon);
				
				holder.code = (TextView) convertView.findViewById(R.id.code);
				
				holder.name = (CheckBox) convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);
			}
				else {
					holder = (ViewHolder) convertView.getTag();	
				}
				
				GeographicArea element = list.get(position);
				holder.image.setImageResource(element.getImageId(
						getResources(), getPackageName()));
				holder.code.setText(" (" + element.getValue_2() + ")");
				holder.name.setText(element.getValue_1());
				holder.name.setChecked(element.isSelected());
				// The checkbox carries the area it shows as its tag.
				holder.name.setTag(element);
				
				//set text view typeface
				holder.name.setTypeface(tf_bold);
				holder.name.setTextSize(18);
				
				holder.code.setTypeface(tf_light);
				holder.code.setTextSize(18);
				
			return convertView;
		}
	}
	
	
	private void displayListView() {
		  
		switch (TYPE) {
		case GeographicArea.CONTINENT:
			list = SearchActivity.getContinentList();
			break;
		case GeographicArea.COUNTRY:
			list = SearchActivity.getCountryList();
			break;
		case GeographicArea.REGION:
			list = SearchActivity.getRegionList();
			break;
		case GeographicArea.PROVINCE:
			list = SearchActivity.getProvinceList();
			break;
		default:
			list = null;
			break;
		}
		
		//create the adapter from the list of areas
		dataAdapter = new MyCustomAdapter(this,
				R.layout.checkable_list_element, list);
		listView = (ListView) findViewById(R.id.listViewCountries);
		
		//Assign adapter to ListView
		listView.setAdapter(dataAdapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//Get the selected item
			GeographicArea area = (GeographicArea) parent.getItemAtPosition(position);
				
				Toast.makeText(getApplicationContext(),
						area.getValue_1() + getString(R.string.geo_selection_activity_selected),
						Toast.LENGTH_SHORT).show();
				
				//unselect all the other elements
				for (int i = 0; i < list.size(); i++) {
					// Leaves exactly one area selected: the clicked one.
					if (i == position) {
						list.get(i).setSelected(true);
					}
					else {
						list.get(i).setSelected(false);		
					}
				}
				
				//and update the list display
				dataAdapter.notifyDataSetChanged();
				
				//Check if the area is different from what the user selected before
				GeographicArea selected_area = list.get(position);
				
				// The stored area is replaced only when its id differs. The level below is cleared
				// in every case, even when the same area is picked again. Provinces have no level
				// below.
				switch (TYPE) {
				case GeographicArea.CONTINENT:
					if ((SearchActivity.getSelectedContinent() == null) ||
							SearchActivity.getSelectedContinent().getId() !=
							selected_area.getId()) {
						// the selected area is different 
						SearchActivity.setSelectedContinent(
								selected_area);
					}
					
					//update below areas
					SearchActivity.setSelectedCountry(null);
					break;
				case GeographicArea.COUNTRY:
					if ((SearchActivity.getSelectedCountry() == null) ||
							SearchActivity.getSelectedCountry().getId() !=
							selected_area.getId()) {
						// the selected area is different 
						SearchActivity.setSelectedCountry(
								selected_area);
					}
					
					//update below areas
					SearchActivity.setSelectedRegion(null);
					break;
				case GeographicArea.REGION:
					if ((SearchActivity.getSelectedRegion() == null) ||
							SearchActivity.getSelectedRegion().getId() !=
							selected_area.getId()) {
						// the selected area is different 
						SearchActivity.setSelectedRegion(
								selected_area);
					}
					
					//update below areas
					SearchActivity.setSelectedProvince(null);
					break;
				case GeographicArea.PROVINCE:
					if ((SearchActivity.getSelectedProvince() == null) ||
							SearchActivity.getSelectedProvince().getId() !=
							selected_area.getId()) {
						// the selected area is different 
						SearchActivity.setSelectedProvince(
								selected_area);
					}
					break;
				default:
					break;
				}
				//close the activity
				finish();
			}
		});
	}

	
	/*
	 * Getters and setters
	 */
	
	public static int getREQUIRED_TYPE() {
		return REQUIRED_TYPE;
	}
	public static void setREQUIRED_TYPE(int required_type) {
		REQUIRED_TYPE = required_type;
	}
	
}
