// Stand-in for Cloud Firestore, which is not rebuilt here: it is always offline.
package com.google.firebase.firestore;

public class DocumentSnapshot {
    public boolean exists() {
        return false;
    }

    public String getString(String field) {
        return null;
    }
}
