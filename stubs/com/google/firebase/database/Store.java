// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// Store: where the database's tree lives, seen from the client. The references, queries and listeners of
// this package read and write only through it, so the tree can be held here (LocalStore, the default) or
// by a server (a subclass that reads, writes and hears changes over HTTP). Store.use(...) picks the one
// FirebaseDatabase.getInstance() works on. Calls come from the database's worker thread, never the
// main thread.
package com.google.firebase.database;

import java.util.Collection;
import java.util.Map;

public abstract class Store {

    /** Path of the node that holds whether this client is connected to the store (a Boolean). */
    public static final String INFO_CONNECTED = ".info/connected";

    /** Told of each change to the tree: the paths written (a change may reach anything above or below). */
    public interface ChangeListener {
        void onChanged(Collection<String> paths);
    }

    /**
     * The node at a path (a copy): null, a String, Long, Double or Boolean, or a Map of children.
     * INFO_CONNECTED gives Boolean.TRUE or Boolean.FALSE.
     */
    public abstract Object get(String path) throws Exception;

    /**
     * Writes every path of the map at once (null removes the node there). Values are normalized trees
     * that may hold ServerValue.TIMESTAMP, which the store replaces with its own clock's time.
     */
    public abstract void write(Map<String, Object> values) throws Exception;

    /** Keeps writes that the store makes when this client's connection ends (OnDisconnect). */
    public abstract void writeOnDisconnect(Map<String, Object> values) throws Exception;

    public abstract void addChangeListener(ChangeListener listener);

    private static Store current;

    /** The store in use: a LocalStore unless use(...) gave another. */
    public static synchronized Store current() {
        if (current == null) current = new LocalStore();
        return current;
    }

    /** Makes FirebaseDatabase.getInstance() work on this store from now on. */
    public static synchronized void use(Store store) {
        current = store;
    }
}
