/*
 * Marketplace listing model covering ordinary items, garage sales, services and vehicles, told
 * apart by the type string. hasType maps that string to ItemType, and getPriceText, getChatMessage
 * and callers branch on it. Category fields are kept in step by resolveCategory, which fills
 * category from categoryId, and cycleCategoryIds, which rebuilds the ids from categories. Image
 * helpers pick a default ItemImage, and the format methods turn price and distance into display
 * text.
 */
package com.torlanor.app.data.api.model;

import android.net.Uri;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TorlanorItem extends BaseModel
{
	/**
	 * ITEM stands for a listing whose type string is null; see hasType.
	 */
	public enum ItemType {
		ITEM,
		GARAGE_SALE,
		SERVICE,
		AUTOMOTIVE
	}

	/**
	 * Compared against "GarageSale", "Service" and "Vehicle"; null means a plain item.
	 */
	public String type;

	public Float accuracy;
	public Float distance;

	public Double longitude;
	public Double latitude;

	@Expose(serialize = false)
	public Category category;
	public String categoryId;
	public List<String> categoryIds;

	public String title;
	public String description;
	public Boolean allowCalls;
	/**
	 * Primitive float, so an absent price reads as 0 and shows as "$0".
	 */
	public float price;
	
	@SerializedName("first_times_formatted")
	public String firstTimes;
	@SerializedName("second_times_formatted")
	public String secondTimes;

	
	public String completeAddress;
	public String address;
	public String city;
	@SerializedName("state")
	public String province;
	@SerializedName("zipcode")
	public String postalCode;
	public String country;

	public String daysToSale;
	@SerializedName("first_garage_sale_ends_at")
	public String day1EndTime;
	@SerializedName("first_garage_sale_starts_at")
	public String day1StartTime;
	@SerializedName("first_garage_sale_is_on")
	public String startDate;
	@SerializedName("first_day_starts_on_formatted")
	public String firstStartDate;
	
	@SerializedName("second_garage_sale_ends_at")
	public String day2EndTime;
	@SerializedName("second_garage_sale_starts_at")
	public String day2StartTime;
	@SerializedName("second_day_starts_on_formatted")
	public String secondStartDate;
	public Boolean hasSecondDate;

	@SerializedName("sold")
	public Boolean isSold = false;

    @SerializedName("new")
    public Boolean isNew;

	public String vehicleMake;
	public String vehicleMakeId;

	public String vehicleModel;
	public String vehicleModelId;

	public String vehicleTrim;
	public String vehicleYear;

	public String vehicleSeats;
	public String vehicleDoors;

	public Boolean vehicleAutomatic;
	public String vehicleFuelType;
	public String vehicleBodyType;
	public String vehicleKilometres;
	public String vehicleColour;

	// Service Fields
	public String rateUnit;

	@Expose(serialize = false)
	public StoreFront storeFront;

	@Expose(serialize = false)
	public User user;

	@Expose(serialize = false)
	public Long itemViewsCount;

	@Expose(serialize = false)
	public Date created_at;
	@Expose(serialize = false)
	public Date updated_at;

	@Expose(serialize = false)
	public List<ItemImage> itemImages;

	@SerializedName("has_featured_upsell")
	public Boolean isFeatured;

	@SerializedName("has_pinned_upsell")
	public Boolean isPinned;

	@SerializedName("has_bump_upsell")
	public Boolean isBumped;

	@SerializedName("has_video")
	public Boolean hasVideoAPI;

    @SerializedName("buy_now_link")
	public String buyNowLink;

	@Expose(serialize = false)
	public List<Category> categories;

	@SerializedName("related_items")
	public List<TorlanorItem> relatedItems;
	@SerializedName("related_title")
	public String relatedTitle;

	/**
	 * Fills category only when the id is set and the object is not; first match wins, and with no
	 * match category stays null.
	 */
	public void resolveCategory(List<Category> categories) {
		if (this.categoryId != null && this.category == null) {
			for (Category category : categories) {
				if (category.getId().equals(this.categoryId)) {
					this.category = category;
					return;
				}
			}
		}
	}

	/**
	 * Rebuilds categoryIds from categories in order and makes the first entry primary; categories
	 * must be non-null, and an empty list leaves category and categoryId as they were.
	 */
	public void cycleCategoryIds() {
		if (this.categoryIds == null) {
			this.categoryIds = new ArrayList<String>();
		}

		this.categoryIds.clear();
		for (Category cat : this.categories) this.categoryIds.add(cat.getId());

		if (this.categoryIds.size() > 0) {
			this.category = this.categories.get(0);
			this.categoryId = this.categoryIds.get(0);
		}
	}

	/**
	 * Null when the item has no images.
	 */
	public String getThumb()
	{
		ItemImage img = getDefaultItemImage();
		return img == null ? null : img.thumbUrl;
	}

	public Uri getDefaultImageUri()
	{
		String image = getDefaultImage();
		return image == null ? null : Uri.parse(image);
	}

	/**
	 * Returns the URL of the first image flagged default, else the first image's URL; null for a
	 * null or empty list.
	 */
	public String getDefaultImage() {
		if( itemImages == null || itemImages.size() == 0 ) {
			return null;
		}

		for( ItemImage itemImage : itemImages ) {
			if( Boolean.TRUE.equals(itemImage.isDefault) ) {
				return itemImage.imageUrl;
			}
		}

		return itemImages.get(0).imageUrl;
	}

	/**
	 * Same choice as getDefaultImage, returning the ItemImage itself.
	 */
	public ItemImage getDefaultItemImage() {
		if( itemImages == null || itemImages.size() == 0 ) {
			return null;
		}

		for( ItemImage itemImage : itemImages ) {
			if( Boolean.TRUE.equals(itemImage.isDefault) ) {
				return itemImage;
			}
		}

		return itemImages.get(0);
	}

	/**
	 * Truncates rather than rounds: 5.7 gives "5 km", exactly 1.0 gives "<1 km" because it is not
	 * greater than 1, and null gives "?".
	 */
	public static String formatDistance(Float distance) {
		if (distance == null) {
			return "?";
		} else if (distance > 1) {
			return String.format("%d", distance.longValue()) + " km";
		} else {
			return "<1 km";
		}
	}

	public static String formatPrice(int price) {
		return "$" + price;
	}

	public String distanceFormatted() {
		return formatDistance(this.distance);
	}

	/**
	 * We want 10.0 -> "10" but not 10.500000012 -> "10"
	 */
	public String priceConditionalDecimal() {
		// A float equal to its long cast has no fraction, so 10.0 gives "10" while 10.5 prints
		// through %s as "10.5".
		if ( this.price == (long)this.price ) {
			return String.format("%d", (long)this.price);
		}

		return String.format("%s", this.price);
	}

	public String priceFormatted() {
		return "$" + priceConditionalDecimal();
	}

	/**
	 * Garage sales show a countdown: daysToSale "0" or negative gives "Today", "1" gives "1 Day",
	 * "3" gives "3 Days". daysToSale must parse as an int or parseInt throws. Services show
	 * nothing; all other types show the price.
	 */
	public String getPriceText()
	{
		if( this.hasType(ItemType.GARAGE_SALE)) {
			int days = Integer.parseInt(this.daysToSale);
			if ( days < 1 ) {
				return "Today";
			} else if (days == 1) {
				return "1 Day";
			} else {
				return days + " Days";
			}
		} else if( this.hasType(ItemType.SERVICE)) {
			return "";
		}

		return "$"+priceConditionalDecimal();
	}

	public String getBuyNowLink() { return buyNowLink; }

	/**
	 * itemViewsCount is unboxed, so it must be non-null.
	 */
	public String getViewsText()
	{
		return Long.toString(itemViewsCount) + " views";
	}

	public String getDistanceText()
	{
		// Truncates with no space, e.g. 5.7 gives "5km" and 0.4 gives "0km", unlike
		// formatDistance.
		return distance == null ? "?" : Integer.toString(distance.intValue()) + "km";
	}

	/**
	 * ITEM reaches the default branch and matches only a null type.
	 */
	public boolean hasType(ItemType checkType) {
		switch (checkType) {
			case GARAGE_SALE:
				return this.type != null && type.equals("GarageSale");
			case SERVICE:
				return this.type != null && type.equals("Service");
			case AUTOMOTIVE:
				return this.type != null && type.equals("Vehicle");
			default:
				return this.type == null;
		}
	}

	// 0 = featured, 1 = bumped, 2 = pinned
	public boolean hasPromotion(int promotion) {
		switch (promotion) {
			case 0:
				return isFeatured;
			case 1:
				return isBumped;
			case 2:
				return isPinned;
		}

		return false;
	}

	/**
	 * Only plain items and vehicles get a prefilled opener with the title; other types get an
	 * empty string.
	 */
	public String getChatMessage() {
		if (hasType(ItemType.ITEM) || hasType(ItemType.AUTOMOTIVE)) return "I'm interested in your " + this.title;
		return "";
	}
}
