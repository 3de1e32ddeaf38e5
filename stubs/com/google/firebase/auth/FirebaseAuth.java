// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth), a sign-in
// service that cannot be had here. No network and no accounts: one local user, signed in by the
// stand-in sign-in screen (app.signin.SignInActivity, opened by SignInUi's sign-in Intent) and
// signed out by SignInUi.signOut or FirebaseUser.delete. Auth state listeners are called with the
// instance, posted to the main looper: once when added and again at every sign-in or sign-out.
// As Firebase's default instance, there is one per running app; Robolectric runs a new app for
// each test, so no signed-in user or listener outlives its test.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {

    /** Called when added and whenever the user signs in or out. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final String LOCAL_UID = "local-user";
    private static FirebaseAuth instance;

    private final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(Application app) {
        this.app = app;
    }

    public static synchronized FirebaseAuth getInstance() {
        Application running = ActivityThread.currentApplication();
        if (instance == null || instance.app != running) {
            instance = new FirebaseAuth(running);
        }
        return instance;
    }

    /** The real one picks the language of its e-mails and SMS; there are none here. */
    public void useAppLanguage() {
    }

    /** Null until signed in. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Stand-in only: what a finished sign-in leaves behind; called by the stand-in sign-in screen. */
    public void signInLocalUser() {
        currentUser = new FirebaseUser(this, LOCAL_UID);
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            post(listener);
        }
    }

    public void signOut() {
        currentUser = null;
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            post(listener);
        }
    }

    private void post(AuthStateListener listener) {
        // A listener removed before its turn comes is not called.
        main.post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
