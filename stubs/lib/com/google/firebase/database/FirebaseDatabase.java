/*
 * Keeps the whole tree in memory as nested TreeMaps, and put drops any map a write leaves empty.
 * setValue notifies each kept listener whose path is a prefix of the written path or lies below
 * it. Single-value listeners get one snapshot and are not stored.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for firebase-database (no registry here serves it): one process-wide in-memory tree.
 * A value listener gets a snapshot on the main thread when added and after every write at, above
 * or below its path.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final List<Object[]> listeners = new ArrayList<>();
    private Object data;

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized void setValue(String path, Object value) {
        String[] keys = keys(path);
        data = put(data, keys, 0, copy(value));
        for (Object[] l : listeners) {
            String[] at = (String[]) l[0];
            if (prefix(at, keys) || prefix(keys, at)) {
                deliver(at, (ValueEventListener) l[1]);
            }
        }
    }

    synchronized void addListener(String path, ValueEventListener listener, boolean keep) {
        String[] keys = keys(path);
        if (keep) {
            listeners.add(new Object[]{keys, listener});
        }
        deliver(keys, listener);
    }

    synchronized void removeListener(ValueEventListener listener) {
        listeners.removeIf(l -> l[1] == listener);
    }

    private void deliver(String[] keys, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(keys.length == 0 ? null : keys[keys.length - 1], copy(at(data, keys)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    static String[] keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys.toArray(new String[0]);
    }

    static Object at(Object node, String[] keys) {
        for (String key : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    private static boolean prefix(String[] a, String[] b) {
        if (a.length > b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (!a[i].equals(b[i])) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            map.remove(keys[i]);
        } else {
            map.put(keys[i], child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object value) {
        // Anything other than a map is stored as given, so a bean or an Integer comes back
        // unchanged, whereas the library turns beans into maps and whole numbers into Long.
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            Object child = copy(e.getValue());
            if (child != null) {
                map.put(String.valueOf(e.getKey()), child);
            }
        }
        return map.isEmpty() ? null : map;
    }
}
