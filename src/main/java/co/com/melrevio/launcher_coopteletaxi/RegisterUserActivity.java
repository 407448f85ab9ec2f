/*
 * Registers a new driver. It checks the first name, last name, phone and email fields, then sends
 * SETDRIVINGRECORD with the stored IMEI, the client id and a STATUS of "2". When the reply code is
 * "0", it sets the wait-activation flag, starts TaxiFinderService and replaces itself with
 * ActivityMessageWait. SplashActivity reads that same flag on later launches. The screen also
 * opens a video page for the client, and three taps on the logo ask for the settings key.
 */
package co.com.melrevio.launcher_coopteletaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.com.melrevio.mobile.activity.SettingsTaxiPlus;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.restAll.GenericResponse;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.DataCustom;

public class RegisterUserActivity extends Activity implements RestService.MainBListener
{
    private EditText mFirstName,mLastName,mPhone,mEmail;
    private TextView mBtn_continue;
    private RelativeLayout mLinealProgress;
    /**
     * Form values copied when registration is attempted; SaveRegister sends these copies.
     */
    private String sFirstName="";
    private String sLastName="";
    private String sPhone="";
    private String sEmail="";
    private TextView mText_link_video;
    private ImageView imageView;
    private int touchPress=0;
    /**
     * IMEI stored by SplashActivity; the value "-1" blocks registration in attemptRegisterDriver.
     */
    private String imei;
    private RestService restService;
    
    SharedPreferences prefs;
    private String strClient;
    private String customid;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_register);
	
	imageView=(ImageView)findViewById(R.id.imageView1);
	mFirstName=(EditText)findViewById(R.id.first_name);
	mLastName=(EditText)findViewById(R.id.last_name);
	mPhone=(EditText)findViewById(R.id.phone);
	mEmail=(EditText)findViewById(R.id.mail);
	mBtn_continue=(TextView)findViewById(R.id.btn_continue);
	mText_link_video=(TextView)findViewById(R.id.text_link_video);
	mLinealProgress=(RelativeLayout)findViewById(R.id.layout_progress);
	
	prefs = PreferenceManager.getDefaultSharedPreferences(this);

  	// Falls back to the built-in client_name resource when no client is chosen, the same way the
  	// login screen does.
  	strClient = prefs.getString(getString(R.string.option_client_app), getResources().getString(R.string.client_name));
	customid=DataCustom.obtainCustomIdFromClient(strClient);
	imei=PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_imei_app), "");
	
	// This shares the RestService singleton with the login screen, so SaveRegister sets this
	// activity as listener again before each send.
	restService = RestService.getInstance();
	restService.setListener(this);
	
	mBtn_continue.setOnClickListener(new View.OnClickListener()
	{
	    
	    @Override
	    public void onClick(View v)
	    {
		attemptRegisterDriver();
	    }
	});
	
	mText_link_video.setOnClickListener(new View.OnClickListener()
	{
	    
	    @Override
	    public void onClick(View v)
	    {
		Intent browser = new Intent("android.intent.action.VIEW");
		// The client id is added as the c query parameter, so each client's video page is opened.
		browser.setData(Uri.parse("http://web1.videoapp.example/VideoApp.aspx?c="		+customid));
		startActivity(browser);
	    }
	});
	
	// Three taps on the logo ask for the key that opens the settings screen
	imageView.setOnClickListener(new View.OnClickListener()
	{

	    @Override
	    public void onClick(View arg0)
	    {
		// On the third tap the count resets and the settings key is requested.
		touchPress++;
		if(touchPress==3)
		{
		    touchPress=0;
		    
		    AlertDialog.Builder alert = new AlertDialog.Builder(RegisterUserActivity.this);

		    alert.setMessage(getString(R.string.title_dialog_password));

		    final EditText input = new EditText(RegisterUserActivity.this);
		    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    alert.setView(input);
		    alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    String textphone = input.getText().toString();
		    
		    // Compares, ignoring case, with a literal key rather than the resource string the
		    // login screen uses.
		    if(textphone.equalsIgnoreCase("SETTINGS_KEY_PLACEHOLDER"))
		    {
			Intent dialogIntent = new Intent(RegisterUserActivity.this, SettingsTaxiPlus.class);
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
    }
    
    

    /**
     * Attempts to register the driver specified by the form. If there are form errors (invalid email,
     * missing fields, unknown IMEI), the errors are presented and no registration request is made.
     */
    private void attemptRegisterDriver()
    {
	// Reset errors.
	mFirstName.setError(null);
	// Fields are checked in the order first name, last name, phone, email, and focus ends on the
	// last one that failed. An email without "@" gets the same empty-field message.
	mLastName.setError(null);
	mPhone.setError(null);
	mEmail.setError(null);
	
	// Store values at the time of the registration attempt.
	sFirstName = mFirstName.getText().toString();
	sLastName = mLastName.getText().toString();
	sPhone = mPhone.getText().toString();
	sEmail = mEmail.getText().toString();

	boolean cancel = false;
	View focusView = null;

	
	// Check that every field was entered
	if (TextUtils.isEmpty(sFirstName))
	{
	    mFirstName.setError(getString(R.string.warning_empty_field_text));
	    focusView = mFirstName;
	    cancel = true;
	}
	
	if (TextUtils.isEmpty(sLastName))
	{
	    mLastName.setError(getString(R.string.warning_empty_field_text));
	    focusView = mLastName;
	    cancel = true;
	}
	
	if (TextUtils.isEmpty(sPhone))
	{
	    mPhone.setError(getString(R.string.warning_empty_field_text));
	    focusView = mPhone;
	    cancel = true;
	}
	
	if (TextUtils.isEmpty(sEmail))
	{
	    mEmail.setError(getString(R.string.warning_empty_field_text));
	    focusView = mEmail;
	    cancel = true;
	}
	else
	{
	    if(!sEmail.contains("@"))
	    {
		mEmail.setError(getString(R.string.warning_empty_field_text));
		focusView = mEmail;
		cancel = true;
	    }
	    else
	    {
		// The IMEI is checked only once the email passes. For example, with all fields filled, an
		// email of "a@b" and an IMEI of "-1", an alert appears, focus goes to first name and
		// nothing is sent.
		if(imei.equalsIgnoreCase("-1"))
		{
		    focusView=mFirstName;
		    cancel = true;
		    showAlert();
		}
	    }
	}

	
	if (cancel)
	{
	    // There was an error; don't attempt registration and focus the
	    // form field with an error.
	    focusView.requestFocus();
	}
	else
	{
	    // Show the progress view and send the registration request.
	    SaveRegister();
	}

    }
    
  
    private void SaveRegister()
    {
	mLinealProgress.setVisibility(View.VISIBLE);
	// Parallel arrays: each key is paired with the value at the same position, and STATUS is
	// always sent as "2".
	final String[] name = { "USR", "PASS", "CLIENTEID", "METHOD", "FIRSTNAME", "LASTNAME", "PHONEMOBILE", "EMAIL", "IMEI", "STATUS" };
	
	final String sClientId = customid;
	final String[] value = { "taxi", "SERVICE_PASSWORD_PLACEHOLDER", sClientId, "SETDRIVINGRECORD", sFirstName, sLastName, sPhone, sEmail, imei, "2" };

	restService.setListener(this);
	restService.sendRequest(name, value, "SETDRIVINGRECORD");
    }

    @Override
    public void onSendScoreRestF(MainSpResponse result, String method)
    {
	// Only code "0" moves on. A null or non-zero code just hides the overlay and shows no message.
	if(result.get_Response().getCode()!=null)
	{
	    if (result.get_Response().getCode().equals("0"))
	    {
		// SplashActivity reads this flag to send later launches straight to ActivityMessageWait.
		GeneralPreferencesManager.getInstance(this).setSharedWaitActivation(true);
		startService(new Intent(this, TaxiFinderService.class));
		Intent intent = new Intent(getApplication(), ActivityMessageWait.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	    }
	}
	// This runs on every path, including after finish() on success, so the overlay never stays
	// visible.
	mLinealProgress.setVisibility(View.GONE);
    }

    @Override
    public void onResponseVehicles(GenericResponse result)
    {
	
    }

    @Override
    public void error(String message)
    {
	// Unlike the login screen, a transport error is shown to the user as a toast.
	Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
	mLinealProgress.setVisibility(View.GONE);
    }
    
    @Override
    public void requestServiceSendBool(Boolean status, MainSpResponse result)
    {


    }
    
    /**
     * Tells the user the device IMEI could not be identified; this is shown when the stored IMEI
     * is "-1".
     */
    private void showAlert()
    {
	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(RegisterUserActivity.this);
	alertBuilder.setTitle("Mensaje");
	alertBuilder.setMessage("No fue posible indentificar el imei del dispositivo");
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
