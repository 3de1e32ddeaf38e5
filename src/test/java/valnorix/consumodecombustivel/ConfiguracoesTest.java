package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.FuelDao;
import app.signin.SignInActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import valnorix.classesobjetos.ModeloCarro;

@RunWith(RobolectricTestRunner.class)
public class ConfiguracoesTest {
    private AppPreferences pref;

    @Before
    public void setUp() {
        FirebaseDatabase.reset();
        pref = new AppPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    private static Configuracoes open() {
        return Robolectric.buildActivity(Configuracoes.class).setup().get();
    }

    private static void signIn(Intent intent) {
        Robolectric.buildActivity(SignInActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
    }

    private static CheckBox check(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Clicks "sim" with nobody signed in and returns the sign-in Intent started for request 1. */
    private static Intent startSignIn(Configuracoes screen) {
        check(screen, R.id.Checkbox_cadastrarSim).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(1, started.requestCode);
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        return started.intent;
    }

    /** The cars stored in the cloud under path, read back through a child listener. */
    private static List<ModeloCarro> cloudCars(String path) {
        List<ModeloCarro> cars = new ArrayList<>();
        ChildEventListener listener = new ChildEventListener() {
            public void onChildAdded(DataSnapshot s, String p) { cars.add(s.getValue(ModeloCarro.class)); }
            public void onChildChanged(DataSnapshot s, String p) {}
            public void onChildRemoved(DataSnapshot s) {}
            public void onChildMoved(DataSnapshot s, String p) {}
            public void onCancelled(DatabaseError e) {}
        };
        Query query = FirebaseDatabase.getInstance().getReference(path);
        query.addChildEventListener(listener);
        ShadowLooper.idleMainLooper();
        query.removeEventListener(listener);
        return cars;
    }

    @Test
    public void optingInWhileSignedInStoresUidAndPushesLocalCars() {
        signIn(null);
        Configuracoes screen = open();
        new FuelDao(screen).createDefaultFuels();
        new CarStore(screen).insert(new ModeloCarro("Gol", 0, false, 0));

        check(screen, R.id.Checkbox_cadastrarSim).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("local-user", pref.getUserUid());
        assertEquals("sim", pref.getRegistration());
        List<ModeloCarro> cars = cloudCars("local-user/LC");
        assertEquals(1, cars.size());
        assertEquals("Gol", cars.get(0).getm());
        assertEquals(1, cars.get(0).getp());
        assertEquals(screen.getString(R.string.data_synced), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInResultOkShowsOptedIn() {
        Configuracoes screen = open();
        new FuelDao(screen).createDefaultFuels();
        Intent intent = startSignIn(screen);
        signIn(intent);
        shadowOf(screen).receiveResult(intent, Activity.RESULT_OK, null);

        assertTrue(check(screen, R.id.Checkbox_cadastrarSim).isChecked());
        assertFalse(check(screen, R.id.Checkbox_cadastrarNao).isChecked());
        assertEquals(screen.getString(R.string.desejo_registrar),
                ((TextView) screen.findViewById(R.id.txtRegistrando)).getText().toString());
        assertEquals("local-user", pref.getUserUid());
    }

    @Test
    public void cancelledSignInShowsErrorAndOptsOut() {
        Configuracoes screen = open();
        Intent intent = startSignIn(screen);
        shadowOf(screen).receiveResult(intent, Activity.RESULT_CANCELED, null);

        assertEquals(screen.getString(R.string.erro_conta), ShadowToast.getTextOfLatestToast());
        assertFalse(check(screen, R.id.Checkbox_cadastrarSim).isChecked());
        assertTrue(check(screen, R.id.Checkbox_cadastrarNao).isChecked());
        assertEquals("nao", pref.getRegistration());
        assertEquals("", pref.getUserUid());
    }

    @Test
    public void optingOutSignsOutAndShowsOptedOut() {
        signIn(null);
        pref.setUserUid("local-user");
        pref.setRegistration("sim");
        Configuracoes screen = open();
        assertTrue(check(screen, R.id.Checkbox_cadastrarSim).isChecked());

        check(screen, R.id.Checkbox_cadastrarNao).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("nao", pref.getRegistration());
        assertEquals("", pref.getUserUid());
        assertFalse(check(screen, R.id.Checkbox_cadastrarSim).isChecked());
        assertEquals(screen.getString(R.string.nao_desejo_registrar),
                ((TextView) screen.findViewById(R.id.txtRegistrando)).getText().toString());
        assertTrue(shadowOf(screen).getNextStartedActivity() == null);
    }

    @Test
    public void deleteAccountAsksThenRemovesTheSignedInUser() {
        signIn(null);
        Configuracoes screen = open();
        screen.ExcluirConta(null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void orderingRadioButtonStoresItsOrder() {
        Configuracoes screen = open();
        screen.findViewById(R.id.Radio1).performClick();

        assertEquals(1, pref.getOrdering());
        assertEquals(screen.getString(R.string.voltar_para_exibir), ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) open().findViewById(R.id.Radio1)).isChecked());
    }

    private int chooseTheme(int index) {
        open().showRadioButtonDialogEscolha_Modo_Claro_Escuro(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup group = dialog.findViewById(R.id.radio_group_escolha_modo_claro_escuro);
        ((RadioButton) group.getChildAt(index)).setChecked(true);
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        return AppCompatDelegate.getDefaultNightMode();
    }

    @Test
    public void themeDialogStoresAndAppliesMainActivityCodes() {
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, chooseTheme(1));
        assertEquals(3, pref.getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, chooseTheme(0));
        assertEquals(2, pref.getDarkMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, chooseTheme(2));
        assertEquals(1, pref.getDarkMode());
    }

    @Test
    public void exportFromSettingsCreatesBackup() {
        Configuracoes screen = open();
        new CarStore(screen).insert(new ModeloCarro("Gol", 0, false, 0));
        screen.ExportarBackUp(null);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(screen.getString(R.string.backup_created), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpAndBackupOpenTheirScreens() {
        Configuracoes screen = open();
        screen.findViewById(R.id.imgbt_img_ajuda).performClick();
        assertEquals(Ajuda.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.link_ScreenHelp).performClick();
        assertEquals(Ajuda.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.Backup(null);
        assertEquals(BackUp.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
