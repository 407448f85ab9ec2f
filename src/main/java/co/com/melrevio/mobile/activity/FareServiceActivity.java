package co.com.melrevio.mobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;

/**
 * TaxiPlus
 *
 *
 *         Activity that shows the price, time and travel course.
 *
 */
public class FareServiceActivity extends ActionBarActivity {

	/** field with the texts on screen */
	private TextView textPrice, textTime, textDistance;

	/** final price, tima and distance */
	private double price, dist;
	private int seg;

	/**
	 * Method that is called when it creates the activity (android lifecycle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Shows the fare summary from the intent extras "final_price", "final_time" and
		// "final_distance"; each missing extra shows as zero.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxiplus_fare_activity);

        // Close this activity when it is launched again from the launcher
        // while it is not the root of its task.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.getString(getString(R.string.option_client_app), getResources().getString(R.string.client_name));

		// Getting information of the view
		textPrice = (TextView) findViewById(R.id.txt_price);
		textTime = (TextView) findViewById(R.id.txt_time);
		textDistance = (TextView) findViewById(R.id.txt_distance);

		// Getting values
		price = getIntent().getDoubleExtra("final_price", 0);
		// The long extra is narrowed to int and treated as a count of seconds below.
		seg = (int) getIntent().getLongExtra("final_time", 0);
		dist = getIntent().getFloatExtra("final_distance", 0);

		// Splits seconds into minutes and remaining seconds, e.g. 125 gives 2 and 5, shown as
		// "2:05".
		final int minus = seg/60;
		seg = seg%60;

        // Putting values
        textPrice.setText(String.format(getString(R.string.symbol_money)+" %.2f", price));
        textTime.setText(String.format("%d:%02d", minus, seg));
        textDistance.setText(String.format("%.2f km", dist));
		getSupportActionBar().setIcon(R.drawable.ic_launcher_app);
	}

    /**
     * Reaction when the button is pressed
     *
     */
    public void onClickedButton(final View view) {
		finish();

		final Intent i = new Intent(this, MainActivity.class);
		// CLEAR_TASK together with NEW_TASK makes MainActivity the only activity in a fresh task,
		// so Back cannot return to this fare screen.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(i);
    }
}
