/*
 * Extends Robolectric's recorder shadow so that stop also writes the 14 ASCII bytes "recorded
 * voice" to the recorder's output path.
 */
package co.com.melrevio.mobile;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import android.media.MediaRecorder;

/**
 * Host fix: a device's recorder leaves the recording in its output file; Robolectric's writes
 * nothing, so here a short recording is written when it stops.
 */
@Implements(MediaRecorder.class)
public class ShadowRecordingMediaRecorder extends ShadowMediaRecorder {

	@Implementation
	@Override
	protected void stop() {
		// The shadow's own stop runs first and keeps its state tracking. A failed write turns into
		// an IllegalStateException thrown from stop.
		super.stop();
		try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
			out.write("recorded voice".getBytes("US-ASCII"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
