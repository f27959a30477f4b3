/*
 * Holds one upsell offer read from JSON through Gson, with a base item price and optional prices
 * for particular listing types, and picks the price that applies to a given item. getPrice reads
 * the item's type string and falls back to itemPrice whenever the type is null, matches none of
 * the three names, or its own price field is null.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.SerializedName;

public class Upsell extends BaseModel {

    public static final int UPSELL_FEATURED = 0;

    public static final int UPSELL_BUMP = 1;

    public static final int UPSELL_PINNED = 2;

    public static final int UPSELL_SERVICE = 3;

    /**
     * The item must be non-null, because its type is read directly. The type match is exact and
     * case-sensitive. For example, an item of type "Vehicle" gets autoPrice when that field is set
     * and itemPrice otherwise, while a type such as "vehicle" or "Other" always gets itemPrice.
     */
    public String getPrice(TorlanorItem item) {
        String retPrice = itemPrice;
        if (item.type == null) {
            retPrice = itemPrice;
        } else if (item.type.equals("GarageSale")) {
            if (garageSalePrice != null) {
                retPrice = garageSalePrice;
            } else {
                retPrice = itemPrice;
            }
        } else if (item.type.equals("Service")) {
            if (servicePrice != null) {
                retPrice = servicePrice;
            } else {
                retPrice = itemPrice;
            }
        } else if (item.type.equals("Vehicle")) {
            if (autoPrice != null) {
                retPrice = autoPrice;
            } else {
                retPrice = itemPrice;
            }
        }
        return retPrice;
    }

    public String title;

    @SerializedName("item_price")
    public String itemPrice;

    @SerializedName("garage_sale_price")
    public String garageSalePrice;

    @SerializedName("auto_price")
    public String autoPrice;

    @SerializedName("service_price")
    public String servicePrice;

    @SerializedName("upsell_type")
    public int upsellType;

}
