/*
 * Runs the driver login screen. It reads the stored IMEI and client name, turns the client name
 * into a client id, and registers itself as listener on the shared RestService. The login button
 * checks the user and password fields and then sends GETDRIVERLOGINBYIMEI. The forgot-password
 * dialog sends GETFORGOTPASSDRIVER. Both replies arrive in onSendScoreRestF, which branches on the
 * method name. On a successful login, launcherActivity stores the driver's document and names,
 * starts TaxiFinderService and replaces this screen with MainActivity.
 */
package co.com.melrevio.launcher_coopteletaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.melrevio.mobile.activity.MainActivity;
import co.com.melrevio.mobile.activity.SettingsTaxiPlus;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.restAll.GenericResponse;
import co.com.melrevio.mobile.restAll.MainSp;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.DataCustom;

import java.util.ArrayList;
import java.util.Timer;

public class ActivityLoginDriver extends Activity implements RestService.MainBListener {

    /**
     * A TextView used as the login button; a click on it runs attemptRegisterDriver.
     */
    private TextView mButtonLogin;
    private EditText mEdit_User;
    private EditText mEdit_password;
    /**
     * Client id taken from the stored client name; it is sent as CLIENTEID with both login and
     * password-recovery requests.
     */
    private String customid;
    /**
     * IMEI that SplashActivity stores in preferences; it is "-1" when the device IMEI could not be
     * read.
     */
    private String mImei;
    private RestService restService;
    /**
     * Copies of the form fields taken when login is attempted; SaveRegister sends these copies
     * rather than reading the fields again.
     */
    private String mUser;
    private String mPassword;
    /**
     * Overlay shown while a request is pending; StopProgress hides it when a reply or error
     * arrives.
     */
    private RelativeLayout progressDialog;
    private SharedPreferences prefs;
    private String strClient;
    private TextView signIn;
    private TextView forgetPassword;
    private ImageView imageView;
    /**
     * Counts taps on the logo; it resets only when it reaches three, so the taps need not be close
     * together in time.
     */
    private int touchPress=0;
    private Timer timer = new Timer();
    ArrayList<MainSp> ArraySp = new ArrayList<>();
    
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {

	setContentView(R.layout.activity_login_taxi);
	signIn=(TextView)findViewById(R.id.sigin);
	
	signIn.setOnClickListener(new View.OnClickListener()
	{
	    
	    @Override
	    public void onClick(View v)
	    {
		Intent intent = new Intent();
		intent.setClass(ActivityLoginDriver.this, RegisterUserActivity.class);
		startActivity(intent);
		
	    }
	});
	
	imageView=(ImageView)findViewById(R.id.imageView1);
	// Defaults to an empty string if the splash screen has not yet stored an IMEI.
	mImei = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_imei_app), "");
	mButtonLogin = (TextView) findViewById(R.id.sign_in_button);

	mEdit_User = (EditText) findViewById(R.id.Edit_User);
	mEdit_password = (EditText) findViewById(R.id.Edit_password);
	progressDialog = (RelativeLayout) findViewById(R.id.layoutProgressStatus);

	prefs = PreferenceManager.getDefaultSharedPreferences(this);

	// If no client has been chosen in preferences, the built-in client_name resource is used to
	// derive customid.
	strClient = prefs.getString(getString(R.string.option_client_app), getResources().getString(R.string.client_name));
	customid = DataCustom.obtainCustomIdFromClient(strClient);

	// RestService is a shared singleton with one listener, so each send below sets the listener to
	// this activity again before sending.
	restService = RestService.getInstance();
	restService.setListener(this);

	forgetPassword = (TextView) findViewById(R.id.forget_password);
	String forget = getString(R.string.title_forget_password);
	SpannableString spanString = new SpannableString(forget);
	// Underline, bold and italic each span the whole text, from 0 to its length, so the entire
	// link is styled.
	spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
	spanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, spanString.length(), 0);
	spanString.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0, spanString.length(), 0);
	forgetPassword.setText(spanString);

	forgetPassword.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {
		// Uses the managed-dialog mechanism: onCreateDialog builds the recovery dialog the first
		// time, and the id is not checked there.
		showDialog(0);
	    }
	});

	mButtonLogin.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View v)
	    {

		attemptRegisterDriver();
	    }
	});

	// Three taps on the logo ask for the key that opens the settings screen
	imageView.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View arg0)
	    {
		touchPress++;
		// On the third tap the counter returns to zero, so the next key prompt needs three more
		// taps.
		if(touchPress==3)
		{
		    touchPress=0;
		    
		    AlertDialog.Builder alert = new AlertDialog.Builder(ActivityLoginDriver.this);

		    alert.setMessage(getString(R.string.title_dialog_password));

		    final EditText input = new EditText(ActivityLoginDriver.this);
		    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    alert.setView(input);
		    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    String textphone = input.getText().toString();
		    // The comparison ignores case; a wrong key simply closes the dialog without a message.
		    if(textphone.equalsIgnoreCase(getString(R.string.default_key_settings)))
		    {
			Intent dialogIntent = new Intent(ActivityLoginDriver.this, SettingsTaxiPlus.class);
			startActivity(dialogIntent);
			
		    }
		  }
		});

		alert.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // Canceled.
		  }
		});

		alert.show();
		}
	    }
	});
	GeneralPreferencesManager.getInstance(this).setStatus(9);
	super.onCreate(savedInstanceState);
    }
    
    
    @Override
    protected Dialog onCreateDialog(int id)
    {
	// Builds the recovery dialog: a field for the user name plus accept and cancel buttons.
	final Dialog dialog = new Dialog(this);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.dialog_recover_password);
	
	final EditText textField=(EditText)dialog.findViewById(R.id.textField);
	final Button accept=(Button)dialog.findViewById(R.id.button_speech);
	accept.setOnClickListener(new View.OnClickListener()
	{
	    
	    @Override
	    public void onClick(View v)
	    {
		final String userRecover=textField.getText().toString();
		// An empty user name sets an error on the field and leaves the dialog open; nothing is
		// sent.
		if (TextUtils.isEmpty(userRecover))
		{
		    textField.setError(getString(R.string.warning_empty_field_text));
		}
		else
		{
		    progressDialog.setVisibility(View.VISIBLE);
		    // name and value are parallel arrays, so name[i] is paired with value[i] and their
		    // orders must stay aligned.
		    final String[] name = { "USR", "PASS", "CLIENTEID", "METHOD", "IMEI", "USER" };
		    final String[] value = { "taxi", "SERVICE_PASSWORD_PLACEHOLDER", customid, "GETFORGOTPASSDRIVER", mImei, userRecover };
		    restService.setListener(ActivityLoginDriver.this);
		    restService.sendRequest(name, value, "GETFORGOTPASSDRIVER");
		    // The dialog closes right away; the result is reported later by onSendScoreRestF under
		    // the GETFORGOTPASSDRIVER branch.
		    dialog.cancel();
		}
	    }
	});
	
	final Button cancel=(Button)dialog.findViewById(R.id.button_cancel);
	cancel.setOnClickListener(new View.OnClickListener()
	{
	    
	    @Override
	    public void onClick(View v)
	    {
		dialog.cancel();
	    }
	});
	
	return dialog;
    }

    /**
     * Attempts to log in the driver specified by the login form. If there are
     * form errors (missing fields), the errors are presented and no actual
     * login attempt is made.
     */
    private void attemptRegisterDriver()
    {
	// Reset errors.
	mEdit_User.setError(null);
	// Both checks below always run, so both fields can show errors at once; focus goes to the last
	// one that failed. For example, if both are empty, focus lands on the password field.
	mEdit_password.setError(null);

	// Store values at the time of the login attempt.
	mUser = mEdit_User.getText().toString();
	mPassword = mEdit_password.getText().toString();

	boolean cancel = false;
	View focusView = null;

	// Check if user was entered
	if (TextUtils.isEmpty(mUser))
	{
	    mEdit_User.setError(getString(R.string.warning_empty_field_text));
	    focusView = mEdit_User;
	    cancel = true;
	}

	if (TextUtils.isEmpty(mPassword))
	{
	    mEdit_password.setError(getString(R.string.warning_empty_field_text));
	    focusView = mEdit_password;
	    cancel = true;
	}

	if (cancel)
	{
	    // There was an error; don't attempt login and focus the form
	    // field with an error.
	    focusView.requestFocus();
	}
	else
	{
	    // Show the progress view and send the login request.

	    SaveRegister();
	}

    }

    private void SaveRegister()
    {
	progressDialog.setVisibility(View.VISIBLE);
	GeneralPreferencesManager.getInstance(this).getTaxiActual();

	// USERDRIVER and PASSWORDDRIVER line up with mUser and mPassword at the same positions in the
	// value array.
	final String[] name = { "USR", "PASS", "METHOD", "CLIENTEID","IMEI","USERDRIVER","PASSWORDDRIVER" };
	final String sClientId = customid;
	final String[] value = { "taxi", "SERVICE_PASSWORD_PLACEHOLDER", "GETDRIVERLOGINBYIMEI", sClientId, mImei,mUser,mPassword };

	restService.setListener(this);
	// The reply is matched by the method name GETDRIVERLOGINBYIMEI in onSendScoreRestF.
	restService.sendRequest(name, value, "GETDRIVERLOGINBYIMEI");
    }

    private void StopProgress()
    {
	progressDialog.setVisibility(View.GONE);
    }

    @Override
    public void onSendScoreRestF(MainSpResponse result, String method)
    {
	
	// A reply with no code only hides the overlay, and the user sees no message.
	if(result.get_Response().getCode()!=null)
	{
	    if(method.equalsIgnoreCase("GETDRIVERLOGINBYIMEI"))
	    {	
		// Code "0" means a successful login. Any other code shows the server's description in a
		// toast and leaves the user on this screen.
		if (result.get_Response().getCode().equals("0"))
		{
		    launcherActivity(result);
		    StopProgress();
		}
		else
		{
		    Toast.makeText(getApplicationContext(), result.get_Response().getDesc(), Toast.LENGTH_LONG).show();
		    StopProgress();
		}
		
	    }
	    else
	    {
		if(method.equalsIgnoreCase("GETFORGOTPASSDRIVER"))
		{
		    // For recovery, "404" means an unknown user and "0" means the mail was sent; any other
		    // code shows the server's description in an alert.
		    if (result.get_Response().getCode().equals("404"))
		    {
			showAlert("Usuario no existe, por favor, cree su cuenta");
			StopProgress();
		    }
		    else
		    {
			if(result.get_Response().getCode().equals("0"))
			{
			    showAlert("Hemos enviado un correo para que pueda recuperar su constraseña");
			    StopProgress();
			}
			else
			{
			    StopProgress();
			    showAlert(result.get_Response().getDesc());
			}
		    }
		}
	    }
	}
	else
	{
	    StopProgress();
	}
    }

    @Override
    public void onResponseVehicles(GenericResponse result)
    {

    }

    /**
     * Marks the driver as logged in and starts TaxiFinderService. It then scans the GP list of
     * name/value pairs, matching names without regard to case. Only DOCUMENT, FIRSTNAME and
     * LASTNAME are stored; other names are ignored, and if a name repeats, the last value wins.
     * For example, [DOCUMENT=x, EMAIL=y] stores only the document.
     */
    private void launcherActivity(MainSpResponse result)
    {
	try
	{
	    GeneralPreferencesManager.getInstance(this).setStatusLogin(true);
	    startService(new Intent(this, TaxiFinderService.class));
	    ArrayList<MainSp> Response = (ArrayList<MainSp>) result.getGP();
	    int sizeResponse = Response.size();
	    for (int i = 0; i < sizeResponse; i++)
	    {
		if (Response.get(i).getName().equalsIgnoreCase("DOCUMENT"))
		{
		    GeneralPreferencesManager.getInstance(this).setSharedDocument(Response.get(i).getValue());
		}

		if (Response.get(i).getName().equalsIgnoreCase("FIRSTNAME"))
		{
		    GeneralPreferencesManager.getInstance(this).setSharedfirstName(Response.get(i).getValue());
		}

		if (Response.get(i).getName().equalsIgnoreCase("LASTNAME"))
		{
		    GeneralPreferencesManager.getInstance(this).setSharedLastName(Response.get(i).getValue());
		}
	    }

	}
	catch (Exception e)
	{
	    // An exception while reading the response is only logged, and navigation below still goes
	    // ahead.
	    Log.i("Error Response", e.getMessage());
	}

	Intent intent = new Intent(getApplication(), MainActivity.class);
	startActivity(intent);
	// Finishing this screen keeps it off the back stack, so Back from MainActivity does not return
	// to the login screen.
	finish();
	overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    public void error(String message)
    {
	// A transport error only hides the overlay and shows no message.
	StopProgress();
    }

    @Override
    public void requestServiceSendBool(Boolean status, MainSpResponse result)
    {

    }
    
    /**
     * Shows a message in a dialog with a fixed title and a single button that closes it.
     */
    private void showAlert(final String alert)
    {
	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ActivityLoginDriver.this);
	alertBuilder.setTitle("Mensaje");
	alertBuilder.setMessage(alert);
	alertBuilder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener()
	{
	    public void onClick(final DialogInterface dialog, int which)
	    {
		dialog.cancel();
	    }
	});

	final AlertDialog alertDialog = alertBuilder.create();
	alertDialog.show();
    }
}
