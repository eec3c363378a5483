/*
 * Stand-in for the Firebase Realtime Database SDK (not served): one child's key and value. A
 * value is a Map of properties, or a plain value.
 */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(String.valueOf(child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    /**
     * Fills a new bean through its setters, as Firebase maps properties: "imageURL" goes to
     * setImageURL and "app_url" to setApp_url, numbers are converted to the setter's type, and
     * properties without a setter are ignored.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) {
            return valueType.cast(value);
        }
        try {
            T bean = valueType.newInstance();
            for (Map.Entry<?, ?> property : ((Map<?, ?>) value).entrySet()) {
                String name = String.valueOf(property.getKey());
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method method : valueType.getMethods()) {
                    if (method.getName().equals(setter) && method.getParameterTypes().length == 1) {
                        method.invoke(bean, convert(property.getValue(), method.getParameterTypes()[0]));
                    }
                }
            }
            return bean;
        } catch (Exception e) {
            throw new RuntimeException("Failed to convert value of " + key + ": " + e);
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) {
            return value;
        }
        Number number = (Number) value;
        if (type == int.class || type == Integer.class) {
            return number.intValue();
        }
        if (type == long.class || type == Long.class) {
            return number.longValue();
        }
        if (type == double.class || type == Double.class) {
            return number.doubleValue();
        }
        if (type == String.class) {
            return number.toString();
        }
        return value;
    }
}
