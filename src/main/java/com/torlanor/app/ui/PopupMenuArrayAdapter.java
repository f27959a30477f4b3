/*
 * Feeds an expandable popup menu from a list of PopupMenuItemData. Each entry is a group row, and
 * its childData list supplies the rows beneath it. Group and child rows share one layout showing a
 * string and an icon, both resolved from resource ids held in the data. Group rows for inactive
 * entries are greyed out, while child rows always use their own text color.
 */
package com.torlanor.app.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlanor.app.R;
import com.torlanor.app.ui.model.PopupMenuItemData;

import java.util.List;

public class PopupMenuArrayAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Holds a color resource id, not a color value, so it is resolved through getColor wherever it
     * is applied.
     */
    private final int INACTIVE_COLOR = R.color.menu_text_grey;

    private List<PopupMenuItemData> buttonData;

    public PopupMenuArrayAdapter(Context context, List<PopupMenuItemData> buttonData) {
        this.context = context;
        this.buttonData = buttonData;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final PopupMenuItemData button = (PopupMenuItemData) getChild(groupPosition, childPosition);
        // A recycled row is reused as is, and a new one is inflated only when none is passed in.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.fragment_popup_menu_item, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.menu_item_text);
        titleView.setText(context.getResources().getString(button.textResourceID));
        titleView.setTextColor(context.getResources().getColor(button.textColorID));
        ImageView titleIcon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
        titleIcon.setImageDrawable(context.getResources().getDrawable(button.iconResourceID));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if groupPosition is outside buttonData, since the list is indexed directly.
        return buttonData.get(groupPosition).childData.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return buttonData.get(groupPosition).childData.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions within a group, so children in different groups share ids, and
        // hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        final PopupMenuItemData button = (PopupMenuItemData) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.fragment_popup_menu_item, null);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.menu_item_text);
        titleView.setText(context.getResources().getString(button.textResourceID));
        ImageView titleIcon = (ImageView) convertView.findViewById(R.id.menu_item_icon);
        titleIcon.setImageDrawable(context.getResources().getDrawable(button.iconResourceID));
        // Active rows clear the filter because a recycled row may still carry the grey tint from
        // an inactive entry.
        if (button.isActive) {
            titleView.setTextColor(context.getResources().getColor(button.textColorID));
            titleIcon.clearColorFilter();
        } else {
            titleView.setTextColor(context.getResources().getColor(INACTIVE_COLOR));
            // MULTIPLY tints the icon with the grey, so an inactive icon matches its grey text.
            titleIcon.setColorFilter(context.getResources().getColor(INACTIVE_COLOR), PorterDuff.Mode.MULTIPLY);
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return buttonData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return buttonData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }
}
