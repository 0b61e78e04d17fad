package com.zenlalia.runradar.result;

import android.text.format.DateFormat;

import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.GeographicArea;
import com.zenlalia.runradar.StorageInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Holds no fields, so every call works only on its arguments and concurrent calls cannot interfere
 * through this class.
 */
public class QuerySplitter {
	
	/**
	 * Returns the requests to run in place of e, in order. The reference detail list must have at
	 * least one entry and its site must be non-null, since equalsIgnoreCase is called on it.
	 * Matching ignores case but needs the exact host text, so a value carrying a scheme or a
	 * trailing slash falls through to the unsplit branch.
	 */
	public static ArrayList<Event> getQueries(Event e, StorageInterface si){
		ArrayList<Event> eventList = new ArrayList<Event>();
		// Only the first reference detail counts; any further details have no effect on how the
		// request is split.
		String site = e.getReference_details().get(0).getReference_source_web_site();
		
		Event new_event;
		ArrayList<ArrayList<Date>> date_ranges;
		// Monthly branch: each sub-range from splitIntoMonths becomes a clone of e whose four date
		// fields are overwritten, while no setter is called on e itself; the later monthly
		// branches repeat these same steps.
		if (site.equalsIgnoreCase("www.tuttopodismo.it")){
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				// A fresh clone per range is needed because the list holds references; setting
				// dates on one shared object would leave every entry showing the last month's
				// dates.
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				// The text form is written alongside the Date so the two agree; for 5 March 2024
				// the ddMMyyyy pattern gives 05032024.
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
			// Returning here gives the same list as falling through to the final return, since no
			// later code applies to this site.
			return eventList;
		} else if (site.equalsIgnoreCase("calendario.podisti.it")){
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.calendariopodismo.it")){
				// Added as is rather than cloned, so the list's only entry is the caller's own
				// Event and any later change to that entry also changes e.
				eventList.add(e);
		} else if (site.equalsIgnoreCase("www.romagnapodismo.it")){
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("calendariopodismoveneto.blogspot.com")){
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.podismolombardo.it")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("runningintheusa.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.ontherunevents.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.roadracerunner.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.runningguru.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.race360.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.findaraceevent.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.nerunner.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.nycruns.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.events.runningroom.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.mynextrace.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.roadraceresults.com")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.genovadicorsa.it")) {
			// Yearly branch, shared by the next three sites: splitIntoYears cuts the range at each
			// 31 December, so 10 March 2023 to 15 February 2024 yields two clones.
			date_ranges = QuerySplitter.splitIntoYears(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.laziorunners.it")) {
			date_ranges = QuerySplitter.splitIntoYears(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.lovevda.it")) {
			date_ranges = QuerySplitter.splitIntoYears(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.trail-running.it")) {
			date_ranges = QuerySplitter.splitIntoYears(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.fidal.it")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.fiaspitalia.it")) {
			// Province branch: when the province id is negative, one clone per province of e's
			// region is returned with the dates left whole, and an empty province list gives an
			// empty result.
			if (e.getProvinceId()<0){
				ArrayList<GeographicArea> provinceList = si.getGeographicArea(GeographicArea.PROVINCE, e.getRegionId());
				for (int i=0;i<provinceList.size();i++){
					GeographicArea province = provinceList.get(i);
					new_event = (Event)e.clone();
					// Only the province id is set on each clone; every other field is whatever
					// clone copied from e.
					new_event.setProvinceId(province.getId());
					eventList.add(new_event);
				}
			} else {
				eventList.add(e);
			}
			
		} else if (site.equalsIgnoreCase("www.lepape-info.com")) {
			if (e.getProvinceId()<0){
				ArrayList<GeographicArea> provinceList = si.getGeographicArea(GeographicArea.PROVINCE, e.getRegionId());
				for (int i=0;i<provinceList.size();i++){
					GeographicArea province = provinceList.get(i);
					new_event = (Event)e.clone();
					new_event.setProvinceId(province.getId());
					eventList.add(new_event);
				}
			} else {
				eventList.add(e);
			}

		} else if (site.equalsIgnoreCase("www.calendrier.dusportif.fr")) {
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				eventList.add(new_event);
			}
		} else if (site.equalsIgnoreCase("www.vo2.fr") || site.equalsIgnoreCase("www.le-sportif.com") || site.equalsIgnoreCase("www.kikourou.net") || site.equalsIgnoreCase("www.jogging-international.net")) {
			// This group splits by month and then, when the province id is negative, by province
			// as well, giving months times provinces entries ordered month by month; three months
			// across five provinces makes fifteen requests.
			date_ranges = QuerySplitter.splitIntoMonths(e.getFromDateDate(), e.getToDateDate());
			for (int i=0;i<date_ranges.size();i++){
				ArrayList<Date> dates = date_ranges.get(i);
				new_event = (Event)e.clone();
				new_event.setFromDateDate(dates.get(0));
				new_event.setFromDate(DateFormat.format("ddMMyyyy",dates.get(0)).toString());
				new_event.setToDateDate(dates.get(1));
				new_event.setToDate(DateFormat.format("ddMMyyyy",dates.get(1)).toString());
				if (e.getProvinceId()<0){
					// The province list is fetched again inside the month loop, so storage is
					// queried once per month range rather than once per call.
					ArrayList<GeographicArea> provinceList = si.getGeographicArea(GeographicArea.PROVINCE, e.getRegionId());
					for (int j=0;j<provinceList.size();j++){
						GeographicArea province = provinceList.get(j);
						// Province clones are made from the month clone, so each carries that
						// month's dates; new_event itself is not added in this case.
						Event province_event = (Event)new_event.clone();
						province_event.setProvinceId(province.getId());
						eventList.add(province_event);
					}
				} else {
					eventList.add(new_event);
				}
				
			}
		} else { // all other sites are not split!
				// Sites not named above, including a misspelled one, get the original event back
				// as the only entry.
				eventList.add(e);
		}
		return eventList;
	}
	
	
	
	/**
	 * Moves the date by whole calendar days in the default time zone, backward for a negative
	 * count; the argument is left as it was and a new Date is returned.
	 */
	public static Date addDays(Date date, int days){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return cal.getTime();
	}
	
	
	
	/**
	 * Returns [start, end] pairs, one per calendar year the range touches: the first runs from
	 * initialDate to 31 December, middle ones cover whole years, and the last runs from 1 January
	 * to finalDate's day. If finalDate is in the same year as initialDate or an earlier one, the
	 * two dates come back unchanged as the only pair, even when reversed.
	 */
	public static ArrayList<ArrayList<Date>> splitIntoYears(Date initialDate, Date finalDate){
		ArrayList<ArrayList<Date>> array = new ArrayList<ArrayList<Date>>();
		GregorianCalendar from_cal = new GregorianCalendar();
		from_cal.setTime(initialDate);
		GregorianCalendar to_cal = new GregorianCalendar();
		to_cal.setTime(finalDate);

		// the interval spans more than one year
		if (to_cal.get(Calendar.YEAR)>from_cal.get(Calendar.YEAR) ){
			boolean first = true;
			int next_year_days;
			// to_cal is never moved, so this stays finalDate's day of the year and sizes the last
			// range.
			int to_day = to_cal.get(Calendar.DAY_OF_YEAR);
			
			// it splits the interval into years
			while (to_cal.get(Calendar.YEAR)>from_cal.get(Calendar.YEAR)){
				ArrayList<Date> current_range = new ArrayList<Date>();
				if (!first){
					// After the first range from_cal sits on 31 December, so one day takes it to 1
					// January of the next year.
					from_cal.add(Calendar.DAY_OF_YEAR, 1);
				}
				current_range.add(from_cal.getTime());
				// The offset is the year's length minus one, so adding it to 1 January lands on 31
				// December; any year divisible by four is counted as 366 days.
				next_year_days = 364;
				if (from_cal.get(Calendar.YEAR) % 4 == 0) next_year_days = 365;
				if (first){
					// For the first range the offset is cut by the days already gone: starting 10
					// March 2023, day 69, it is 364 + 1 - 69 = 296, which lands on day 365, 31
					// December.
					next_year_days = next_year_days+1-from_cal.get(Calendar.DAY_OF_YEAR);
					first = false;
				} else {	
					// In finalDate's year the offset lands on finalDate's day of year.
					if (to_cal.get(Calendar.YEAR)==from_cal.get(Calendar.YEAR)){	
						// From 1 January 2024 with finalDate on 15 February, day 46, this gives 45
						// and the range ends on 15 February; the loop then stops because the years
						// now match.
						next_year_days = to_day - 1;
					}
				}
				// Only whole days are added, so every computed boundary keeps initialDate's clock
				// time, including the end of the last range.
				from_cal.add(Calendar.DAY_OF_YEAR, next_year_days);
				current_range.add(from_cal.getTime());
				array.add(current_range);
			}
		} else {
			ArrayList<Date> date_pair = new ArrayList<Date>();
			date_pair.add(initialDate);
			date_pair.add(finalDate);
			array.add(date_pair);
		}
        // Every range is printed to standard output before the list is returned; the other two
        // split helpers do the same.
        for (int i=0;i<array.size();i++){
        	ArrayList<Date> list = array.get(i);
        	System.out.println(list.get(0)+","+list.get(1));
        }
		return array;
	}


	/**
	 * Returns [start, end] pairs, one per calendar month the range touches, cut at each month's
	 * last day. A range inside a single month, or one whose finalDate falls in an earlier month or
	 * year, comes back as the two dates unchanged.
	 */
	public static ArrayList<ArrayList<Date>> splitIntoMonths(Date initialDate, Date finalDate){
		ArrayList<ArrayList<Date>> array = new ArrayList<ArrayList<Date>>();
		GregorianCalendar from_cal = new GregorianCalendar();
		from_cal.setTime(initialDate);
		GregorianCalendar to_cal = new GregorianCalendar();
		to_cal.setTime(finalDate);

		// the interval spans more than one month
		if (to_cal.get(Calendar.YEAR)>from_cal.get(Calendar.YEAR) || 
				(to_cal.get(Calendar.MONTH)>from_cal.get(Calendar.MONTH) && to_cal.get(Calendar.YEAR)==from_cal.get(Calendar.YEAR))){
			boolean first = true;
			int next_month_days;
			// to_cal is never moved, so this stays finalDate's day of the month and sizes the last
			// range.
			int to_day = to_cal.get(Calendar.DAY_OF_MONTH);
			
			// it splits the interval into months
			while (to_cal.get(Calendar.YEAR)>from_cal.get(Calendar.YEAR) || 
					(to_cal.get(Calendar.MONTH)>from_cal.get(Calendar.MONTH) && to_cal.get(Calendar.YEAR)==from_cal.get(Calendar.YEAR))){
				ArrayList<Date> current_range = new ArrayList<Date>();
				if (!first){
					// Moves from the previous range's last day to the 1st of the next month,
					// rolling the year over after December.
					from_cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				current_range.add(from_cal.getTime());
				// Calendar.MONTH counts from 0, hence the +1 tests. The offset is the month's
				// length minus one: 30 for 31-day months, 29 for April, June, September and
				// November, and 28 or 27 for February depending on whether the year divides by
				// four.
				next_month_days = 30;
				if (from_cal.get(Calendar.MONTH)+1 == 6 || from_cal.get(Calendar.MONTH)+1 == 9 || from_cal.get(Calendar.MONTH)+1 == 11 || from_cal.get(Calendar.MONTH)+1 == 4) next_month_days = 29;
				if (from_cal.get(Calendar.MONTH)+1 == 2) {
					if (from_cal.get(Calendar.YEAR) % 4 == 0) next_month_days = 28;
					else next_month_days = 27;
				}
				if (first){
					// First range only: from 20 January the offset is 30 + 1 - 20 = 11, landing on
					// 31 January.
					next_month_days = next_month_days+1-from_cal.get(Calendar.DAY_OF_MONTH);
					first = false;
				} else {	
					// Once the start reaches finalDate's month and year, the offset lands on
					// finalDate's day of month instead of the month's last day.
					if (to_cal.get(Calendar.MONTH)==from_cal.get(Calendar.MONTH)&& to_cal.get(Calendar.YEAR)==from_cal.get(Calendar.YEAR)){	
						// From 20 January 2023 to 10 March 2023 the pairs are 20 to 31 January, 1
						// to 28 February and 1 to 10 March, the last offset being 10 - 1 = 9.
						next_month_days = to_day - 1;
					}
				}
				from_cal.add(Calendar.DAY_OF_MONTH, next_month_days);
				current_range.add(from_cal.getTime());
				array.add(current_range);
			}
		} else {
			ArrayList<Date> date_pair = new ArrayList<Date>();
			date_pair.add(initialDate);
			date_pair.add(finalDate);
			array.add(date_pair);
		}
        for (int i=0;i<array.size();i++){
        	ArrayList<Date> list = array.get(i);
        	System.out.println(list.get(0)+","+list.get(1));
        }
		return array;
	}

	/**
	 * Cuts the range into seven-day pieces starting at initialDate, with a final shorter or equal
	 * piece ending exactly at finalDate; a gap of seven whole days or fewer returns the two dates
	 * unchanged as one pair.
	 */
	public static ArrayList<ArrayList<Date>> splitIntoWeeks(Date initialDate, Date finalDate){
		ArrayList<ArrayList<Date>> array = new ArrayList<ArrayList<Date>>();
		
		GregorianCalendar from_cal = new GregorianCalendar();
		from_cal.setTime(initialDate);
		GregorianCalendar to_cal = new GregorianCalendar();
		to_cal.setTime(finalDate);

		// Whole days between the two instants: the millisecond difference divided by 86,400,000
		// and truncated, so 7 days and 23 hours counts as 7. A reversed range gives a negative
		// count and takes the single-pair branch.
		long days_between = (to_cal.getTime().getTime()-from_cal.getTime().getTime())/(1000*60*60*24);
		int next_week_days;
		// the interval is longer than a week
		if (days_between>7){
			boolean first = true;
			
			// it splits the interval into weeks
			while (days_between>7){
				ArrayList<Date> current_range = new ArrayList<Date>();
				if (!first){
					from_cal.add(Calendar.DAY_OF_MONTH, 1);
				}
				current_range.add(from_cal.getTime());
				// Each range ends six days after its start, seven calendar days in all; from the
				// second range on, the start is the day after the previous end.
				next_week_days = 6;
				from_cal.add(Calendar.DAY_OF_MONTH, next_week_days);
				current_range.add(from_cal.getTime());
				array.add(current_range);
				// Recomputed from the new end, so the loop stops once seven or fewer days remain;
				// each pass removes seven days (six on the first), so at least one whole day is
				// always left for the last range.
				days_between = (to_cal.getTime().getTime()-from_cal.getTime().getTime())/(1000*60*60*24);
				first = false;
			}
			// From 1 to 20 January, 19 days, the pieces are 1 to 7 and 8 to 14, and after this
			// step the last runs 15 to 20 January, ending at finalDate.
			from_cal.add(Calendar.DAY_OF_MONTH, 1);
			ArrayList<Date> last_range = new ArrayList<Date>();
			last_range.add(from_cal.getTime());
			last_range.add(to_cal.getTime());
			array.add(last_range);
		} else {
			ArrayList<Date> date_pair = new ArrayList<Date>();
			date_pair.add(initialDate);
			date_pair.add(finalDate);
			array.add(date_pair);
		}
        for (int i=0;i<array.size();i++){
        	ArrayList<Date> list = array.get(i);
        	System.out.println(list.get(0)+","+list.get(1));
        }
		return array;
	}
	
	
}
