/*
 * API category that may nest child categories and carries ad settings.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Category extends BaseModel
{
	public static final String NONE_CATEGORY_TITLE = "Listings";

	public String key;
	public String title;
    public String adKeyword;
    public boolean blacklisted;

	public Boolean excludeFromMainSearch;

	public Category parentCategory;

	/**
	 * Children arrive under the JSON key children_categories.
	 */
	@SerializedName("children_categories")
	public List<Category> subcategories;
	public boolean showAds;

	/**
	 * False for both a null list and an empty list.
	 */
	public boolean hasSubcategories() {
		return subcategories != null && subcategories.size() > 0;
	}

	@Override
    public String toString() {
        return title;
    }
}
