/*
 * Facebook uid and access token sent for social sign-in.
 */
package com.torlanor.app.data.api.model;

public class FacebookUser extends BaseModel<FacebookUser>
{
    public String uid;
    public String accessToken;

}
