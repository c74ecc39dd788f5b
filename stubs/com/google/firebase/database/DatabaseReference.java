// Stand-in for the Firebase Realtime Database (a server, not served here): a path in the JSON tree
// of the file that the system property "firebase.database.file" names. A single value event reads
// the file and answers once, later on the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    private final String mPath;

    DatabaseReference(String path) {
        mPath = path;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            DataSnapshot snapshot;
            try {
                String json = new String(Files.readAllBytes(
                        Paths.get(System.getProperty("firebase.database.file", ""))),
                        StandardCharsets.UTF_8);
                snapshot = new DataSnapshot(new JSONObject(json));
            } catch (Exception e) {
                // Any read or parse failure cancels here; Firebase cancels only when the read is
                // refused.
                listener.onCancelled(new DatabaseError(e.toString()));
                return;
            }
            for (String key : mPath.split("/")) {
                if (!key.isEmpty()) {
                    snapshot = snapshot.child(key);
                }
            }
            listener.onDataChange(snapshot);
        });
    }
}
