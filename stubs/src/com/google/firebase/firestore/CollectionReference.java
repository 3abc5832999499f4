// Stand-in for Cloud Firestore, which is not rebuilt here: it is always offline.
package com.google.firebase.firestore;

public class CollectionReference {
    public DocumentReference document(String path) {
        return new DocumentReference();
    }
}
