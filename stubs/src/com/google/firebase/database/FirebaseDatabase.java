/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase:firebase-database), which is not
 * served here and whose server can't be had. It does the database's work on one tree held in this
 * process, empty when the app starts: children in the database's key order, whole numbers as Long,
 * and listeners that hear of each change on the main thread after the write has returned.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

public class FirebaseDatabase {

    /** Keys that are 32-bit integers come first, by value; the others follow as text. */
    static final Comparator<String> KEY_ORDER = Comparator
            .comparing((String key) -> asInt(key) == null)
            .thenComparing(key -> asInt(key), Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing(Comparator.naturalOrder());

    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private static final Object UNSEEN = new Object();

    /** Inner nodes are TreeMaps in key order; leaves are String, Long, Double or Boolean. */
    private final TreeMap<String, Object> root = new TreeMap<>(KEY_ORDER);
    private final List<Listening> listenings = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(join("", path));
    }

    static String join(String path, String child) {
        return String.join("/", keys(path + "/" + child));
    }

    static List<String> keys(String path) {
        return Arrays.stream(path.split("/")).filter(key -> !key.isEmpty()).collect(Collectors.toList());
    }

    private static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The value under path below node; null where nothing is. */
    static Object at(Object node, String path) {
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    /** A copy of the value at path, so a snapshot keeps what it saw. */
    Object read(String path) {
        return copy(at(root, path));
    }

    void write(String path, Object value) {
        List<String> keys = keys(path);
        Object node = toNode(value);
        if (keys.isEmpty()) {
            root.clear();
            if (node instanceof Map) root.putAll((Map<String, Object>) node);
        } else {
            put(root, keys, node);
        }
        dispatchLater();
    }

    /** Puts node under keys, making the nodes above it; a node left without children goes too. */
    private static void put(TreeMap<String, Object> map, List<String> keys, Object node) {
        String key = keys.get(0);
        if (keys.size() == 1) {
            if (node == null) map.remove(key);
            else map.put(key, node);
            return;
        }
        Object child = map.get(key);
        if (!(child instanceof TreeMap)) {
            if (node == null) return;
            child = new TreeMap<String, Object>(KEY_ORDER);
            map.put(key, child);
        }
        TreeMap<String, Object> children = (TreeMap<String, Object>) child;
        put(children, keys.subList(1, keys.size()), node);
        if (children.isEmpty()) map.remove(key);
    }

    private static Object toNode(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) node.put(String.valueOf(entry.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) ? (Object) (long) number : (Object) number;
        }
        return value;
    }

    private static Object copy(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        ((TreeMap<String, Object>) node).forEach((key, child) -> copy.put(key, copy(child)));
        return copy.isEmpty() ? null : copy;
    }

    /** children: the listener hears of each child (a ChildEventListener), else of the whole value. */
    void listen(String path, Object listener, boolean children, boolean once) {
        listenings.add(new Listening(path, listener, children, once));
        dispatchLater();
    }

    void stopListening(String path, Object listener, boolean children) {
        listenings.removeIf(listening -> listening.listener == listener && listening.path.equals(path)
                && listening.children == children);
    }

    /** Listeners hear on the main thread, after the call that changed things has returned. */
    private void dispatchLater() {
        new Handler(Looper.getMainLooper()).post(this::dispatch);
    }

    /** Tells each listener what changed at its path since it last heard. */
    private void dispatch() {
        for (Listening listening : new ArrayList<>(listenings)) {
            if (listenings.contains(listening)) listening.hear(read(listening.path));
        }
    }

    private class Listening {
        final String path;
        final Object listener;
        final boolean children, once;
        Object last = UNSEEN;

        Listening(String path, Object listener, boolean children, boolean once) {
            this.path = path;
            this.listener = listener;
            this.children = children;
            this.once = once;
        }

        void hear(Object now) {
            if (!children) {
                if (last != UNSEEN && Objects.equals(last, now)) return;
                last = now;
                if (once) listenings.remove(this);
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(path, now));
                return;
            }
            ChildEventListener childListener = (ChildEventListener) listener;
            Map<String, Object> before = childrenOf(last), after = childrenOf(now);
            last = now;
            for (Map.Entry<String, Object> child : before.entrySet()) {
                if (!after.containsKey(child.getKey())) {
                    childListener.onChildRemoved(new DataSnapshot(join(path, child.getKey()), child.getValue()));
                }
            }
            String previous = null;
            for (Map.Entry<String, Object> child : after.entrySet()) {
                Object old = before.get(child.getKey());
                DataSnapshot snapshot = new DataSnapshot(join(path, child.getKey()), child.getValue());
                if (old == null) childListener.onChildAdded(snapshot, previous);
                else if (!old.equals(child.getValue())) childListener.onChildChanged(snapshot, previous);
                previous = child.getKey();
            }
        }

        private Map<String, Object> childrenOf(Object node) {
            return node instanceof Map ? (Map<String, Object>) node : Collections.emptyMap();
        }
    }
}
