/*
 * Holds one site row: the URL plus the continent, country, region and province ids. All of them
 * are set in the constructor and read through getters, and there are no setters, so an instance
 * never changes after it is built.
 */
package com.zenlalia.runradar;

/**
 * One row of the website table: a race web site and the area it covers. An id below 1 means
 * the site covers every area at that level. Only active sites are read, in priority order, so
 * neither of those is kept.
 */
public class WebSite {

	private String url;
	private int continent_id;
	private int country_id;
	private int region_id;
	private int province_id;

	public WebSite(String url, int continent_id, int country_id, int region_id, int province_id, boolean active, int priority) {
		this.url = url;
		this.continent_id = continent_id;
		this.country_id = country_id;
		this.region_id = region_id;
		this.province_id = province_id;
	}

	public String getUrl() {
		return url;
	}

	public int getContinent_id() {
		return continent_id;
	}

	public int getCountry_id() {
		return country_id;
	}

	public int getRegion_id() {
		return region_id;
	}

	public int getProvince_id() {
		return province_id;
	}
}
