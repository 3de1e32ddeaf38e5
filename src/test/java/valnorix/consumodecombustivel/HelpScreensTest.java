/*
 * Checks the two help screens: Ajuda sets its action-bar title and shows labelHelp6 in bold, and
 * Intrucoes swaps the tutorial image on each proximo call and finishes on voltar. The handlers are
 * called directly with a null View rather than through a click.
 */
package valnorix.consumodecombustivel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Test
    public void helpScreenShowsItsTitleAndBoldLabels() {
        Ajuda help = Robolectric.buildActivity(Ajuda.class).setup().get();
        assertEquals(help.getString(R.string.help), help.getSupportActionBar().getTitle());
        TextView label = help.findViewById(R.id.labelHelp6);
        // A bitwise check, so a bold-italic typeface passes too.
        assertTrue((label.getTypeface().getStyle() & Typeface.BOLD) != 0);
    }

    @Test
    public void tutorialNextAlternatesThePagesAndBackFinishes() {
        Intrucoes tutorial = Robolectric.buildActivity(Intrucoes.class).setup().get();
        ImageView page = tutorial.findViewById(R.id.imagem_tutorial);

        // Two calls go from the first page to the second and back, so the tutorial alternates
        // between the two images.
        tutorial.proximo(null);
        assertEquals(R.drawable.tutorial_page2, shadowOf(page.getDrawable()).getCreatedFromResId());
        tutorial.proximo(null);
        assertEquals(R.drawable.tutorial_page1, shadowOf(page.getDrawable()).getCreatedFromResId());

        tutorial.voltar(null);
        assertTrue(tutorial.isFinishing());
    }
}
