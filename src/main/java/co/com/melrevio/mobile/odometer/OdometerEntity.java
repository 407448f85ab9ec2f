/*
 * Carries one snapshot of odometer statistics and the location that produced it. Odometer fills a
 * new instance after every update and never changes it afterwards, so a reader may keep an earlier
 * one. Times are milliseconds as Odometer computes them, distance is a sum of Location.distanceTo
 * results in metres, and speeds come from Location.getSpeed in metres per second.
 */
package co.com.melrevio.mobile.odometer;

import android.location.Location;

public class OdometerEntity {

	// Variables Entity
	private Location location;
	/**
	 * Sum of the wall intervals between successive updates that had a previous fix.
	 */
	private long mGPSElapsedTime;
	private long mElapsedTimeWhileMoving;
	/**
	 * Part of the GPS time spent on locations that were not farther from the last fix than its
	 * accuracy.
	 */
	private long mElapsedTimeWhileStatic;
	/**
	 * Elapsed time since start minus the GPS time.
	 */
	private long mElapsedTimeWithoutGps;
	/**
	 * Wall time since the odometer start, taken when the snapshot was built.
	 */
	private long mElapsedRealTime;
	private long mStartTime;
	/**
	 * Number of updates that had both a current and a previous fix.
	 */
	private int mCountLocations;
	private float mDistance;
	private float mSpeed;
	private float mMaxSpeed;
	/**
	 * Lowest nonzero speed seen, or zero when none has been recorded yet.
	 */
	private float mMinSpeed;
	/**
	 * Running mean over every counted update, including static ones.
	 */
	private double mAverageSpeed;
	/**
	 * Running mean over valid, moving locations only.
	 */
	private float mAverageMovementSpeed;
	private double mAverageElevation;
	private double mMaxElevation;
	/**
	 * Lowest positive altitude seen, or zero when unset.
	 */
	private double mMinElevation;
	private double mMaxAccuracy;
	private double mMinAccuracy;
	private double mAverageAccuracy;
	private boolean isRegisteringGps;
	/**
	 * True for the first fix, or when the location is farther from the last kept fix than that
	 * fix's accuracy.
	 */
	private boolean isValid;
	/**
	 * Whole time fare intervals spent without leaving the reference point's accuracy radius.
	 */
	private int staticPoints;


	public long getmStartTime() {
		return mStartTime;
	}

	public void setmStartTime(long mStartTime) {
		this.mStartTime = mStartTime;
	}

	public long getmGPSElapsedTime() {
		return mGPSElapsedTime;
	}

	public void setmGPSElapsedTime(long mGPSElapsedTime) {
		this.mGPSElapsedTime = mGPSElapsedTime;
	}

	public float getmDistance() {
		return mDistance;
	}

	public void setmDistance(float mDistance) {
		this.mDistance = mDistance;
	}

	public boolean isRegisteringGps() {
		return isRegisteringGps;
	}
	

	public void setRegisteringGps(boolean isRegisteringGps) {
		this.isRegisteringGps = isRegisteringGps;
	}
	
	public long getmElapsedTimeWhileMoving() {
		return mElapsedTimeWhileMoving;
	}

	public void setmElapsedTimeWhileMoving(long mElapsedTimeWhileMoving) {
		this.mElapsedTimeWhileMoving = mElapsedTimeWhileMoving;
	}

	public long getmElapsedTimeWhileStatic() {
		return mElapsedTimeWhileStatic;
	}

	public void setmElapsedTimeWhileStatic(long mElapsedTimeWhileStatic) {
		this.mElapsedTimeWhileStatic = mElapsedTimeWhileStatic;
	}

	public double getmAverageSpeed() {
		return mAverageSpeed;
	}

	public void setmAverageSpeed(double mAverageSpeed) {
		this.mAverageSpeed = mAverageSpeed;
	}

	public double getmAverageElevation() {
		return mAverageElevation;
	}

	public void setmAverageElevation(double mAverageElevation) {
		this.mAverageElevation = mAverageElevation;
	}

	public int getmCountLocations() {
		return mCountLocations;
	}

	public void setmCountLocations(int mCountLocations) {
		this.mCountLocations = mCountLocations;
	}

	public float getmSpeed() {
		return mSpeed;
	}

	public void setmSpeed(float mSpeed) {
		this.mSpeed = mSpeed;
	}

	public float getmMaxSpeed() {
		return mMaxSpeed;
	}

	public void setmMaxSpeed(float mMaxSpeed) {
		this.mMaxSpeed = mMaxSpeed;
	}

	public float getmMinSpeed() {
		return mMinSpeed;
	}

	public void setmMinSpeed(float mMinSpeed) {
		this.mMinSpeed = mMinSpeed;
	}

	public float getmAverageMovementSpeed() {
		return mAverageMovementSpeed;
	}

	public void setmAverageMovementSpeed(float mAverageMovementSpeed) {
		this.mAverageMovementSpeed = mAverageMovementSpeed;
	}

	public double getmMaxElevation() {
		return mMaxElevation;
	}

	public void setmMaxElevation(double mMaxElevation) {
		this.mMaxElevation = mMaxElevation;
	}

	public double getmMinElevation() {
		return mMinElevation;
	}

	public void setmMinElevation(double mMinElevation) {
		this.mMinElevation = mMinElevation;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public long getmElapsedRealTime() {
		return mElapsedRealTime;
	}

	public void setmElapsedRealTime(long mElapsedRealTime) {
		this.mElapsedRealTime = mElapsedRealTime;
	}

	public double getmMaxAccuracy() {
		return mMaxAccuracy;
	}

	public void setmMaxAccuracy(double mMaxAccuracy) {
		this.mMaxAccuracy = mMaxAccuracy;
	}

	public double getmMinAccuracy() {
		return mMinAccuracy;
	}

	public void setmMinAccuracy(double mMinAccuracy) {
		this.mMinAccuracy = mMinAccuracy;
	}

	public double getmAverageAccuracy() {
		return mAverageAccuracy;
	}

	public void setmAverageAccuracy(double mAverageAccuracy) {
		this.mAverageAccuracy = mAverageAccuracy;
	}

	public long getmElapsedTimeWithoutGps() {
		return mElapsedTimeWithoutGps;
	}

	public void setmElapsedTimeWithoutGps(long mElapsedTimeWithoutGps) {
		this.mElapsedTimeWithoutGps = mElapsedTimeWithoutGps;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public int getStaticPoints() {
		return staticPoints;
	}

	public void setStaticPoints(int staticPoints) {
		this.staticPoints = staticPoints;
	}
	
}
