/*
 * Lists the entries of the car chosen in a spinner and appends total rows below them. PorCarro
 * lists every entry of the car, and PorMes only those between the two date fields. When the
 * checkboxes are ticked, fuel-up and maintenance totals are folded in as expenses. carregarCarros
 * fills the spinner from CarStore, and selecting a car sets registro from the car's getp(), resets
 * the list to a placeholder row and, with sync on, starts ReceiptSync. The byCar and
 * buscarRegistro flags remember which search last ran, so refreshAfterSave can rerun it after an
 * editor saves. Rows built with getP() == -1 (placeholders and totals) never open the editor.
 * Non-VIP users see a banner and, before searches, an interstitial ad.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;
import app.database.CarStore;
import app.database.ReceiptStore;
import app.database.MaintenanceStore;
import app.database.RefuelingDao;
import app.fuel.CarroEditorDialog;
import app.fuel.DateHelper;
import app.fuel.FuelRecord;
import app.fuel.ReceiptAdapter;
import app.fuel.ReceitaEditorDialog;
import app.fuel.ToastHelper;
import app.sync.ReceiptSync;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import valnorix.classesobjetos.ModeloCarro;
import valnorix.classesobjetos.Receita;

import java.util.ArrayList;
import java.util.List;

public class Receitas extends AppCompatActivity {

    private EditText dataInicial, dataFinal;

    private FloatingActionButton addButton;

    private CheckBox checkAbastecimento, checkManutencao;

    private ReceiptAdapter receitaAdapter;

    /**
     * carros and receitas are reassigned from the DAO list calls' return values, and receitas is
     * also the list bound to receitaAdapter.
     */
    private List<ModeloCarro> carros = new ArrayList<ModeloCarro>();
    private List<Receita> receitas = new ArrayList<>();
    private List<FuelRecord> abastecimentos = new ArrayList<>();
    private List<FuelRecord> manutencoes = new ArrayList<FuelRecord>();

    private ArrayAdapter<String> spinnerAdapter;
    private ListView listaView;
    private Spinner spinnerConsumo;
    private String sincronizar = "";
    private CarStore carDao;
    private ReceiptStore receitaDao;

    private RefuelingDao abastecimentoDao;
    private MaintenanceStore oficinaDao;
    private AppPreferences prefs;
    private String userId;
    /**
     * buscarRegistro marks that a search or add has happened, and refreshAfterSave reruns a search
     * only while it is true; byCar then picks the whole-car search over the date-range one.
     */
    private boolean buscarRegistro;
    private boolean byCar = false;
    private AdView adView;
    /**
     * "00" means no car has been selected yet; onItemSelected uses this to tell the first
     * selection from a later change of car.
     */
    private String registro = "00";
    private InterstitialAd interstitialAd;

    private static void onAdsInitialized(InitializationStatus initializationStatusOl) {
        // dont do anything;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_receitas);

        // define o titulo da action bar
        ActionBar actionBar = getSupportActionBar();
        String titulo = getResources().getString(R.string.menu_receitas);
        actionBar.setTitle(titulo);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        carDao = new CarStore(this);
        receitaDao = new ReceiptStore(this);
        abastecimentoDao = new RefuelingDao(this);
        oficinaDao = new MaintenanceStore(this);
        prefs = new AppPreferences(this);
        // Only "sim" enables receipt sync on spinner selection.
        sincronizar = prefs.getRegistration();
        userId = prefs.getUserUid();

        spinnerConsumo = findViewById(R.id.spListaCarrosReceitas);
        dataInicial = findViewById(R.id.etdatainicial1);
        dataFinal = findViewById(R.id.etdatafinal);
        addButton = findViewById(R.id.iv_filtro);
        checkAbastecimento = findViewById(R.id.checkAbastecimento);
        checkManutencao = findViewById(R.id.checkManutencao);
        listaView = findViewById(R.id.lvreceitas);
        loadAds();

        //define o adapter da lista de registros
        receitaAdapter = new ReceiptAdapter(this, R.layout.layout_despesa_item, receitas);
        listaView.setAdapter(receitaAdapter);
        // define o setOnItemClickListener na listView de receitas
        listaView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> theAdapterView, View l, int position, long theId) {
                // With no cars, any tap opens car registration; with cars, rows whose getP() is -1
                // are ignored and only real entries open the editor.
                if(carros.size() > 0) {
                    Receita receita = (Receita) receitaAdapter.getItem(position);
                    String nomecarro = spinnerConsumo.getSelectedItem().toString();
                    if (receita.getP() != -1) {
                        ReceitaEditorDialog helper = new ReceitaEditorDialog(Receitas.this);
                        helper.showDialog(receita, nomecarro);
                    }
                }else{
                    mostrarCadastroCarro();
                }
            }
        });

        // configura as datas inicial e final respectivamente
        DateHelper dateHelper = new DateHelper(this);
        String firstdayofmonth = dateHelper.getFirstDayOfMonth();
        String lastdayofmonth = dateHelper.getLastDayOfMonth();

        dataInicial.setText(dateHelper.toDisplayDate(firstdayofmonth));
        dataFinal.setText(dateHelper.toDisplayDate(lastdayofmonth));

        //preenche o spinner com os carros existentes
        carregarCarros();
        spinnerConsumo.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Changing car drops the previous car's results and search flag, so a later
                // refresh does not rerun a search for another car. The first selection (registro
                // still "00") keeps the flag the startup add set for this same car.
                receitas.clear();
                receitaAdapter.notifyDataSetChanged();
                buscarRegistro = buscarRegistro && registro.equals("00");
                ModeloCarro carro = carros.get(position);
                registro = String.valueOf(carro.getp());
                if (sincronizar.equals("sim")) {
                    if (userId != null) {
                        new ReceiptSync(Receitas.this).loadReceipt(carro);
                    }
                }
                // Placeholder row shown until the user runs a search for the newly selected car.
                Receita recs = new Receita(-1, "", getString(R.string.sem_item_a_ser_analizado), 0.00, false);
                receitas.add(recs);
                receitaAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {

            }
        });
        if (sincronizar.equals("sim"))
            new ToastHelper(this, getResources().getString(R.string.sincronizar_ativo), Toast.LENGTH_SHORT);
        else
            new ToastHelper(this, getResources().getString(R.string.sincronizar_desativado), Toast.LENGTH_SHORT);

        addButton.setOnClickListener(v -> onAddClick(v));
        addButton.setAlpha(0.85f);

        // abre o registro de receita apos o preenchimento do spinner
        AdicionarDespesa(getCurrentFocus());

    }

    private void onAddClick(View v) {
        AdicionarDespesa(getCurrentFocus());
    }

    /**
     * VIP users get no ads at all; for others the interstitial is loaded here once, and
     * interstitialAd is set only by loadInterstitial.
     */
    private void loadAds() {
        if (!prefs.getVip()) {
            MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));
            AdRequest adRequest = new AdRequest.Builder().build();
            AdView bannerView = new AdView(this);
            bannerView.setAdSize(AdSize.BANNER);
            bannerView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            adView = findViewById(R.id.adView);

            adView.loadAd(adRequest);

            loadInterstitial();
        }
    }

    /**
     * With no cars it opens the car editor instead of an ad; otherwise the interstitial is shown
     * only for non-VIP users when one is loaded.
     */
    private void showAd() {
        if (carros.size() != 0) {
            if (!prefs.getVip()) {
                if (interstitialAd != null) {
                    interstitialAd.show(this);
                }
            }
        }else{
            CarroEditorDialog carrodialog = new CarroEditorDialog(this);
            carrodialog.showEditor(null);
        }
    }

    /**
     * Setting buscarRegistro here makes the save that follows refresh the list through
     * refreshAfterSave.
     */
    public void AdicionarDespesa(View view) {
        if (carros.size() > 0) {
            buscarRegistro = true;
            ReceitaEditorDialog helper = new ReceitaEditorDialog(Receitas.this);
            helper.showDialog(null, spinnerConsumo.getSelectedItem().toString());
        }else{
            mostrarCadastroCarro();
        }
    }

    /**
     * loadEntries runs first, so its fuel and maintenance rows (flag false) count toward
     * totalDespesas. Example: one true entry of 500, one false entry of 200 and fuel of 235.60
     * give totals 500 and 435.60 and a net of 64.40 flagged true. A negative net keeps its sign
     * and is flagged false. With no rows at all, only the sem_itens_registrados row is added.
     */
    private void adicionarTotais() {
        loadEntries();
        double totalReceitas = 0, totalDespesas = 0;

        for (int i = 0; i < receitas.size(); i++) {

            if (receitas.get(i).getR()) {
                totalReceitas = totalReceitas + receitas.get(i).getV();
            } else {
                totalDespesas = totalDespesas + receitas.get(i).getV();
            }
        }
        // verifica se realmente obteve algum resultado antes de obter os totais
        if (receitas.size() != 0) {
            Receita recs = new Receita(-1, "", getResources().getString(R.string.total_receitas), totalReceitas, true);
            receitas.add(recs);
            recs = new Receita(-1, "", getResources().getString(R.string.total_despesas), totalDespesas, false);
            receitas.add(recs);
            double acumulado = totalReceitas - totalDespesas;
            if (acumulado >= 0) {
                recs = new Receita(-1, "", getResources().getString(R.string.computado_total), acumulado, true);
                receitas.add(recs);
            } else {
                recs = new Receita(-1, "", getResources().getString(R.string.computado_total), acumulado, false);
                receitas.add(recs);
            }
        } else {
            Receita recs = new Receita(-1, "", getResources().getString(R.string.sem_itens_registrados), totalReceitas, true);
            receitas.add(recs);
        }

        receitaAdapter.notifyDataSetChanged();
    }
    public void mostrarCadastroCarro() {
        CarroEditorDialog carrodialog = new CarroEditorDialog(this);
        carrodialog.showEditor(null);
    }

    public void carregarCarros() {
        carros.clear();
        // Spinner positions match indexes in carros, which onItemSelected relies on through
        // carros.get(position).
        carros = carDao.list(carros);
        List<String> arrayCarros = new ArrayList<>();
        arrayCarros.clear();
        // preenche o ArrayList para ser usado pelo spinner
        if (carros != null) {
            for (int i = 0; i < carros.size(); i++) {
                //busca os dados pelo getter de cada registro
                arrayCarros.add(carros.get(i).getm());
            }
        }
        spinnerAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.custom_spinner, arrayCarros);
        spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner);
        spinnerConsumo.setAdapter(spinnerAdapter);
        // With no cars the list shows only the registre_carro row, so the screen prompts for a car
        // instead of staying empty.
        if (carros.size() == 0) {
            receitas.clear();
            Receita recs = new Receita(-1, "", getResources().getString(R.string.registre_carro) , 0.00, true);
            receitas.add(recs);
            receitaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists every entry of the selected car regardless of the date fields; adicionarTotais
     * refreshes the adapter at the end.
     */
    public void PorCarro(View v) {
        showAd();
        byCar = true;
        buscarRegistro = true;
        receitas.clear();
        receitas = receitaDao.list(receitas, registro);
        adicionarTotais();
    }

    /**
     * validateField returns an empty string for an unusable date; if either date is empty, the
     * list stays cleared with no rows.
     */
    public void PorMes(View v) {
        showAd();
        byCar = false;
        buscarRegistro = true;
        DateHelper dt = new DateHelper(this);

        String data1 = dt.validateField(dataInicial);
        String data2 = dt.validateField(dataFinal);

        receitas.clear();
        receitaAdapter.notifyDataSetChanged();
        if (!data1.equals("")) {
            if (!data2.equals("")) {

                receitas = receitaDao.listBetween(receitas, registro, data1, data2);
                adicionarTotais();
                receitaAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Both date fields are read even for the whole-car search, but byCar decides whether the range
     * is applied. Each checked box appends one total row with getP() -1 and flag false.
     */
    private void loadEntries() {
        abastecimentos.clear();
        manutencoes.clear();
        DateHelper dt = new DateHelper(this);
        String dataInicial= dt.validateField(this.dataInicial);
        String dataFinal  = dt.validateField(this.dataFinal);
        if (checkAbastecimento.isChecked()) {
            // Abastecimentos database
            if (byCar) {
                abastecimentos = abastecimentoDao.listRecords(abastecimentos, registro);
            } else {
                abastecimentos = abastecimentoDao.listRecordsBetween(abastecimentos, registro, dataInicial, dataFinal);
            }
            double valorabastecimentos = 0.00;
            for (int i = 0; i < abastecimentos.size(); i++) {
                // Fuel cost per record is unit price × volume, for example 5.89 × 40 = 235.60.
                // Maintenance records add their unit price (the service's price) only.
                valorabastecimentos = valorabastecimentos + abastecimentos.get(i).getUnitPrice() * abastecimentos.get(i).getVolume();
            }
            Receita abastecimento = new Receita(-1, "1", "Total abastecimentos",  valorabastecimentos,false);
            receitas.add(abastecimento);
        }
        if (checkManutencao.isChecked()) {

            // Manutencoes database
            if (byCar) {
                manutencoes = oficinaDao.list(manutencoes, registro);
            } else {
                manutencoes = oficinaDao.listBetween(manutencoes, registro, dataInicial, dataFinal);
            }
            double valorManutencoes = 0.00;
            for (int i = 0; i < manutencoes.size(); i++) {
                valorManutencoes = valorManutencoes + manutencoes.get(i).getUnitPrice();
            }
            Receita manutencao = new Receita(-1, "2", "Total Manutencao",  valorManutencoes,false);
            receitas.add(manutencao);
        }

    }

    /**
     * The loaded ad is kept in interstitialAd and set back to null when it is dismissed, fails to
     * show or fails to load, so showAd skips it in those cases.
     */
    public void loadInterstitial() {
        InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        Log.i("MyActivity", "onAdLoaded");
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.i("MyActivity", loadAdError.getMessage());
                        interstitialAd = null;
                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                        System.out.println(" onAdFailedToLoad() with error: " + error);
                    }
                });
    }

    /**
     * The spinner is reselected by car name; getPosition returns -1 for an unknown name, and then
     * the selection is left unchanged. The last search then reruns only if buscarRegistro is still
     * set, using byCar to choose PorCarro or PorMes.
     */
    public void refreshAfterSave(String carroNome) {
        if (carroNome != null && carroNome.length() > 0) {
            int position = spinnerAdapter.getPosition(carroNome);
            if (position >= 0) {
                spinnerConsumo.setSelection(position);
            }
        }
        if (buscarRegistro) {
            if (byCar) {
                PorCarro(getCurrentFocus());
            } else {
                PorMes(getCurrentFocus());
            }
        }
    }
    /**
     * Reloads the spinner and car list, e.g. after a car has been registered from the car editor.
     */
    public void refreshCars(){
        carregarCarros();
    }
}
