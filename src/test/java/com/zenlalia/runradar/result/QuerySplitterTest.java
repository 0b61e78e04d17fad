/*
 * Checks how QuerySplitter.getQueries turns one search into sub-queries for a site. Each sub-query
 * is written as "from-to@province" and compared as a list. Some sites get one query per calendar
 * month, clipped to the interval. Others get one query per province of the region. A chosen
 * province or an unknown site leaves the search as it was passed in.
 */
package com.zenlalia.runradar.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.ReferenceDetails;
import com.zenlalia.runradar.StorageInterface;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class QuerySplitterTest extends AppTestBase {

	/**
	 * Builds a search in region 1001 whose single reference names the site being split; the other
	 * reference fields are left empty.
	 */
	private static Event query(String site, String from, String to, int province) {
		Event e = new Event();
		e.setRegionId(1001);
		e.setProvinceId(province);
		e.setFromDate(from);
		e.setToDate(to);
		ArrayList<ReferenceDetails> references = new ArrayList<ReferenceDetails>();
		references.add(new ReferenceDetails(site, "", "", "", ""));
		e.setReference_details(references);
		return e;
	}

	private List<String> split(String site, String from, String to, int province) {
		List<String> queries = new ArrayList<String>();
		for (Event e : QuerySplitter.getQueries(query(site, from, to, province), new StorageInterface(context))) {
			// The province is appended only when it is positive, so -1 renders as bare dates:
			// "25022027-28022027" against "05032027-20032027@6001".
			queries.add(e.getFromDate() + "-" + e.getToDate() + (e.getProvinceId() > 0 ? "@" + e.getProvinceId() : ""));
		}
		return queries;
	}

	@Test
	public void monthAndYearSplitsCoverTheIntervalExactly() {
		// 25 Feb to 10 Apr 2027 becomes the rest of February, all of March, and April up to the
		// 10th, with no gap or overlap.
		assertEquals(List.of("25022027-28022027", "01032027-31032027", "01042027-10042027"),
				split("www.tuttopodismo.it", "25022027", "10042027", -1));
		// Across a year end the last piece can be a single day, here 1 Jan 2027.
		assertEquals(List.of("15122026-31122026", "01012027-01012027"),
				split("www.genovadicorsa.it", "15122026", "01012027", -1));
		assertEquals(List.of("05032027-20032027@6001"), split("www.vo2.fr", "05032027", "20032027", 6001));
	}

	@Test
	public void provinceSplitsAskEachVisibleProvinceOfTheRegionUnlessOneIsChosen() {
		// Each province gets the whole interval; the list order 5002, 5003, 5001 is the order
		// getQueries returns.
		assertEquals(List.of("01032027-31032027@5002", "01032027-31032027@5003", "01032027-31032027@5001"),
				split("www.fiaspitalia.it", "01032027", "31032027", -1));
		assertEquals(6, split("www.kikourou.net", "20032027", "10042027", -1).size());
		Event chosen = query("www.fiaspitalia.it", "01032027", "31032027", 5001);
		// assertSame proves the very search object comes back, not a copy, when a province is
		// already chosen.
		assertSame(chosen, QuerySplitter.getQueries(chosen, new StorageInterface(context)).get(0));
		Event unknown = query("www.example.org", "01032027", "31052027", -1);
		assertSame(unknown, QuerySplitter.getQueries(unknown, new StorageInterface(context)).get(0));
	}
}
