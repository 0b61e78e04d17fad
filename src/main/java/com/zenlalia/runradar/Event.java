/*
 * Carries one race between the search, result list, details and map screens: its place, dates and
 * hours, lengths, categories, reference links and map position. Each text label sits beside an
 * integer id, and the from and to dates each exist as ddMMyyyy text and as a parsed Date. Result
 * lists sort by compareTo on the parsed from-date, while favorites are matched on text fields
 * through compare_for_favorites_creation. The class implements Serializable.
 */
package com.zenlalia.runradar;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * One running event, or a date separator of the result lists. Dates are held both as ddMMyyyy
 * text and as a Date; setting the text also sets the Date. Names and texts default to "", ids
 * and lengths to -1 (a negative province id means no province was chosen) and the db id to 0.
 */
public class Event implements Cloneable, Comparable<Event>, java.io.Serializable {

	private String eventName = "";
	private String continentName = "";
	private int continentId = -1;
	private String countryName = "";
	private int countryId = -1;
	private String regionName = "";
	private int regionId = -1;
	private String provinceName = "";
	private int provinceId = -1;
	private String cityName = "";
	private String addressName = "";

	private String fromDate = "";
	/**
	 * This is the parsed form of fromDate. It is null until readable ddMMyyyy text is set, and
	 * becomes null again after unreadable text.
	 */
	private Date fromDateDate = null;
	private String fromHour = "";
	private String toDate = "";
	private Date toDateDate = null;
	private String toHour = "";

	private String search_string = "";
	/**
	 * Lengths are stored per unit as given. Nothing here converts between kilometres and miles, so
	 * the km and mi pairs are set independently.
	 */
	private float length_km_min = -1;
	private float length_km_max = -1;
	private float length_mi_min = -1;
	private float length_mi_max = -1;
	private String event_category_1 = "";
	private int event_category_1_id = -1;
	private String competition_type = "";
	private int competition_type_id = -1;
	private String terrain_type = "";
	private int terrain_type_id = -1;
	private String person_gender = "";
	private int person_gender_id = -1;
	private String person_age = "";
	private int person_age_id = -1;

	/**
	 * Starts as an empty list, so a fresh event gives an empty list rather than null.
	 */
	private ArrayList<ReferenceDetails> reference_details = new ArrayList<ReferenceDetails>();

	private int db_id = 0;
	private boolean favorite = false;
	private boolean aSeparator = false;

	/**
	 * Latitude and longitude stay 0 until a position is filled in. Because 0,0 alone cannot mark a
	 * missing position, the two flags below record whether a lookup ran and whether it failed.
	 */
	private double latitude = 0;
	private double longitude = 0;
	/**
	 * After EventMapActivity.addPositionToEvents, already_computed is true for every event it
	 * handled, and not_found is true only for those it could not place.
	 */
	private boolean position_on_map_already_computed = false;
	private boolean position_on_map_not_found = false;

	public Event() {

	}

	/**
	 * A shallow copy: the clone shares the reference list and the Date objects, which callers
	 * replace rather than change.
	 */
	@Override
	public Object clone() {
		try {
			// super.clone succeeds because the class implements Cloneable. The catch is reached
			// only if that interface is dropped, and it then fails loudly with an AssertionError.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Orders events by their from-date, earliest first.
	 */
	@Override
	public int compareTo(Event another) {
		// Both events need a non-null from Date. An event built without setFromDate, or with
		// unreadable text, makes this throw NullPointerException. Equal days compare as 0, so
		// Java's stable sort keeps their earlier order.
		return getFromDateDate().compareTo(another.getFromDateDate());
	}

	/**
	 * True when the other event is the same race: same name, city and from-date. Used to find a
	 * result among the stored favorites.
	 */
	public boolean compare_for_favorites_creation(Event another) {
		// Compares text exactly, case included, so the from-date text must match digit for digit.
		// A Date set through setFromDateDate alone is not looked at.
		return eventName.equals(another.getEventName())
				&& cityName.equals(another.getCityName())
				&& fromDate.equals(another.getFromDate());
	}

	/**
	 * Parses a ddMMyyyy date, e.g. "15032027" gives 15 March 2027. Unparsable text gives null.
	 */
	public static Date getDate(String ddMMyyyy) {
		try {
			// Builds a new formatter on every call, so no SimpleDateFormat instance is shared
			// between threads. The formatter is lenient by default, so out-of-range parts roll
			// over: day 32 of month 01 becomes day 1 of month 02.
			return new SimpleDateFormat("ddMMyyyy", Locale.US).parse(ddMMyyyy);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The date in the device's long date format.
	 */
	public static String getFormattedDate(Date date, Context context) {
		return DateFormat.getLongDateFormat(context).format(date);
	}

	/**
	 * Formats an HHmm hour, e.g. "0930", in the device's 12 or 24 hour format. Other text is
	 * returned as it is.
	 */
	public static String getFormattedHour(String hour, Context context) {
		try {
			// The HHmm text is parsed to a Date on the epoch day and formatted back, both in the
			// default time zone, so only the time of day carries over. For example, "1745" shows
			// as 17:45 or 5:45 PM, depending on the device setting.
			return DateFormat.getTimeFormat(context).format(new SimpleDateFormat("HHmm", Locale.US).parse(hour));
		} catch (ParseException e) {
			return hour;
		}
	}

	public String getEventName() {
		return eventName;
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	public String getContinentName() {
		return continentName;
	}

	public void setContinentName(String continentName) {
		this.continentName = continentName;
	}

	public int getContinentId() {
		return continentId;
	}

	public void setContinentId(int continentId) {
		this.continentId = continentId;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public int getRegionId() {
		return regionId;
	}

	public void setRegionId(int regionId) {
		this.regionId = regionId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getFromDate() {
		return fromDate;
	}

	public void setFromDate(String fromDate) {
		this.fromDate = fromDate;
		// Keeps the Date in step with the text. Unreadable text leaves fromDateDate null, which
		// compareTo cannot handle.
		this.fromDateDate = getDate(fromDate);
	}

	public Date getFromDateDate() {
		return fromDateDate;
	}

	/**
	 * Changes only the Date; the fromDate text stays as it was. Ordering then follows this value,
	 * while favorite matching still uses the old text.
	 */
	public void setFromDateDate(Date fromDateDate) {
		this.fromDateDate = fromDateDate;
	}

	public String getFromHour() {
		return fromHour;
	}

	public void setFromHour(String fromHour) {
		this.fromHour = fromHour;
	}

	public String getToDate() {
		return toDate;
	}

	public void setToDate(String toDate) {
		this.toDate = toDate;
		// Pairs the end-date text with its Date in the same way.
		this.toDateDate = getDate(toDate);
	}

	public Date getToDateDate() {
		return toDateDate;
	}

	public void setToDateDate(Date toDateDate) {
		this.toDateDate = toDateDate;
	}

	public String getToHour() {
		return toHour;
	}

	public void setToHour(String toHour) {
		this.toHour = toHour;
	}

	public String getSearch_string() {
		return search_string;
	}

	public void setSearch_string(String search_string) {
		this.search_string = search_string;
	}

	public float getLength_km_min() {
		return length_km_min;
	}

	public void setLength_km_min(float length_km_min) {
		this.length_km_min = length_km_min;
	}

	public float getLength_km_max() {
		return length_km_max;
	}

	public void setLength_km_max(float length_km_max) {
		this.length_km_max = length_km_max;
	}

	public float getLength_mi_min() {
		return length_mi_min;
	}

	public void setLength_mi_min(float length_mi_min) {
		this.length_mi_min = length_mi_min;
	}

	public float getLength_mi_max() {
		return length_mi_max;
	}

	public void setLength_mi_max(float length_mi_max) {
		this.length_mi_max = length_mi_max;
	}

	public String getEvent_category_1() {
		return event_category_1;
	}

	public void setEvent_category_1(String event_category_1) {
		this.event_category_1 = event_category_1;
	}

	public int getEvent_category_1_id() {
		return event_category_1_id;
	}

	public void setEvent_category_1_id(int event_category_1_id) {
		this.event_category_1_id = event_category_1_id;
	}

	public String getCompetition_type() {
		return competition_type;
	}

	public void setCompetition_type(String competition_type) {
		this.competition_type = competition_type;
	}

	public int getCompetition_type_id() {
		return competition_type_id;
	}

	public void setCompetition_type_id(int competition_type_id) {
		this.competition_type_id = competition_type_id;
	}

	public String getTerrain_type() {
		return terrain_type;
	}

	public void setTerrain_type(String terrain_type) {
		this.terrain_type = terrain_type;
	}

	public int getTerrain_type_id() {
		return terrain_type_id;
	}

	public void setTerrain_type_id(int terrain_type_id) {
		this.terrain_type_id = terrain_type_id;
	}

	public String getPerson_gender() {
		return person_gender;
	}

	public void setPerson_gender(String person_gender) {
		this.person_gender = person_gender;
	}

	public int getPerson_gender_id() {
		return person_gender_id;
	}

	public String getPerson_age() {
		return person_age;
	}

	public void setPerson_age(String person_age) {
		this.person_age = person_age;
	}

	public int getPerson_age_id() {
		return person_age_id;
	}

	public void setPerson_age_id(int person_age_id) {
		this.person_age_id = person_age_id;
	}

	/**
	 * Returns the held list itself, so adding to it changes this event and every clone made from
	 * it.
	 */
	public ArrayList<ReferenceDetails> getReference_details() {
		return reference_details;
	}

	public void setReference_details(ArrayList<ReferenceDetails> reference_details) {
		// Stores the given list without copying it, so later changes by the caller show here.
		this.reference_details = reference_details;
	}

	public int getDb_id() {
		return db_id;
	}

	public void setDb_id(int db_id) {
		this.db_id = db_id;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public boolean isASeparator() {
		return aSeparator;
	}

	public void setASeparator(boolean aSeparator) {
		this.aSeparator = aSeparator;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public boolean isPosition_on_map_already_computed() {
		return position_on_map_already_computed;
	}

	public void setPosition_on_map_already_computed(boolean position_on_map_already_computed) {
		this.position_on_map_already_computed = position_on_map_already_computed;
	}

	public boolean isPosition_on_map_not_found() {
		return position_on_map_not_found;
	}

	public void setPosition_on_map_not_found(boolean position_on_map_not_found) {
		this.position_on_map_not_found = position_on_map_not_found;
	}
}
