// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// Values: the plain tree the database is made of, shared by LocalStore, the references and the snapshots.
// A node is null (absent), a String, Long, Double or Boolean leaf, or a Map<String, Object> of children
// (an empty map is the same as an absent node). Paths are "a/b/c" relative to the root ("" is the root).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Values {

    private Values() {
    }

    /** The segments of a path, without empty ones ("/a//b/" gives [a, b]). */
    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        if (path == null) return out;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static String join(String parent, String child) {
        String c = normalizePath(child);
        if (parent.isEmpty()) return c;
        if (c.isEmpty()) return parent;
        return parent + "/" + c;
    }

    static String normalizePath(String path) {
        List<String> parts = split(path);
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p.matches(".*[#$\\[\\]].*")) {
                throw new DatabaseException("Invalid path: " + path + " (it may not hold '#', '$', '[' or ']')");
            }
            if (sb.length() > 0) sb.append('/');
            sb.append(p);
        }
        return sb.toString();
    }

    /** The last segment of a path, or null for the root. */
    static String lastSegment(String path) {
        List<String> parts = split(path);
        return parts.isEmpty() ? null : parts.get(parts.size() - 1);
    }

    /** True when one path lies at, above or below the other, so a change at one can change the other. */
    static boolean related(String a, String b) {
        return a.isEmpty() || b.isEmpty() || a.equals(b) || a.startsWith(b + "/") || b.startsWith(a + "/");
    }

    /**
     * Turns a value given by the app into a tree node: whole numbers become Long, other numbers Double,
     * maps and lists become maps (list index as key), null children are dropped, empty maps become null.
     */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Character) return value.toString();
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Only String keys are allowed in a map, not " + e.getKey());
                }
                String key = (String) e.getKey();
                if (key.isEmpty() || key.contains("/") || (!key.equals(".sv") && key.matches(".*[.#$\\[\\]].*"))) {
                    throw new DatabaseException("Invalid key: " + key);
                }
                Object child = normalize(e.getValue());
                if (child != null) out.put(key, child);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof List || value instanceof Object[]) {
            List<?> list = value instanceof List ? (List<?>) value : Arrays.asList((Object[]) value);
            Map<String, Object> out = new LinkedHashMap<>();
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i));
                if (child != null) out.put(String.valueOf(i), child);
            }
            return out.isEmpty() ? null : out;
        }
        throw new DatabaseException("Cannot store a value of " + value.getClass().getName());
    }

    /** Puts the server's time in place of each ServerValue.TIMESTAMP in a normalized node. */
    @SuppressWarnings("unchecked")
    static Object resolveServerValues(Object node, long serverTime) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return serverTime;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), resolveServerValues(e.getValue(), serverTime));
        }
        return out;
    }

    /** The node at a path below a node, or null. */
    @SuppressWarnings("unchecked")
    static Object at(Object node, String path) {
        Object cur = node;
        for (String seg : split(path)) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<String, Object>) cur).get(seg);
        }
        return cur;
    }

    /**
     * Sets the node at a path below a root map (null removes it), making the maps between, and drops
     * the maps that are left empty.
     */
    @SuppressWarnings("unchecked")
    static void setAt(Map<String, Object> root, String path, Object value) {
        List<String> segs = split(path);
        if (segs.isEmpty()) {
            root.clear();
            if (value instanceof Map) {
                root.putAll((Map<String, Object>) copy(value));
            }
            return;
        }
        List<Map<String, Object>> chain = new ArrayList<>();
        Map<String, Object> cur = root;
        for (int i = 0; i < segs.size() - 1; i++) {
            chain.add(cur);
            Object next = cur.get(segs.get(i));
            if (!(next instanceof Map)) {
                if (value == null) return; // nothing there to remove
                next = new LinkedHashMap<String, Object>();
                cur.put(segs.get(i), next);
            }
            cur = (Map<String, Object>) next;
        }
        String last = segs.get(segs.size() - 1);
        if (value == null) {
            cur.remove(last);
            // prune the maps that this removal emptied
            for (int i = chain.size() - 1; i >= 0 && cur.isEmpty(); i--) {
                chain.get(i).remove(segs.get(i));
                cur = chain.get(i);
            }
        } else {
            cur.put(last, copy(value));
        }
    }

    /** A deep copy of a node (maps are copied, leaves are immutable). */
    @SuppressWarnings("unchecked")
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            out.put(e.getKey(), copy(e.getValue()));
        }
        return out;
    }

    /** The keys of a map node in the database's key order. */
    @SuppressWarnings("unchecked")
    static List<String> sortedKeys(Object node) {
        if (!(node instanceof Map)) return Collections.emptyList();
        List<String> keys = new ArrayList<>(((Map<String, Object>) node).keySet());
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    /** Key order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(key);
        if (v < Integer.MIN_VALUE || v > Integer.MAX_VALUE) return null;
        return (int) v;
    }
}
