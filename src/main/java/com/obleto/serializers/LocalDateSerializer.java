/*
 * Converts Joda LocalDate values to and from JSON strings for Gson in the ISO year-month-day form.
 * The empty string stands for null in both directions, so a null date survives a round trip.
 */
package com.obleto.serializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateSerializer implements JsonDeserializer<LocalDate>, JsonSerializer<LocalDate> {

    /**
     * The ISO date formatter both prints and parses, so written and read text share one layout.
     */
    private static final DateTimeFormatter DATE_FORMAT = ISODateTimeFormat.date();

    public LocalDate deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String dateStr = json.getAsString();
        if (dateStr.length() == 0) return null;
        // Text that is not in the ISO date form makes Joda throw IllegalArgumentException, which
        // is not a JsonParseException.
        return DATE_FORMAT.parseLocalDate(dateStr);
    }

    public JsonElement serialize(LocalDate src, Type typeOfSrc, JsonSerializationContext context) {
        String dateFormatted = src == null ? "" : DATE_FORMAT.print(src);
        return new JsonPrimitive(dateFormatted);
    }

}
