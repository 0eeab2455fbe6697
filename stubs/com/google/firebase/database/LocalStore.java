// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// LocalStore: the database's tree held in memory, with its listeners: get/write/listen, server timestamps
// resolved on write, and the on-disconnect writes run when the connection is set down. It is the default
// Store, and the backend replacement can keep one to serve the same tree to the app over HTTP.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalStore extends Store {

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Map<String, Object>> onDisconnect = new ArrayList<>();
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private boolean connected = true;

    @Override
    public synchronized Object get(String path) {
        String p = Values.normalizePath(path);
        if (p.equals(INFO_CONNECTED)) return connected;
        return Values.copy(Values.at(root, p));
    }

    @Override
    public void write(Map<String, Object> values) {
        List<String> changed = new ArrayList<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            // every path is checked before any is written, so a bad one leaves the tree as it was
            Map<String, Object> resolved = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                String p = Values.normalizePath(e.getKey());
                if (p.startsWith(".info")) throw new DatabaseException("Cannot write to " + p);
                resolved.put(p, Values.resolveServerValues(Values.normalize(e.getValue()), now));
            }
            for (Map.Entry<String, Object> e : resolved.entrySet()) {
                Values.setAt(root, e.getKey(), e.getValue());
                changed.add(e.getKey());
            }
        }
        notifyChanged(changed);
    }

    @Override
    public synchronized void writeOnDisconnect(Map<String, Object> values) {
        onDisconnect.add(new LinkedHashMap<>(values));
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    /**
     * Sets the client's connection up or down. Going down runs the writes kept by OnDisconnect, as the
     * server does when a client's connection drops.
     */
    public void setConnected(boolean up) {
        List<Map<String, Object>> pending = new ArrayList<>();
        synchronized (this) {
            if (connected == up) return;
            connected = up;
            if (!up) {
                pending.addAll(onDisconnect);
                onDisconnect.clear();
            }
        }
        for (Map<String, Object> writes : pending) {
            write(writes);
        }
        notifyChanged(Collections.singletonList(INFO_CONNECTED));
    }

    private void notifyChanged(Collection<String> paths) {
        if (paths.isEmpty()) return;
        for (ChangeListener l : listeners) {
            l.onChanged(paths);
        }
    }
}
