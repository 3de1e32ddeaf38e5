/*
 * Turns the four shared input fields into one of three fuel results, chosen by the spinner:
 * consumption from odometer readings and litres (optionally with cost per distance), consumption
 * and total cost of a trip, or price per unit of distance. onCreate finds the views, fills the
 * spinner and registers three listeners. The spinner listener stores the chosen label in
 * selectedOption, relabels, shows or hides fields and clears inputs. Calcular later branches on
 * that same string. The device country decides whether consumption is converted to L/100km.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;

import app.fuel.ToastHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen with three calculations that share the same four input fields: consumption from meter
 * readings, consumption and cost of a trip, and price per distance. The spinner mode decides what
 * each field means, and the imperial checkbox changes only the labels and unit text.
 */
public class ConsumoBomba extends AppCompatActivity {

    /**
     * Banner taken from the layout; it is only assigned and loaded for users who are not VIP, and
     * stays null otherwise.
     */
    private AdView mAdView;
    private AppPreferences settings;
    private EditText startEdit;
    private EditText stopEdit;
    private EditText fuelEdit;
    private EditText priceEdit;
    private TextView resultView;
    private TextView labelLeft;
    private TextView labelRight;
    private TextView labelFuel;
    private TextView labelPrice;
    private Spinner spinnerOption;
    /**
     * Text of the mode chosen in the spinner. Calcular and the imperial checkbox listener compare
     * it with the three mode strings to pick a branch, so it must match the spinner entries
     * exactly.
     */
    private String selectedOption = "";
    private ImageView imageViewResult;
    /**
     * Read only in odometer mode: when checked, the start reading is hidden and the single
     * remaining reading is taken as the distance itself.
     */
    private CheckBox checkBoxNoStart;
    private CheckBox checkBoxImperialUnits;

    /**
     * Reads the fields for the current mode and refuses any that are empty or a lone "." with a
     * toast. Every missing field raises its own toast, and any of them stops the calculation. On
     * success it writes the result to resultView, shows the result image and hides the keyboard
     * using the window token of the clicked view v.
     */
    public void Calcular(View v) {
        double startMeter;
        double stopMeter;
        double liters = 0;
        double totalRodado;
        double consumoMedio;

        // The locale's country picks unidadeMedida. Only "L/100km" changes any number; countries
        // not listed leave it empty, so no conversion happens.
        String country = getResources().getConfiguration().locale.getCountry();
        String unidadeMedida = "";
        if (country.equals("BR") || country.equals("MX") || country.equals("IN")) {
            unidadeMedida = "km/l";
        } else if (country.equals("US")) {
            unidadeMedida = "Mpg"; //milhas por galão
        } else if (country.equals("AU") || country.equals("CA") || country.equals("AR") || country.equals("PY") || country.equals("UY")) {
            unidadeMedida = "L/100km";
        }

        if (selectedOption.equals(getResources().getString(R.string.usar_hodometro))) {
            boolean camposPreenchidos = true;
            // A missing start reading is only an error while the no-start checkbox is unchecked,
            // because that checkbox hides the start field.
            if (startEdit.getText().toString().equals("") || startEdit.getText().toString().equals(".")) {
                if (!checkBoxNoStart.isChecked()) {
                    new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.preencha_os_campos_faltantes_calc), Toast.LENGTH_LONG);
                    camposPreenchidos = false;
                }
            }
            if (stopEdit.getText().toString().equals("") || stopEdit.getText().toString().equals(".")) {
                new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.preencha_os_campos_faltantes_calc), Toast.LENGTH_LONG);
                camposPreenchidos = false;
            }
            if (fuelEdit.getText().toString().equals("") || fuelEdit.getText().toString().equals(".")) {
                new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.preencha_os_campos_faltantes_calc), Toast.LENGTH_LONG);
                camposPreenchidos = false;
            }
            if (camposPreenchidos) { //realiza o cálculo
                if (checkBoxNoStart.isChecked()) {
                    stopMeter = Double.parseDouble(stopEdit.getText().toString());
                    liters = Double.parseDouble(fuelEdit.getText().toString());
                    // Here the single reading is the distance itself, e.g. 500 / 50 = 10.00 per
                    // litre.
                    consumoMedio = stopMeter / liters;
                    if (priceEdit.getText().toString().equals("") || priceEdit.getText().toString().equals(".")) {
                        if (checkBoxImperialUnits.isChecked() == false) {
                            resultView.setText(getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.kmperliter));
                        } else {
                            resultView.setText(getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.mpg));
                        }
                    } else { //se possuir um preço, calcule custo também
                        Double custoMedio = 0.0;
                        // Cost is worked out before the L/100km conversion so it stays price per
                        // unit of distance: a price of 5 over 10 km/l gives 0.50.
                        custoMedio = Double.parseDouble(priceEdit.getText().toString()) / consumoMedio;
                        if (unidadeMedida.equals("L/100km")) { //sobrescreve o consumoMedio para dar como resultado L/100km
                            consumoMedio = 100.0 / consumoMedio;
                        }
                        // Zero litres make the ratio infinite, and zero distance over zero litres
                        // makes it NaN; either way both values are shown as 0.00.
                        if (Double.isInfinite(consumoMedio) || Double.isNaN(consumoMedio)) { //divisão por zero
                            consumoMedio = 0.0;
                            custoMedio = 0.0;
                        }
                        if (checkBoxImperialUnits.isChecked() == false) {
                            resultView.setText(getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.kmperliter) + "\n" + getResources().getString(R.string.valor_medio_gasto) + " " + String.format("%.2f", custoMedio));
                        } else {
                            resultView.setText(getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.mpg) + "\n" + getResources().getString(R.string.valor_medio_gasto) + " " + String.format("%.2f", custoMedio));
                        }
                    }
                    // The result image appears and the keyboard closes only after a result has
                    // been written.
                    imageViewResult.setVisibility(View.VISIBLE);
                    InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else { //calculo que usa o hodometro
                    startMeter = Double.parseDouble(startEdit.getText().toString());
                    stopMeter = Double.parseDouble(stopEdit.getText().toString());
                    liters = Double.parseDouble(fuelEdit.getText().toString());
                    // The end reading must be strictly greater than the start. Equal or lower
                    // readings only raise a toast and leave the previous result on screen.
                    if (startMeter >= stopMeter) {
                        new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.leitura_atual_menor), Toast.LENGTH_LONG);
                    } else { // realiza o cálculo
                        // Example: start 1000, end 1400 and 40 litres give 400 / 40 = 10.00. With
                        // a price of 5 the cost is 5 / 10 = 0.50, and where L/100km applies the
                        // shown consumption becomes 100 / 10 = 10.00.
                        totalRodado = stopMeter - startMeter;
                        consumoMedio = totalRodado / liters; //consumo médio em Km / L
                        // Without a price, the distance-per-litre value is printed as is and the
                        // L/100km conversion is not applied.
                        if (priceEdit.getText().toString().equals("") || priceEdit.getText().toString().equals(".")) { //se não possuir um preço
                            if (checkBoxImperialUnits.isChecked() == false) {
                                resultView.setText(getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.kmperliter));
                            } else {
                                resultView.setText(getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.mpg));
                            }
                        } else { //se possuir um preço, calcule custo também
                            Double custoMedio = Double.parseDouble(priceEdit.getText().toString()) / consumoMedio;
                            if (unidadeMedida.equals("L/100km")) { //sobrescreve o consumoMedio para dar como resultado L/100km
                                consumoMedio = 100.0 / consumoMedio;
                            }
                            if (Double.isInfinite(consumoMedio) || Double.isNaN(consumoMedio)) { //divisão por zero
                                consumoMedio = 0.0;
                                custoMedio = 0.0;
                            }
                            if (checkBoxImperialUnits.isChecked() == false) {
                                resultView.setText(getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.kmperliter) + "\n" + getResources().getString(R.string.valor_medio_gasto) + " " + String.format("%.2f", custoMedio));
                            } else {
                                resultView.setText(getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.mpg) + "\n" + getResources().getString(R.string.valor_medio_gasto) + " " + String.format("%.2f", custoMedio));
                            }
                        }
                        imageViewResult.setVisibility(View.VISIBLE);
                        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        } else if (selectedOption.equals(getResources().getString(R.string.current_consumption))) {
            // In this mode startEdit holds the trip distance, stopEdit the litres consumed and
            // fuelEdit the optional price; priceEdit is hidden and not read.
            boolean camposPreenchidos = true;
            if (startEdit.getText().toString().equals("") || startEdit.getText().toString().equals(".")) {
                new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.preencha_os_campos_faltantes_calc), Toast.LENGTH_LONG);
                camposPreenchidos = false;
            }
            if (stopEdit.getText().toString().equals("") || stopEdit.getText().toString().equals(".")) {
                new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.preencha_os_campos_faltantes_calc), Toast.LENGTH_LONG);
                camposPreenchidos = false;
            }
            if (camposPreenchidos) { //realiza o calculo
                startMeter = Double.parseDouble(startEdit.getText().toString());
                stopMeter = Double.parseDouble(stopEdit.getText().toString());
                double preco = 0.0;
                // A blank or unparsable price leaves preco at 0, which later drops the cost line.
                try {
                    preco = Double.parseDouble(fuelEdit.getText().toString());
                } catch (Exception e) {
                    // campo opcional: sem preço, o custo não é mostrado
                }
                // The trip over the litres consumed, e.g. 400 / 40 = 10.00, or litres per 100 of
                // distance where that is the unit in use.
                consumoMedio = startMeter / stopMeter;
                if (unidadeMedida.equals("L/100km")) {
                    // Litres times 100 over distance, e.g. 40 * 100 / 400 = 10.00.
                    consumoMedio = stopMeter * 100.0 / startMeter;
                }
                double custoTotal = 0.0;
                if (preco > 0) {
                    // Total cost is litres times price, e.g. 40 * 5 = 200.00. A zero or negative
                    // price leaves it at 0 and the cost line is omitted.
                    custoTotal = stopMeter * preco;
                }
                // The imperial checkbox swaps only the unit suffix; the number printed is the
                // same.
                String outputString = getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.kmperliter);
                if (checkBoxImperialUnits.isChecked()) {
                    outputString = getResources().getString(R.string.result) + " " + String.format("%.2f", consumoMedio) + " " + getResources().getString(R.string.mpg);
                }
                if (custoTotal > 0) {
                    outputString = outputString + "\n" + getResources().getString(R.string.total_cost) + " " + String.format("%.2f", custoTotal);
                }
                resultView.setText(outputString);
                imageViewResult.setVisibility(View.VISIBLE);
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        } else if (selectedOption.equals(getResources().getString(R.string.current_price_per_unit_dist))) {
            // In this mode startEdit holds the fuel price and stopEdit the distance travelled; the
            // other two fields are hidden.
            boolean camposPreenchidos = true;
            if (startEdit.getText().toString().equals("") || startEdit.getText().toString().equals(".")) {
                new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.preencha_os_campos_faltantes_calc), Toast.LENGTH_LONG);
                camposPreenchidos = false;
            }
            if (stopEdit.getText().toString().equals("") || stopEdit.getText().toString().equals(".")) {
                new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.preencha_os_campos_faltantes_calc), Toast.LENGTH_LONG);
                camposPreenchidos = false;
            }
            // The parse here runs only after the emptiness checks passed, because && stops at a
            // false left side.
            if (camposPreenchidos && Double.parseDouble(stopEdit.getText().toString()) == 0) {
                new ToastHelper(ConsumoBomba.this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG);
                camposPreenchidos = false;
            }
            if (camposPreenchidos) {
                // A distance of 0 was refused above.
                Double precoPorDistancia = Double.parseDouble(startEdit.getText().toString()) / Double.parseDouble(stopEdit.getText().toString());
                // Label and value are joined without a space; e.g. a price of 300 over 600 of
                // distance prints 0.50.
                String outputPricePerKm = getResources().getString(R.string.price_per_km) + String.format("%.2f", precoPorDistancia);
                if (checkBoxImperialUnits.isChecked()) {
                    outputPricePerKm = getResources().getString(R.string.price_per_mile) + String.format("%.2f", precoPorDistancia);
                }
                resultView.setText(outputPricePerKm);
                imageViewResult.setVisibility(View.VISIBLE);
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * The spinner listener calls this on every mode change, so values typed for one mode are never
     * read with another mode's meaning.
     */
    public void clearInputs() { //Limpa todos os campos e esconde a imagem de resultado
        startEdit.setText("");
        stopEdit.setText("");
        fuelEdit.setText("");
        priceEdit.setText("");
        imageViewResult.setVisibility(View.INVISIBLE);
        resultView.setText("");
    }

    /**
     * Does the same clearing as clearInputs but takes a View, the signature of a click handler, so
     * it can serve as a button's action.
     */
    public void Limpar(View view) {
        startEdit.setText("");
        stopEdit.setText("");
        fuelEdit.setText("");
        priceEdit.setText("");
        imageViewResult.setVisibility(View.INVISIBLE);
        resultView.setText("");
    }

    /**
     * Hides and disables without unchecking, so a checked state can persist here. The two modes
     * that call this never read the checkbox.
     */
    public void disableCheckBox(CheckBox checkBox) {
        checkBox.setEnabled(false);
        checkBox.setVisibility(View.INVISIBLE);
    }

    /**
     * INVISIBLE keeps the field's layout space, so the remaining fields do not shift position
     * between modes.
     */
    public void hideField(TextView textView, EditText editText) {
        textView.setVisibility(View.INVISIBLE);
        editText.setVisibility(View.INVISIBLE);
        textView.setEnabled(false);
        editText.setEnabled(false);
    }

    /**
     * Also unchecks the box, so odometer mode always restarts expecting a start reading; the same
     * listener shows the start field to match.
     */
    public void showCheckBox(CheckBox checkBox) {
        checkBox.setEnabled(true);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(false);
    }

    public void showField(TextView textView, EditText editText) {
        textView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        textView.setEnabled(true);
        editText.setEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bombaactivity);

        // Pan mode moves the window so the focused field stays visible when the keyboard opens,
        // instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getSupportActionBar().setTitle(getResources().getString(R.string.fuel_station));

        settings = new AppPreferences(this);
        // Ads are initialised and requested only when the stored preference says the user is not
        // VIP.
        if (settings.getVip() == false) {
            // Load ads into Banner Ads.
            MobileAds.initialize(this, initializationStatus -> {});
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mAdView = (AdView) this.findViewById(R.id.adView);
            AdRequest request = new AdRequest.Builder().build();
            mAdView.loadAd(request);
        }
        checkBoxNoStart = (CheckBox) findViewById(R.id.start_full);
        checkBoxImperialUnits = (CheckBox) findViewById(R.id.imperial_units);
        labelLeft = (TextView) findViewById(R.id.label_left);
        labelRight = (TextView) findViewById(R.id.label_right);
        labelFuel = (TextView) findViewById(R.id.label_fuel);
        labelPrice = (TextView) findViewById(R.id.label_price);
        resultView = (TextView) findViewById(R.id.result);
        startEdit = (EditText) findViewById(R.id.start);
        stopEdit = (EditText) findViewById(R.id.stop);
        fuelEdit = (EditText) findViewById(R.id.fuel);
        priceEdit = (EditText) findViewById(R.id.price);
        imageViewResult = (ImageView) findViewById(R.id.imageResult);
        spinnerOption = (Spinner) findViewById(R.id.option_spinner);

        // The initial labels match the odometer mode, which is the first spinner entry.
        labelLeft.setText(getResources().getString(R.string.current_meter));
        labelRight.setText(getResources().getString(R.string.end_meter));
        labelFuel.setText(getResources().getString(R.string.liters));
        labelPrice.setText(getResources().getString(R.string.price));
        imageViewResult.setVisibility(View.INVISIBLE);

        // The order here sets the spinner positions. The strings themselves are what the listeners
        // and Calcular compare against.
        List<String> categories = new ArrayList<String>();
        categories.add(getResources().getString(R.string.usar_hodometro));
        categories.add(getResources().getString(R.string.current_consumption));
        categories.add(getResources().getString(R.string.current_price_per_unit_dist));

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getApplicationContext(),
                R.layout.spinner_item, categories);

        dataAdapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerOption.setAdapter(dataAdapter);
        spinnerOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long id) {
                // Stores the label text, not the position, which the other handlers then match by
                // string.
                selectedOption = spinnerOption.getSelectedItem().toString();
                if (selectedOption.equals(getResources().getString(R.string.usar_hodometro))) {
                    labelLeft.setText(getResources().getString(R.string.current_meter));
                    labelRight.setText(getResources().getString(R.string.end_meter));
                    if (checkBoxImperialUnits.isChecked() == false) {
                        labelFuel.setText(getResources().getString(R.string.liters));
                        labelPrice.setText(getResources().getString(R.string.price));
                    } else {
                        labelFuel.setText(getResources().getString(R.string.gallons));
                        labelPrice.setText(getResources().getString(R.string.price_per_gallon));
                    }
                    showField(labelLeft, startEdit);
                    showField(labelFuel, fuelEdit);
                    showField(labelPrice, priceEdit);
                    showCheckBox(checkBoxNoStart);
                    // Inputs and result are cleared on every mode switch, together with the field
                    // changes above.
                    clearInputs();
                } else if (selectedOption.equals(getResources().getString(R.string.current_consumption))) {
                    labelLeft.setText(getResources().getString(R.string.current_trip_meter));
                    if (checkBoxImperialUnits.isChecked() == false) {
                        labelRight.setText(getResources().getString(R.string.liters_consumed));
                        labelFuel.setText(getResources().getString(R.string.price));
                    } else {
                        labelRight.setText(getResources().getString(R.string.gallons_consumed));
                        labelFuel.setText(getResources().getString(R.string.price_per_gallon));
                    }
                    showField(labelLeft, startEdit);
                    showField(labelFuel, fuelEdit);
                    hideField(labelPrice, priceEdit);
                    disableCheckBox(checkBoxNoStart);
                    clearInputs();
                } else if (selectedOption.equals(getResources().getString(R.string.current_price_per_unit_dist))) {
                    labelLeft.setText(getResources().getString(R.string.current_fuel_price));
                    if (checkBoxImperialUnits.isChecked() == false) {
                        labelRight.setText(getResources().getString(R.string.kilometers_traveled));
                    } else {
                        labelRight.setText(getResources().getString(R.string.miles_traveled));
                    }
                    showField(labelLeft, startEdit);
                    disableCheckBox(checkBoxNoStart);
                    hideField(labelFuel, fuelEdit);
                    hideField(labelPrice, priceEdit);
                    clearInputs();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        checkBoxNoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking hides the start field and relabels the remaining reading; Calcular then
                // skips the start-reading check and divides that reading by the litres directly.
                if (checkBoxNoStart.isChecked()) {
                    hideField(labelLeft, startEdit);
                    labelRight.setText(getResources().getString(R.string.meter));
                } else {
                    showField(labelLeft, startEdit);
                    labelRight.setText(getResources().getString(R.string.end_meter));
                }
            }
        });
        checkBoxImperialUnits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only labels change and the old result is cleared. Values already typed stay as
                // they are and are not converted.
                if (selectedOption.equals(getResources().getString(R.string.usar_hodometro))) {
                    if (checkBoxImperialUnits.isChecked()) {
                        labelFuel.setText(getResources().getString(R.string.gallons));
                        labelPrice.setText(getResources().getString(R.string.price_per_gallon));
                    } else {
                        labelFuel.setText(getResources().getString(R.string.liters));
                        labelPrice.setText(getResources().getString(R.string.price));
                    }
                    resultView.setText("");
                } else if (selectedOption.equals(getResources().getString(R.string.current_consumption))) {
                    if (checkBoxImperialUnits.isChecked()) {
                        labelRight.setText(getResources().getString(R.string.gallons_consumed));
                        labelFuel.setText(getResources().getString(R.string.price_per_gallon));
                    } else {
                        labelRight.setText(getResources().getString(R.string.liters_consumed));
                        labelFuel.setText(getResources().getString(R.string.price));
                    }
                    resultView.setText("");
                } else if (selectedOption.equals(getResources().getString(R.string.current_price_per_unit_dist))) {
                    if (checkBoxImperialUnits.isChecked()) {
                        labelRight.setText(getResources().getString(R.string.miles_traveled));
                    } else {
                        labelRight.setText(getResources().getString(R.string.kilometers_traveled));
                    }
                    resultView.setText("");
                }
            }
        });
    }
}
