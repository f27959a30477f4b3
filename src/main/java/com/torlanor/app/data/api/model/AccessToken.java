/*
 * Token pair and lifetime returned by the authorization endpoint, deserialized into public fields.
 */
package com.torlanor.app.data.api.model;

public class AccessToken extends BaseModel
{
	public String tokenType;
	public int expiresIn;
	public String accessToken;
	public String refreshToken;
}
