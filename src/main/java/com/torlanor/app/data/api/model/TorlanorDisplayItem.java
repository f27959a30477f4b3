/*
 * Marker interface with no members, used to tag displayable types.
 */
package com.torlanor.app.data.api.model;

public interface TorlanorDisplayItem
{

}
