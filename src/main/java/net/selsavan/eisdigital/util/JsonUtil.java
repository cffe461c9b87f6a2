package net.selsavan.eisdigital.util;

import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Jackson helpers. None of them throws: a null, empty or unparsable text gives null, which
 * callers test for.
 */
public class JsonUtil {

    private static final String LOG_TAG = "EISDIG_JsonUtil";

    public static ObjectMapper objectMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        if (StringUtility.isEmpty(json)) return null;
        try {
            return objectMapper.readValue(json, clazz);
        } catch (Exception e) {
            Log.e(LOG_TAG, "jsonToObject " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns an ArrayList, so callers can put the result in an Intent as Serializable.
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        if (StringUtility.isEmpty(json)) return null;
        try {
            return objectMapper.readValue(json,
                    objectMapper.getTypeFactory().constructCollectionType(ArrayList.class, clazz));
        } catch (Exception e) {
            Log.e(LOG_TAG, "jsonToList " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    public static String objectToJson(Object object) {
        try {
            return objectMapper.writeValueAsString(object);
        } catch (Exception e) {
            Log.e(LOG_TAG, "objectToJson: " + e.getMessage());
            return null;
        }
    }
}
