/*
 * Builds a settings screen from the options preference XML and turns several entries into
 * shortcuts: system screens, the device IP in a toast, the connectivity test activity, or this
 * app's details page. onCreate wires every listener once. The two vale fields keep the hidden vale
 * checkbox reachable so the confirm-code dialog can read and set it. Switching the confirm-code
 * option on opens a dialog that mirrors the vale checkbox and copies the user's choice back on
 * Accept. A repeated launcher start inside an existing task closes this screen before any wiring
 * happens.
 */
package co.com.melrevio.mobile.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import co.com.melrevio.mobile.reporter.R;

import com.melrevio.mobile.android.tools.MelreVioTools;

/**
 * Activity que muestra las opciones de configuracion de la aplicacion.
 * 
 * Aqui se encuentra varias tareas extendidas.
 * 
 * 1. Desintalar el aplicativo.
 * 
 * 2. Ir a mirar los APN creados en el equipo.
 * 
 * 3. Ir a la configuracion del equipo.
 * 
 * 4. Mostrar la IP del equipo
 * 
 * 5. Realizar una prueba de ping
 * 
 * 6. Matar la aplicacion
 * 
 */
public class SettingsTaxiPlus extends PreferenceActivity {
	
    /**
     * Taken out of its category in onCreate so it is not listed, yet kept here so the confirm-code
     * dialog can still read and set its checked state.
     */
    private CheckBoxPreference checkboxVale;
    private PreferenceCategory valeCategory;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.options);
		// Keeps the display on for as long as this screen is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// If the app is already running and the launcher starts this activity again on top of it,
		// the new copy finishes and returns at once, so nothing below runs and the existing task
		// is shown instead.
		if(!isTaskRoot()){
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
		
        
        // Both keys come from string resources and must exist in the options XML, since
        // removePreference is called on the results with no null check.
        checkboxVale = (CheckBoxPreference) getPreferenceManager().findPreference(getString(R.string.option_confirm_code_vale));
        valeCategory = (PreferenceCategory) getPreferenceManager().findPreference(getString(R.string.key_prefererence_category));
        valeCategory.removePreference(checkboxVale);
        
		PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app), getResources().getString(R.string.client_name));
		Preference myPrefApp = findPreference(getString(R.string.key_uninstall_app));
		// Opens the system application settings screen; returning true marks the click as handled
		// so no default action follows.
		myPrefApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
				startActivity(intent);
				return true;
			}
		});
		// Opens the system list of access point names.
		Preference myPrefAPN = findPreference(getString(R.string.key_configure_apn));
		myPrefAPN.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
				intent.setAction(android.provider.Settings.ACTION_APN_SETTINGS);
				startActivity(intent);
				return true;
			}
		});
		Preference myPrefSettings = findPreference(getString(R.string.key_settings_device));
		myPrefSettings.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_SETTINGS);
				startActivity(intent);
				return true;
			}
		});
		
		// Shows the address the shared tools helper reports for the device in a long toast;
		// nothing is stored.
		Preference myPrefIP = findPreference(getString(R.string.key_show_ip));
		myPrefIP.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				Toast.makeText(SettingsTaxiPlus.this, "IP Device: "+MelreVioTools.getLocalIpAddress(), Toast.LENGTH_LONG).show();
				return true;
			}
		});
		Preference myPrefTest = findPreference(getString(R.string.key_ping));
		myPrefTest.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
			    startActivity(new Intent(SettingsTaxiPlus.this, TestConectivityActivity.class));
				return true;
			}
		});
		
		
		// Does not stop the process itself; it opens this app's details page, where the user can
		// press force stop.
		Preference myPrefStopApp = findPreference(getString(R.string.key_kill_app));
		myPrefStopApp.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				forceStopPackage(SettingsTaxiPlus.this.getPackageName());
				return true;
			}
		});
		
        // Only a change to true opens the dialog; switching off, or a value that is not a Boolean,
        // goes straight to returning true.
        CheckBoxPreference checkboxPref = (CheckBoxPreference) getPreferenceManager().findPreference(getString(R.string.option_confirm_code));
        checkboxPref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if(newValue instanceof Boolean) {
                    Boolean boolVal = ((Boolean)newValue).booleanValue();
                    if(boolVal) {
                        // The dialog is shown before its views are looked up; the lookups work
                        // because setContentView has already inflated the layout.
                        final Dialog dialog = new Dialog(SettingsTaxiPlus.this);
                        dialog.setContentView(R.layout.confirm_code_dialog);
                        dialog.setTitle("Codigo de confirmacion");
                        dialog.show();
                        Button buttonAccept = (Button) dialog.findViewById(R.id.dialogButtonAccept);
                        final CheckBox vale = (CheckBox) dialog.findViewById(R.id.checkboxvale);
                        // Seeds the dialog checkbox from the hidden vale preference, so if vale is
                        // checked the dialog opens with its box ticked.
                        if(checkboxVale.isChecked()) {
                            vale.setChecked(true);
                        }
                        else {
                            vale.setChecked(false);
                        }
                        buttonAccept.setOnClickListener(new View.OnClickListener() {
                           
                            @Override
                            public void onClick(View v) {
                                // Accept copies the dialog box back into the vale preference,
                                // which saves it to shared preferences; closing the dialog any
                                // other way leaves vale as it was.
                                if(vale.isChecked()) {
                                    checkboxVale.setChecked(true);
                                }
                                else {
                                    checkboxVale.setChecked(false);
                                }
                                dialog.dismiss();
                            }
                            
                        });
                    }
                }
                // Returning true lets the framework store the new confirm-code value whether or
                // not the dialog is later accepted.
                return true;
            }
        });
		
	}
	
	/**
	 * Abre la pantalla de detalles de la aplicacion para poder forzar su detencion.
	 * @param packageName
	 */
	@TargetApi(9)
	private void forceStopPackage(String packageName) {
        // The package: URI selects this app's own entry; @TargetApi(9) marks the details-settings
        // action as needing API level 9.
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName)));
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
