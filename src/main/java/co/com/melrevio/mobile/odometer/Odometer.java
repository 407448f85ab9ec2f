/*
 * Accumulates trip statistics from successive locations: distance, speeds, elevation, accuracy,
 * moving and static time, and counted static intervals. One shared instance registers GpsReceiver
 * for start, stop and reset broadcasts. startService sets it as the GPSManager callback, and each
 * onGPSUpdate runs onUpdateDistance, which updates the running totals and builds a fresh
 * OdometerEntity snapshot that getEntity() returns. onResetValues zeroes the totals and loads the
 * time fare interval from preferences, so static points are counted only after a reset has set a
 * nonzero interval.
 */
package co.com.melrevio.mobile.odometer;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import co.com.melrevio.mobile.manager.GeneralPreferencesManager;

import java.util.concurrent.TimeUnit;

public class Odometer implements GPSCallback {

	private static Odometer instance;
	private GPSManager mGpsManager;
	private Context mContext;
	private Location mLastLocation;
	private Location refPoint;

	/**
	 * Wall-clock start in milliseconds. It stays zero until the first start, and only a reset
	 * moves it after that.
	 */
	private long mStartTime;
	/**
	 * Time without movement that has not yet been turned into static points. The remainder is
	 * carried over after points are counted.
	 */
	private long staticElapsedTime;
	private long mElapsedTimeWhileMoving;
	private long mElapsedTimeWhileStatic;
	private long mGPSElapsedTime;

	private int mCountLocations;
	private int mCountMovingLocations;
	/**
	 * Number of whole timeFareInterval periods spent without moving.
	 */
	private int staticPoint;
	private float mDistance = 0;
	private float mSpeed;
	private float mMaxSpeed;
	private float mMinSpeed;
	private double mAverageSpeed;
	private float mAverageMovementSpeed;
	private float mSpeedOld = 0;
	private double mAverageElevation;
	private double mMaxElevation;
	private double mMinElevation;
	/**
	 * Timestamp of the previous update, including updates with a null location, used to measure
	 * each interval.
	 */
	private long mTimeLastLocation;

	private boolean isRegisteringGps;

	// Receiver
	private BroadcastReceiver broadcastReceiver = new GpsReceiver();
	private IntentFilter mIntentStartOdometer = new IntentFilter(GpsReceiver.INTENT_START_ODOMETER);
	private IntentFilter mIntentStopOdometer = new IntentFilter(GpsReceiver.INTENT_STOP_ODOMETER);
	private IntentFilter mIntentResetValues = new IntentFilter(GpsReceiver.INTENT_RESET_ODOMETER);

	private double mMaxAccuracy;
	private double mMinAccuracy;
	private double mAverageAccuracy;
	private OdometerEntity entity;
	/**
	 * Interval length in seconds; it is multiplied by 1000 wherever it is compared with
	 * milliseconds.
	 */
	private int timeFareInterval;

	protected Odometer(Context context) {
		mGpsManager = new GPSManager();
		// Registration of Receiver
		// Only apps holding the odometer permission (signed with this app's key) can send these.
		context.getApplicationContext().registerReceiver(broadcastReceiver, mIntentStartOdometer, GpsReceiver.PERMISSION_ODOMETER, null);
		context.getApplicationContext().registerReceiver(broadcastReceiver, mIntentStopOdometer, GpsReceiver.PERMISSION_ODOMETER, null);
		context.getApplicationContext().registerReceiver(broadcastReceiver, mIntentResetValues, GpsReceiver.PERMISSION_ODOMETER, null);
	}

	/**
	 * Only the first call creates the instance and keeps its context. mContext is assigned after
	 * the constructor returns, so the constructor uses only its argument. Later calls ignore the
	 * context they pass.
	 */
	public static Odometer getInstance(Context context) {
		if (instance == null) {
			instance = new Odometer(context);
			instance.mContext = context;
		}
		return instance;
	}

	public void startService() {
		// The flag makes repeated starts a no-op, so the callback and listener are not added
		// twice.
		if (!isRegisteringGps) {
			mGpsManager.setGPSCallback(this);
			mGpsManager.startListening(mContext);
			// The start time is set only when it is zero, so a stop followed by a start keeps
			// counting from the original start.
			if (mStartTime == 0)
				mStartTime = System.currentTimeMillis();
			isRegisteringGps = true;
		}
	}

	@Override
	public void onGPSUpdate(Location location) {
		// Updates are dropped while stopped. Null locations from the notifier thread still pass
		// through, and then only the timestamp and the snapshot are refreshed.
		if (isRegisteringGps) {
			onUpdateDistance(location);
		}
	}

	private void onUpdateDistance(Location location) {
		long mTimeActualLocation = System.currentTimeMillis();
		// Statistics need both a current and a previous fix, so the first location after a start,
		// stop or reset only seeds mLastLocation.
		if (location != null && mLastLocation != null) {
			// Count location
			mCountLocations += 1;
			// Set Speed to a new value
			mSpeed = Math.abs(location.getSpeed());
			float mAccuracy = location.getAccuracy();
			double mAltitude = location.getAltitude();
			// Wall time since the previous update. For example, updates at 10000 and 11500 ms add
			// 1500 to the GPS time and to either the moving or the static time.
			long lastElapsedTime = mTimeActualLocation - mTimeLastLocation;
			mGPSElapsedTime += lastElapsedTime;
			if (isValidLocation(location)) {
				// Elapsed time
				mElapsedTimeWhileMoving += lastElapsedTime;
				// ************** Odometer values **************
				mCountMovingLocations += 1;
				// Incremental mean, avg += (x - avg) / n. For example, an average of 2 with a
				// third sample of 5 gives 2 + 3/3 = 3. Here the mean covers only valid locations.
				mAverageMovementSpeed += (mSpeed - mAverageMovementSpeed) / mCountMovingLocations;
			} else {
				mElapsedTimeWhileStatic += lastElapsedTime;
			}
			Log.v("ODOMETER", "elapsed time: " + lastElapsedTime + " : "
					+ mGPSElapsedTime);
			// ************** Odometer values **************
			mAverageSpeed += (mSpeed - mAverageSpeed) / mCountLocations;
			mAverageElevation += (mAltitude - mAverageElevation)
					/ mCountLocations;
			mMaxSpeed = (mSpeed > mMaxSpeed) ? mSpeed : mMaxSpeed;
			// A zero minimum is treated as unset and taken by the next speed. After that, zero
			// speeds never replace it. For example, starting from min 0, speeds 4, 0 and 3 give 4,
			// then 4, then 3.
			mMinSpeed = (mSpeed <= mMinSpeed && mSpeed > 0) || mMinSpeed == 0 ? mSpeed
					: mMinSpeed;
			mMinElevation = (mAltitude <= mMinElevation && mAltitude > 0)
					|| mMinElevation == 0 ? mAltitude : mMinElevation;
			mMaxElevation = mAltitude > mMaxElevation ? mAltitude
					: mMaxElevation;
			mMaxAccuracy = mAccuracy > mMaxAccuracy ? mAccuracy : mMaxAccuracy;
			mMinAccuracy = (mAccuracy <= mMinAccuracy && mAccuracy > 0)
					|| mMinAccuracy == 0 ? mAccuracy : mMinAccuracy;
			mAverageAccuracy += (mAccuracy - mAverageAccuracy) / mCountLocations;
			// Validation of movement to the gps.
			if (isValidLocation(location)) {
				// Distance is added only when the current or the previous speed is nonzero, so
				// position jitter reported at zero speed adds nothing. mSpeedOld changes only on
				// valid locations.
				if (mSpeed > 0 || mSpeedOld > 0) {
					mDistance += location.distanceTo(mLastLocation);
				} else {
					mDistance += 0;
				}
				mSpeedOld = mSpeed;
			}

			if (hasMoved(location)) {
				// RESET
				staticElapsedTime = 0;
				Log.d("staticElapsedTime", "RESET");
			} else {
				staticElapsedTime += lastElapsedTime;
				Log.d("staticElapsedTime", "Elapsed Time " + staticElapsedTime);
				// Time is counted only past the interval, and the comparison is strict. With a 30
				// s interval, 75000 ms gives 2 points and keeps 15000, while exactly 30000 ms
				// waits for the next update.
				if(timeFareInterval!=0&&staticElapsedTime>(timeFareInterval*1000))
				{
					long points=staticElapsedTime/(timeFareInterval*1000);
					staticPoint+=points;
					staticElapsedTime=staticElapsedTime%(timeFareInterval*1000);
					Log.d("staticElapsedTime", "Adding points "+points+" total "+staticPoint);
				}
			}

		}
		// The timestamp and the snapshot are refreshed on every call. mLastLocation is replaced
		// only by a valid location, judged against the fix it held before.
		mTimeLastLocation = mTimeActualLocation;
		getEntity(location);
		// Save Last Location
		if (isValidLocation(location))
			mLastLocation = location;
	}

	/**
	 * Has moved
	 * 
	 * @param currentLocation
	 *            The current location to check against the reference point
	 * @return boolean True if the current location has moved further from the
	 *         reference point than the accuracy of either location
	 */
	private boolean hasMoved(Location currentLocation) {
		// Validate that this location is not null
		if (currentLocation != null) {
			// If refPoint is unset, save currentLocation and return
			if (refPoint == null) {
				refPoint = currentLocation;
				return true;
			}

			// Calculate the distance between refPoint and the
			// currentLocation
			double distance = currentLocation.distanceTo(refPoint);

			// If the distance is greater than the accuracy of either
			// location set the refPoint
			// to currentLocation and return true
			if (distance > Math
					.max(currentLocation.getAccuracy(), refPoint.getAccuracy())) {
				// The anchor moves only when a step beats the larger of the two accuracies, so
				// small steps are measured against a fixed point and can add up until one crosses
				// it.
				refPoint = currentLocation;
				return true;
			}
		}
		return false;
	}

	/**
	 * A new entity is built on every call, so a snapshot a caller already holds does not change.
	 * The time without GPS is the elapsed time since start minus the summed update intervals.
	 */
	private OdometerEntity getEntity(Location location) {
		entity = new OdometerEntity();
		entity.setLocation(location);
		entity.setmCountLocations(mCountLocations);
		entity.setmSpeed(mSpeed);
		entity.setmDistance(mDistance);
		entity.setmElapsedRealTime(getSystemElapsedTime());
		entity.setmGPSElapsedTime(mGPSElapsedTime);
		entity.setmElapsedTimeWhileMoving(mElapsedTimeWhileMoving);
		entity.setmAverageMovementSpeed(mAverageMovementSpeed);
		entity.setmElapsedTimeWhileStatic(mElapsedTimeWhileStatic);
		entity.setmElapsedTimeWithoutGps(getSystemElapsedTime() - mGPSElapsedTime);
		entity.setmAverageSpeed(mAverageSpeed);
		entity.setmAverageElevation(mAverageElevation);
		entity.setmMaxSpeed(mMaxSpeed);
		entity.setmMinSpeed(mMinSpeed);
		entity.setmMinElevation(mMinElevation);
		entity.setmMaxElevation(mMaxElevation);
		entity.setmMaxAccuracy(mMaxAccuracy);
		entity.setmMinAccuracy(mMinAccuracy);
		entity.setmAverageAccuracy(mAverageAccuracy);
		entity.setValid(isValidLocation(location));
		entity.setStaticPoints(staticPoint);
		return entity;
	}

	/**
	 * Returns null until the first update has run onUpdateDistance.
	 */
	public OdometerEntity getEntity() {
		return this.entity;
	}

	/**
	 * Running state is left as it is, so a reset while started keeps listening and counts from the
	 * new start time. The next location only re-seeds mLastLocation.
	 */
	public void onResetValues() {
		// ************* Odometer Values ***************
		mDistance = 0.0f;
		mSpeed = 0.0f;
		mMaxSpeed = 0.0f;
		mMinSpeed = 0.0f;
		mAverageMovementSpeed = 0.0f;
		mAverageSpeed = 0.0;
		mGPSElapsedTime = 0;
		mElapsedTimeWhileMoving = 0;
		mElapsedTimeWhileStatic = 0;
		mLastLocation = null;
		mStartTime = System.currentTimeMillis();
		mCountLocations = 0;
		mCountMovingLocations = 0;
		mMaxElevation = 0;
		mMinElevation = 0;
		mAverageElevation = 0;
		mMaxAccuracy = 0;
		mMinAccuracy = 0;
		mAverageAccuracy = 0;
		refPoint = null;
		staticElapsedTime=0;
		staticPoint=0;
		timeFareInterval=GeneralPreferencesManager.getInstance(mContext).getTimeFareInterval();
	}

	// A non-null location is valid when there is no previous one, or when it is
	// farther from the previous one than that one's accuracy
	private boolean isValidLocation(Location currentLocation) {
		boolean isValid = false;
		if (currentLocation != null) {
			if (mLastLocation != null) {
				float distanceTraveled = currentLocation
						.distanceTo(mLastLocation);
				float locationThreshhold = mLastLocation.getAccuracy();
				if (distanceTraveled > locationThreshhold)
					isValid = true;
			} else {
				isValid = true;
			}
		}
		return isValid;
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public String formatElapsedTime(long milis) {
		long hour = TimeUnit.MILLISECONDS.toHours(milis);
		long minute = TimeUnit.MILLISECONDS.toMinutes(milis
				- TimeUnit.HOURS.toMillis(hour));
		long second = TimeUnit.MILLISECONDS.toSeconds(milis
				- TimeUnit.MINUTES.toMillis(minute)
				- TimeUnit.HOURS.toMillis(hour));
		return String.format("%02d:%02d:%02d", hour, minute, second);
	}

	public long getSystemElapsedTime() {
		return System.currentTimeMillis() - mStartTime;
	}

	/**
	 * Time since start that no update interval covered.
	 */
	public long getDiffGPSElapsedTime() {
		return this.getSystemElapsedTime() - mGPSElapsedTime;
	}

	public void stopService() {
		// Clearing the last fix keeps the next start from adding distance across the gap. The
		// totals are kept until a reset.
		mLastLocation = null;
		isRegisteringGps = false;
		mGpsManager.stopListening();
	}
}
