/*
 * Plain data for one popup menu entry: an id, resource ids for its icon, text and text colour, a
 * list of child entries and an active flag.
 */
package com.torlanor.app.ui.model;

import java.util.ArrayList;

public class PopupMenuItemData {
    public int id;
    public int iconResourceID;
    public int textResourceID;
    public int textColorID;
    public ArrayList<PopupMenuItemData> childData;
    public boolean isActive;
    /**
     * New entries start active with an empty child list.
     */
    public PopupMenuItemData(int id, int iconResourceID, int textResourceID,
                             int textColorID) {
        super();
        this.isActive = true;
        this.id = id;
        this.iconResourceID = iconResourceID;
        this.textResourceID = textResourceID;
        this.textColorID = textColorID;
        childData = new ArrayList<>();
    }

    public void setActive(boolean isActive)
    {
        this.isActive = isActive;

    }
}
