// Stand-in for Cloud Firestore, which is not rebuilt here: it is always offline.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DocumentReference {
    /** Every read fails as it would offline. */
    public Task<DocumentSnapshot> get() {
        return Tasks.forException(new IllegalStateException("Failed to get document because the client is offline."));
    }
}
