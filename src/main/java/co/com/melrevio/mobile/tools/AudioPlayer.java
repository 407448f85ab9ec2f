/*
 * Plays one audio file at a time through a single shared MediaPlayer, with pause and resume at a
 * saved position. When playback ends, the player is released and the listener is told through
 * setStatusPlay(true). pausePlay and continuePlay only act on the player created by the latest
 * play call.
 */
package co.com.melrevio.mobile.tools;

import android.annotation.TargetApi;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AudioPlayer implements OnCompletionListener {

	private MediaPlayer myPlayer;
	private static AudioPlayer instance = null;
	private EventPlayPauseRecord eventPlayPauseRecord;
	/**
	 * Playback position in milliseconds. pausePlay saves it, continuePlay seeks to it, and it
	 * returns to 0 whenever the player is released.
	 */
	int position = 0;

	public static AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public void play(String outputFile, EventPlayPauseRecord eventPlayPauseRecord) {
		// A player left from an earlier play is released first.
		stopPlay();
		myPlayer = new MediaPlayer();
		this.eventPlayPauseRecord = eventPlayPauseRecord;
		try {
			position = myPlayer.getCurrentPosition();
			// A new player is at position 0, and only then is the recording loaded and started.
			if (position == 0) {
				myPlayer.reset();
				myPlayer.setDataSource(outputFile);
				myPlayer.setVolume(1.0f, 1.0f);
				myPlayer.prepare();
				myPlayer.start();
				myPlayer.setOnCompletionListener(this);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * After this the player is null, so pause and continue do nothing until play is called again.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		try {
			stopPlay();
			eventPlayPauseRecord.setStatusPlay(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopPlay() {
		try {
			if (myPlayer != null) {
				myPlayer.stop();
				myPlayer.release();
				myPlayer = null;
				position = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The position is saved only while playing, so a second pause keeps the position from the
	 * first.
	 */
	public void pausePlay() {
		try {

			if (myPlayer != null) {
				if (myPlayer.isPlaying()) {
					position = myPlayer.getCurrentPosition();
					myPlayer.pause();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void continuePlay() {

		try {
			if (myPlayer != null) {
				if (!myPlayer.isPlaying()) {
					myPlayer.seekTo(position);
					myPlayer.start();

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface EventPlayPauseRecord {

		void setStatusPlay(boolean activePlay);

	}
}
