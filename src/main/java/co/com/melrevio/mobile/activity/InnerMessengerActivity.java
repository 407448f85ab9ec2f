/*
 * Shows one chat thread stored through DaoManager and lets the user add messages to it. onCreate
 * registers a local broadcast receiver for "com.message.input.chat". That broadcast, each send and
 * the first load all call loadChatWork, which rereads every InnerChat from the store, copies the
 * messages into mChatForContact and binds a new AdapterMessenger. The Application's
 * messenger-status flag is set true in onResume and false in onPause and onDestroy, so it tracks
 * whether this screen is resumed.
 */
package co.com.melrevio.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import co.com.melrevio.mobile.adapter.AdapterMessenger;
import co.com.melrevio.mobile.app.Application;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.DaoManager;

import com.co.taxi.gen.model.InnerChat;
import com.melrevio.mobile.android.tools.MelreVioTools;

import java.util.ArrayList;
import java.util.List;

public class InnerMessengerActivity extends ActionBarActivity {

	private EditText mEdit_messenger;
	private ImageView mImage_Send;
	private Context context;
	private List<InnerChat> msn;
	private List<InnerChat> mChatForContact;
	private ListView mListView;
	private AdapterMessenger chatAdapter;
	private InnerChat messenger;
	private String name_User;
	private String contact;
	public static String ACTION = "co.com.melrevio.mobile.activity.InnerMessengerActivity.ACTION";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
		context = getApplicationContext();
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
			      new IntentFilter("com.message.input.chat"));
		 // Every message sent from here is stored with user "user" and an empty contact.
		 name_User = "user";
		    contact = "";
		mEdit_messenger = (EditText) findViewById(R.id.edit_messenger);
		mListView = (ListView) findViewById(R.id.listchat);
		mImage_Send = (ImageView) findViewById(R.id.img_button_send);
		mChatForContact = new ArrayList<InnerChat>();
		chatAdapter = new AdapterMessenger(context, mChatForContact);
       
        msn = DaoManager.getInstance(this).readAllInnerChats();
		loadChatWork();	
		mImage_Send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// comprobar si los datos introducidos estan bien
				boolean flag = Validate();
				// Validate returns true for an empty or blank field, so only text that is not
				// blank is sent.
				if (!flag)
					clickSendData();
			}
		});

	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		((Application) getApplication()).setStatusActivityMessenger(false);
		super.onDestroy();
	}

	 @Override
	 protected void onResume() {
	 super.onResume();
		 ((Application) getApplication()).setStatusActivityMessenger(true);
	 }
	
	 @Override
	 protected void onPause() {
		 ((Application) getApplication()).setStatusActivityMessenger(false);
	 super.onPause();
	 }

	// Returns true when the message field is empty
	public boolean Validate() {
		boolean error = false;
		if ((mEdit_messenger.getText().toString().trim().length() == 0)) {
			error = true;
		}
		return error;
	}

	// Stores the typed message and reloads the chat
	private void clickSendData() {
		// date on the phone
		String date = MelreVioTools.getDatePhone();
		// we recover time on the phone
		String hour = MelreVioTools.getHourPhone();
		messenger = new InnerChat();
		messenger.setUser(name_User);
	     messenger.setContact(contact);
		// The text is trimmed, so leading and trailing spaces are not stored.
		messenger.setMessage(mEdit_messenger.getText().toString().trim());
		messenger.setDate(date);
		messenger.setHour(hour);
		msn.add(messenger);
		// The message must be written to the store before the reload, because loadChatWork
		// rebuilds the list only from readAllInnerChats.
		DaoManager.getInstance(this).createInnerChatMessage(messenger);
		
		mEdit_messenger.setText("");
		loadChatWork();
	}

	/**
	 * Cargamos los mensajes de Work Share
	 */
	private void loadChatWork() {
		// The shown list is emptied first so that rereading the store does not repeat earlier
		// entries.
		if (mChatForContact.size() != 0) {
			mChatForContact.clear();
		}
		// Cargamos todos los mensajes de Work Share
		msn = DaoManager.getInstance(this).readAllInnerChats();
		int sizeChatWork = msn.size();
		// Any failure while copying or binding is printed, and the list keeps the entries added up
		// to that point.
		try {
			for (int j = 0; j < sizeChatWork; j++) {
				InnerChat chatWork = msn.get(j);
				// Each message is copied into a new InnerChat holding user, contact, text, date
				// and hour.
				InnerChat ch = new InnerChat();
				ch.setUser(chatWork.getUser());
				ch.setContact(chatWork.getContact());
				ch.setMessage(chatWork.getMessage());
				ch.setDate(chatWork.getDate());
				ch.setHour(chatWork.getHour());
				mChatForContact.add(ch);
			}
			chatAdapter = new AdapterMessenger(context, mChatForContact);
			chatAdapter.notifyDataSetChanged();
			mListView.setAdapter(chatAdapter);
		} catch (Exception e) {
			System.out.print(e.toString());
		}

	}

	
	 /**
	  * Reloads on every broadcast it receives and never reads the intent's content.
	  */
	 private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {		       
		        loadChatWork();
		    }
		};
}
