package com.torlanor.app.data.api.model;

/**
 * Wraps an instance of E, or marks an ad slot with an alias and category
 */
public class AdWrapper<E>
{
	public E item;
	public String alias;
	public String category;
	public boolean isAd;

	/**
	 * Wraps a real item; alias and category default to empty strings, not null.
	 */
	public AdWrapper(E item, boolean isAd)
	{
		this(item, isAd, "", "");
	}

	/**
	 * Ad slot without a category: item stays null and category is empty.
	 */
	public AdWrapper(boolean isAd, String alias)
	{
		this(null, isAd, alias, "");
	}

	public AdWrapper(boolean isAd, String alias, String category) {
		this(null, isAd, alias, category);
	}

	public AdWrapper(E item, boolean isAd, String alias, String category)
	{
		this.item = item;
		this.alias = alias;
		this.category = category;
		this.isAd = isAd;
	}
}
