package com.lanbero.gamesdk.common.utils;

import java.util.Map;

/**
 * Reads a typed value from a loosely typed map (JSON from the game). A Number is converted to the
 * number type of def (or of the Class); a value of another type gives def. With a null def and no
 * Class the value is returned as it is.
 */
public class SafeMap {

    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<String, ?> map, String key, T def) {
        return transformTo(map, key, def, def == null ? null : (Class<T>) def.getClass());
    }

    @SuppressWarnings("unchecked")
    public static <T> T transformTo(Map<String, ?> map, String key, T def, Class<T> clazz) {
        Object value = map == null ? null : map.get(key);
        if (value == null) return def;
        if (clazz == null) return (T) value;
        if (value instanceof Number && Number.class.isAssignableFrom(clazz)) {
            Number n = (Number) value;
            if (clazz == Integer.class) return (T) Integer.valueOf(n.intValue());
            if (clazz == Long.class) return (T) Long.valueOf(n.longValue());
            if (clazz == Double.class) return (T) Double.valueOf(n.doubleValue());
            if (clazz == Float.class) return (T) Float.valueOf(n.floatValue());
        }
        return clazz.isInstance(value) ? (T) value : def;
    }
}
