/*
 * Conversation with its items, participants and most recent message.
 */
package com.torlanor.app.data.api.model;

import java.util.List;

public class Conversation extends BaseModel
{
	public List<TorlanorItem> items;
	public Message last_message;
	public List<User> participants;
}
