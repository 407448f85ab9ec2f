/*
 * Plays the device's part under Robolectric: launch and the app put start and stop requests on the
 * shadow application's queues, and each step empties those queues. It builds or reuses activity
 * and service controllers, drives them through their lifecycles, tears down finished activities
 * and advances the main looper. Open activities are kept in start order, so the last one is the
 * top, and a class never has more than one service. Every component any host creates also goes
 * into a static list, which endProcess walks to cancel timers between tests.
 */
package co.com.melrevio.mobile;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The host's part of Android that Robolectric leaves to the caller: it opens the activities and
 * runs the services the app starts, closes the finished ones, and runs the main looper.
 */
public class AndroidHost {

	/**
	 * Kept in open order: top() reads the last entry, and step() removes an entry once its
	 * activity is finishing.
	 */
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	/**
	 * Keyed by service class name, so a second start of the same class reuses its controller and
	 * only delivers another start command.
	 */
	public final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * step() and runServices() empty this shadow's queues of started activities and of started and
	 * stopped services.
	 */
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	/** The activities and services that hosts created in this process. */
	private static final List<Object> created = new ArrayList<Object>();

	/** The battery level, in percent, that the device reports. */
	public static final int BATTERY_LEVEL = 73;

	/**
	 * A device always holds the sticky battery broadcast, so a receiver registered for it gets the
	 * level at once; Robolectric holds none until it is sent.
	 */
	public static void holdsBatteryState() {
		// Level 73 over scale 100, so a receiver that divides level by scale gets 73 percent.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, BATTERY_LEVEL).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** A device plays the app's sounds; Robolectric's media player needs to be told they exist. */
	public static void playsMedia() {
		// Every data source is reported as lasting 500 ms with no preparation delay, so a sound
		// started in a test completes once the looper has advanced past 500 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Starts the manifest's launcher activity. */
	public void launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Only queues the intent, and the next step() builds the activity. The new-task flag is
		// needed because the start comes from the application context rather than from an
		// activity.
		RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/** Carries out what the app asked for since the last step; returns the activities it opened. */
	@SuppressWarnings("unchecked")
	public List<Activity> step() throws ClassNotFoundException {
		List<Activity> opened = new ArrayList<Activity>();
		runServices();
		for (Intent i; (i = app.getNextStartedActivity()) != null;) {
			// An intent with no component, or one aimed at another package, is taken off the queue
			// but never opened.
			if (i.getComponent() == null || !i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
				continue;
			}
			// As on Android, a service that onCreate starts is created before the main looper runs on.
			ActivityController<? extends Activity> c = Robolectric
					.buildActivity((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i).create();
			runServices();
			c.start().postCreate(null).resume().visible();
			// As on a device, the resumed activity's window is visible to its views (chronometers tick).
			// It is not drawn: Robolectric's legacy canvas lengthens its description at every draw.
			c.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
			activities.add(c);
			created.add(c.get());
			opened.add(c.get());
		}
		// Iterates over a copy because finished controllers are removed inside the loop. An
		// activity that finished while it was being created in this same step is torn down here
		// too.
		for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(activities)) {
			if (c.get().isFinishing()) {
				activities.remove(c);
				c.pause().stop().destroy();
			}
		}
		// Advances the main looper clock by 10 ms and runs whatever falls due in that window, such
		// as tasks the new activities posted.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		return opened;
	}

	@SuppressWarnings("unchecked")
	private void runServices() throws ClassNotFoundException {
		for (Intent i; (i = app.getNextStartedService()) != null;) {
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> running = services.get(name);
			if (running == null) {
				// Only a class with no controller yet is created, and this happens once, so later
				// starts skip onCreate.
				running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
				services.put(name, running);
				created.add(running.get());
			}
			// Every start runs onStartCommand with flags 0 and start id 1, however many starts
			// came before it.
			running.withIntent(i).startCommand(0, 1);
		}
		for (Intent i; (i = app.getNextStoppedService()) != null;) {
			// A stop for a service this host never started finds nothing and is ignored.
			ServiceController<? extends Service> running = services.remove(i.getComponent().getClassName());
			if (running != null) {
				running.destroy();
			}
		}
	}

	/**
	 * The process ends: its components' timers go, so that nothing a test left running reports into
	 * a later test.
	 */
	public static void endProcess() throws IllegalAccessException {
		for (Object component : created) {
			// Walks up the class chain only while the classes are in the app's packages, so
			// framework superclasses such as Activity are never searched.
			for (Class<?> c = component.getClass(); c.getName().startsWith("co.com.melrevio"); c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					// Only instance Timer fields are cancelled; static timers are left running.
					if (f.getType() == Timer.class && !Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						if (f.get(component) != null) {
							((Timer) f.get(component)).cancel();
						}
					}
				}
			}
		}
		// Emptied so that the next test's components start a new list.
		created.clear();
	}

	/** The activity on top. */
	public Activity top() {
		// Null when no activity is open.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** The texts a screen shows, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// The walk is depth-first, with the parent before its children. An empty or hidden
		// TextView adds nothing, and a hidden ViewGroup hides its whole subtree, so a visible
		// layout holding the texts "A" and "" gives ["A"].
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
