/*
 * Single envelope for API replies; each endpoint populates only the fields matching its JSON keys
 * and leaves the rest null.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiResponse
{
    /**
     * Users
     */
    public User user;

    /**
     * Messages
     */
    public Message message;
    public List<Message> messages;

    /**
     * Item images
     */
    public ItemImage itemImage;

    /**
     * Items
     */

    public TorlanorItem item;
    public List<TorlanorItem> items;

    /**
     * Alerts
     */

    public Alert alert;
    public List<Alert> alerts;


    /**
     * Categories
     */
    public List<Category> categories;

    /**
     * Conversations
     */
    public Conversation conversation;
    public List<Conversation> conversations;

    /**
     * Notifications
     */
    public List<Notification> notifications;
    /**
     * The JSON key "count" is read into this field, so it carries a number, not a list of
     * notifications.
     */
    @SerializedName("count")
    public Integer unreadNotifications;

    /**
     * Upsells
     */
    public List<Upsell> upsells;

    /**
     * Stores
     */
    public StoreFront store;

    /**
     * Item/Upsells
     */
    public List<TorlanorItemUpsell> itemUpsells;

    /**
     * Orders
     */
    public Order order;

    /**
     * Vehicle makes and key/value properties arrive as lists under their own keys.
     */
    public List<VehicleMake> vehicleMakes;

    public List<TorlanorProperty> properties;
}
