/*
 * Shows a list of driver profiles fetched from a remote service and lets the user make one the
 * active driver or upload a photo for one. Three retained background-task fragments, found or
 * added by tags BG1, BG2 and BG3, carry the requests: BG1 uses this activity's own doInBackground
 * and onPostExecute to fetch the list (GETDRIVERSLIST), BG2 sends SETDRIVERAPP for a chosen person
 * and then refetches, and BG3 sends SENDPHOTODRIVER with a document number and an encoded image. A
 * retained data fragment tagged DATA keeps the adapter and the pending document number across
 * activity recreation. The photo path runs from onPictureButton to the camera, then
 * onActivityResult, which scales and encodes the image and starts BG3.
 */
package co.com.melrevio.mobile.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import co.com.melrevio.mobile.adapter.ProfileAdapter;
import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.obj.Profile;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.rest.DataList;
import co.com.melrevio.mobile.rest.GenericResponse;
import co.com.melrevio.mobile.restAll.GP;
import co.com.melrevio.mobile.restAll.MainSp;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.tools.BackgroundTaskFragment;
import co.com.melrevio.mobile.tools.DataCustom;
import co.com.melrevio.mobile.tools.RetainDataFragment;
import co.com.melrevio.mobile.tools.Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback for the list-fetch fragment and as the adapter's button listener; onCreate
 * re-registers both on every creation so results and clicks reach the live instance.
 */
public class ProfilesActivity extends ActionBarActivity implements BackgroundTaskFragment.CallbackTask<Object, GenericResponse>, ProfileAdapter.ProfileClickButton {

    // BackgroundTask management
    private BackgroundTaskFragment<Void, GenericResponse> mFragment;
    /**
     * Holds objects under string keys ("mAdapter", "DOCUMENT") that survive recreation because
     * onCreate finds the same fragment again by tag.
     */
    private RetainDataFragment mData;

    /**
     * The spinner is cleared only in onPostExecute of the list fetch.
     */
    private SwipeRefreshLayout mRefresh;
    private ListView mProfilesLv;
    /**
     * Kept in mData, so a recreated activity reuses the rows already loaded instead of fetching
     * again.
     */
    private ProfileAdapter mAdapter;

    // Info Driver
    private BackgroundTaskFragment<String, MainSpResponse> mSetDriverFragment;

    // Info Picture
    private BackgroundTaskFragment<String, MainSpResponse> mSetPictureFragment;
    
    /**
     * Request code matched in onActivityResult to recognise the camera's result.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profiles);

        // Configuración de Action Bar (Cabecera de la pantalla)
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.ic_launcher_app));

        // Buscamos las vistas
        mProfilesLv = (ListView) findViewById(R.id.profiles_list);
        mRefresh = (SwipeRefreshLayout) findViewById(R.id.sw_refresh);


        // Arm our swipe-to-refresh handler
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reruns the list fetch; the spinner stays on until onPostExecute
                // turns it off.
                mFragment.startBackgroundTask();
            }
        });

        FragmentManager mMgr = getFragmentManager();
        // Find-or-add by tag: a new fragment is added only when none exists yet, as on first
        // launch, so retained state outlives rotation.
        mData = (RetainDataFragment) mMgr.findFragmentByTag("DATA");
        if(mData == null) {
            mData = new RetainDataFragment();
            mMgr.beginTransaction().add(mData, "DATA").commit();
        }

        // Instantiate our fragment which will manage the AsyncTask
        mMgr = getFragmentManager();
        mFragment = (BackgroundTaskFragment<Void, GenericResponse>) mMgr.findFragmentByTag("BG1");
        if(mFragment == null) {
            mFragment = new BackgroundTaskFragment<>();
            mMgr.beginTransaction().add(mFragment, "BG1").commit();
        }
        // Set on every onCreate so a kept fragment delivers its result to this instance rather
        // than a destroyed one.
        mFragment.setCallbackTask(this);


        // Instantiate our fragment which will manage the AsyncTask
        mMgr = getFragmentManager();
        mSetDriverFragment = (BackgroundTaskFragment<String, MainSpResponse>) mMgr.findFragmentByTag("BG2");
        if(mSetDriverFragment == null) {
            mSetDriverFragment = new BackgroundTaskFragment<>();
            mMgr.beginTransaction().add(mSetDriverFragment, "BG2").commit();
        }
        // Marks one person as the active driver; request[0] is the person id passed by
        // onSelectButton.
        mSetDriverFragment.setCallbackTask(new BackgroundTaskFragment.CallbackTask<String, MainSpResponse>() {
            @Override
            public void onPreExcecute() { }

            @Override
            public MainSpResponse doInBackground(String... request) {
                Log.d("doInBackground", request[0]);

                String mobile = GeneralPreferencesManager.getInstance(ProfilesActivity.this)
                        .getTaxiActual();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ProfilesActivity.this);
                String strClient = prefs.getString(getString(R.string.option_client_app),
                        getResources().getString(R.string.client_name));
                // The client id comes from the option_client_app preference, falling back to the
                // client_name string, mapped through DataCustom.
                String customid = DataCustom.obtainCustomIdFromClient(strClient);

                GP g = new GP();
                List<MainSp> list = new ArrayList<>();
                // The same first five fields (USR, PASS, METHOD, CLIENTEID, MOBILE) start every
                // request in this class; only METHOD and the trailing fields differ.
                list.add(new MainSp("USR", "taxi"));
                list.add(new MainSp("PASS", "PASSWORD_PLACEHOLDER"));
                list.add(new MainSp("METHOD", "SETDRIVERAPP"));
                list.add(new MainSp("CLIENTEID", customid));
                list.add(new MainSp("MOBILE", mobile));
                list.add(new MainSp("PEOPLEID", request[0]));
                g.setGp(list);

                return ((Application) getApplicationContext())
                        .getCabAdvancedRetrofit().cabAdvancedRequest(g);
            }

            @Override
            public void onPostExecute(MainSpResponse result) {
                // Only code "0" is acted on: the selected-profile flag is set to 1 and the list is
                // refetched so it shows the new active driver; any other code does nothing.
                switch(result.get_Response().getCode()) {
                    case "0":
                        GeneralPreferencesManager.getInstance(ProfilesActivity.this)
                                .setSelectedProfile(1);
                        Toast.makeText(ProfilesActivity.this,
                                R.string.profile_selected,
                                Toast.LENGTH_LONG).show();
                        mFragment.startBackgroundTask();
                        break;
                }
            }
        });

        // Instantiate our fragment which will manage the AsyncTask
        mMgr = getFragmentManager();
        mSetPictureFragment = (BackgroundTaskFragment<String, MainSpResponse>) mMgr.findFragmentByTag("BG3");
        if(mSetPictureFragment == null) {
            mSetPictureFragment = new BackgroundTaskFragment<>();
            mMgr.beginTransaction().add(mSetPictureFragment, "BG3").commit();
        }
        // Uploads a driver photo; request[0] is the document number and request[1] the base64
        // image, both passed from onActivityResult.
        mSetPictureFragment.setCallbackTask(new BackgroundTaskFragment.CallbackTask<String, MainSpResponse>() {
            @Override
            public void onPreExcecute() { }

            @Override
            public MainSpResponse doInBackground(String... request) {
                Log.d("doInBackground", request[0]);

                String mobile = GeneralPreferencesManager.getInstance(ProfilesActivity.this)
                        .getTaxiActual();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ProfilesActivity.this);
                String strClient = prefs.getString(getString(R.string.option_client_app),
                        getResources().getString(R.string.client_name));
                String customid = DataCustom.obtainCustomIdFromClient(strClient);

                GP g = new GP();
                List<MainSp> list = new ArrayList<>();
                list.add(new MainSp("USR", "taxi"));
                list.add(new MainSp("PASS", "PASSWORD_PLACEHOLDER"));
                list.add(new MainSp("METHOD", "SENDPHOTODRIVER"));
                list.add(new MainSp("CLIENTEID", customid));
                list.add(new MainSp("MOBILE", mobile));
                list.add(new MainSp("DOCUMENT", request[0]));
                list.add(new MainSp("IMAGE", request[1]));
                g.setGp(list);

                return ((Application) getApplicationContext())
                        .getCabAdvancedRetrofit().cabAdvancedRequest(g);
            }

            @Override
            public void onPostExecute(MainSpResponse result) {
                switch(result.get_Response().getCode()) {
                    case "0":
                        Toast.makeText(ProfilesActivity.this,
                                R.string.picture_uploaded,
                                Toast.LENGTH_LONG).show();
                        // Only redraws the rows from data the adapter already holds; it does not
                        // refetch the list.
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        // A null adapter means this is a first creation, the only case in which onCreate starts
        // the initial fetch.
        mAdapter = (ProfileAdapter) mData.get("mAdapter");
        if(mAdapter == null) {
            mAdapter = new ProfileAdapter(getApplicationContext(), this);
            mData.put(mAdapter, "mAdapter");
            mFragment.startBackgroundTask();
        }
        // A kept adapter reports its buttons to this instance, not to the one it was made for.
        mAdapter.setListener(this);
        mProfilesLv.setAdapter(mAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int op = item.getItemId();
        switch (op) {
            case android.R.id.home:
                // Up/home closes this screen; the item is still passed to the superclass
                // afterwards.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPreExcecute() { }

    @Override
    public GenericResponse doInBackground(Object... params) {
        // Runs off the UI thread for BG1; unlike BG2 and BG3 it uses the simple client and returns
        // a GenericResponse, with no fields beyond the common five.
        String mobile = GeneralPreferencesManager.getInstance(this)
                .getTaxiActual();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String strClient = prefs.getString(getString(R.string.option_client_app),
                getResources().getString(R.string.client_name));
        String customid = DataCustom.obtainCustomIdFromClient(strClient);

        GP g = new GP();
        List<MainSp> list = new ArrayList<>();
        list.add(new MainSp("USR", "taxi"));
        list.add(new MainSp("PASS", "PASSWORD_PLACEHOLDER"));
        list.add(new MainSp("METHOD", "GETDRIVERSLIST"));
        list.add(new MainSp("CLIENTEID", customid));
        list.add(new MainSp("MOBILE", mobile));
        g.setGp(list);

        return ((Application) getApplicationContext())
                .getCabSimpleRetrofit().cabSimpleResponse(g);
    }

    @Override
    public void onPostExecute(GenericResponse result) {
        Log.d("onPostExecute", "sii");

        // Stops the spinner before checking the result, so it also clears when the code is an
        // error.
        mRefresh.setRefreshing(false);
        // Code 0 is success; a missing or empty data list leaves both the adapter and the stored
        // selected-profile flag untouched.
        switch(result.getErr().getCode()) {
            case 0:
                if (result.getDataList() == null || result.getDataList().isEmpty()) {
                    // No hay perfiles que mostrar
                } else {
                    int selectedProf = 0;
                    // Cargamos los datos de los perfiles regresados por el Web service
                    List<HashMap<String, String>> profiles = Utils.convertDataList(result.getDataList().get(0));
                    List<Profile> profilesList = new ArrayList<>();
                    Profile profile;
                    for (HashMap<String, String> item : profiles) {
                        profile = new Profile();
                        profile.setPeopleId(item.get("peopleID"));
                        profile.setFirstName(item.get("firstName"));
                        profile.setLastName(item.get("lastName"));
                        profile.setPhoneNumber(item.get("phoneNumber"));
                        profile.setDocumentNumber(item.get("documentNumber"));
                        profile.setSelected(item.get("DriverActive"));
                        profilesList.add(profile);

                        // The flag becomes 1 if any row has DriverActive equal to "true" ignoring
                        // case and is never reset inside the loop; for rows "false", "TRUE",
                        // "false" it ends as 1.
                        if(profile.getSelected() != null && profile.getSelected().equalsIgnoreCase("true"))
                            selectedProf = 1;
                    }

                    // Stores 0 or 1, then replaces the adapter's rows with the new list.
                    GeneralPreferencesManager.getInstance(this).setSelectedProfile(selectedProf);
                    mAdapter.replaceList(profilesList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectButton(Profile profile) {
        Log.d("ProfileActivity", "onSelectButton");
        // Sends only the person id; BG2's onPostExecute refetches the list once the service
        // confirms.
        mSetDriverFragment.startBackgroundTask(profile.getPeopleId());
    }

    @Override
    public void onPictureButton(Profile profile) {
        Log.d("ProfileActivity", "onPictureButton");
        // The document number is parked in the retained fragment so it is still there if the
        // activity is recreated while the camera is open; onActivityResult reads it back.
        mData.put(profile.getDocumentNumber(), "DOCUMENT");
        dispatchTakePictureIntent();
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app able to handle the capture intent, nothing happens and the user gets no
        // message.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures and other request codes are ignored.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // Without an output location, the camera returns only a small thumbnail bitmap in the
            // "data" extra.
            Bitmap imageBitmap = (Bitmap) extras.get("data");

            // The arguments are height then width; both are 100 here, so the order does not
            // matter.
            imageBitmap = getResizedBitmap(imageBitmap, 100, 100);

            ByteArrayOutputStream bytesOS = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 10 has no effect on the output.
            imageBitmap.compress(Bitmap.CompressFormat.PNG, 10, bytesOS);
            // Base64.DEFAULT breaks the output into lines; trimming and removing "\n" give a
            // single-line string for the IMAGE field.
            String base64String = Base64.encodeToString(bytesOS.toByteArray(), Base64.DEFAULT)
                    .trim().replaceAll("\n", "");

            // The document stored by onPictureButton is paired with this image as BG3's two
            // parameters.
            mSetPictureFragment.startBackgroundTask((String) mData.get("DOCUMENT"), base64String);
        }
    }

    /**
     * Scales each axis independently to the target size, so the aspect ratio is not kept; a
     * 160x120 thumbnail gets factors 100/160 = 0.625 and 100/120 ≈ 0.833, giving 100x100. The
     * parameters are ordered height, then width.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // create a matrix for the manipulation
        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);
        // recreate the new Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(
                bm, 0, 0, width, height, matrix, false);
        // The source bitmap is recycled, so callers must use only the returned bitmap, as
        // onActivityResult does by reassigning its variable.
        bm.recycle();
        return resizedBitmap;
    }
}
