/*
 * Storefront profile deserialized from snake_case JSON keys. It holds contact details, location,
 * social links, email routing options and a list of weekly opening hours. The getters return the
 * public fields unchanged, so every String getter can return null when the key was absent. Opening
 * hours are left as HoursStoreFront entries for the caller to format.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoreFront extends BaseModel<StoreFront> {

    @SerializedName("store_name")
    public String storeName;

    @SerializedName("city")
    public String city;

    @SerializedName("country")
    public String country;

    @SerializedName("state")
    public String state;

    /**
     * The JSON key "address" fills address_1, while "address_2" maps directly.
     */
    @SerializedName("address")
    public String address_1;

    @SerializedName("address_2")
    public String address_2;

    @SerializedName("zipcode")
    public String zipcode;

    /**
     * Primitive doubles, so missing coordinates read as 0.0 rather than null.
     */
    @SerializedName("latitude")
    public double latitude;

    @SerializedName("longitude")
    public double longitude;

    @SerializedName("website")
    public String website;

    @SerializedName("facebook")
    public String facebook;

    @SerializedName("twitter")
    public String twitter;

    @SerializedName("description")
    public String description;

    @SerializedName("image_url")
    public String image_url;

    @SerializedName("phone_number")
    public String phone_number;

    @SerializedName("email_cc")
    public String email_cc;

    @SerializedName("email_bcc")
    public String email_bcc;

    /**
     * Kept as a String, not a boolean, exactly as delivered.
     */
    @SerializedName("send_emails_as_adf")
    public String send_emails_as_adf;

    /**
     * One entry per weekday; each entry formats itself through HoursStoreFront.
     */
    @SerializedName("store_front_hours")
    public List<HoursStoreFront> store_front_hours;

    public String getStoreName() {
        return storeName;
    }

    public String getWebsite() {
        return website;
    }

    public String getAddress_1() {
        return address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getCountry() {
        return country;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getEmail_cc() {
        return email_cc;
    }

    public String getEmail_bcc() {
        return email_bcc;
    }

    public String getSend_emails_as_adf() {
        return send_emails_as_adf;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getDescription() {
        return description;
    }

    public String getImage_url() {
        return image_url;
    }

}
