/*
 * Push device token; platform defaults to "android" unless overwritten.
 */
package com.torlanor.app.data.api.model;

public class Device extends BaseModel
{
	public String token;
	public String platform = "android";

}
