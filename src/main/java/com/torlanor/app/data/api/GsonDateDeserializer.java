/*
 * Converts JSON date strings into Dates for Gson, accepting either a full timestamp or a bare
 * date, both read as GMT. deserialize pulls the string and rethrows any parse failure as a
 * JsonParseException.
 */
package com.torlanor.app.data.api;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GsonDateDeserializer implements JsonDeserializer<Date> {

    private SimpleDateFormat timestampFormat;
    private SimpleDateFormat dateFormat;

    public GsonDateDeserializer() {
        timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        timestampFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            String dateText = json.getAsJsonPrimitive().getAsString();
            return parseDate(dateText);
        } catch (java.text.ParseException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }

    private Date parseDate(String s) throws ParseException {
        // Blank or whitespace-only text yields a null Date instead of a parse error.
        if (s == null || s.trim().length() <= 0) return null;
        try {
            // Timestamp first; parse reads only the leading match, so fractional seconds or a zone
            // suffix after the seconds are ignored and never shift the time.
            return timestampFormat.parse(s);
        } catch (ParseException e) {
            // Fall back to the date-only format
        }
        return dateFormat.parse(s);
    }
}
