// Stand-in for com.google.firebase.database (Firebase Realtime Database), which no registry here serves.
// ChildEventListener: told on the main looper of the children of a query: first each one there, then
// each one added, changed, removed or moved.
package com.google.firebase.database;

public interface ChildEventListener {

    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
