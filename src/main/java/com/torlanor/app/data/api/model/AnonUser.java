/*
 * Plain holder for an anonymous user's identifier and email address.
 */
package com.torlanor.app.data.api.model;

public class AnonUser {
    public String id;
    public String email;
}
