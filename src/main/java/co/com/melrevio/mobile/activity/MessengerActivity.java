/*
 * Shows the locally stored chat with the central and lets the user send text, quick-option
 * commands and recorded voice notes, and play back stored voice notes. onCreate wires the views,
 * parses the quick options from preferences, creates a per-client, per-day folder for recordings
 * and loads the list. Any change to the stored chats is followed by updateMessenger, which
 * rebuilds the adapter from DaoManager. A long press records through AudioRecorder under a
 * 30-second countdown, and eventButtonStopVoiceRecord stores an "aac-" entry and uploads the file
 * as Base64 through RestService. onResume and onPause pair the incoming-message receiver with
 * TaxiFinderService's online-chat flag.
 */
package co.com.melrevio.mobile.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import co.com.melrevio.mobile.adapter.ChatAdapter;
import co.com.melrevio.mobile.interfaces.BtnClickListenerItem;
import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.restAll.MainSp;
import co.com.melrevio.mobile.restAll.MainSpResponse;
import co.com.melrevio.mobile.restAll.RestService;
import co.com.melrevio.mobile.service.TaxiFinderService;
import co.com.melrevio.mobile.tools.AudioPlayer;
import co.com.melrevio.mobile.tools.AudioRecorder;
import co.com.melrevio.mobile.tools.DaoManager;
import co.com.melrevio.mobile.tools.DataCustom;
import co.com.melrevio.mobile.tools.Utils;

import com.co.taxi.gen.model.Chat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessengerActivity extends ActionBarActivity implements AudioPlayer.EventPlayPauseRecord,
                                                                  RestService.MessengerVoiceBlListener {
	
	private View mLayoutMessenger;
	private ListView mListChat;
	private ImageView mImageButtonVoiceRecord, mImageStopVoiceRecord;
	private View mLayoutStopVoiceRecord, mLayoutMsnText;
	private TextView mTextTimeRecord;
	private EditText mOutEditText;	
	private String strClient, pathSaveVoice;	
	/**
	 * Read once in onCreate; when false the text input row stays hidden and onCreateOptionsMenu
	 * adds no menu.
	 */
	private Boolean statusChat;
	/**
	 * True while idle. A long press starts recording only when true, stop acts only when false,
	 * and each of them flips it.
	 */
	private boolean statusRecorder = true;
    /**
     * True while the edit field is empty, so the shared button shows the mic and a click does not
     * send.
     */
    private boolean statusMicRecord = true;
    private IntentFilter filter;
    /**
     * List position of the voice message now playing or paused, -1 when none; it is reset by
     * stopAudioRecord and by setStatusPlay when playback ends.
     */
    private int positionIdAudio = -1, sizechat;
    AudioPlayer audioPlayer;
    CountDownTimer countDownTimer;
    private ChatAdapter adapter;
    
    /**
     * Entries alternate: even indices carry only a name, odd indices only the value for the name
     * before it. For example "A;-;x;-;B;-;y" gives name A, value x, name B, value y.
     */
    ArrayList<MainSp> ArrayOptionChat = new ArrayList<MainSp>();
    private RestService restService;

    /**
     * Registered in onCreate and unregistered in onDestroy, so a "closeActivityMessenger"
     * broadcast closes this screen at any point in its life.
     */
    private BroadcastReceiver receiverCloseActivity = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}		
    };
        
    AudioRecorder recorder;
	
	/**
	 * Any editor action, such as the keyboard's send key, tries to send the text; returning true
	 * consumes the event.
	 */
	private TextView.OnEditorActionListener mWriteListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            sendMessageText();
            return true;
        }
    };
    
    /**
     * Registered only between onResume and onPause; it reloads the list from the database on the
     * UI thread.
     */
    private BroadcastReceiver incommingMessage = new BroadcastReceiver() {

    	@Override
       public void onReceive(Context context, Intent intent) {
        	try {
	       		runOnUiThread(new Runnable() {
	    			public void run() {
	    				
	    				updateMessenger();
	    			}
	    		});
             
        	} catch (Exception ex) {
                final String e = ex.getMessage();
                System.err.println(e);
            }
        }
    };
    
    private TextWatcher textWatcher = new TextWatcher() {
    	// s.length() - count + after is the length after the edit; typing the first character into
    	// an empty field gives 0 - 0 + 1 = 1, so the send icon is set before the text appears.
    	@Override
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    		// The icon and statusMicRecord follow whether the field holds text after the pending
    		// edit. sendMessageText does nothing while statusMicRecord is true.
    		if(s.length() - count + after != 0) {
    			mImageButtonVoiceRecord.setImageResource(R.drawable.ic_send_msn);
    			statusMicRecord = false;
    		} else {
    			mImageButtonVoiceRecord.setImageResource(R.drawable.ic_mic);
    			statusMicRecord = true;
    		}
    	}
    	
    	@Override
    	public void onTextChanged(CharSequence s, int start, int before, int count) { }
    	
    	@Override
    	public void afterTextChanged(Editable s) { }
    };
    
    /**
     * A click on the same image sends text; sendMessageText ignores it while statusMicRecord says
     * the field is empty.
     */
    private View.OnClickListener onClickButtonSendMsn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			  sendMessageText();
		}
	};
	
	/**
	 * The file is named driver_ plus a yyyyMMdd_HHmmss timestamp and .aac inside the day folder
	 * from onCreate. The text row is swapped for the stop row, the keyboard is hidden and the
	 * 30-second countdown starts.
	 */
	private View.OnLongClickListener onClickButtonVoiceRecord = new View.OnLongClickListener() {
		
		@Override
		public boolean onLongClick(View v) {
			if(statusRecorder) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
				String currentDateTime = sdf.format(new Date());
				String outputFile = "/" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + pathSaveVoice + "/driver_" + currentDateTime + ".aac";
				recorder = new AudioRecorder(outputFile);       
			        mLayoutStopVoiceRecord.setVisibility(View.VISIBLE);
			        mLayoutMsnText.setVisibility(View.GONE);			        
			        // hide keyboard
			        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        imm.hideSoftInputFromWindow(mOutEditText.getWindowToken(), 0);
			    recorder.start();			
				// Now false, so a second long press is ignored until the recording is stopped.
				statusRecorder = (statusRecorder) ? false : true;
				countDownTimeRecord();
			}
			return true;
		}
	};
		
	private View.OnClickListener onClickButtonStopVoiceRecord = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			eventButtonStopVoiceRecord();
		}
	};
	
    @Override
    public void onCreate(Bundle bundle) {
        // Registered before any early finish below, so onDestroy's unregister always has a
        // matching registration.
        registerReceiver(receiverCloseActivity, new IntentFilter("closeActivityMessenger"));
        setTheme(R.style.Base_ThemeOverlay_AppCompat_Dark_ActionBar);
        super.onCreate(bundle);
        setContentView(R.layout.msn);

        mListChat = ((ListView) this.findViewById(R.id.list));       
        mListChat.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);               
        restService = RestService.getInstance();
        // This activity receives the voice-upload callbacks; their implementations at the end are
        // empty.
        restService.setListenerVoiceChat(this);
        // The hardware volume keys adjust the music stream, the one used for playback, while this
        // screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // When the launcher starts this activity in a task that already has another root, it
        // finishes at once so the existing task is shown instead of a second copy.
        if (!this.isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {            
                    finish();
                    return;
            }
        }
      
        
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setIcon(getResources().getDrawable(R.drawable.ic_launcher_app));
       
        try{
        	String sharedOptionChat = GeneralPreferencesManager.getInstance(this).getOptionChat();
        	if(sharedOptionChat!=null && sharedOptionChat.length()>=0){
        		// Parts split on ";-;" are added as alternating name and value entries; a failure
        		// partway keeps the entries already added.
        		String[] OptionChat = sharedOptionChat.split(";-;");
            	for(int i=0; i<OptionChat.length; i++){
            		MainSp sp = new MainSp();
            		if(i%2==0){
            			sp.setName(OptionChat[i]);
            		}else{
            			sp.setValue(OptionChat[i]);
            		}
            		ArrayOptionChat.add(sp);
            	}
        	}
        }catch(Exception ex){
        	ex.getMessage();
        }
        
        filter = new IntentFilter();
        filter.addAction("action_incoming_message_chat");

        mLayoutMessenger = findViewById(R.id.MessengerLinearLayout);
        mLayoutStopVoiceRecord = findViewById(R.id.layout_stop_voice_record);
        mLayoutMsnText = findViewById(R.id.layout_msn_text);
        
        mImageButtonVoiceRecord = (ImageView) findViewById(R.id.img_button_voice_record);
        mImageStopVoiceRecord = (ImageView) findViewById(R.id.img_stop_voice_record);
        mTextTimeRecord = (TextView) findViewById(R.id.text_time_record);
        
        mImageButtonVoiceRecord.setOnLongClickListener(onClickButtonVoiceRecord);
        mImageButtonVoiceRecord.setOnClickListener(onClickButtonSendMsn);
        mImageStopVoiceRecord.setOnClickListener(onClickButtonStopVoiceRecord);
                
        // The client name drives the background, the recordings folder and the custom id used by
        // clientTaxi and the voice upload.
        strClient = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.option_client_app), 
                getResources().getString(R.string.client_name));
        
        statusChat = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_enable_chat_central), 
        		getResources().getBoolean(R.bool.default_chat_central));
        
        if(!statusChat){
        	mLayoutMsnText.setVisibility(View.GONE);
        }
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String pathDate = sdf.format(new Date());
		// Recordings are grouped as /client/yyyyMMdd under external storage; mkdirs creates any
		// missing levels.
		pathSaveVoice = "/"+strClient+"/"+pathDate;
		// Create directory
		File store_Report = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + pathSaveVoice);
		store_Report.mkdirs();
		
        // Must run after mImageButtonVoiceRecord is found, since it changes that view's
        // visibility.
        clientTaxi();
        
        // The background is set only on a fresh start, not when the activity is restored from a
        // saved state.
        if (bundle == null) {
            try{
            	if(mLayoutMessenger != null) {
            		mLayoutMessenger.setBackgroundResource(Utils.getBackgroundActive(strClient));
            	} 
            }catch(Exception e){
            	e.printStackTrace();
            }	 
       }
        
       // Turns the screen on when this window is shown.
       this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        
       mOutEditText = (EditText) findViewById(R.id.edit_text_out);
       mOutEditText.setOnEditorActionListener(mWriteListener);
       mOutEditText.addTextChangedListener(textWatcher);

       // First load of the stored chat list.
       updateMessenger();
       
       boolean mUseHttpProtocol = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.option_protocol_http), 
               getResources().getBoolean(R.bool.default_option_send_data_by_protocol_http));
       
       final SharedPreferences isAccountInitialized = this.getSharedPreferences("isAccountInitialized", MODE_PRIVATE);
       checkPreferences(isAccountInitialized, this, mUseHttpProtocol);
    }

    /**
     * An int flag of 0 means this preferences file was not initialized: the file is cleared, the
     * flag set to 1 and a message built by TaxiFinderService.buildData with 90 and the current GPS
     * data is sent. Later launches only log.
     */
    private static void checkPreferences(SharedPreferences thePreferences, Context cntx, Boolean http){
    	int inicialized = thePreferences.getInt("isAccountInitialized", 0);
    			
    	String strGeo = Utils.getDataGPS(cntx);
    	String mData = TaxiFinderService.buildData(90, strGeo, "0");
    	
	    if(inicialized == 0){
	    	System.out.println("borraron datos!");
	        SharedPreferences.Editor editor = thePreferences.edit();
	        editor.clear();
	        editor.putInt("isAccountInitialized", 1);
	        editor.commit();
            TaxiFinderService.sendMessage(mData);
	    } else {
	    	System.out.println("siguen los datos");
	    }
    }
    
    /**
     * A null result from the DAO becomes an empty list, so the adapter always gets a list.
     */
    private ArrayList<Chat> readChats() {
    	ArrayList<Chat> chats = new ArrayList<Chat>();
    	DaoManager daoManagerChats = DaoManager.getInstance(this);
        chats = daoManagerChats.readAllChats();        
        if(chats==null){
        	chats = new ArrayList<Chat>();
        }        
        return chats;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	unregisterReceiver(incommingMessage);
    	stopAudioRecord();
    	TaxiFinderService.setOnLineChat(false);
    }
    
    @Override
    public void finish() {
    	super.finish();
    	TaxiFinderService.setOnLineChat(false);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        registerReceiver(incommingMessage, filter);
        TaxiFinderService.setOnLineChat(true);
    }
        
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
    	unregisterReceiver(receiverCloseActivity);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {		
    	if(statusChat){
    		SubMenu sub = menu.addSubMenu("Menu").setIcon(R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha);
    		sub.add(0, 1, 1, getText(R.string.title_messenger_menu_assistance));
    		sub.add(0, 1, 2, getText(R.string.title_menu_delete_chats));
    		int size =  ArrayOptionChat.size();
    		for(int j = 0; j<size; j++){
    			if(j%2==0){
    				sub.add(0, 1, j+3 , ArrayOptionChat.get(j).getName());	
    			}
    		}
    		sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    	}
    	
    	return true;		
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       
        // Item id 0 is the submenu's own item; returning false lets it open its list.
        if (item.getItemId() == 0) {
            return false;
        }

        // finish() is called but the method still goes on to the order checks below.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
       
    	int op = item.getOrder();
    	
        switch (op) {
        case 1:
          sendAsistenceOrCentral();
          break;
        case 2:
          deleteChats();
          break;
        }
        // The title is matched against the names, and the value at the next index is sent as
        // ">CSM," + value + "<"; with entries A, x, B, y, title B sends ">CSM,y<". If a name has
        // no following value, get(i+1) throws and the catch logs it.
        if(op>=3){
        	for(int i=0; i<ArrayOptionChat.size(); i++){
        		if(item.getTitle().equals(ArrayOptionChat.get(i).getName())){
        			try{
	    				TaxiFinderService.sendMessage(">CSM,".concat(ArrayOptionChat.get(i+1).getValue()).concat("<"));
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
        		}
        	}
        }
        
        return true;
        
    }
    
    /**
     * Audio files are deleted before the rows, because deleteAudioRecord finds their paths in the
     * stored chats that deleteAllChats removes.
     */
    private void deleteChats() {
        new AlertDialog.Builder(this).setMessage(R.string.confirmation_delete_chat).setPositiveButton(
                R.string.lbl_button_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAudioRecord();
                        DaoManager.getInstance(MessengerActivity.this).deleteAllChats();
                        stopAudioRecord();
                        updateMessenger();
                    }

                }).setNegativeButton(R.string.label_button_cancel, null).show();
    }
       	
    class UpdateChat implements Runnable {
	    private boolean service = true;
	    @Override
	    public void run() {	    	
	    	while(service){		    		
	    	}
	    }
    }
    
    /**
     * Each call builds a new adapter from the database. On a tap, a new position starts playback;
     * the same position pauses when statusPauseRecord is false and resumes when it is true.
     */
    private void updateMessenger(){	    	
		adapter = new ChatAdapter(readChats(), this, new BtnClickListenerItem() {						
			@Override
			public void onBtnClick(int position, boolean statusPauseRecord) {
				if(positionIdAudio != position){
					positionIdAudio = position;
					initAudio(position, statusPauseRecord);
				}else if(positionIdAudio == position && !statusPauseRecord){
					pauseAudioRecord();
				}else if(positionIdAudio == position && statusPauseRecord){
					continueAudioRecord();
				}
			}
		});
    	
		adapter.notifyDataSetChanged();  	
    	mListChat.setAdapter(adapter); 
    	mListChat.setFocusable(true);
		mListChat.setSelection(sizechat );		
    }
        
    /**
     * Stores the assistance text as a local chat, refreshes the list, then sends the fixed
     * assistance request.
     */
    private void sendAsistenceOrCentral(){
    	
    	Chat c = new Chat(getResources().getString(
    			R.string.title_chat_label), (String) getText(R.string.title_messenger_chat_asistance), new Date());
	    DaoManager.getInstance(this).createChatMessage(c);		    
	    updateMessenger();
    	try{
    		TaxiFinderService.sendMessage(">CC,ASISTENCIA DE LA CENTRAL<");
    	}catch(Exception error) {
    		System.err.println(error);
    	}
    }
    
    /**
     * The voice button is made visible only when the client's custom id equals one of the listed
     * ids; otherwise its visibility stays as the layout sets it.
     */
    private void clientTaxi() {
    	String[] client = {"33047", "16367", "47413", "33047", "49785", "51776"};
    	String customid = DataCustom.obtainCustomIdFromClient(strClient);
    	for(int i=0; i<client.length; i++) {
    		if(customid.equalsIgnoreCase(client[i])) {
    			mImageButtonVoiceRecord.setVisibility(View.VISIBLE);
    			break;
    		}
    	}
    }
    
    /**
     * Text is rejected when empty or when it starts with <, >, . or ,. Otherwise the field is
     * cleared, which makes the watcher restore the mic state, then it is stored, shown and sent as
     * ">CC," + message + "<", so "hola" becomes ">CC,hola<".
     */
    private void sendMessageText() {
    	if(!statusMicRecord){			
            String message = mOutEditText.getText().toString();

            if(!message.equalsIgnoreCase("") && !message.matches("^[<>.,].*")){
            	mOutEditText.setText("", TextView.BufferType.EDITABLE);
                Chat c = new Chat(getResources().getString(R.string.title_chat_label), message, new Date());
                DaoManager.getInstance(this).createChatMessage(c);
                updateMessenger();
                try{
	        		TaxiFinderService.sendMessage(">CC,".concat(message).concat("<"));		        		
                }catch(Exception error){
	        		System.err.println(error);
	        	}
            }
            InputMethodManager systemService = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            
		}
    }
    
    /**
     * Runs only while recording, from the stop button or when the countdown ends. The stored
     * message is "aac-" plus the path from recorder.stop(), the form returnPathAudioRecorder
     * parses. The timer is cancelled before the upload.
     */
    private void eventButtonStopVoiceRecord() {
    	if(!statusRecorder){
	    	mLayoutStopVoiceRecord.setVisibility(View.GONE);
	    	if(statusChat){
	    		mLayoutMsnText.setVisibility(View.VISIBLE);
	    	}else{
	    		mLayoutMsnText.setVisibility(View.GONE);
	    	}
	    	String pathFileVoice = recorder.stop();
	    	String voiceSavePathFile = "aac-"+ pathFileVoice;
	    	statusRecorder = (statusRecorder) ? false : true;
	    	Chat c = new Chat(getResources().getString(R.string.title_chat_label), voiceSavePathFile,  new Date());
	        DaoManager.getInstance(this).createChatMessage(c);		    
	        countDownTimer.cancel();
	        updateMessenger();		        
	        sendMessageVoice(pathFileVoice);
    	}
    }
    
    /**
     * The buffer is sized to the file length and filled by one read. name and value are parallel
     * arrays paired by index for the request; an IOException only reads the message and nothing is
     * sent.
     */
    public void sendMessageVoice(String file) {
    	try{    		
    		File myFile = new File(file);
    		byte [] byteArray = new byte [(int)myFile.length()];
    		FileInputStream fis = new FileInputStream(myFile);
    		BufferedInputStream bis = new BufferedInputStream(fis);
    		bis.read(byteArray,0,byteArray.length);		
    		bis.close();
    		// Base64.DEFAULT inserts line breaks, and trim plus replaceAll remove them so SOUND is
    		// one line.
    		String base64String =  Base64.encodeToString(byteArray, Base64.DEFAULT).trim().replaceAll("\n", "");
    		
    		String customid = DataCustom.obtainCustomIdFromClient(strClient);
	   	      	
	   	    String mobileid = GeneralPreferencesManager.getInstance(this).getTaxiActual();
	   	      	
	   	    String []name = {"USR","PASS","CLIENTEID", "METHOD", "MOBILE", "SOUND"};
		    String []value = {"USER_PLACEHOLDER","PASSWORD_PLACEHOLDER", customid, "SENDAUDIOFILE",mobileid, base64String};
	       		
	       	restService.sendRequestVoiceChat(name, value);  
	       	
	       	} catch (IOException ex) {
	       		ex.getMessage();	        	
	    } 
    }
    
    /**
     * Each stored message is mapped to a file path; text messages map to an empty path, and only
     * paths whose file exists are deleted.
     */
    private void deleteAudioRecord(){    	
    	DaoManager daoManager = DaoManager.getInstance(this);
    	ArrayList<Chat> arrayList = daoManager.readAllChats();
    	int sizeArray = arrayList.size();
    	
    	for(int i=0; i<sizeArray; i++){    		
    		String message = arrayList.get(i).getMessage();    		
    		String msn = returnPathAudioRecorder(message);    		
	    	File file = new File(msn);
	    	if (file.exists()){
	    		file.delete();
	    	}
    	}
    }
    
	/**
	 * Obtains the shared player, and starts playback only when statusPauseRecord is true.
	 */
	private void initAudio(int position, boolean statusPauseRecord){
		audioPlayer =  AudioPlayer.getInstance();
		if(statusPauseRecord){
			playAudioRecord(position);
		}
	}
	
	/**
	 * position indexes a freshly read chat list, relying on readAllChats returning rows in the
	 * same order the adapter shows.
	 */
	private void playAudioRecord(int position){
    	DaoManager daoManager = DaoManager.getInstance(this);
    	ArrayList<Chat> arrayList = daoManager.readAllChats();    	

		String message = arrayList.get(position).getMessage();
		String msn = returnPathAudioRecorder(message);
		audioPlayer.play(msn, this);		
	}
	
	/**
	 * 
	 * 	metodo para indicar que termino el audio
	 * 
	 */
	@Override
	public void setStatusPlay(boolean statusPlay) {
		if(statusPlay){
			updateMessenger();
			positionIdAudio = -1;
		}
	}
	
	private void pauseAudioRecord(){
		audioPlayer.pausePlay();		
	}
	
	private void continueAudioRecord(){
		audioPlayer.continuePlay();
	}

	/**
	 * audioPlayer stays null until the first playback, so there is nothing to stop before then.
	 */
	private void stopAudioRecord(){
		if(audioPlayer != null){
			audioPlayer.stopPlay();
			positionIdAudio = -1;
		}
	}
	
	/**
	 * Only messages starting with "aac" and at least 4 characters long are parsed: the 4-character
	 * prefix is dropped, then everything up to and including the first "-" in the rest. For
	 * "aac-/a/driver_x.aac" the rest has no "-", indexOf gives -1 and the whole "/a/driver_x.aac"
	 * is returned; any other message gives "".
	 */
	private String returnPathAudioRecorder(String message){
		String msn = "";
		if(message.length()>=4 && 
				message.substring(0, 3).equalsIgnoreCase("aac")){			
			String s = message.substring(4);
			msn = s.substring((s.indexOf("-")+1), s.length());
		}
		return msn;
	}
	
	private void countDownTimeRecord(){
		// 30000 ms in 1000 ms ticks. A tick at 29500 ms left shows "29 segundos" and logs 30 - 29
		// = 1 second elapsed; onFinish stops and sends the recording.
		countDownTimer = new CountDownTimer(30000, 1000) {
			     public void onTick(long millisUntilFinished) {
			    	 mTextTimeRecord.setText((millisUntilFinished / 1000) + " segundos");
			    	 long time = 30 - (millisUntilFinished / 1000);
			    	 System.out.println("tiempo re grabacion: "+time);
			     }

			     public void onFinish() {
			    	 mTextTimeRecord.setText("done!");
			    	 eventButtonStopVoiceRecord();			    	 
			     }
		}.start();
	}

	@Override
	public void requestVoiceChatStatusBool(Boolean status,
			MainSpResponse result) {
		
	}


	@Override
	public void onRequestVoiceChat(MainSpResponse result) {
	}


	@Override
	public void errorVoiceChat(String message) {
		
	}

}
