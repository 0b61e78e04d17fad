/*
 * Checks the JSON path of ResultListActivity: createJsonFromEvent writes one object, getEvents
 * reads an array of them back into Events, and insertSeparators adds date rows. A round trip keeps
 * text, ids, lengths, the parsed date and the reference links. Bad input yields fewer events or
 * none instead of an exception.
 */
package com.zenlalia.runradar.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.ReferenceDetails;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EventJsonTest extends AppTestBase {

	private static Event event(String name, String date) {
		Event event = new Event();
		event.setEventName(name);
		event.setFromDate(date);
		event.setToDate(date);
		return event;
	}

	private static Event roundTrip(Event event) {
		// Wraps the single object in brackets because getEvents reads an array.
		return ResultListActivity.getEvents("[" + ResultListActivity.createJsonFromEvent(event) + "]").get(0);
	}

	@Test
	public void anEventKeepsItsFieldsThroughItsJsonForm() {
		Event event = event("Stramilano", "21032027");
		event.setCountryName("Italy");
		event.setCountryId(107);
		event.setProvinceId(5001);
		event.setCityName("Milan");
		event.setFromHour("0930");
		event.setLength_km_min(21.097f);
		event.setLength_km_max(21.097f);
		event.setEvent_category_1("half marathon");
		event.setEvent_category_1_id(12);
		event.setTerrain_type_id(10);
		ArrayList<ReferenceDetails> references = new ArrayList<ReferenceDetails>();
		references.add(new ReferenceDetails("www.tuttopodismo.it", "a", "b", "c", "d"));
		references.add(new ReferenceDetails("www.fidal.it", "", "", "", ""));
		event.setReference_details(references);

		Event back = roundTrip(event);
		assertEquals(List.of("Stramilano", "Italy", "Milan", "21032027", "0930", "half marathon"), List.of(back.getEventName(),
				back.getCountryName(), back.getCityName(), back.getFromDate(), back.getFromHour(), back.getEvent_category_1()));
		assertEquals(List.of(107, 5001, 12, 10), List.of(back.getCountryId(), back.getProvinceId(),
				back.getEvent_category_1_id(), back.getTerrain_type_id()));
		assertEquals(21.097f, back.getLength_km_max(), 0);
		assertEquals(event.getFromDateDate(), back.getFromDateDate());
		assertEquals("d", back.getReference_details().get(0).getReference_external_link());
		assertEquals("www.fidal.it", back.getReference_details().get(1).getReference_source_web_page());

		Event plain = roundTrip(event("Walk", "01042027"));
		// Unset fields come back as -1. The int id is cast to float so all three elements are
		// Float, because an Integer -1 never equals a Float -1.0 in List.equals.
		assertEquals(List.of(-1f, -1f, -1f), List.of(plain.getLength_km_min(), plain.getLength_mi_min(), (float) plain.getCompetition_type_id()));
	}

	@Test
	public void aMalformedEventIsSkippedAndAnUnreadableAnswerGivesNone() {
		String good = ResultListActivity.createJsonFromEvent(event("Walk", "01042027"));
		// An object without the expected fields is dropped, while the one after it is still read.
		assertEquals(1, ResultListActivity.getEvents("[{\"event name\":\"no place\"}, " + good + "]").size());
		// Text that is not JSON, and null, both give an empty list rather than an exception.
		assertTrue(ResultListActivity.getEvents("analyzer error").isEmpty());
		assertTrue(ResultListActivity.getEvents(null).isEmpty());
	}

	@Test
	public void eachRunOfEqualDatesGetsOneSeparator() {
		ArrayList<Event> events = new ArrayList<Event>(List.of(event("a", "21032027"), event("b", "21032027"), event("c", "28032027")));
		ArrayList<Event> listed = ResultListActivity.insertSeparators(events);
		List<String> rows = new ArrayList<String>();
		// Runs the favorites' separator pass over a list that already has separators. Its output
		// still holds exactly one heading per run of equal from-dates, so existing separators are
		// not doubled.
		for (Event e : FavoriteListActivity.insertSeparators(listed)) {
			rows.add(e.isASeparator() ? "--" + e.getFromDate() : e.getEventName());
		}
		assertEquals(List.of("--21032027", "a", "b", "--28032027", "c"), rows);
		// The first pass returns the three events plus two headings.
		assertEquals(5, listed.size());
	}
}
