/*
 * Serializable holder for five link strings about a reference source: site, page, details page,
 * flyer and external link. Only the source page getter adds logic; the other accessors store and
 * return the fields unchanged.
 */
package com.zenlalia.runradar;

public class ReferenceDetails implements java.io.Serializable {
	
	private String reference_source_web_site;
	private String reference_source_web_page;
	private String reference_details_page;
	private String reference_flyer;
	private String reference_external_link;
	
	/**
	 * Leaves all five fields null, so each getter returns null until it is set.
	 */
	public ReferenceDetails() {
		
	}
	public ReferenceDetails(
			String reference_source_web_site, 
			String reference_source_web_page,
			String reference_details_page, 
			String reference_flyer,
			String reference_external_link) {
		this.reference_source_web_site = reference_source_web_site;
		this.reference_source_web_page = reference_source_web_page;
		this.reference_details_page = reference_details_page;
		this.reference_flyer = reference_flyer;
		this.reference_external_link = reference_external_link;

	}

	public String getReference_source_web_site() {
		return reference_source_web_site;
	}
	public void setReference_source_web_site(String reference_source_web_site) {
		this.reference_source_web_site = reference_source_web_site;
	}
	/**
	 * Falls back to the site when the page is null or only whitespace, so a page of "  " returns
	 * the site value. The site itself may still be null.
	 */
	public String getReference_source_web_page() {
		if (reference_source_web_page != null && !reference_source_web_page.trim().equals(""))
			return reference_source_web_page;
		else
			return reference_source_web_site;
		
	}
	public void setReference_source_web_page(String reference_source_web_page) {
		this.reference_source_web_page = reference_source_web_page;
	}
	public String getReference_details_page() {
		return reference_details_page;
	}
	public void setReference_details_page(String reference_details_page) {
		this.reference_details_page = reference_details_page;
	}
	public String getReference_flyer() {
		return reference_flyer;
	}
	public void setReference_flyer(String reference_flyer) {
		this.reference_flyer = reference_flyer;
	}
	public String getReference_external_link() {
		return reference_external_link;
		
	}
	public void setReference_external_link(String reference_external_link) {
		this.reference_external_link = reference_external_link;

	}

	


}
