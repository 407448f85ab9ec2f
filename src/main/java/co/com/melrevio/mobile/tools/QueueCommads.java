/*
 * Process-wide blocking FIFO of command strings: addCommand appends and wakes waiting threads,
 * while readCommand blocks until the queue is non-empty and then removes the oldest entry. Every
 * instance method synchronizes on the shared instance, which is also the wait/notify monitor.
 */
package co.com.melrevio.mobile.tools;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class QueueCommads {
	private static final String TAG = "QueueCommads";
	
	private ArrayList<String> commands;
	private Context context;
	private static QueueCommads instance;
	private String user;
	private String pass;
	private String URL;
	private String idTaxiDatabase;
	boolean successful=false;
	private String custom;
	
	private QueueCommads() {
		commands = new ArrayList<String>();
	}
	
	public static synchronized QueueCommads getInstance(){
		if(instance == null){
			Log.d(TAG, "Creating Queue");
			instance = new QueueCommads();
		}
		
		return instance;
	}
	
	public synchronized void addCommand(String command){
		Log.d(TAG, "Adding Command " + command);
		commands.add(command);
		notifyAll();
	}
	
	public synchronized void deleteCommand(String command){
		try {
			commands.remove(command);
		} catch (Exception e) {
		}
	}
	
	public synchronized String readCommand(){
		// The while loop re-checks after each wake-up, so several readers never take the same
		// command; an interrupt is printed and waiting resumes.
		while(commands.isEmpty())
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		
		String command = commands.remove(0);
		Log.d(TAG, "Reading Command " + command);
		return command;
	}
	
	public synchronized int countCommands(){
		return commands.size();
	}
	
}
