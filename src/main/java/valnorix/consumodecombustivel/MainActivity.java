/*
 * Hosts the app's home screen: a navigation drawer, a toolbar theme menu and a grid of cards and
 * buttons, each of which starts another screen or closes this one. onCreate applies the stored
 * night mode and wires every listener. It then reads stored backup consent through AuthController,
 * seeds default fuels and runs a date migration over each car's refueling, maintenance and receipt
 * records, gated by a counter kept in preferences. The AppPreferences instance created first in
 * onCreate is shared by the theme, consent, ads and migration code, so it must exist before any of
 * them runs. Every pause of this screen exports the database.
 */
package valnorix.consumodecombustivel;

import app.backup.DatabaseBackup;

import app.database.AppPreferences;
import app.database.FuelDao;
import app.database.CarStore;
import app.database.MaintenanceStore;
import app.database.RefuelingDao;
import app.database.ReceiptStore;

import app.sync.AuthController;

import app.fuel.AppRater;
import app.fuel.CarroEditorDialog;
import app.fuel.ConfirmDialog;
import app.fuel.DateHelper;
import app.fuel.FuelRecord;
import app.fuel.ToastHelper;

import app.billing.BillingHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.material.navigation.NavigationView;

import com.bumptech.glide.Glide;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Receita;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Loaded with Glide in onCreate; tapping it opens AdicionarConsumo.
     */
    ImageView adLogoImage;
    /**
     * Only the migration path (scheduleMigration and runMigration) changes the visibility of this
     * view and loadingText.
     */
    ProgressBar progressBar;
    TextView loadingText;
    private AppPreferences preferences;
    private AuthController authController;
    private AdView adView;
    /**
     * Starts empty and is overwritten from preferences in checkConsentOnStart and by
     * setConsentAnswer.
     */
    private String consentAnswer = "";
    private int launchCount = 0;

    /**
     * Each handler below only starts one screen or finishes this one. Pairs such as openReceitas
     * and openReceitasButton reach the same Activity and differ only in which view onCreate wires
     * them to.
     */
    private void openReceitas(View view) {
        startActivity(new Intent(this, Receitas.class));
    }

    private void openAdicionarConsumo(View view) {
        startActivity(new Intent(this, AdicionarConsumo.class));
    }

    private void openManutencao(View view) {
        startActivity(new Intent(this, Manutencao.class));
    }

    private void openRelatorios(View view) {
        startActivity(new Intent(this, Relatorios.class));
    }

    private void openCombustiveis(View view) {
        startActivity(new Intent(this, Combustiveis.class));
    }

    private void openConfiguracoes(View view) {
        startActivity(new Intent(this, Configuracoes.class));
    }

    private void openPostos(View view) {
        startActivity(new Intent(this, Postos.class));
    }

    private void openCarros(View view) {
        startActivity(new Intent(this, Carros.class));
    }

    private void openVip(View view) {
        startActivity(new Intent(this, Vip.class));
    }

    /**
     * Same effect as the Sair card and the nav_sair drawer item.
     */
    private void closeActivity(View view) {
        finish();
    }

    private void openAddConsumoButton(View view) {
        startActivity(new Intent(this, AdicionarConsumo.class));
    }

    private void openReceitasButton(View view) {
        startActivity(new Intent(this, Receitas.class));
    }

    private void openAddConsumoCard(View view) {
        startActivity(new Intent(this, AdicionarConsumo.class));
    }

    private void openManutencaoCard(View view) {
        startActivity(new Intent(this, Manutencao.class));
    }

    private void openRelatoriosCard(View view) {
        startActivity(new Intent(this, Relatorios.class));
    }

    private void openCombustiveisCard(View view) {
        startActivity(new Intent(this, Combustiveis.class));
    }

    private void openPostosCard(View view) {
        startActivity(new Intent(this, Postos.class));
    }

    private void openCarrosCard(View view) {
        startActivity(new Intent(this, Carros.class));
    }

    private void openVipCard(View view) {
        startActivity(new Intent(this, Vip.class));
    }

    private void closeCard(View view) {
        finish();
    }

    private void openEtanolGasolinaCard(View view) {
        startActivity(new Intent(this, EtanolGasolina.class));
    }

    private void openConsumoBombaCard(View view) {
        startActivity(new Intent(this, ConsumoBomba.class));
    }

    private void openConfiguracoesCard(View view) {
        startActivity(new Intent(this, Configuracoes.class));
    }

    /**
     * Rewrites each car's stored records whose date still contains a slash. The date is converted
     * with DateHelper.toIsoDate and the record is written back under the car's getp() key. Records
     * without a slash are skipped, so a record converted on an earlier run is left alone when the
     * migration runs again.
     */
    private void migrateCarRecords() {
        // Runs while the counter is at most 2, and each run adds one. A counter starting at 0
        // therefore runs the migration on three launches (0, 1, 2) and stops at 3.
        if (preferences.getNewDatabase() <= 2) {
            CarStore carStore = new CarStore(this);
            List<ModeloCarro> listCars = new ArrayList<>();
            listCars = carStore.list(listCars);

            RefuelingDao fuelStore = new RefuelingDao(this);
            MaintenanceStore maintenanceStore = new MaintenanceStore(this);
            ReceiptStore receitasStore = new ReceiptStore(this);

            DateHelper dateHelper = new DateHelper(this);

            for (int i = 0; i < listCars.size(); i++) {
                ModeloCarro car = listCars.get(i);

                // Runs for each car before that car's refueling records are listed and rewritten
                // with a post name.
                fuelStore.addPostoColumn(String.valueOf(car.getp()));
                List<FuelRecord> fuelList = new ArrayList<>();
                fuelList = fuelStore.listRecords(fuelList, String.valueOf(car.getp()));

                for (int j = 0; j < fuelList.size(); j++) {
                    FuelRecord fuelRecord = fuelList.get(j);
                    // A date without a slash is taken as already converted.
                    if (!fuelRecord.getDate().contains("/")) {
                        continue;
                    }

                    String postName = "";
                    try {
                        // The fourth slash-separated field is taken as the post name, so a stored
                        // value such as d/m/y/Centro gives Centro. With fewer than four fields the
                        // index throws, the exception is swallowed and the name stays empty.
                        postName = fuelRecord.getDate().split("/")[3];
                    } catch (Exception ignored) {
                    }

                    // Only the date and post name change. Fuel, distance, volume, unit price and
                    // type are copied over, and toIsoDate receives the whole original string, post
                    // part included.
                    fuelRecord = new FuelRecord(dateHelper.toIsoDate(fuelRecord.getDate()),
                                                fuelRecord.getFuel(),
                                                fuelRecord.getDistance(),
                                                fuelRecord.getVolume(),
                                                fuelRecord.getUnitPrice(),
                                                fuelRecord.getType(),
                                                postName);

                    // Saved under the same car key the records were listed from.
                    fuelStore.updateRecord(String.valueOf(car.getp()), fuelRecord);
                }

                List<FuelRecord> maintenanceList = new ArrayList<>();
                maintenanceList = maintenanceStore.list(maintenanceList, String.valueOf(car.getp()));

                for (int j = 0; j < maintenanceList.size(); j++) {
                    FuelRecord fuelRecord = maintenanceList.get(j);
                    if (!fuelRecord.getDate().contains("/")) {
                        continue;
                    }

                    // Maintenance records get the same date conversion, but their post field is
                    // set to a single space instead of being taken from the date.
                    fuelRecord = new FuelRecord(dateHelper.toIsoDate(fuelRecord.getDate()),
                                                fuelRecord.getFuel(),
                                                fuelRecord.getDistance(),
                                                fuelRecord.getVolume(),
                                                fuelRecord.getUnitPrice(),
                                                fuelRecord.getType(),
                                                " ");

                    maintenanceStore.update(String.valueOf(car.getp()), fuelRecord);
                }

                // Receitas
                List<Receita> receitasList = new ArrayList<>();
                receitasList = receitasStore.list(receitasList, String.valueOf(car.getp()));

                for (int j = 0; j < receitasList.size(); j++) {
                    Receita receita = receitasList.get(j);
                    // Receipts use getD as their date field and follow the same slash test.
                    if (!receita.getD().contains("/")) {
                        continue;
                    }

                    // Only the date is converted; getP, getN, getV and getR are passed back
                    // unchanged in constructor order.
                    receita = new Receita(receita.getP(),
                                          dateHelper.toIsoDate(receita.getD()),
                                          receita.getN(),
                                          receita.getV(),
                                          receita.getR());

                    receitasStore.update(String.valueOf(car.getp()), receita);
                }
            }

            // Incremented once after all cars are processed, even when no record needed a change.
            // An exception thrown earlier leaves the counter as it was, so the migration runs
            // again on the next launch.
            preferences.setNewDatabase(preferences.getNewDatabase() + 1);
        }
    }

    /**
     * Uses the same counter test as migrateCarRecords, so the loading views stay hidden once the counter
     * passes 2. run() is invoked directly, so the migration finishes before this method returns.
     */
    private void scheduleMigration() {
        if (preferences.getNewDatabase() <= 2) {
            progressBar.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.VISIBLE);

            new Runnable() {
                public void run() {
                    runMigration();
                }
            }.run();
        }
    }

    /**
     * Empty completion listener for MobileAds.initialize in setupAds; nothing in this class waits
     * for initialization to finish.
     */
    private static void onAdInitialized(InitializationStatus initializationStatus) {
    }

    /**
     * Migration first, then the loading views shown by scheduleMigration are hidden.
     */
    private void runMigration() {
        migrateCarRecords();

        progressBar.setVisibility(View.INVISIBLE);
        loadingText.setVisibility(View.INVISIBLE);
    }

    private void openEtanolGasolina(View view) {
        startActivity(new Intent(this, EtanolGasolina.class));
    }

    private void openConsumoBomba(View view) {
        startActivity(new Intent(this, ConsumoBomba.class));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each drawer id maps to one action. An id not listed here does nothing, but the drawer is
        // still closed below.
        if (id == R.id.nav_etanol_gasolina) {
            startActivity(new Intent(this, EtanolGasolina.class));
        } else if (id == R.id.nav_consumo_bomba) {
            startActivity(new Intent(this, ConsumoBomba.class));
        } else if (id == R.id.nav_adicionar_consumo) {
            startActivity(new Intent(this, AdicionarConsumo.class));
        } else if (id == R.id.nav_relatorios) {
            startActivity(new Intent(this, Relatorios.class));
        } else if (id == R.id.nav_manutencao) {
            startActivity(new Intent(this, Manutencao.class));
        } else if (id == R.id.nav_relatorios_manutencao) {
            // Opens the report screen with the same activity extra that
            // Manutencao.RelatorioManutencao sends.
            Intent intent = new Intent(this, Relatorios.class);
            intent.putExtra("activity", "Manutenção");
            startActivity(intent);
        } else if (id == R.id.nav_carros) {
            // Handle the carros action
            startActivity(new Intent(this, Carros.class));
        } else if (id == R.id.nav_adicionar_carro) {
            // Opens the car editor dialog over this screen with a null argument, as
            // Manutencao.AdicionarVeiculo does, instead of starting an Activity.
            new CarroEditorDialog(this).showEditor(null);
        } else if (id == R.id.nav_atualizarVip) {
            // Handle the ATUALIZAR VIP action
            startActivity(new Intent(this, Vip.class));
        } else if (id == R.id.nav_privacidade) {
            // Hands the privacy page URI to whatever app handles ACTION_VIEW.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example/page"));
            startActivity(browserIntent);
        } else if (id == R.id.nav_sobre_help) {
            startActivity(new Intent(this, Ajuda.class));
        } else if (id == R.id.nav_sair) {
            // finish() only schedules closing, so the drawer-closing code below still runs.
            finish();
        } else if (id == R.id.nav_receitas) {
            startActivity(new Intent(this, Receitas.class));
        } else if (id == R.id.nav_preferencias) {
            startActivity(new Intent(this, Configuracoes.class));
        } else if (id == R.id.nav_postos) {
            startActivity(new Intent(this, Postos.class));
        } else if (id == R.id.nav_combustiveis) {
            startActivity(new Intent(this, Combustiveis.class));
        } else if (id == R.id.nav_backup_dados) {
            startActivity(new Intent(this, BackUp.class));
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning false means the tapped drawer item is not shown as selected.
        return false;
    }

    /**
     * Same action as openVip, but public and without a View argument.
     */
    public void openVipFromMenu() {
        startActivity(new Intent(this, Vip.class));
    }

    /**
     * "sim" attaches the backup listener before the answer is stored; any other answer is only
     * stored. A null argument throws.
     */
    public void setConsentAnswer(String consentAnswer) {
        if (consentAnswer.equals("sim")) authController.attachListener();
        this.consentAnswer = consentAnswer;
    }

    /**
     * Binds the AdView from the layout. VIP users get it hidden, and neither ad nor rating work
     * runs for them. Otherwise VIP is stored as false, the ads SDK is initialized, a request is
     * loaded into the bound banner and the banner is made visible.
     */
    public void setupAds() {
        adView = findViewById(R.id.adView);

        if (preferences.getVip()) {
            adView.setVisibility(View.INVISIBLE);
        } else {
            preferences.setVip(Boolean.FALSE);

            MobileAds.initialize(this, MainActivity::onAdInitialized);
            AdView bannerAdView = new AdView(this);
            bannerAdView.setAdSize(AdSize.BANNER);
            bannerAdView.setAdUnitId("YOUR_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setVisibility(View.VISIBLE);

            new Runnable() {
                @Override
                public void run() {
                }
            };

            Handler handler = new Handler();
            int randNumber = new Random().nextInt(101);
            // The rating prompt check sits only on the non-VIP branch.
            AppRater.checkRatePrompt(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                authController.removeAuthListener();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                new ToastHelper(this, getResources().getString(R.string.canceled_sign_in), Toast.LENGTH_LONG);
                authController.signOut();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and leaves the screen only when the drawer is already
        // closed.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the night mode, consent check and migration all use it, and the
        // menu, dialog and ads code use it later.
        preferences = new AppPreferences(this);

        // Stored codes are 2 for light, 3 for dark and anything else for following the system.
        // Code 0 also means no choice yet, which opens the chooser at the end of onCreate. The
        // mode is applied before setContentView, so the layout inflates under it.
        if (preferences.getDarkMode() == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (preferences.getDarkMode() == 3) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        setContentView(R.layout.main_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Handler names don't always match their view: cardAdicionarReceita uses
        // openReceitasButton, cardConfiguracoes uses openConfiguracoes, and the ad logo opens
        // AdicionarConsumo.
        findViewById(R.id.cardEtanolGasolina).setOnClickListener(this::openEtanolGasolina);
        findViewById(R.id.cardConsumoBomba).setOnClickListener(this::openConsumoBomba);
        findViewById(R.id.cardConfiguracoes).setOnClickListener(this::openConfiguracoes);
        findViewById(R.id.cardAdicionarReceita).setOnClickListener(this::openReceitasButton);
        findViewById(R.id.cardAdicionarConsumo).setOnClickListener(this::openAddConsumoCard);
        findViewById(R.id.cardManutencao).setOnClickListener(this::openManutencaoCard);
        findViewById(R.id.cardRelatorios).setOnClickListener(this::openRelatoriosCard);
        findViewById(R.id.cardCombustiveis).setOnClickListener(this::openCombustiveisCard);
        findViewById(R.id.cardPostos).setOnClickListener(this::openPostosCard);
        findViewById(R.id.cardCarros).setOnClickListener(this::openCarrosCard);
        findViewById(R.id.cardAtualizarVip).setOnClickListener(this::openVipCard);
        findViewById(R.id.cardSair).setOnClickListener(this::closeCard);
        findViewById(R.id.buttonEtanolGasolina).setOnClickListener(this::openEtanolGasolinaCard);
        findViewById(R.id.buttonConsumoBomba).setOnClickListener(this::openConsumoBombaCard);
        findViewById(R.id.buttonConfiguracoes).setOnClickListener(this::openConfiguracoesCard);

        findViewById(R.id.buttonReceitas).setOnClickListener(this::openReceitas);
        findViewById(R.id.buttonAdicionarConsumo).setOnClickListener(this::openAdicionarConsumo);
        findViewById(R.id.buttonManutencao).setOnClickListener(this::openManutencao);
        findViewById(R.id.buttonRelatorios).setOnClickListener(this::openRelatorios);
        findViewById(R.id.buttonCombustiveis).setOnClickListener(this::openCombustiveis);
        findViewById(R.id.buttonPostos).setOnClickListener(this::openPostos);
        findViewById(R.id.buttonCarros).setOnClickListener(this::openCarros);
        findViewById(R.id.buttonAtualizarVip).setOnClickListener(this::openVip);
        findViewById(R.id.buttonSair).setOnClickListener(this::closeActivity);
        adLogoImage = findViewById(R.id.adLogoImage);
        Glide.with(this).load(R.drawable.new_ad_logo).into(adLogoImage);
        adLogoImage.setOnClickListener(this::openAddConsumoButton);
        // Both views must be bound before scheduleMigration, which shows and hides them.
        progressBar = findViewById(R.id.progressBar);
        loadingText = (TextView)(findViewById(R.id.loadingText));
        // Must exist before checkConsentOnStart, which calls attachListener or signOut on it.
        authController = new AuthController(this);
        checkConsentOnStart();
        FuelDao fuelStore = new FuelDao(this);
        // Runs on every start, before the migration.
        fuelStore.createDefaultFuels();
        scheduleMigration();

        BillingHelper bp = new BillingHelper(this);
        try {
            // Looks up this app's own package info only to print its uid. A NameNotFoundException
            // is printed and onCreate continues.
            ApplicationInfo info = getPackageManager().getApplicationInfo("valnorix.consumodecombustivel", PackageManager.GET_META_DATA);
            int UID = info.uid;
            System.out.println("UID================" + UID);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Only code 0 opens the chooser. Any choice made there stores 1 to 3, so the chooser does
        // not open on later launches.
        if (preferences.getDarkMode() == 0) showThemeChoiceDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the theme menu whose items onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.generic_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each theme item applies its mode at once and stores the code that onCreate reads back: 1
        // for system, 2 for light, 3 for dark.
        switch (item.getItemId()) {
            case R.id.menu_theme_system:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                preferences.setDarkMode(1);
                return true;
            case R.id.menu_theme_light:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                preferences.setDarkMode(2);
                return true;
            case R.id.menu_theme_dark:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                preferences.setDarkMode(3);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the first-run theme chooser inside the fuel selection dialog layout. It reuses
     * fuel_option1 to fuel_option3 as the three labels and sets the prompt to want_dark_mode.
     */
    private void showThemeChoiceDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.fuel_select_dialog);
        List<String> textList = new ArrayList<>();
        textList.add(getResources().getString(R.string.fuel_option1));
        textList.add(getResources().getString(R.string.fuel_option2));
        textList.add(getResources().getString(R.string.fuel_option3));

        RadioGroup rg = dialog.findViewById(R.id.radio_group);
        TextView radioText = dialog.findViewById(R.id.fuel_text);
        radioText.setText(getResources().getString(R.string.want_dark_mode));

        for(int i=0; i<textList.size(); i++)
        {
            // No id is set here; RadioGroup assigns each added child an id, and the listener below
            // compares that id with checkedId.
            RadioButton rb = new RadioButton(this);
            rb.setText(textList.get(i));
            rg.addView(rb);
            rb.setTextSize(22);
        }

        // The choice is found by comparing the checked button's text with the same three strings:
        // option1 stores 1, option2 stores 2 and option3 stores 3, and the dialog closes only on a
        // match. If the dialog is closed without a choice, the code stays 0 and the chooser opens
        // again on the next onCreate.
        rg.setOnCheckedChangeListener((group, checkedId) -> {
            for(int i=0;i<group.getChildCount();i++){
                RadioButton button= (RadioButton) group.getChildAt(i);
                if(button.getId()==checkedId){
                    if (button.getText().toString().equals(getResources().getString(R.string.fuel_option1))) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                        preferences.setDarkMode(1);
                        dialog.dismiss();
                    } else if (button.getText().toString().equals(getResources().getString(R.string.fuel_option2))) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                        preferences.setDarkMode(2);
                        dialog.dismiss();
                    } else if (button.getText().toString().equals(getResources().getString(R.string.fuel_option3))) {
                        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                        preferences.setDarkMode(3);
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog.show();
    }

    @Override
    public void onPause() {
        // Exports on every pause, before super.onPause, so starting any other screen from here
        // also triggers an export.
        DatabaseBackup backup = new DatabaseBackup(this);
        backup.exportDatabase();
        super.onPause();
    }

    /**
     * Stored consent decides the action: empty shows the confirm dialog, "sim" attaches the listener,
     * and "nao" signs out and sets backup to 0. Any other value changes nothing. getRegistration
     * must not return null.
     */
    public void checkConsentOnStart() {
        // Replaces any value set earlier through setConsentAnswer with the one stored in
        // preferences.
        consentAnswer = preferences.getRegistration();

        if (consentAnswer.equals("")) {
            new ConfirmDialog(this);
        } else {
            if (consentAnswer.equals("sim")) {
                authController.attachListener();
            } else if (consentAnswer.equals("nao")) {
                authController.signOut();
                preferences.setBackup(0);
            }
        }

        System.gc();
    }
}
