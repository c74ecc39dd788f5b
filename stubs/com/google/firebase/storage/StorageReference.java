// Stand-in for Firebase Cloud Storage (a server, not served here): a file under the storage folder.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {

    private final File mFile;

    StorageReference(File file) {
        mFile = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(mFile, path));
    }

    /** Succeeds with the file's bytes; fails when it is missing or larger than maxDownloadSizeBytes. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        if (mFile.length() > maxDownloadSizeBytes) {
            return Tasks.forException(new IndexOutOfBoundsException(
                    mFile + " is larger than " + maxDownloadSizeBytes + " bytes"));
        }
        try {
            // The task is already complete on return, unlike Firebase, which downloads in the
            // background.
            return Tasks.forResult(Files.readAllBytes(mFile.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
