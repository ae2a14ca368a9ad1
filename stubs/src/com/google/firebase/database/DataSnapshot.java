/*
 * Stand-in for the Firebase Realtime Database's DataSnapshot (see FirebaseDatabase in this folder):
 * a copy of one place in the in-process tree as it was when it was read.
 */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = path;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Object getValue() {
        return value;
    }

    /** A new object of the class, each child put into the field of the same name. */
    public <T> T getValue(Class<T> type) {
        if (value == null) return null;
        try {
            T object = type.getDeclaredConstructor().newInstance();
            for (DataSnapshot child : getChildren()) {
                try {
                    Field field = type.getDeclaredField(child.getKey());
                    field.setAccessible(true);
                    field.set(object, child.value);
                } catch (NoSuchFieldException e) {
                    // Keys the class has no field for are left out.
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Can't make a " + type.getName() + " of " + path, e);
        }
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.join(this.path, path), FirebaseDatabase.at(value, path));
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot(FirebaseDatabase.join(path, (String) child.getKey()), child.getValue()));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
