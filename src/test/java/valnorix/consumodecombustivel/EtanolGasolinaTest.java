/*
 * Exercises the ethanol-versus-petrol comparison screen in Robolectric by typing prices, and
 * optionally km/l figures, clicking btnCalcular and reading the verdict from the latest dialog's
 * text views. In ratio mode the typed ratio, kept in step with a seek bar at 100 progress per
 * unit, is compared with the price quotient. In km/l mode, turned on by checkproporcao, cost per
 * km decides and the ratio field is overwritten with the computed ratio. open() idles the looper
 * for 400 ms because startup posts a delayed reset, and click() idles afterwards so dialogs and
 * toasts exist before assertions.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EtanolGasolinaTest {
    private EtanolGasolina activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(EtanolGasolina.class).setup().get();
        // the spinners report their first selection, then the delayed reset restores ratio mode
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * No idle here: text watchers run synchronously on setText, which is why the seek bar can be
     * checked right after typing a ratio.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Always reads the most recently shown dialog, so each check sees the dialog opened by the
     * latest calculation.
     */
    private String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void ratioModeAtDefaultRatioWeighsEthanolAgainstPetrol() {
        // The default ratio is 0.7, matching seek bar progress 70.
        assertEquals("0.7", ((EditText) activity.findViewById(R.id.edtProporcao)).getText().toString());
        assertEquals(70, ((SeekBar) activity.findViewById(R.id.sbPercentagem)).getProgress());
        type(R.id.edtPrecoAlcool, "3.50");
        type(R.id.edtPrecoGasolina, "5.00");
        click(R.id.btnCalcular);
        // 3.50 is exactly 0.70 x 5.00: both cost the same per km
        assertEquals("Tanto faz: os dois custam o mesmo por km", dialogText(R.id.dialog_text1));
        // In ratio mode the dialog title stays empty; the breakdown appears only in km/l mode.
        assertEquals("", dialogText(R.id.dialog_title));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK dismisses the dialog, so the next calculation opens a new one.
        dialog.findViewById(R.id.button_OK).performClick();
        assertFalse(dialog.isShowing());
        // 3.40 is below 0.70 x 5.00 = 3.50, so ethanol wins; 3.60 is above it, so petrol wins.
        type(R.id.edtPrecoAlcool, "3.40");
        click(R.id.btnCalcular);
        assertEquals("Abasteça com Etanol", dialogText(R.id.dialog_text1));
        type(R.id.edtPrecoAlcool, "3.60");
        click(R.id.btnCalcular);
        assertEquals("Abasteça com Gasolina 97", dialogText(R.id.dialog_text1));
    }

    @Test
    public void kmPerLiterModeComparesCostPerKm() {
        // Checking the box shows the km/l fields and disables manual ratio entry.
        click(R.id.checkproporcao);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edtAlcoholKmPorLitro).getVisibility());
        assertFalse(activity.findViewById(R.id.edtProporcao).isEnabled());
        type(R.id.edtPrecoAlcool, "3.50");
        type(R.id.edtPrecoGasolina, "5.00");
        type(R.id.edtAlcoholKmPorLitro, "6");
        type(R.id.edtGasolineKmPorLitro, "10");
        click(R.id.btnCalcular);
        // 0.58 per km on ethanol against 0.50 on petrol
        assertEquals("Abasteça com Gasolina 97", dialogText(R.id.dialog_text1));
        // The title lists the ratio 6 / 10 = 0.60 and the per-km costs 3.50 / 6 and 5.00 / 10,
        // each rounded to two places.
        assertEquals("Taxa de conversão entre Etanol/Gasolina 97: 0.60\n"
                + "€ Etanol por litro 0.58\n€ Gasolina 97 por litro 0.50\n", dialogText(R.id.dialog_title));
        // The computed ratio replaces whatever the ratio field held.
        assertEquals("0.60", ((EditText) activity.findViewById(R.id.edtProporcao)).getText().toString());
    }

    @Test
    public void bothModesReadTheRatioAsFirstKmPerLiterOverSecond() {
        // 4.90 / 5.00 = 0.98, above the default 0.7, so petrol wins.
        type(R.id.edtPrecoAlcool, "4.90");
        type(R.id.edtPrecoGasolina, "5.00");
        click(R.id.btnCalcular);
        assertEquals("Abasteça com Gasolina 97", dialogText(R.id.dialog_text1));
        click(R.id.checkproporcao);
        // With 7 and 10 km/l the ratio is 0.70; 3.20 / 7 is about 0.46 per km against 0.50 for
        // petrol, so ethanol wins.
        type(R.id.edtAlcoholKmPorLitro, "7");
        type(R.id.edtGasolineKmPorLitro, "10");
        type(R.id.edtPrecoAlcool, "3.20");
        click(R.id.btnCalcular);
        assertEquals("Abasteça com Etanol", dialogText(R.id.dialog_text1));
        assertEquals("0.70", ((EditText) activity.findViewById(R.id.edtProporcao)).getText().toString());
        // 3.50 / 7 = 0.50 ties with petrol; 4.20 / 7 = 0.60 loses to it.
        type(R.id.edtPrecoAlcool, "3.50");
        click(R.id.btnCalcular);
        assertEquals("Tanto faz: os dois custam o mesmo por km", dialogText(R.id.dialog_text1));
        type(R.id.edtPrecoAlcool, "4.20");
        click(R.id.btnCalcular);
        assertEquals("Abasteça com Gasolina 97", dialogText(R.id.dialog_text1));
    }

    @Test
    public void typedRatioMovesSeekBarAndSeekBarWritesRatio() {
        SeekBar seekBar = activity.findViewById(R.id.sbPercentagem);
        // Typing 1.5 moves the bar to 150 at once, through the text watcher.
        type(R.id.edtProporcao, "1.5");
        assertEquals(150, seekBar.getProgress());
        type(R.id.edtPrecoAlcool, "3.50");
        type(R.id.edtPrecoGasolina, "5.00");
        click(R.id.btnCalcular);
        // 3.50 is at most 1.5 x 5.00
        assertEquals("Abasteça com Etanol", dialogText(R.id.dialog_text1));
        // setProgress calls the change listener synchronously, so the field already reads 0.6.
        seekBar.setProgress(60);
        assertEquals("0.6", ((EditText) activity.findViewById(R.id.edtProporcao)).getText().toString());
        // the moved ratio is the one read: 3.50 is above 0.6 x 5.00
        click(R.id.btnCalcular);
        assertEquals("Abasteça com Gasolina 97", dialogText(R.id.dialog_text1));
    }

    @Test
    public void firstSeekBarMoveAfterTheStartupResetWritesRatio() {
        // the reset wrote 0.7 while the bar already stood at 70
        ((SeekBar) activity.findViewById(R.id.sbPercentagem)).setProgress(60);
        assertEquals("0.6", ((EditText) activity.findViewById(R.id.edtProporcao)).getText().toString());
    }

    @Test
    public void equalFuelsAreRefused() {
        // Position 2 repeats the fuel the other spinner holds, which the screen refuses.
        Spinner first = activity.findViewById(R.id.spFuel1);
        first.setSelection(2);
        ShadowLooper.idleMainLooper();
        assertEquals("Escolha dois combustíveis diferentes", ShadowToast.getTextOfLatestToast());
        // The refused choice is reverted to position 0 and the labels keep the old pair.
        assertEquals(0, first.getSelectedItemPosition());
        assertEquals("Taxa de conversão entre Etanol/Gasolina 97",
                ((TextView) activity.findViewById(R.id.txtProporcao)).getText().toString());
        // another fuel is taken, and the labels follow it; the choice switches to km/l mode
        first.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals("Taxa de conversão entre Diesel/Gasolina 97",
                ((TextView) activity.findViewById(R.id.txtProporcao)).getText().toString());
        // The km/l label follows the new fuel, and the screen has switched to km/l mode.
        assertEquals("km/l com Diesel", ((TextView) activity.findViewById(R.id.txtAlcoolKmLitro)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkproporcao)).isChecked());
    }

    @Test
    public void missingValuesAreRefused() {
        // Without a petrol price the calculation stops with a toast and opens no dialog.
        type(R.id.edtPrecoAlcool, "3.50");
        click(R.id.btnCalcular);
        assertEquals("Preencha este campo com um valor maior que zero", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // in km/l mode a zero consumption stops it too
        click(R.id.checkproporcao);
        type(R.id.edtPrecoGasolina, "5.00");
        type(R.id.edtAlcoholKmPorLitro, "6");
        // A zero petrol km/l stops the calculation and moves focus to that field.
        type(R.id.edtGasolineKmPorLitro, "0");
        click(R.id.btnCalcular);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(activity.findViewById(R.id.edtGasolineKmPorLitro).hasFocus());
    }

    @Test
    public void limparResetsToRatioMode() {
        // Limpar is checked after km/l mode and typed values, so every reset step is visible.
        click(R.id.checkproporcao);
        type(R.id.edtPrecoAlcool, "3.50");
        type(R.id.edtAlcoholKmPorLitro, "6");
        click(R.id.btnLimpar);
        assertEquals("", ((EditText) activity.findViewById(R.id.edtPrecoAlcool)).getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.edtAlcoholKmPorLitro)).getText().toString());
        // The reset restores ratio mode: 0.7, box unchecked, km/l field hidden and ratio field
        // enabled.
        assertEquals("0.7", ((EditText) activity.findViewById(R.id.edtProporcao)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.checkproporcao)).isChecked());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.edtAlcoholKmPorLitro).getVisibility());
        assertTrue(activity.findViewById(R.id.edtProporcao).isEnabled());
    }
}
