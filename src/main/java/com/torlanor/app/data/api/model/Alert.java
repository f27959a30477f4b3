/*
 * Alert record with category, coordinates and distance fields, filled by deserialization.
 */
package com.torlanor.app.data.api.model;

public class Alert extends BaseModel
{

	public String name;
	public String categoryId;
	public Category category;

	public Double latitude;
	public Double longitude;

	public Float distance;
}
