// Stand-in for Firebase's FirebaseInstanceId (the push service is not used here): the instance
// token is made locally, kept until deleteInstanceId, and registered with no server.
package com.google.firebase.iid;

import java.io.IOException;
import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        // The token is never null and is made on the device, whereas the real getToken can return
        // null until registration with the server has finished.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }

    public synchronized void deleteInstanceId() throws IOException {
        token = null;
    }
}
