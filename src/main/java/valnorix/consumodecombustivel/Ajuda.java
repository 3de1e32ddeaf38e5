/*
 * Help screen: sets the action bar title from R.string.help and shows the six help labels of
 * activity_ajuda in bold, with no other behavior.
 */
package valnorix.consumodecombustivel;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Ajuda extends AppCompatActivity {
	
	/**
	 * Assigned in onCreate only to apply the bold style; nothing else in the class reads them.
	 */
	private TextView labelHelp1, labelHelp2, labelHelp3, labelHelp4, labelHelp5, labelHelp6;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajuda);
		getSupportActionBar().setTitle(getResources().getString(R.string.help));

		labelHelp1 = (TextView) findViewById(R.id.labelHelp1);
		// A null typeface with Typeface.BOLD makes TextView use the default typeface in its bold
		// style.
		labelHelp1.setTypeface(null, Typeface.BOLD);
		labelHelp2 = (TextView) findViewById(R.id.labelHelp2);
		labelHelp2.setTypeface(null, Typeface.BOLD);
		labelHelp3 = (TextView) findViewById(R.id.labelHelp3);
		labelHelp3.setTypeface(null, Typeface.BOLD);
		labelHelp4 = (TextView) findViewById(R.id.labelHelp4);
		labelHelp4.setTypeface(null, Typeface.BOLD);
		labelHelp5 = (TextView) findViewById(R.id.labelHelp5);
		labelHelp5.setTypeface(null, Typeface.BOLD);
		labelHelp6 = (TextView) findViewById(R.id.labelHelp6);
		labelHelp6.setTypeface(null, Typeface.BOLD);

	}

}
