// Stand-in for FirebaseUI Auth's sign-in screen (com.firebaseui:firebase-ui-auth), opened by
// SignInUi's sign-in Intent. It shows nothing: it signs the FirebaseAuth stand-in's local user in
// at once and finishes with RESULT_OK. It needs <activity android:name="app.signin.SignInActivity"/>
// in the manifest to open on a device; under Robolectric a test opens it from the started Intent.
package app.signin;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;

public class SignInActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAuth.getInstance().signInLocalUser();
        setResult(RESULT_OK);
        finish();
    }
}
