/*
 * Untyped key/value pair returned by the properties endpoint.
 */
package com.torlanor.app.data.api.model;

public class TorlanorProperty
{
    public String key;
    public String value;
}
