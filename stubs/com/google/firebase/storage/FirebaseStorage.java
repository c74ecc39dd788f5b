// Stand-in for Firebase Cloud Storage (a server, not served here): serves the files under the folder
// that the system property "firebase.storage.dir" names; gs://bucket/path is bucket/path there.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReferenceFromUrl(String url) {
        // Non-gs URLs are taken as paths; Firebase rejects them.
        return new StorageReference(new File(System.getProperty("firebase.storage.dir", ""),
                url.replaceFirst("^gs://", "")));
    }
}
