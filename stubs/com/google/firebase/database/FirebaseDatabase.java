// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// FirebaseDatabase: the entry point: references into the tree of the Store in use (Store.current()).
package com.google.firebase.database;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    private final Repo repo;

    private FirebaseDatabase(Repo repo) {
        this.repo = repo;
    }

    public static synchronized FirebaseDatabase getInstance() {
        Store store = Store.current();
        if (instance == null || instance.repo.store != store) {
            instance = new FirebaseDatabase(new Repo(store));
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Values.normalizePath(path));
    }
}
