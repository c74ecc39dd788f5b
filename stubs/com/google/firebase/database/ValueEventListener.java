// Stand-in for the Firebase Realtime Database (a server, not served here): hears a read's answer.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
