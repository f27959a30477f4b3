/*
 * Read state of a message for one receiver.
 */
package com.torlanor.app.data.api.model;

public class Receipt extends BaseModel
{
    public String receiverId;
    public Boolean isRead;
}
