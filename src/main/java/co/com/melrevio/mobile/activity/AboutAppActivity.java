/*
 * Shows the about screen with the app version, a client-specific background and an optional
 * footer, plus a hidden entry to the settings and log screens. The client code comes from default
 * shared preferences, falling back to the client_name string, and decides both the background and
 * whether the footer is hidden. Five touch-downs open a password dialog, and the typed text is
 * compared ignoring case with two string resources to pick the screen to start. The only menu item
 * finishes the activity.
 */
package co.com.melrevio.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.Utils;

import com.melrevio.mobile.android.tools.MelreVioTools;

public class AboutAppActivity extends ActionBarActivity {

	/**
	 * Counts ACTION_DOWN events and goes back to 0 each time it reaches 5 and the dialog opens.
	 */
	private int touchPress=0;
	private TextView textVersionApp;
	private ImageView imageView;
	private View mLayoutAbout;	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
		// The theme has to be set before super.onCreate and setContentView, or it is not applied
		// to this window.
		setTheme(R.style.Theme_AppCompat_NoActionBar);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.about);
		
		// A launcher MAIN intent reaching an instance that is not the task root means a task
		// already exists, so this copy finishes at once instead of stacking a second about screen.
		if (!isTaskRoot()) {
		        final Intent intent = getIntent();
		        final String intentAction = intent.getAction();
		        if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
		            finish();
		            return;
		        }	
		}
		imageView = (ImageView)findViewById(R.id.imageView1);
		mLayoutAbout = findViewById(R.id.LinearLayoutAbout);
		
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String strClient= prefs.getString(getString(R.string.option_client_app), this.getResources().getString(R.string.client_name));
		
		// The background is applied only on first creation, not when the activity is rebuilt from
		// saved state.
		if (savedInstanceState == null) {
			if (mLayoutAbout != null) {
				try {	
					// If Utils.getBackgroundActive throws for this client code, the trace is
					// printed and the layout keeps its default background.
					mLayoutAbout.setBackgroundResource(Utils.getBackgroundActive(strClient));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		setTitle("");
		
		textVersionApp = (TextView)findViewById(R.id.textVersionApp);
		textVersionApp.setText(this.getResources().getString(R.string.version_app) + " " + MelreVioTools.getVersionApp(this));
		
		visibleComponents(strClient);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item1=menu.add(getString(R.string.title_menu_exit));
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}
	
	/**
	 * Asks for a password after five touches
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		int action = event.getAction();
	    
	    switch (action) {
	        case MotionEvent.ACTION_DOWN:
	        	touchPress++;
	        	// Example: touches 1 to 4 only raise the count; the fifth resets it to 0 and shows
	        	// the dialog, so the sixth touch counts as 1 again.
	        	if (touchPress==5) {
	        		touchPress=0;
	                AlertDialog.Builder alert = new AlertDialog.Builder(this);
	                alert.setMessage(getString(R.string.title_dialog_password));
	                final EditText input = new EditText(this);
	                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	                alert.setView(input);
	                alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                        String textphone = input.getText().toString();
	                        // Any other text, including an empty entry, just closes the dialog
	                        // without starting anything.
	                        if (textphone.equalsIgnoreCase(getString(R.string.default_key_settings))) {
	                        	Intent dialogIntent = new Intent(AboutAppActivity.this, SettingsTaxiPlus.class);	                        	
	                        	startActivity(dialogIntent);
	                        } else if (textphone.equalsIgnoreCase(getString(R.string.default_key_log))) {
	                        	Intent dialogIntent = new Intent(AboutAppActivity.this, LogActivity.class);	                        	
	                        	startActivity(dialogIntent);
	                        }
	                    }
	                });
	                alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) { }
	                });
	                alert.show();
	        	}
	            break;
	    }
	 
	    // The event still goes to the superclass, so counting touches never consumes it.
	    return super.onTouchEvent(event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// Selection is decided by the item's order, not its id; the single item added with
    	// menu.add has order 0, so choosing it finishes the activity.
    	int op = item.getOrder();

		switch (op) {
			case 0:
				finish();
				break;
		}
		return true;
	}
	
	private void visibleComponents(String client) {
		// Only the client code NY, in any letter case, hides the footer; every other code leaves
		// it visible.
		if (client.equalsIgnoreCase("NY")) {
			findViewById(R.id.footer).setVisibility(View.GONE);	
		}
	}
}
