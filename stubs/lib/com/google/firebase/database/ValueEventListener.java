package com.google.firebase.database;

/** Stand-in for firebase-database (no registry here serves it): receives snapshots of a path. */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
