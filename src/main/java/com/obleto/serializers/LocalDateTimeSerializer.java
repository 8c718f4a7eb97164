/*
 * Converts Joda LocalDateTime values to and from JSON strings for Gson in ISO date-time form with
 * no zone. The empty string stands for null in both directions.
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

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class LocalDateTimeSerializer implements JsonDeserializer<LocalDateTime>, JsonSerializer<LocalDateTime> {

    /**
     * Prints the date, a T, then hour, minute and second, so milliseconds are dropped and do not
     * survive a round trip.
     */
    private static final DateTimeFormatter DATE_TIME_FORMAT = ISODateTimeFormat.dateHourMinuteSecond();

    public LocalDateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        String datetimeStr = json.getAsString();
        if (datetimeStr.length() == 0 ) return null;
        // Parsing expects that same form; other text makes Joda throw IllegalArgumentException
        // rather than a JsonParseException.
        return DATE_TIME_FORMAT.parseLocalDateTime(datetimeStr);
    }

    public JsonElement serialize(LocalDateTime src, Type typeOfSrc, JsonSerializationContext context) {
        String dateTimeFormatted = src == null ? "" : DATE_TIME_FORMAT.print(src);
        return new JsonPrimitive(dateTimeFormatted);
    }

}
