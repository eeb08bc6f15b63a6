/*
 * Stand-in for Firebase Instance ID, which needs Google's servers and Play services that this
 * build lacks. It keeps one token, generated on first use, for the life of the process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    /**
     * No FirebaseApp needed, unlike Firebase.
     */
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
