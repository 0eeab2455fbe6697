// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// DataSnapshot: an unchanging copy of the tree at a reference (or what a query shows of it), as handed to
// listeners: values, children in key order, their count, the key and the reference.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object node;

    DataSnapshot(DatabaseReference ref, Object node) {
        this.ref = ref;
        this.node = node;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Values.at(node, Values.normalizePath(path)));
    }

    public boolean exists() {
        return node != null;
    }

    /** null, a String, Long, Double or Boolean, or a Map of the children's values. */
    public Object getValue() {
        return Values.copy(node);
    }

    /** The value as the given type: the same kind of value, or a number as another number type. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (node == null) return null;
        Object v = Values.copy(node);
        if (valueType.isInstance(v)) return (T) v;
        if (v instanceof Number) {
            Number n = (Number) v;
            if (valueType == Long.class || valueType == long.class) return (T) Long.valueOf(n.longValue());
            if (valueType == Integer.class || valueType == int.class) return (T) Integer.valueOf(n.intValue());
            if (valueType == Double.class || valueType == double.class) return (T) Double.valueOf(n.doubleValue());
            if (valueType == Float.class || valueType == float.class) return (T) Float.valueOf(n.floatValue());
        }
        if (v instanceof Boolean && valueType == boolean.class) return (T) v;
        throw new DatabaseException("Failed to convert a value of type " + v.getClass().getName()
                + " to " + valueType.getName());
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (String key : Values.sortedKeys(node)) {
            children.add(new DataSnapshot(ref.child(key), ((Map<String, Object>) node).get(key)));
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + node + " }";
    }
}
