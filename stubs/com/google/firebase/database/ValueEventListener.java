// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// ValueEventListener: told on the main looper of what a query shows: once at first, then at each change.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
