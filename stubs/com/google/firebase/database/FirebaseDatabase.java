/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database is not
 * served here and there is no Firebase server). One tree of values in memory for the whole process,
 * shared by every reference, that starts as the app's database.json; a value listener hears of each
 * change under its path until it is removed. Only the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Watch> watches = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getResourceAsStream("/database.json")) {
            root.putAll(fromJson(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException("database.json could not be read", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** A copy of the value at path: a Map for a node, else a String, Long, Double or Boolean; null if none. */
    synchronized Object read(String path) {
        return copy(at(root, path));
    }

    /** The value at path below value, or null if there is none. */
    static Object at(Object value, String path) {
        for (String key : keys(path))
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        return value;
    }

    /** Stores each value (an object through its getters) under its path, then tells the listeners. */
    synchronized void write(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            List<String> keys = keys(entry.getKey());
            Map<String, Object> node = root;
            for (String key : keys.subList(0, keys.size() - 1)) {
                if (!(node.get(key) instanceof Map))
                    node.put(key, new LinkedHashMap<String, Object>());
                node = asNode(node.get(key));
            }
            Object value = toValue(entry.getValue());
            if (value == null)
                node.remove(keys.get(keys.size() - 1));
            else
                node.put(keys.get(keys.size() - 1), value);
        }
        for (Watch watch : new ArrayList<>(watches))
            post(watch);
    }

    /** Calls the listener on the main thread: once, or, when kept, again whenever its data changes. */
    synchronized void listen(String path, ValueEventListener listener, boolean keep) {
        Watch watch = new Watch(path, listener);
        if (keep)
            watches.add(watch);
        post(watch);
    }

    /** Stops the listener's calls for changes at path, also those already on their way. */
    synchronized void unlisten(String path, ValueEventListener listener) {
        for (Watch watch : watches)
            if (watch.path.equals(path) && watch.listener == listener)
                watch.removed = true;
        watches.removeIf(watch -> watch.removed);
    }

    private void post(Watch watch) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Object value = read(watch.path);
                if (watch.removed || watch.delivered && Objects.equals(value, watch.last))
                    return;
                watch.delivered = true;
                watch.last = value;
                watch.listener.onDataChange(new DataSnapshot(value));
            }
        });
    }

    private static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/"))
            if (!key.isEmpty())
                keys.add(key);
        return keys;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asNode(Object value) {
        return (Map<String, Object>) value;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map))
            return value;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : asNode(value).entrySet())
            copy.put(entry.getKey(), copy(entry.getValue()));
        return copy;
    }

    // Whole numbers are kept as Long, as Firebase gives them back; an object is kept through its getters.
    private static Object toValue(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean)
            return value;
        if (value instanceof Double || value instanceof Float)
            return ((Number) value).doubleValue();
        if (value instanceof Number)
            return ((Number) value).longValue();
        Map<String, Object> node = new LinkedHashMap<>();
        try {
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                    node.put(entry.getKey().toString(), toValue(entry.getValue()));
            } else {
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    if (name.startsWith("get") && name.length() > 3 && method.getParameterCount() == 0 && !name.equals("getClass"))
                        node.put(Character.toLowerCase(name.charAt(3)) + name.substring(4), toValue(method.invoke(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot store " + value, e);
        }
        node.values().removeIf(Objects::isNull);
        return node.isEmpty() ? null : node;
    }

    private static Map<String, Object> fromJson(JSONObject json) throws Exception {
        Map<String, Object> node = new LinkedHashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = json.get(key);
            node.put(key, value instanceof JSONObject ? fromJson((JSONObject) value) : toValue(value));
        }
        return node;
    }

    private static class Watch {
        final String path;
        final ValueEventListener listener;
        boolean delivered;
        boolean removed;
        Object last;

        Watch(String path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
