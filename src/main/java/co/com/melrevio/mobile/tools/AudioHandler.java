package co.com.melrevio.mobile.tools;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioHandler {

	private static AudioHandler instance;
	private MediaPlayer mp = null;

	public static final synchronized AudioHandler getInstance() {

		if (instance == null) {
			instance = new AudioHandler();
		}
		return instance;

	}

	/**
	 * Each call releases the player of the previous call and creates a new one.
	 */
	public synchronized void startAudio(Context context, int resource) throws Exception {
		if (mp != null) {
			mp.release();
		}
		mp = MediaPlayer.create(context, resource);
		mp.start();
	}

	public synchronized void stopAudio() throws Exception {
		mp.stop();
		mp.release();

	}

}
