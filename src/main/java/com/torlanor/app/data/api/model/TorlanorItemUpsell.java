/*
 * Upsell purchased for an item, with its order, type code, price and end date.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.SerializedName;

public class TorlanorItemUpsell extends BaseModel
{
    @SerializedName("item")
    public TorlanorItem item;

    @SerializedName("order")
    public Order order;

    @SerializedName("upsell_type")
    public Integer type;

    public float price;

    @SerializedName("ends_on")
    public String expiryDate;
}
