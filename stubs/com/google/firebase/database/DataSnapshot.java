/* Stand-in for Firebase's DataSnapshot: a copy of the data at a path (see FirebaseDatabase). */
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Snapshot over an in-memory value; getValue(Class) fills a bean only through one-argument setters
 * and converts numbers only for int fields, unlike Firebase, which also fills public fields and
 * converts other numeric types.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.at(value, path));
    }

    public Object getValue() {
        return value;
    }

    /** A new object filled through its setters from this node's children, as Firebase does. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map))
            return valueType.cast(value);
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (!name.startsWith("set") || name.length() < 4 || method.getParameterCount() != 1)
                    continue;
                Object field = ((Map<?, ?>) value).get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                Class<?> type = method.getParameterTypes()[0];
                if (field instanceof Number && (type == int.class || type == Integer.class))
                    field = ((Number) field).intValue();
                if (field != null)
                    method.invoke(object, field);
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot make a " + valueType.getName() + " of " + value, e);
        }
    }
}
