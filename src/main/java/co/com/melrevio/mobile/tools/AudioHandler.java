package co.com.melrevio.mobile.tools;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioHandler {

	private static AudioHandler util;
	private MediaPlayer mp = null;

	public static final synchronized AudioHandler getInstance() {

		if (util == null) {
			util = new AudioHandler();
		}
		return util;

	}

	/**
	 * Each call creates a new player. stopAudio acts only on the one from the latest call.
	 */
	public synchronized void startAudio(Context context, int resource) throws Exception {
		mp = MediaPlayer.create(context, resource);
		mp.start();
	}

	public synchronized void stopAudio() throws Exception {
		mp.stop();

	}

}
