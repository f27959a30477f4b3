/*
 * Holds one opening-hours row with two text views, weekday and hours description, filled from a
 * HoursStoreFront on each bind.
 */
package com.torlanor.app.ui.viewholdes;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlanor.app.R;
import com.torlanor.app.data.api.model.HoursStoreFront;

public class HoursViewHolder extends RecyclerView.ViewHolder {

    private TextView weekDay;
    private TextView texthours;

    public HoursViewHolder(final View itemView) {
        super(itemView);
        this.weekDay = (TextView) itemView.findViewById(R.id.textWeekDay);
        this.texthours = (TextView) itemView.findViewById(R.id.textHours);
    }

    /**
     * Overwrites both texts every time, so a recycled row never keeps the previous entry's text.
     */
    public void bindData(final HoursStoreFront hoursStoreFront) {
        this.weekDay.setText(hoursStoreFront.weekdayToString());
        this.texthours.setText(hoursStoreFront.getDescription());
    }

}
