/*
 * Activity where the user picks a car and a date range and gets a fuel-consumption and/or
 * maintenance report in a list, which can be exported as a PDF and shared. onCreate wires the
 * views, fills the date fields and loads the cars into the spinner. Choosing a car clears the
 * report and may start syncs; porCarro and porMes then fill the shared rows list through
 * FuelLogBuilder. The byCar and reportShown flags let refreshReport rerun whichever report was
 * last shown. The PDF path goes from permission check to rendering every row to a bitmap, stacking
 * the bitmaps on one tall page, writing the file and sharing it.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;
import app.database.CarStore;

import app.fuel.ConsumptionDialog;
import app.fuel.CarroEditorDialog;
import app.fuel.MaintenanceRecordDialog;
import app.fuel.FuelRecordAdapter;
import app.fuel.ToastHelper;
import app.fuel.FuelRecord;
import app.fuel.DateHelper;
import app.fuel.FuelLogBuilder;
import app.sync.ConsumptionSync;
import app.sync.MaintenanceSync;
import app.sync.CarSync;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import valnorix.classesobjetos.ModeloCarro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Relatorios extends AppCompatActivity {
    EditText startDate;
    EditText endDate;
    CheckBox mrCheckBox;
    CheckBox consumoCheckBox;
    Spinner carSpinner;
    ArrayAdapter carAdapter;
    private ListView reportList;
    private FuelRecordAdapter reportAdapter;
    private CarStore carStore;
    private CarSync carSyncTask;
    /**
     * Kept in the same order as the spinner entries built in refreshCarList, so a spinner position
     * can index this list directly.
     */
    private List cars = new ArrayList();
    /**
     * Backing list of reportAdapter; it is only changed in place (clear/addAll), so the adapter
     * keeps seeing it after notifyDataSetChanged.
     */
    private List rows = new ArrayList();
    private AdView adView;
    /**
     * Stays "00" until a car is selected; passed as the table name to FuelLogBuilder and to the
     * Graficos screen.
     */
    private String selectedCarTable = "00";
    private AppPreferences prefs;
    /**
     * Records which report was built last (true for porCarro, false for porMes) so refreshReport
     * can rebuild the same one.
     */
    boolean byCar = false;
    boolean reportShown = false;
    /**
     * Only the exact value "sim" turns on syncing and picks the sync-on message in onResume.
     */
    private String syncEnabled;
    private String userId;

    private void startCarSync() {
        // The task is kept in a field rather than a local, so the activity holds a reference to it
        // after loadCar returns.
        carSyncTask = new CarSync(this);
        carSyncTask.loadCar();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427374);
        getSupportActionBar().setTitle(this.getResources().getString(2131821515));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        prefs = new AppPreferences(this);
        carStore = new CarStore(this);
        syncEnabled = prefs.getRegistration();
        userId = prefs.getUserUid();

        // Ads are loaded only when the preferences do not mark the user as VIP.
        if (!prefs.getVip()) {
            MobileAds.initialize(this, initializationStatus -> onAdsInitialized(initializationStatus));

            BaseAdView anuncio = new AdView(this);
            anuncio.setAdSize(AdSize.BANNER);
            anuncio.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adView = (AdView) this.findViewById(2131230806);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        carSpinner = (Spinner)findViewById(2131231405);
        reportList = (ListView)findViewById(2131230741);
        // The PDF button goes through permissionRequest, which either asks for storage permission
        // or builds the PDF at once.
        findViewById(R.id.btnPdf).setOnClickListener(v -> permissionRequest.run());

        startDate = (EditText)findViewById(2131231014);
        endDate = (EditText)findViewById(2131231015);
        mrCheckBox = (CheckBox)findViewById(2131230912);
        consumoCheckBox = (CheckBox)findViewById(2131230887);
        // Consumption is the default report content; a caller can switch it to maintenance just
        // below.
        consumoCheckBox.setChecked(true);

        DateHelper dateHelper = new DateHelper(this);
        // Both date fields start with DateHelper's first and last day of the month, so a report
        // can be built without typing dates.
        String dataPrimeiroDia = dateHelper.toDisplayDate(dateHelper.getFirstDayOfMonth());
        startDate.setText(dataPrimeiroDia);
        String dataUltimoDia = dateHelper.toDisplayDate(dateHelper.getLastDayOfMonth());
        endDate.setText(dataUltimoDia);

        // The adapter is bound to rows here, and it must exist before refreshCarList runs, because
        // the no-car case notifies it.
        reportAdapter = new FuelRecordAdapter(this, 2131427430, rows);
        reportList.setAdapter(reportAdapter);

        Intent intent = getIntent();
        // getStringExtra returns null when no "activity" extra was passed, and the equals call
        // then throws into the empty catch, keeping the consumption-only default; the caller value
        // "Manutenção" switches to maintenance only.
        try {
            String callingActivity = intent.getStringExtra("activity");
            if (callingActivity.equals("Manutenção")) {
                consumoCheckBox.setChecked(false);
                mrCheckBox.setChecked(true);
            }
        }
        catch (Exception error_calling) {
            // normal
        }

        // Needs carSpinner, reportAdapter and rows to be set up already, since it fills the
        // spinner and may add a placeholder row.
        refreshCarList();

        if ( syncEnabled.equals("sim") ) {
            startCarSync();
        }

        carSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                // A new car invalidates the shown report, so it is cleared and reportShown is
                // reset; refreshReport then does nothing until porCarro or porMes runs again.
                rows.clear();
                reportShown = false;
                reportAdapter.notifyDataSetChanged();

                // Works because cars and the spinner entries share the same order.
                ModeloCarro carModelo = (ModeloCarro)cars.get(position);
                prefs.setInfo(Integer.toString(carModelo.geti()));
                // This value selects the car's records in later porCarro, porMes and Graficos
                // calls.
                selectedCarTable = String.valueOf(carModelo.getp());

                try {
                    // Like car sync in onCreate, this sync needs exactly "sim". Sync failures are
                    // swallowed so the selection still applies.
                    if (syncEnabled.equals("sim") && (userId != null) ) {
                        ConsumptionSync consumptionSync = new ConsumptionSync(Relatorios.this);
                        consumptionSync.loadConsumption(carModelo);

                        MaintenanceSync manutencaoTask = new MaintenanceSync(Relatorios.this);
                        manutencaoTask.loadMaintenance(carModelo);
                    }
                }
                catch (Exception syncFailure) {
                    // normal
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });

        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long itemId) {
                FuelRecord record = reportAdapter.getItem(position);

                // Rows with no date, or with the marker dates "inicial", "final", "finalporcarro"
                // or "Total", are summary lines and open no editor; a null date makes equals
                // throw, and the empty catch keeps validItem false.
                boolean validItem = record.getDate() != null;
                try {
                    if (record.getDate().equals("inicial") || record.getDate().equals("final") || record.getDate().equals("finalporcarro") || record.getDate().equals("Total"))
                    {
                        validItem = false;
                    }
                } catch (Exception ex) {
                    //normal
                }

                // With no cars, any tap opens the car editor with no car instead.
                if (cars.size() > 0) {
                    if (validItem) {
                        // Partial records open the maintenance editor only when their fuel is
                        // neither "A" nor "B" (those do nothing); other records open the
                        // consumption dialog, each with the spinner's car name.
                        if (record.isPartial()) {
                            if (!record.getFuel().equals("A") && !record.getFuel().equals("B")) {
                                new MaintenanceRecordDialog(Relatorios.this).showEditor(record, carSpinner.getSelectedItem().toString());
                            }
                        } else {
                            new ConsumptionDialog(Relatorios.this).showEntryDialog(record, carSpinner.getSelectedItem().toString());
                        }
                    }
                } else {
                    new CarroEditorDialog(Relatorios.this).showEditor(null);
                }
            }
        });

    }

    private static void onAdsInitialized(InitializationStatus initializationStatus) {

    }

    //---------------------------------------------------------------------------------------------------------------------------------------------------------------
    // Bitmaps used to create the PDF
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------
    int pageWidth;
    String pdfPath = "";
    String pdfTitle = "MyBusiness";
    String imageName = "testeImg";
    List< Bitmap > bitmaps = new ArrayList<>();
    int pageHeight = 0;
    /**
     * Request code 1 ties this request to the case handled in onRequestPermissionsResult.
     */
    Runnable permissionRequest = new Runnable() {
        public void run() {
            //permissions
            if (ContextCompat.checkSelfPermission(Relatorios.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                ActivityCompat.requestPermissions(Relatorios.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // Permission has already been granted
                collectPagesAndCreatePdf();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
            {
                // An empty result array, as when the request is interrupted, is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    collectPagesAndCreatePdf();
                } else {
                    Toast.makeText(this, "Impossivel gerar pdf sem acesso a memória do dispositivo", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------
    // track each bitmap created and compose all into PDF
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void collectPagesAndCreatePdf()
    {
        // Reset so a repeated export does not keep the bitmaps or height of the previous one.
        bitmaps.clear();
        pageHeight = 0;
        ListView listView = this.findViewById(2131230741);
        View firstRow = listView.getChildAt(0);

        // The page width comes from the first row currently shown by the list.
        pageWidth = firstRow.getWidth();
        // Always the same folder and file name under external storage, so each export replaces the
        // previous PDF.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "FuelConsumption" + "/");
        imageName = "PDF Consumo de Combustivel";
        pdfTitle = "PDF Consumo de Combustivel";
        pdfPath = folder.getAbsolutePath();
        pdfPath += "/" + pdfTitle + ".pdf";
        folder.mkdirs();
        // Every row in rows is rendered, not only the visible ones: a fresh view from the adapter
        // is measured at the list's exact width with unbounded height so it takes its natural
        // height, laid out, and its drawing cache kept as a bitmap. Rows of 120, 80 and 120 px
        // give pageHeight 320.
        for (int i = 0; i < rows.size(); i++) {
            View pageView = reportAdapter.getView(i, null, reportList);
            pageView.measure(
                    View.MeasureSpec.makeMeasureSpec(reportList.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            //assign the layout a frame of 0,0, and assign it a position and size according to how it has been measured:
            pageView.layout(0, 0, pageView.getMeasuredWidth(), pageView.getMeasuredHeight());
            pageView.setDrawingCacheEnabled(true);
            pageView.buildDrawingCache();

            // save the bitmap image and add to pdf
            bitmaps.add(pageView.getDrawingCache());
            // track total pdf height
            pageHeight += pageView.getMeasuredHeight();
        }
        // create pdf
        createPdf();
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------------------------
    // compose all bitmaps into single pdf and save locally
    //---------------------------------------------------------------------------------------------------------------------------------------------------------------
    private void createPdf(){
        PdfDocument document = new PdfDocument();
        // The whole report goes on a single page, numbered 1, as wide as the first row and as tall
        // as all rows together.
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
        PdfDocument.Page page = document.startPage(pageInfo);

        if (page == null) {
            return;
        }

        // Bitmaps are drawn top to bottom; y moves by each bitmap's height, so rows of 120, 80 and
        // 120 px start at y 0, 120 and 200.
        int y = 0;

        for (int i = 0; i < bitmaps.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            page.getCanvas().drawBitmap(bitmap, 0, y, null);
            y += bitmap.getHeight();
        }

        // The page has to be finished before writeTo, which only writes finished pages.
        document.finishPage(page);

        File myFile = new File(pdfPath);
        // On a write error a toast is shown and the document is closed, but nothing is shared.
        try (FileOutputStream out = new FileOutputStream(myFile)) {
            document.writeTo(out);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            document.close();
            return;
        }
        document.close();
        // Reached only after a successful write, so sharing always uses a complete file.
        sharePdf();
    }

    public void Graficos(View view) {
        String dataInicial;
        String dataFinal;

        DateHelper dateHelper = new DateHelper(this);
        // An empty string from validateField marks a date that did not pass, and then only a toast
        // is shown.
        dataInicial = dateHelper.validateField(startDate);
        dataFinal = dateHelper.validateField(endDate);
        if (dataInicial.equals("") || dataFinal.equals("")) {
            new ToastHelper(this, getString(2131821391), Toast.LENGTH_SHORT);
        } else {
            // The chart screen gets the same inputs as the list report: both dates, the car's
            // table name and the two checkbox states.
            Intent intent = new Intent(this, Graficos.class);
            intent.putExtra("DataInicial", dataInicial);
            intent.putExtra("DataFinal", dataFinal);
            intent.putExtra("nomeTabelaConsumo", selectedCarTable);
            intent.putExtra("cConsumo", consumoCheckBox.isChecked());
            intent.putExtra("checkBoxMR", mrCheckBox.isChecked());
            startActivity(intent);
        }
    }

    public void refreshCarList() {
        cars.clear();
        // The list returned by carStore replaces cars, which is why the null check follows.
        cars = carStore.list(cars);
        List< String > list = new ArrayList<>();
        list.clear();

        if (cars != null) {
            for (int i = 0; i < cars.size(); i++) {
                ModeloCarro carro = (ModeloCarro)cars.get(i);
                // The spinner shows each car's getm() text, in list order, keeping positions
                // aligned with cars.
                list.add(carro.getm());
            }
        }

        carAdapter = new ArrayAdapter < String > (getApplicationContext(), 2131427523, list);
        carAdapter.setDropDownViewResource(2131427523);
        carSpinner.setAdapter(carAdapter);

        // With no cars the report is replaced by a single placeholder record.
        if ( cars.size() == 0 ) {
            rows.clear();
            FuelRecord record = new FuelRecord("zero","0",0,0,0,-1,"0");
            rows.add(record);
            reportAdapter.notifyDataSetChanged();
        }
    }

    public void sharePdf() {
        try {
            File file = new File(pdfPath);
            // The authority string has to match the FileProvider declared in the manifest, and the
            // file has to lie under its configured paths, or getUriForFile throws and the catch
            // shows the error toast.
            Uri uri = FileProvider.getUriForFile(
                    this,
                    "ValnoRix.ConsumodeCombustivel.fileprovider",
                    file);

            Intent intentShareFile = new Intent(Intent.ACTION_SEND);

            intentShareFile.setType("application/pdf");
            intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the app the user picks read the content URI without storage permission of its
            // own.
            intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            startActivity(Intent.createChooser(intentShareFile, "Share pdf using"));
        } catch (Exception e) {
            Toast.makeText(this, "Erro ao compartilhar o pdf, tenha certeza de que o aplicativo tem acesso a memória do telefone", Toast.LENGTH_LONG).show();
        }
    }

    public void refreshReport() {
        // Reruns only when a report is on screen; getCurrentFocus may return null, and the
        // keyboard-hiding step in porCarro/porMes then fails inside its own catch.
        if (reportShown) {
            if (byCar) {
                porCarro(getCurrentFocus());
            } else {
                porMes(getCurrentFocus());
            }
        }
    }

    public void reloadCars() {
        // Rebuilds the spinner and cars list; the current selection may move when the list
        // changes.
        refreshCarList();
    }

    @Override
    public void onBackPressed() {
        finish();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A toast on every resume tells the user whether syncing is on.
        if ( syncEnabled.equals("sim") ) {
            new ToastHelper(this, this.getResources().getString(2131821237), Toast.LENGTH_SHORT);
        } else {
            new ToastHelper(this, this.getResources().getString(2131821238), Toast.LENGTH_SHORT);
        }
    }

    public void porCarro(View view) {
        // Needs a selected car; with none it opens the car editor and shows a toast.
        if (carSpinner.getSelectedItem() != null) {
            String dataInicial;
            String dataFinal;
            byCar = true;
            reportShown = true;

            try {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception error) {
                // nao e problema se nao esconder o teclado
            }

            DateHelper dateHelper = new DateHelper(this);
            dataInicial = dateHelper.validateField(startDate);
            // Unlike porMes, empty date results are not checked here and go straight to
            // loadReport.
            dataFinal = dateHelper.validateField(endDate);
            FuelLogBuilder logBuilder = new FuelLogBuilder(this);
            rows.clear();
            // byCar is true here, which is the flag loadReport receives for a per-car report.
            rows.addAll(logBuilder.loadReport(selectedCarTable, dataInicial, dataFinal, byCar, consumoCheckBox.isChecked(), mrCheckBox.isChecked()));
            reportAdapter.notifyDataSetChanged();
        } else {
            new CarroEditorDialog(Relatorios.this).showEditor(null);
            new ToastHelper(this, this.getResources().getString(2131821514), Toast.LENGTH_SHORT);
        }
    }

    public void porMes(View view) {
        // Checks that cars is not empty, where porCarro checks the spinner selection.
        if (cars.size() != 0) {
            byCar = false;
            reportShown = true;

            try {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            } catch (Exception error) {
                // nao e problema se nao esconder o teclado
            }

            String dataInicial;
            String dataFinal;
            DateHelper dateHelper = new DateHelper(this);
            dataInicial = dateHelper.validateField(startDate);
            dataFinal = dateHelper.validateField(endDate);
            // The list is cleared before the dates are checked, so invalid dates leave an empty
            // report along with the toast.
            rows.clear();
            reportAdapter.notifyDataSetChanged();
            if (dataInicial.equals("") || dataFinal.equals("")) {
                new ToastHelper(this, getString(2131821391), Toast.LENGTH_SHORT);
            } else {
                FuelLogBuilder logBuilder = new FuelLogBuilder(this);
                rows.addAll(logBuilder.loadReport(selectedCarTable, dataInicial, dataFinal, byCar, consumoCheckBox.isChecked(), mrCheckBox.isChecked()));
                reportAdapter.notifyDataSetChanged();
            }
        } else {
            new CarroEditorDialog(Relatorios.this).showEditor(null);
            new ToastHelper(this, getResources().getString(2131821514), Toast.LENGTH_SHORT);
        }
    }
}
