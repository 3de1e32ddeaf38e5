/*
 * Compares two fuels by price per litre and a consumption ratio, and shows which to fill with. The
 * ratio comes either from a text field kept in step with a seek bar, or, when the checkbox is
 * checked, from km/L figures typed for each fuel. Two spinners pick fuels from a five-entry list
 * built in onCreate; a new pick rewrites the fuel key inside the label texts, and a pick equal to
 * the other spinner is reverted. melhorEscolha reads the inputs through readPositiveValue, stops
 * at the first bad one, and reports through MessageDialog. onCreate wires views, spinners, seek
 * bar and checkbox, then posts a delayed reset back to ratio mode.
 */
package valnorix.consumodecombustivel;

import app.database.AppPreferences;

import app.fuel.MessageDialog;
import app.fuel.ToastHelper;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.List;

public class EtanolGasolina extends AppCompatActivity {

   private TextView alcoholKmLabel, gasolineKmLabel, ratioLabel, resultView;
   private EditText alcoholPrice, gasolinePrice, ratioInput, alcoholKmPerLiter, gasolineKmPerLiter;
   private CheckBox kmPerLiterCheckBox;
   private SeekBar ratioSeekBar;
   private Spinner firstFuelSpinner, secondFuelSpinner;
   private ArrayAdapter firstFuelAdapter, secondFuelAdapter;
   /**
    * Parallel lists filled in onCreate: index i of each refers to the same fuel, the spinners show
    * the labels, and findFuelKey matches against the keys.
    */
   private List fuelLabels = new ArrayList<>(), fuelKeys = new ArrayList<>();
   /**
    * The last accepted pick for each spinner, used to revert a duplicate choice and to find the
    * old key to replace in the labels. It starts as a key and later holds a spinner label;
    * findFuelKey resolves both, since a key contains itself.
    */
   private String firstFuelName, secondFuelName;
   // Set when the seek bar is moved from code, so its listener does not write the value back into the ratio input
   boolean seekBarUpdating;
   private AdView adView;
   /**
    * Its getVip result decides in onCreate whether ads are set up at all.
    */
   private AppPreferences adConsent;


   /**
    * Posted from onCreate with a 350 ms delay. Writing "0.7" goes through ratioWatcher, which
    * moves the seek bar to 70.
    */
   Runnable resetTask = new Runnable() {
      @Override
      public void run() {
         disableKmPerLiterMode();
         kmPerLiterCheckBox.setChecked(false);
         ratioInput.setText("0.7");
      }
   };

   /**
    * Returns the key contained in the given name, or "" when none matches. Every key is tested and
    * later matches overwrite earlier ones, so if one key is a substring of another, the one later
    * in fuelKeys wins. The order of keys in onCreate therefore matters.
    */
   private String findFuelKey(String name) {
      String key = "";
      for (int i = 0; i < fuelKeys.size(); i++) {
         if (name.contains((String) fuelKeys.get(i))) {
            key = (String) fuelKeys.get(i);
         }
      }
      return key;
   }

   TextWatcher ratioWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
         // Parse errors, such as an empty field or a comma decimal, are swallowed, so the seek bar
         // keeps its last position while the user types.
         try {
            // Text "0.7" maps to progress 70. The max is raised first so ratios above 2.00 are not
            // clamped. The flag stops the seek bar listener from rewriting the text being typed; it
            // is cleared again after the synchronous callback, or when the bar already shows the
            // value and no callback fires.
            Double ratio = Double.parseDouble(ratioInput.getText().toString()) * 100;
            if (ratio > ratioSeekBar.getMax()) {
               seekBarUpdating = true;
               ratioSeekBar.setMax(ratio.intValue());
            }
            seekBarUpdating = true;
            ratioSeekBar.setProgress(ratio.intValue());
            seekBarUpdating = false;
         } catch (Exception e) {
         }
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
   };

   /**
    * The ratio label is shared: onCreate builds it with the first fuel's key before the slash and
    * the second's after. This method swaps the first fuel's key there and in the first km/L label;
    * replaceInSecondLabels does the same for the second fuel.
    */
   private void replaceInFirstLabels(String oldName, String newName) {
      String content = ratioLabel.getText().toString().replace(oldName, newName);
      ratioLabel.setText(content);
      content = alcoholKmLabel.getText().toString().replace(oldName, newName);
      alcoholKmLabel.setText(content);
   }

   private void replaceInSecondLabels(String oldName, String newName) {
      String content = ratioLabel.getText().toString().replace(oldName, newName);
      ratioLabel.setText(content);
      content = gasolineKmLabel.getText().toString().replace(oldName, newName);
      gasolineKmLabel.setText(content);
   }

   private void setupRatioSeekBar() {
      // Max 200 and progress 70 give a default ratio of 0.70 and a range of 0.00 to 2.00 in steps
      // of 0.01.
      ratioSeekBar.setMax(200);
      ratioSeekBar.setProgress(70);
      ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
         Double ratio;

         @Override
         public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // A user drag to 85 writes "0.85". That text change runs ratioWatcher, which sets the
            // flag and calls setProgress(85). The bar is already at 85, so no callback fires and
            // the watcher clears the flag itself.
            if (!seekBarUpdating) {
               ratio = progress / 100.00;
               ratioInput.setText(String.valueOf(ratio));
               // Keeps the cursor at the end of the rewritten text.
               ratioInput.setSelection(ratioInput.getText().toString().length());
            }
            // Cleared after any code-driven change, so the next user move updates the text again.
            seekBarUpdating = false;
         }

         @Override
         public void onStartTrackingTouch(SeekBar seekBar) {

         }

         @Override
         public void onStopTrackingTouch(SeekBar seekBar) {

         }
      });
   }

   /**
    * No explicit selection is made, so the first spinner starts on position 0, matching
    * firstFuelName below.
    */
   private void setupFirstSpinner() {
      List<String> spinnerLabels = new ArrayList<>();
      for (int i = 0; i < fuelKeys.size(); i++) {
         spinnerLabels.add((String) fuelLabels.get(i));
      }
      firstFuelAdapter = new ArrayAdapter<>(EtanolGasolina.this, R.layout.spinner_item, spinnerLabels);
      firstFuelAdapter.setDropDownViewResource(R.layout.spinner_item);
      firstFuelSpinner.setAdapter(firstFuelAdapter);
      firstFuelName = (String) fuelKeys.get(0);

      firstFuelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            String newName = firstFuelSpinner.getSelectedItem().toString();

            // Every selection switches to km/L mode, including the callback that follows setting
            // the adapter. resetTask in onCreate exists to undo this at startup.
            kmPerLiterCheckBox.setChecked(true);
            enableKmPerLiterMode();

            // Compares the displayed labels, not keys.
            if (firstFuelSpinner.getSelectedItem().toString().equals(secondFuelSpinner.getSelectedItem().toString())) {
               firstFuelSpinner.setSelection(firstFuelAdapter.getPosition(firstFuelName));
               new ToastHelper(EtanolGasolina.this, getString(R.string.equal_fuels_error), Toast.LENGTH_SHORT);
            } else {
               // Uses the keys, not the full labels, because the label texts contain only the
               // keys.
               replaceInFirstLabels(findFuelKey(firstFuelName), findFuelKey(newName));
               firstFuelName = newName;
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

   private void setupSecondSpinner() {
      List<String> spinnerLabels = new ArrayList<>();
      for (int i = 0; i < fuelKeys.size(); i++) {
         spinnerLabels.add((String) fuelLabels.get(i));
      }
      secondFuelAdapter = new ArrayAdapter<>(EtanolGasolina.this, R.layout.spinner_item, spinnerLabels);
      secondFuelAdapter.setDropDownViewResource(R.layout.spinner_item);
      secondFuelSpinner.setAdapter(secondFuelAdapter);
      // Index 2 puts the second spinner on a different fuel than the first, which sits at index 0.
      secondFuelSpinner.setSelection(2);
      secondFuelName = (String) fuelKeys.get(2);

      secondFuelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
         @Override
         public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

            String newName = secondFuelSpinner.getSelectedItem().toString();

            kmPerLiterCheckBox.setChecked(true);
            enableKmPerLiterMode();

            if (secondFuelSpinner.getSelectedItem().toString().equals(firstFuelSpinner.getSelectedItem().toString())) {
               secondFuelSpinner.setSelection(secondFuelAdapter.getPosition(secondFuelName));
               new ToastHelper(EtanolGasolina.this, getString(R.string.equal_fuels_error), Toast.LENGTH_SHORT);
            } else {
               replaceInSecondLabels(findFuelKey(secondFuelName), findFuelKey(newName));
               secondFuelName = newName;
            }
         }

         @Override
         public void onNothingSelected(AdapterView<?> adapterView) {

         }
      });
   }

   /**
    * In km/L mode the ratio is computed from the two km/L fields, so the ratio field and seek bar
    * are greyed out and disabled.
    */
   public void enableKmPerLiterMode() {
      alcoholKmLabel.setVisibility(View.VISIBLE);
      alcoholKmPerLiter.setVisibility(View.VISIBLE);
      gasolineKmLabel.setVisibility(View.VISIBLE);
      gasolineKmPerLiter.setVisibility(View.VISIBLE);
      ratioLabel.setTextColor(Color.GRAY);
      ratioInput.setEnabled(false);
      ratioInput.setTextColor(Color.GRAY);
      ratioSeekBar.setEnabled(false);
   }

   /**
    * Back to ratio mode: km/L fields are hidden, and the ratio controls are re-enabled with the
    * colour resource.
    */
   public void disableKmPerLiterMode() {
      alcoholKmLabel.setVisibility(View.INVISIBLE);
      alcoholKmPerLiter.setVisibility(View.INVISIBLE);
      gasolineKmLabel.setVisibility(View.INVISIBLE);
      gasolineKmPerLiter.setVisibility(View.INVISIBLE);
      ratioLabel.setTextColor(getResources().getColor(R.color.com_google_android_gms_ads_footer_background_dark));
      ratioInput.setEnabled(true);
      ratioInput.setTextColor(getResources().getColor(R.color.com_google_android_gms_ads_footer_background_dark));
      ratioSeekBar.setEnabled(true);
   }

   /**
    * Commas become dots, so "3,50" parses as 3.5. Zero or unparsable text counts as an error: the
    * field takes focus, a toast shows and the result text is cleared. Zero is returned, and
    * callers treat it as the signal to stop. Any other parsed number, negative ones included, is
    * returned as is.
    */
   public Double readPositiveValue(EditText editText) {
      Double value;
      String strvalue = editText.getText().toString().replace(",", ".");
      try {
         value = Double.parseDouble(strvalue);
         if (value == 0) {
            editText.requestFocus();
            new ToastHelper(this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG);
            resultView.setText("");
         } else {
            editText.setTextColor(Color.BLACK);
         }
      } catch (Exception exp) {
         value = 0.0;
         editText.requestFocus();
         new ToastHelper(this, getResources().getString(R.string.error_message), Toast.LENGTH_LONG);
         resultView.setText("");
      }
      return value;
   }

   public void limpar(View view) {
      alcoholPrice.setText("");
      gasolinePrice.setText("");
      resultView.setText("");
      alcoholKmPerLiter.setText("");
      gasolineKmPerLiter.setText("");
      // The default ratio comes from a string resource; setting it runs ratioWatcher, which moves
      // the seek bar.
      ratioInput.setText(getResources().getString(R.string.ratio_index));
      kmPerLiterCheckBox.setChecked(false);
      disableKmPerLiterMode();
   }

   public void melhorEscolha(View view) {
      Double alcoholLPrice = 0.0, gasolineLPrice = 0.0, ratio = 0.0, alcoholKmL = 0.0, gasolineKmL = 0.0, relativeAlcKmL, relativeGksKmL;

      // Each field is read only if the previous read was nonzero, so only the first bad field gets
      // focus and a toast.
      alcoholLPrice = readPositiveValue(alcoholPrice);
      if (alcoholLPrice != 0) {
         gasolineLPrice = readPositiveValue(gasolinePrice);
      }

      if (kmPerLiterCheckBox.isChecked()) {
         if (gasolineLPrice != 0) {
            alcoholKmL = readPositiveValue(alcoholKmPerLiter);
         }
         if (alcoholKmL != 0) {
            gasolineKmL = readPositiveValue(gasolineKmPerLiter);
         }
         if (alcoholKmL != 0 && gasolineKmL != 0) {
            // The ratio is the first fuel's km/L over the second's; 7 km/L and 10 km/L give 0.70.
            // It is written back so the seek bar follows it.
            ratio = alcoholKmL / gasolineKmL;
            ratioInput.setText(String.format("%.2f", ratio));
         }
      } else {
         // In ratio mode alcoholKmL and gasolineKmL stay 0, so the per-km costs below stay 0.
         ratio = readPositiveValue(ratioInput);
      }

      relativeAlcKmL = 0.00;
      relativeGksKmL = 0.00;

      // Cost per km: 3.00 at 7 km/L gives about 0.43, and 5.00 at 10 km/L gives 0.50. gasolineKmL
      // is nonzero here, because alcoholKmL is nonzero only when the km/L branch ran and both
      // reads succeeded.
      if (alcoholKmL != 0) {
         relativeAlcKmL = alcoholLPrice / alcoholKmL;
         relativeGksKmL = gasolineLPrice / gasolineKmL;
      }

      // Any zero means a read failed or was skipped, so no dialog is shown.
      if (alcoholLPrice != 0 && gasolineLPrice != 0 && ratio != 0) {
         String mensagem = "";

         // The detail text is built only in km/L mode; in ratio mode the dialog gets an empty
         // message with just the choice.
         if (relativeAlcKmL != 0 && relativeGksKmL != 0) {
            mensagem = ratioLabel.getText().toString() + ": " + String.format("%.2f", ratio) + "\n" +
                    getString(R.string.euro) + findFuelKey(firstFuelSpinner.getSelectedItem().toString())
                    + " " + getString(R.string.per_litter) + " " + String.format("%.2f", relativeAlcKmL) + "\n" +
                    getString(R.string.euro) + findFuelKey(secondFuelSpinner.getSelectedItem().toString())
                    + " " + getString(R.string.per_litter) + " " + String.format("%.2f", relativeGksKmL) + "\n";
         }

         String escolha;

         // Compares the first price against the second price × (first km/L ÷ second km/L). For
         // example, 3.00 at 7 km/L and 5.00 at 10 km/L give a ratio of 0.70, and 3.00 < 5.00 ×
         // 0.70 = 3.50, so the first fuel wins (0.43 vs 0.50 per km). At exactly 3.50 both cost the
         // same per km. The comparison uses the unrounded ratio.
         if (alcoholLPrice > gasolineLPrice * ratio) {
            escolha = getString(R.string.fill_with) + findFuelKey(secondFuelSpinner.getSelectedItem().toString());
         } else if (alcoholLPrice == gasolineLPrice * ratio) {
            escolha = getString(R.string.fill_with_both);
         } else {
            escolha = getString(R.string.fill_with) + findFuelKey(firstFuelSpinner.getSelectedItem().toString());
         }

         MessageDialog dialog = new MessageDialog(this);
         dialog.showMessage(mensagem, escolha);
      }
   }

   /**
    * Callback for MobileAds.initialize; nothing waits on its result.
    */
   private static void onAdsInitialized(InitializationStatus status) {
   }

   @Override
   public void onBackPressed() {
      finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_etanol__gasolina);

      // Pan mode shifts the window so the focused field stays visible above the soft keyboard.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

      getSupportActionBar().setTitle(getResources().getString(R.string.calcularkm));

      adConsent = new AppPreferences(EtanolGasolina.this);

      // Ads are initialised and a banner request loaded only for users without the VIP flag.
      if (!adConsent.getVip()) {
         MobileAds.initialize(EtanolGasolina.this, (status) -> onAdsInitialized(status));
         AdView bannerAdView = new AdView(this);
         bannerAdView.setAdSize(AdSize.BANNER);
         bannerAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

         // The banner that gets loaded is the one from the layout.
         adView = (AdView) findViewById(R.id.adView);
         AdRequest adRequest = new AdRequest.Builder().build();

         adView.loadAd(adRequest);
      }

      alcoholPrice = (EditText) findViewById(R.id.edtPrecoAlcool);
      gasolinePrice = (EditText) findViewById(R.id.edtPrecoGasolina);
      ratioInput = (EditText) findViewById(R.id.edtProporcao);
      alcoholKmPerLiter = (EditText) findViewById(R.id.edtAlcoholKmPorLitro);
      gasolineKmPerLiter = (EditText) findViewById(R.id.edtGasolineKmPorLitro);
      alcoholKmLabel = (TextView) findViewById(R.id.txtAlcoolKmLitro);
      gasolineKmLabel = (TextView) findViewById(R.id.txtGasolinaKmLitro);
      ratioLabel = (TextView) findViewById(R.id.txtProporcao);
      resultView = (TextView) findViewById(R.id.txtResultado);
      kmPerLiterCheckBox = (CheckBox) findViewById(R.id.checkproporcao);
      ratioSeekBar = (SeekBar) findViewById(R.id.sbPercentagem);
      firstFuelSpinner = (Spinner) findViewById(R.id.spFuel1);
      secondFuelSpinner = (Spinner) findViewById(R.id.spFuel2);

      // Indices 0 and 2 of this order are the spinner defaults and the fuels in the initial ratio
      // label.
      fuelKeys.add(getString(R.string.alcohol_key));
      fuelKeys.add(getString(R.string.gasoline_95_key));
      fuelKeys.add(getString(R.string.gasoline_97_key));
      fuelKeys.add(getString(R.string.diesel_key));
      fuelKeys.add(getString(R.string.diesel_premium_key));

      // Each label is the fuel name plus the per-litre text, in the same order as the keys above.
      fuelLabels.add(getString(R.string.alcohol) + " " + getString(R.string.per_litter));
      fuelLabels.add(getString(R.string.gasoline_95) + " " + getString(R.string.per_litter));
      fuelLabels.add(getString(R.string.gasoline_97) + " " + getString(R.string.per_litter));
      fuelLabels.add(getString(R.string.diesel) + " " + getString(R.string.per_litter));
      fuelLabels.add(getString(R.string.diesel_premium) + " " + getString(R.string.per_litter));

      setupFirstSpinner();
      setupSecondSpinner();

      // Built with the same keys the spinners start on, so replaceInFirstLabels and
      // replaceInSecondLabels find them on the first change.
      ratioLabel.setText(getString(R.string.taxa_de_conversao_entre) + " " + fuelKeys.get(0) + "/" + fuelKeys.get(2));
      setupRatioSeekBar();

      // The checkbox alone switches modes; a spinner pick also forces km/L mode.
      kmPerLiterCheckBox.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if (kmPerLiterCheckBox.isChecked()) {
               enableKmPerLiterMode();
            } else {
               disableKmPerLiterMode();
            }
         }
      });

      // Added after the seek bar is set up, so the watcher always has a configured bar to move.
      ratioInput.addTextChangedListener(ratioWatcher);

      // Spinner setup switches to ratio mode; restore the default state once the views have settled
      Handler handler = new Handler();
      handler.postDelayed(resetTask, 350);
   }
}
