/*
 * One weekday's store hours, with helpers that turn them into display text. getDescription prefers
 * the closed flag, then falls back to getTime, which formats the start and end times.
 */
package com.torlanor.app.data.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class HoursStoreFront implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("weekday")
    public int weekday;

    @SerializedName("start_time")
    public Date start_time;

    @SerializedName("end_time")
    public Date end_time;

    @SerializedName("closed")
    public boolean closed;


    /**
     * Times format as 12-hour values in GMT, e.g. 09:00 and 17:30 GMT give "09:00 AM - 05:30 PM";
     * if either time is missing, the result is "Open".
     */
    public String getTime() {
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        if( start_time == null || end_time == null )
        {
            return "Open";
        }
        else
        {
            return String.format("%s - %s", df.format(start_time), df.format(end_time));
        }
    }

    /**
     * Weekday 0 is Monday through 6 as Sunday; any other value yields an empty string.
     */
    public String weekdayToString () {
        switch (weekday) {
            case 0:
                return "Monday";
            case 1:
                return "Tuesday";
            case 2:
                return "Wednesday";
            case 3:
                return "Thursday";
            case 4:
                return "Friday";
            case 5:
                return "Saturday";
            case 6:
                return "Sunday";
            default:
                return "";
        }
    }

    public String getClosedOrOpen() {
        return closed ? "closed" : "open";
    }

    /**
     * Closed wins even when start and end times are set.
     */
    public String getDescription() {
        return closed ? "Closed" : getTime();
    }
}
