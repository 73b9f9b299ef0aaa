/*
 * Stand-in for the Firebase Realtime Database client, which no package registry serves: a small
 * in-process replacement holding a real tree of values. Writes change the tree at once and child
 * listeners are told what was added, changed or removed under their node; nothing leaves the
 * process and nothing is kept after it ends.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private final TreeMap<String, Object> root = new TreeMap<>();
    private final List<Object[]> childListeners = new ArrayList<>(); // {path, listener}

    /**
     * This hands out the single in-process tree with no setup, while the real getInstance throws
     * unless a default FirebaseApp has been initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null)
            instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    /** The tree lives in memory only, so there is nothing to persist either way. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map))
                return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    /**
     * Child listeners run on the writing thread before setValue or removeValue returns, in this
     * stub, unlike the real client, which posts its events to the main thread.
     */
    void write(List<String> path, Object value) {
        List<Object[]> watching = new ArrayList<>();
        synchronized (this) {
            for (Object[] entry : childListeners)
                if (overlaps(path, (List<?>) entry[0]))
                    watching.add(new Object[]{entry[0], entry[1], read(cast(entry[0]))});
            put(root, path, 0, normalize(value));
        }
        for (Object[] entry : watching)
            dispatch(cast(entry[0]), (ChildEventListener) entry[1], entry[2], read(cast(entry[0])));
    }

    void addChildListener(List<String> path, ChildEventListener listener) {
        synchronized (this) {
            childListeners.add(new Object[]{path, listener});
        }
        // A new listener first hears of every child already there.
        dispatch(path, listener, null, read(path));
    }

    synchronized void removeChildListener(List<String> path, ChildEventListener listener) {
        for (int i = childListeners.size() - 1; i >= 0; i--)
            if (childListeners.get(i)[1] == listener && childListeners.get(i)[0].equals(path))
                childListeners.remove(i);
    }

    private void dispatch(List<String> path, ChildEventListener listener, Object before, Object after) {
        Map<String, Object> old = children(before);
        Map<String, Object> now = children(after);
        String previous = null;
        for (Map.Entry<String, Object> child : now.entrySet()) {
            DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
            if (!old.containsKey(child.getKey()))
                listener.onChildAdded(snapshot, previous);
            else if (!Objects.equals(old.get(child.getKey()), child.getValue()))
                listener.onChildChanged(snapshot, previous);
            previous = child.getKey();
        }
        for (Map.Entry<String, Object> child : old.entrySet())
            if (!now.containsKey(child.getKey()))
                listener.onChildRemoved(new DataSnapshot(child.getKey(), child.getValue()));
    }

    @SuppressWarnings("unchecked")
    private static boolean put(Map<String, Object> node, List<String> path, int depth, Object value) {
        // An empty path, a write at the root reference, fails here on get(0), while the real
        // client would replace or clear the whole tree.
        String key = path.get(depth);
        if (depth == path.size() - 1) {
            if (value == null)
                node.remove(key);
            else
                node.put(key, value);
        } else {
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                if (value == null)
                    return node.isEmpty();
                next = new TreeMap<String, Object>();
                node.put(key, next);
            }
            // A node left without children disappears, as in the real database.
            if (put((Map<String, Object>) next, path, depth + 1, value))
                node.remove(key);
        }
        return node.isEmpty();
    }

    /** Whole numbers are read back as Long and maps become nodes; null and empty maps delete. */
    private static Object normalize(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte)
            return ((Number) value).longValue();
        if (value instanceof Float)
            return ((Float) value).doubleValue();
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null)
                    node.put(String.valueOf(entry.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        // Lists and other objects are stored as given, where the real client turns lists into
        // index-keyed nodes and a bean's getters into child values.
        return value;
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map))
            return node;
        Map<String, Object> copy = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet())
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        return copy;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
    }

    private static boolean overlaps(List<?> a, List<?> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    @SuppressWarnings("unchecked")
    private static List<String> cast(Object path) {
        return (List<String>) path;
    }

    static List<String> split(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : Arrays.asList(path.split("/")))
            if (!key.isEmpty())
                keys.add(key);
        return keys;
    }
}
