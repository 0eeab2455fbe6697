// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// OnDisconnect: writes that the Store keeps and makes when this client's connection ends (a user shown
// logged out, a presence entry removed).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class OnDisconnect {

    private final Repo repo;
    private final String path;

    OnDisconnect(Repo repo, String path) {
        this.repo = repo;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        Map<String, Object> write = new LinkedHashMap<>();
        write.put(path, Values.normalize(value));
        return repo.write(write, true);
    }

    public Task<Void> removeValue() {
        return repo.write(Collections.<String, Object>singletonMap(path, null), true);
    }
}
