/*
 * Turns JSON text into model objects through one ObjectMapper shared by every call, which Jackson
 * supports as long as its configuration is not changed after first use.
 */
package com.fenlelio.phonemicchart.json;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class JsonParser {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /**
     * Parses json into an object of the given type
     *
     * @param json
     * @param type
     * @return the parsed object
     * @throws IOException when json is malformed or doesn't fit the type
     */
    public static <T> T fromJson(String json, Class<T> type) throws IOException {
        // Jackson's parse and mapping errors extend IOException, so callers catch that one type.
        return MAPPER.readValue(json, type);
    }
}
