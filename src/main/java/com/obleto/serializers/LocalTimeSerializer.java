package com.obleto.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Converts Joda LocalTime to and from ISO time strings without milliseconds, with the empty string
 * standing for null.
 */
public class LocalTimeSerializer implements JsonDeserializer<LocalTime>, JsonSerializer<LocalTime> {

    private static final DateTimeFormatter TIME_FORMAT = ISODateTimeFormat.timeNoMillis();

    public LocalTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String timeStr = json.getAsString();
        // An empty string maps back to null, mirroring serialize.
        if (timeStr.length() == 0 ) return null;
        // The printed form of a LocalTime has no zone offset, so the ISO parser, with the offset
        // optional, reads it. Text it does not match throws IllegalArgumentException.
        return ISODateTimeFormat.timeParser().parseLocalTime(timeStr);
    }

    public JsonElement serialize(LocalTime src, Type typeOfSrc, JsonSerializationContext context) {
        String localTimeFormatted = src == null ? "" : TIME_FORMAT.print(src);
        return new JsonPrimitive(localTimeFormatted);
    }

}
