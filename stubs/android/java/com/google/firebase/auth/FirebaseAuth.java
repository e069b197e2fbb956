/* Stand-in for Firebase's sign-in service (FirebaseAuth): the app never signs in to it, so signing out has nothing to end. */
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing, unlike Firebase, whose signOut clears the current user.
     */
    public void signOut() {
    }
}
