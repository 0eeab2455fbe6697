// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// DatabaseReference: a path in the tree; reads as a Query, writes (set, multi-path update, remove) go to
// the Store through Repo and report through Tasks; push() makes chronological unique child keys.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    DatabaseReference(Repo repo, String path) {
        super(repo, path, 0);
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null || Values.normalizePath(pathString).isEmpty()) {
            throw new IllegalArgumentException("Can't pass null or empty path to child()");
        }
        return new DatabaseReference(repo, Values.join(path, pathString));
    }

    /** A child with a new key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(PushKeys.next());
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> write = new LinkedHashMap<>();
        write.put(path, Values.normalize(value));
        return repo.write(write, false);
    }

    /** Sets each child path of the map (keys may be paths like "a/b"; null removes), all at once. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<String, Object> write = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            write.put(Values.join(path, e.getKey()), Values.normalize(e.getValue()));
        }
        return repo.write(write, false);
    }

    public Task<Void> removeValue() {
        return repo.write(Collections.<String, Object>singletonMap(path, null), false);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(repo, path);
    }

    /** The last segment of the path, or null at the root. */
    public String getKey() {
        return Values.lastSegment(path);
    }

    @Override
    public String toString() {
        return "/" + path;
    }

    /** Push keys: 8 characters of the time in milliseconds, then 12 random ones, in a sortable alphabet. */
    private static final class PushKeys {
        private static final String ALPHABET = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
        private static final SecureRandom RANDOM = new SecureRandom();
        private static long lastTime;
        private static final int[] lastRandom = new int[12];

        static synchronized String next() {
            long now = System.currentTimeMillis();
            boolean sameTime = now == lastTime;
            lastTime = now;
            char[] time = new char[8];
            for (int i = 7; i >= 0; i--) {
                time[i] = ALPHABET.charAt((int) (now % 64));
                now /= 64;
            }
            if (!sameTime) {
                for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
            } else {
                // same millisecond: count up so the keys still sort in the order they were made
                int i = 11;
                while (i >= 0 && lastRandom[i] == 63) {
                    lastRandom[i] = 0;
                    i--;
                }
                if (i >= 0) lastRandom[i]++;
            }
            StringBuilder sb = new StringBuilder(new String(time));
            for (int i = 0; i < 12; i++) sb.append(ALPHABET.charAt(lastRandom[i]));
            return sb.toString();
        }
    }
}
