// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// Query: a view of the children at a path (in key order, optionally only the first N), that listeners
// attach to. The events come from Repo, on the main looper.
package com.google.firebase.database;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {

    final Repo repo;
    final String path;
    /** Only the first this many children (in key order); 0 means all. */
    final int limitFirst;

    Query(Repo repo, String path, int limitFirst) {
        this.repo = repo;
        this.path = path;
        this.limitFirst = limitFirst;
    }

    public Query limitToFirst(int limit) {
        if (limit <= 0) throw new IllegalArgumentException("Limit must be a positive integer");
        return new Query(repo, path, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(this, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(this, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(this, listener);
    }

    /** What this query shows of the node at its path. */
    @SuppressWarnings("unchecked")
    Object view(Object node) {
        if (limitFirst == 0 || !(node instanceof Map)) return node;
        Map<String, Object> all = (Map<String, Object>) node;
        List<String> keys = Values.sortedKeys(node);
        Map<String, Object> out = new LinkedHashMap<>();
        for (String key : keys.subList(0, Math.min(limitFirst, keys.size()))) {
            out.put(key, all.get(key));
        }
        return out;
    }

    boolean sameAs(Query other) {
        return other != null && repo == other.repo && path.equals(other.path) && limitFirst == other.limitFirst;
    }
}
