/*
 * Stand-in for Firebase Authentication (not served), not a rebuild of the sign-in service: an
 * email and password sign-in that succeeds when both are non-empty, unless the host has made the
 * next sign-ins fail as they do offline.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {

    private static FirebaseAuth instance;
    private FirebaseUser currentUser;
    private int failingSignIns;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Task.forFailure(new IllegalArgumentException("Given String is empty or null"));
        }
        if (failingSignIns > 0) {
            failingSignIns--;
            return Task.forFailure(new IllegalStateException("A network error has occurred"));
        }
        currentUser = new FirebaseUser("uid-" + email);
        return Task.forResult(new AuthResult(currentUser));
    }

    /** Host side: the next count sign-ins fail. */
    public void failNextSignIns(int count) {
        failingSignIns = count;
    }

    public void signOut() {
        currentUser = null;
    }
}
