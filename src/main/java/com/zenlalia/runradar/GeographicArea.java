/*
 * Holds one row of a geographic table (continent, country, region or province level) as
 * StorageInterface.getGeographicArea builds it, plus a selected flag that the row itself does not
 * carry. The coordinate getters read value_3 as a "latitude,longitude" pair, and getImageId turns
 * the image column into a drawable resource id.
 */
package com.zenlalia.runradar;

import android.content.res.Resources;

public class GeographicArea {
	//database structure
    public static final int CONTINENT = 1;
    public static final int COUNTRY = 2;
    public static final int REGION = 3;
    public static final int PROVINCE = 4;
    
    public int getTYPE() {
		return TYPE;
	}

	private int TYPE;
    private int id;
    private String value_1;
    private String value_2;
    private String value_3; 
    private int parent_id;
    private boolean visible;
    private String image;
    private boolean selected;
    
    public GeographicArea(int TYPE, int id, String value_1, String value_2,String value_3, int parent_id, boolean visible, String image, boolean selected) {
    	this.TYPE = TYPE;
        this.id = id;
        this.value_1 = value_1;
        this.value_2 = value_2;
        this.value_3 = value_3;
        this.parent_id = parent_id;
        this.visible = visible;
        this.image = image;
        this.selected = selected;
    }
    
    /**
     * Strips ".png" and looks the rest up as a drawable in the given package, so "italy.png"
     * becomes "italy". A null or empty name, or a name with no matching drawable (id 0), yields
     * continent_empty instead.
     */
    public int getImageId(Resources res, String packageName) {
		String image_file = getImage();
		int image_id;
		if (image_file == null || image_file.equals("")) {
			image_id = 0;
		}else{
			image_id = res.getIdentifier(image_file.replace(".png", ""), "drawable", packageName);
		}
		if (image_id == 0) {
			image_id = R.drawable.continent_empty;
		}
		return image_id;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Parses the text before the first comma of value_3, so "45.46,9.19" gives 45.46. A null
	 * value_3, a missing comma or non-numeric text is caught and returns -1.
	 */
	public float getLatitude() {
		float result = -1;
		try {
			String latitude = getValue_3().substring(0, getValue_3().indexOf(","));
			result = Float.valueOf(latitude);
		} catch (Exception e) {}
		return result;
	}

	public float getLongitude() {
		float result = -1;
		try {
			// Takes everything after the first comma. With no comma indexOf is -1, so the whole
			// string is parsed.
			String longitude = getValue_3().substring(getValue_3().indexOf(",")+1);
			result = Float.valueOf(longitude);
		} catch (Exception e) {}
		return result;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getValue_1() {
		return value_1;
	}
	
	public void setValue_1(String value_1) {
		this.value_1 = value_1;
	}
	
	public String getValue_2() {
		return value_2;
	}
	
	public void setValue_2(String value_2) {
		this.value_2 = value_2;
	}
	
	public String getValue_3() {
		return value_3;
	}
	
	public void setValue_3(String value_3) {
		this.value_3 = value_3;
	}
	
	public int getParent_id() {
		return parent_id;
	}
	
	public void setParent_id(int parent_id) {
		this.parent_id = parent_id;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public String getImage() {
		return image;
	}
	
	public void setImage(String image) {
		this.image = image;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}


}
