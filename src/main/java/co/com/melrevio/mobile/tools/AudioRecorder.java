/*
 * Records microphone audio as AAC to one fixed path. start creates the folders and a fresh
 * MediaRecorder, and stop ends and releases the recorder and returns the path. Failures in either
 * step are only logged, so the returned path may name no file or a partial one.
 */
package co.com.melrevio.mobile.tools;

import java.io.File;

import android.media.MediaRecorder;
import android.util.Log;

/**
 * Graba del microfono un mensaje de voz AAC en la ruta dada.
 */
public class AudioRecorder {

	private final String path;
	private MediaRecorder recorder;

	public AudioRecorder(String path) {
		this.path = path;
	}

	public void start() {
		try {
			// The folders must exist before setOutputFile. getParentFile is null for a bare file
			// name.
			new File(path).getParentFile().mkdirs();
			recorder = new MediaRecorder();
			// MediaRecorder requires source, format, encoder, output file and then prepare, in
			// that order.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			recorder.setOutputFile(path);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			Log.e("AudioRecorder", "No se pudo grabar: " + e.getMessage());
		}
	}

	/** Ends the recording and returns the file's path. */
	public String stop() {
		try {
			// A stop without a successful start is caught here and only logged.
			recorder.stop();
			recorder.release();
		} catch (Exception e) {
			Log.e("AudioRecorder", "No se pudo detener: " + e.getMessage());
		}
		return path;
	}
}
