// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// Repo: the client's engine over a Store. It runs every read and write on one worker thread, keeps the
// listeners that the app attaches, works out after each change what each listener's query now shows, and
// delivers the events (added/changed/moved/removed children, new values, cancellations) on Android's main
// looper, as the real client does. Write results come back through Tasks. A listener reads only while the
// user signed in when it was attached still is: on a sign-out or another user's sign-in (or when attached
// signed out), it is cancelled with PERMISSION_DENIED and gets no more events, as the service does (.info
// is the client's own).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadFactory;

final class Repo implements Store.ChangeListener, FirebaseAuth.AuthStateListener {

    final Store store;
    private final ExecutorService worker;
    private final List<Registration> registrations = new CopyOnWriteArrayList<>();

    Repo(Store store) {
        this.store = store;
        this.worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "firebase-database");
                t.setDaemon(true);
                return t;
            }
        });
        store.addChangeListener(this);
        FirebaseAuth.getInstance().addAuthStateListener(this);
    }

    /** Writes every path of the map at once; the task completes once the store has it. */
    Task<Void> write(final Map<String, Object> values, final boolean onDisconnect) {
        final TaskCompletionSource<Void> result = new TaskCompletionSource<>();
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (onDisconnect) {
                        store.writeOnDisconnect(values);
                    } else {
                        store.write(values);
                    }
                    result.setResult(null);
                } catch (Exception e) {
                    result.setException(e);
                }
            }
        });
        return result.getTask();
    }

    void addValueListener(Query query, ValueEventListener listener, boolean once) {
        add(new Registration(query, listener, null, once));
    }

    void addChildListener(Query query, ChildEventListener listener) {
        add(new Registration(query, null, listener, false));
    }

    private void add(final Registration reg) {
        registrations.add(reg);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                refresh(reg);
            }
        });
    }

    /** Stops the events of this listener on this query, those already posted included. */
    void removeListener(Query query, Object listener) {
        for (Registration reg : registrations) {
            if (reg.listener() == listener && reg.query.sameAs(query)) {
                reg.active = false;
                registrations.remove(reg);
            }
        }
    }

    @Override
    public void onAuthStateChanged(FirebaseAuth auth) {
        for (Registration reg : registrations) {
            if (!permitted(reg)) deny(reg);
        }
    }

    /** Whether the listener may read: the user signed in when it was attached still is. */
    private static boolean permitted(Registration reg) {
        return reg.query.path.startsWith(".info")
                || (reg.uid != null && reg.uid.equals(uidOf(FirebaseAuth.getInstance().getCurrentUser())));
    }

    /** Stops the listener's events, those already posted included, and cancels it on the main looper. */
    private void deny(final Registration reg) {
        reg.active = false;
        registrations.remove(reg);
        final DatabaseError error = DatabaseError.permissionDenied();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reg.value != null) reg.value.onCancelled(error);
                else reg.child.onCancelled(error);
            }
        });
    }

    private static String uidOf(FirebaseUser user) {
        return user != null ? user.getUid() : null;
    }

    @Override
    public void onChanged(final Collection<String> paths) {
        final List<String> changed = new ArrayList<>(paths);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                for (Registration reg : registrations) {
                    for (String p : changed) {
                        if (Values.related(reg.query.path, Values.normalizePath(p))) {
                            refresh(reg);
                            break;
                        }
                    }
                }
            }
        });
    }

    /** On the worker: reads the query's view now and posts the events that lead from the last view to it. */
    private void refresh(final Registration reg) {
        if (!reg.active) {
            registrations.remove(reg);
            return;
        }
        Object view;
        try {
            view = reg.query.view(store.get(reg.query.path));
        } catch (final Exception e) {
            registrations.remove(reg);
            final DatabaseError error = DatabaseError.fromException(e);
            post(reg, new Runnable() {
                @Override
                public void run() {
                    reg.active = false;
                    if (reg.value != null) reg.value.onCancelled(error);
                    else reg.child.onCancelled(error);
                }
            });
            return;
        }
        if (reg.child != null) {
            postChildEvents(reg, reg.primed ? reg.last : null, view);
        }
        if (reg.value != null && (!reg.primed || !equal(reg.last, view))) {
            final DataSnapshot snapshot = new DataSnapshot(reg.query.getRef(), view);
            if (reg.once) registrations.remove(reg);
            post(reg, new Runnable() {
                @Override
                public void run() {
                    if (reg.once) reg.active = false;
                    reg.value.onDataChange(snapshot);
                }
            });
        }
        reg.last = view;
        reg.primed = true;
    }

    @SuppressWarnings("unchecked")
    private void postChildEvents(final Registration reg, Object oldView, Object newView) {
        final DatabaseReference ref = reg.query.getRef();
        List<String> oldKeys = Values.sortedKeys(oldView);
        List<String> newKeys = Values.sortedKeys(newView);
        Map<String, Object> oldMap = oldView instanceof Map ? (Map<String, Object>) oldView : new LinkedHashMap<String, Object>();
        Map<String, Object> newMap = newView instanceof Map ? (Map<String, Object>) newView : new LinkedHashMap<String, Object>();

        for (String key : oldKeys) {
            if (!newMap.containsKey(key)) {
                final DataSnapshot removed = new DataSnapshot(ref.child(key), oldMap.get(key));
                post(reg, new Runnable() {
                    @Override
                    public void run() {
                        reg.child.onChildRemoved(removed);
                    }
                });
            }
        }
        List<String> commonOld = new ArrayList<>();
        for (String key : oldKeys) if (newMap.containsKey(key)) commonOld.add(key);
        List<String> commonNew = new ArrayList<>();
        for (String key : newKeys) if (oldMap.containsKey(key)) commonNew.add(key);

        String previous = null;
        for (String key : newKeys) {
            final DataSnapshot snapshot = new DataSnapshot(ref.child(key), newMap.get(key));
            final String prev = previous;
            if (!oldMap.containsKey(key)) {
                post(reg, new Runnable() {
                    @Override
                    public void run() {
                        reg.child.onChildAdded(snapshot, prev);
                    }
                });
            } else {
                int at = commonNew.indexOf(key);
                boolean moved = at != commonOld.indexOf(key);
                if (!equal(oldMap.get(key), newMap.get(key))) {
                    post(reg, new Runnable() {
                        @Override
                        public void run() {
                            reg.child.onChildChanged(snapshot, prev);
                        }
                    });
                }
                if (moved) {
                    post(reg, new Runnable() {
                        @Override
                        public void run() {
                            reg.child.onChildMoved(snapshot, prev);
                        }
                    });
                }
            }
            previous = key;
        }
    }

    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Runs the event on the main looper if the listener is still attached and may still read then. */
    private void post(final Registration reg, final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reg.active && !permitted(reg)) deny(reg);
                if (reg.active) event.run();
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        final boolean once;
        /** The user signed in when the listener was attached, or null. */
        final String uid = uidOf(FirebaseAuth.getInstance().getCurrentUser());
        volatile boolean active = true;
        Object last;
        boolean primed;

        Registration(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
            this.query = query;
            this.value = value;
            this.child = child;
            this.once = once;
        }

        Object listener() {
            return value != null ? value : child;
        }
    }
}
