/*
 * In-app notification of admin, chat or alert type, built from JSON or the constructor.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.SerializedName;
import com.torlanor.app.R;

public class Notification extends BaseModel
{
	/**
	 * Values expected in the type field.
	 */
	public static final int TYPE_ADMIN = 0;
	public static final int TYPE_CHAT = 1;
	public static final int TYPE_ALERT = 2;

	public int type;

	@SerializedName("is_read")
	public boolean isRead;

	@SerializedName("distance_of_time")
	public String time;

	@SerializedName("body_text")
	public String body;
	public String message;

	public Notification(int type, String id, String message, String body, boolean isRead) {
		this.type = type;
		this.message = message;
		this.body = body;
		this.isRead = isRead;

		// The id lives in BaseModel, so it is set through setId.
		this.setId(id);
	}

	/**
	 * Returns the admin icon for every notification type.
	 */
	public int getIconId() {
		return R.drawable.notification_admin;
	}
}
