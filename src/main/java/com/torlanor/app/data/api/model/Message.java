/*
 * Chat message; only body is meant to be sent, the remaining fields being read from responses.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

public class Message extends BaseModel
{

	@Expose(serialize = false)
	public User sender;
	@Expose(serialize = false)
	public String senderId;

	public String body;

	@Expose(serialize = false)
	public List<Receipt> receipts;

	@Expose(serialize = false)
	public Date created_at;
	@Expose(serialize = false)
	public Date updated_at;
}
