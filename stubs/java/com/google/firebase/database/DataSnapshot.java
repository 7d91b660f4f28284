/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves (see README).
 * A snapshot is one node of the JSON tree; its children keep the order the query gave them.
 */
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean hasChildren() {
        return value instanceof JSONObject && ((JSONObject) value).length() > 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject node = (JSONObject) value;
            for (Iterator<String> keys = node.keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(node.opt(keys.next())));
            }
        }
        return children;
    }

    /** Builds an object as Firebase does: its no-argument constructor, then a setter a field. */
    public <T> T getValue(Class<T> type) {
        if (!(value instanceof JSONObject)) {
            return type.cast(value);
        }
        JSONObject node = (JSONObject) value;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                // Only public one-argument setters are used here. The Firebase client's mapper
                // also fills public fields of a matching name.
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1) {
                    String field = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    if (node.has(field)) {
                        method.invoke(object, convert(node.get(field), method.getParameterTypes()[0]));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException | JSONException e) {
            // Any failure becomes a RuntimeException here, where the Firebase client throws
            // DatabaseException.
            throw new RuntimeException("Cannot build " + type.getName() + " from " + node, e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == String.class) {
            // Any non-null value is turned into its text here. The Firebase client refuses a
            // non-string value for a String property.
            return value == JSONObject.NULL ? null : String.valueOf(value);
        }
        return value;
    }
}
