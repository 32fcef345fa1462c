// Not part of the AMap SDK: reads the stand-in search data (amap-data.json on the class path).
package com.amap.api.services.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public final class AMapStubData {
    private static JsonObject data;

    public static synchronized JsonObject get() {
        if (data == null) {
            try (Reader reader = new InputStreamReader(AMapStubData.class.getClassLoader().getResourceAsStream("amap-data.json"), StandardCharsets.UTF_8)) {
                data = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    // The city whose name or one of whose aliases equals the given name (case ignored), or null.
    public static JsonObject city(String name) {
        for (JsonElement e : get().getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (city.get("name").getAsString().equalsIgnoreCase(name)) {
                return city;
            }
            for (JsonElement alias : city.getAsJsonArray("aliases")) {
                if (alias.getAsString().equalsIgnoreCase(name)) {
                    return city;
                }
            }
        }
        return null;
    }
}
