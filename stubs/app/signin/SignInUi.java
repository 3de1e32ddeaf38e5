// Stand-in for FirebaseUI Auth's AuthUI (com.firebaseui:firebase-ui-auth), the sign-in screens in
// front of Firebase Authentication, under the name this app uses. The sign-in Intent opens
// SignInActivity, the stand-in's own screen, which signs the FirebaseAuth stand-in's local user in
// and answers RESULT_OK. The providers and the Smart Lock switch are taken and unused: there is
// nothing to choose between and no saved credential.
package app.signin;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.auth.FirebaseAuth;

import java.util.List;

public class SignInUi {

    private static final SignInUi INSTANCE = new SignInUi();

    public static SignInUi getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    /** Signs the local user out. The real one returns a Task that no caller here waits for. */
    public void signOut(Context context) {
        FirebaseAuth.getInstance().signOut();
    }

    /** A sign-in method offered on the sign-in screen. */
    public static class Provider {

        public static class EmailBuilder {
            public Provider build() {
                return new Provider();
            }
        }

        public static class PhoneBuilder {
            public Provider build() {
                return new Provider();
            }
        }

        public static class GoogleBuilder {
            public Provider build() {
                return new Provider();
            }
        }

        public static class FacebookBuilder {
            public Provider build() {
                return new Provider();
            }
        }

        public static class TwitterBuilder {
            public Provider build() {
                return new Provider();
            }
        }
    }

    public static class SignInIntentBuilder {

        public SignInIntentBuilder setSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<Provider> providers) {
            return this;
        }

        public Intent build() {
            return new Intent(ActivityThread.currentApplication(), SignInActivity.class);
        }
    }
}
