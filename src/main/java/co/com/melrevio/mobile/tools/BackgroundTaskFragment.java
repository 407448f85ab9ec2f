/*
 * A retained fragment that runs at most one AsyncTask at a time and hands each stage to the
 * CallbackTask. setCallbackTask must be called before either start method. The task's methods call
 * the callback without a null check.
 */
package co.com.melrevio.mobile.tools;

import android.app.Activity;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;

public class BackgroundTaskFragment<INPUT, OUTPUT> extends Fragment {

	private CallbackTask<INPUT, OUTPUT> mCallbackTask;

	private BackgroundTask mBackgroundTask;

	public interface CallbackTask<INPUT_C, OUTPUT_C> {

		void onPreExcecute();

		OUTPUT_C doInBackground(INPUT_C... params);

		void onPostExecute(OUTPUT_C result);

	}

	/**
	 * Set when a task starts and cleared only in onPostExecute. While it is set, both start
	 * methods do nothing.
	 */
	private boolean isTaskExecuting = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the fragment, and so the running task and the flag, across activity re-creation.
		setRetainInstance(true);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void setCallbackTask(CallbackTask callbackTask) {
		this.mCallbackTask = callbackTask;
	}

	public void startBackgroundTask() {
		if (!isTaskExecuting) {
			mBackgroundTask = new BackgroundTask();
			mBackgroundTask.execute();
			isTaskExecuting = true;
		}
	}

	public class BackgroundTask extends AsyncTask<INPUT, Void, OUTPUT> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCallbackTask.onPreExcecute();
		}

		@Override
		protected OUTPUT doInBackground(INPUT... params) {
			return mCallbackTask.doInBackground(params);
		}

		@Override
		protected void onPostExecute(OUTPUT result) {
			super.onPostExecute(result);
			mCallbackTask.onPostExecute(result);
			isTaskExecuting = false;
		}

	}

	public void startBackgroundTask(INPUT... params) {
		if (!isTaskExecuting) {
			mBackgroundTask = new BackgroundTask();
			mBackgroundTask.execute(params);
			isTaskExecuting = true;
		}
	}

}
