package app.sync;

import android.app.Activity;
import android.widget.Toast;

import app.database.AppPreferences;
import app.database.DatabaseInitializer;
import app.fuel.ToastHelper;
import app.signin.SignInUi;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.Arrays;
import java.util.List;

/**
 * Gerencia a autenticacao Firebase/FirebaseUI e o registro do usuario.
 */
public class AuthController {

    private FirebaseUser currentUser;
    private FirebaseAuth auth;
    private Activity activity;
    private FirebaseAuth.AuthStateListener authListener;
    private AppPreferences preferences;

    public AuthController(Activity activity) {
        this.activity = activity;
        this.preferences = new AppPreferences(activity);

        // If getInstance throws, auth stays null.
        try {
            this.auth = FirebaseAuth.getInstance();
            this.auth.useAppLanguage();
        } catch (Exception e) {
            // ignora falha ao obter a instancia
        }

        // Built once. The lambda captures it and hands it to every sign-in intent.
        final List<SignInUi.Provider> providers = Arrays.asList(
                new SignInUi.Provider.EmailBuilder().build(),
                new SignInUi.Provider.PhoneBuilder().build(),
                new SignInUi.Provider.GoogleBuilder().build(),
                new SignInUi.Provider.FacebookBuilder().build(),
                new SignInUi.Provider.TwitterBuilder().build());

        // The lambda parameter hides the field and is the instance that fired the callback.
        this.authListener = auth -> onAuthStateChanged(activity, providers, auth);
    }

    /** Trata a mudanca de estado de autenticacao. */
    private void onAuthStateChanged(Activity activity, List<SignInUi.Provider> providers, FirebaseAuth auth) {
        currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            // The uid must be stored before syncAll, because each sync class reads it from
            // preferences in its constructor to build its database path.
            preferences.setUserUid(currentUser.getUid());
            preferences.setRegistration("sim");
            syncAll();
            // The text comes from a string resource id. The constructed helper is not kept.
            new ToastHelper(activity, activity.getResources().getString(2131821237), Toast.LENGTH_SHORT);
        } else {
            // Nao esta logado ao Firebase -> mostra dialogo de opcoes de login
            activity.startActivityForResult(
                    SignInUi.getInstance().createSignInIntentBuilder()
                            .setSmartLockEnabled(false)
                            .setAvailableProviders(providers)
                            .build(),
                    1);
            // The sign-in result comes back to the host activity with request code 1.
            preferences.setUserUid(null);
        }
    }

    /**
     * The local database is initialized before any remote listener starts writing into it.
     */
    private void syncAll() {
        new DatabaseInitializer(activity).initialize();
        // inicia o listener do firebase carro
        new CarSync(activity).loadCar();
        new GasStationSync(activity).loadStation();
        // inicia o listener do firebase combustível
        new FuelSync(activity).loadFuel();
    }

    /** Registra o listener de autenticacao, removendo antes um registro anterior. */
    public void attachListener() { auth.removeAuthStateListener(authListener); auth.addAuthStateListener(authListener);
    }

    /** Sai da conta Firebase. */
    public void signOut() {
        preferences.setUserUid(null);
        preferences.setRegistration("nao");
        // The listener is removed before signing out, so the resulting signed-out state does not
        // relaunch the sign-in screen.
        auth.removeAuthStateListener(authListener);
        SignInUi.getInstance().signOut(activity);
    }

    /** Remove a conta do usuario atual e o listener de autenticacao. */
    public void removeAccount() {
        // Does nothing when nobody is signed in. delete() is started, and its result is not
        // awaited.
        currentUser = auth.getCurrentUser();
        if (currentUser != null) {
            currentUser.delete();
            removeAuthListener();
        }
    }

    /** Remove o listener de autenticacao. */
    public void removeAuthListener() { auth.removeAuthStateListener(authListener); }
}
