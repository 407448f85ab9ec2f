/*
 * Runs a loop that takes commands from the shared command queue and posts each one, with user,
 * password, mobile id and custom id, to a server URL. Up to four attempts are made per command. A
 * command that is still unsent goes back onto the queue. A shared instance comes from getInstance
 * and is configured through setThread. stopService ends both the loop and any retries through a
 * volatile flag.
 */
package co.com.melrevio.mobile.task;

import android.content.Context;
import android.util.Log;

import co.com.melrevio.mobile.manager.GeneralPreferencesManager;
import co.com.melrevio.mobile.reporter.R;
import co.com.melrevio.mobile.tools.QueueCommads;
import co.com.melrevio.mobile.tools.MelrevioLogger;

import com.melrevio.mobile.android.http.RequestServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ThreadHttpComands implements Runnable {

	private static ThreadHttpComands instance;
	/**
	 * Volatile so that a stopService call from another thread is seen by the running loop and by
	 * the retry loop. It is set to true at the start of run.
	 */
	private volatile boolean service;

	private int counter = 0;

	private String URL;
	private String pass;
	private String user;
	private String idTaxiDatabase;
	private String custom;

	private Context context;

	public ThreadHttpComands() {

	}

	public ThreadHttpComands(String URL, String user, String pass, String idTaxiDatabase, String custom, Context context) {
		this.URL = URL;
		this.context = context;
		this.user = user;
		this.pass = pass;
		this.idTaxiDatabase = idTaxiDatabase;
		this.custom = custom;
	}

	/**
	 * The shared instance is built with the empty constructor, so all its fields are null.
	 * setThread must be called before run, because run reads context first.
	 */
	public static synchronized ThreadHttpComands getInstance() {
		if (instance == null) {
			instance = new ThreadHttpComands();
		}
		return instance;
	}

	public void setThread(String URL, String user, String pass, String idTaxiDatabase, String custom, Context context) {
		this.URL = URL;
		this.context = context;
		this.user = user;
		this.pass = pass;
		this.idTaxiDatabase = idTaxiDatabase;
		this.custom = custom;
	}

	public void stopService() {
		service = false;
	}

	@Override
	public void run() {
		String key = context.getString(R.string.option_show_log);
		MelrevioLogger.saveLog("Start queue service", new Date(), context, key);
		service = true;

		GeneralPreferencesManager manager = GeneralPreferencesManager.getInstance(context);

		boolean tmpService = manager.getServiceOnline();

		// One command is taken and sent on each pass. The loop only ends after stopService,
		// checked once the current command is done.
		while (service) {
			MelrevioLogger.saveLog("Commands queue: ", new Date(), context, key);
			String cmd = QueueCommads.getInstance().readCommand();
			try {
				sendCommand(cmd);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// When the online preference is false, the loop waits one second before reading the
			// next command. When it is true, the next command is read at once.
			if (!GeneralPreferencesManager.getInstance(context).getServiceOnline()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		MelrevioLogger.saveLog("End queue service", new Date(), context, key);
	}

	private void sendCommand(String cmd) throws IOException {

		boolean isOK = false;
		String key = context.getString(R.string.option_show_log);
		MelrevioLogger.saveLog(cmd, new Date(), context, key);

		System.out.println("ANTES ");
		MelrevioLogger.i("Http trama: " + cmd);
		// Up to four attempts; the command is queued again if none succeeds
		for (int i = 0; i < 4 && !isOK && service; i++) {

			System.out.println("EN EL FOR ");

			List<NameValuePair> para = new ArrayList<NameValuePair>();

			MelrevioLogger.i("Http trama: " + user + " " + "****" + " " + idTaxiDatabase);

			// Parameter names come from string resources. The real password is sent, although the
			// log line above masks it.
			para.add(new BasicNameValuePair(context.getString(R.string.parameter_user_receiver_location), user));
			para.add(new BasicNameValuePair(context.getString(R.string.parameter_password_receiver_location), pass));
			para.add(new BasicNameValuePair(context.getString(R.string.parameter_datagrama_receiver_location), cmd));
			para.add(new BasicNameValuePair(context.getString(R.string.parameter_mobile_id_receiver_location), idTaxiDatabase));
			para.add(new BasicNameValuePair(context.getString(R.string.parameter_custom_id_receiver_location), custom));
			// Starts at 400, so any exception thrown by the request counts as a failed attempt.
			int codeRequest = 400;

			Log.d("Command sending", "URL: " + URL);

			try {
				codeRequest = RequestServer.makeHttpRequestgetResponseCode(URL, "POST", para);
			} catch (Exception e) {

			}
			MelrevioLogger.saveLog("Http code: " + codeRequest, new Date(), context, key + " URL " + URL);
			// Only 200 counts as success, so a 201 or 204 is retried like an error.
			if (codeRequest == HttpURLConnection.HTTP_OK) {
				isOK = true;
			} else {
				MelrevioLogger.saveLog("attempts: " + (i + 1), new Date(), context, key);
			}
			// The one-second pause also follows a successful attempt, so every send takes at least
			// a second.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// This also happens when stopService cuts the attempts short. If service is already false,
		// no attempt is made and the command is queued again unchanged.
		if (!isOK) {
			QueueCommads.getInstance().addCommand(cmd);
		}
	}
}
