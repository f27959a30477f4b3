/*
 * Purchase order linking an item, an upsell and Stripe payment tokens.
 */
package com.torlanor.app.data.api.model;

public class Order extends BaseModel
{
    public String itemId;
    public String upsellId;

    public String stripeCustomerId;
    public String stripeCardToken;
}
