package com.torrevik.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the sensors in sensorList and keeps the current orientation as a quaternion and a
 * rotation matrix, both guarded by syncToken.
 */
public abstract class OrientationProvider implements SensorEventListener {

	protected final Object syncToken = new Object();
	protected final List<Sensor> sensorList = new ArrayList<>();
	protected final Quaternion currentOrientationQuaternion = new Quaternion();
	protected final Matrixf4x4 currentOrientationRotationMatrix = new Matrixf4x4();
	protected final Context context;
	protected final SensorManager sensorManager;

	private AccuracyListener accuracyListener;

	public OrientationProvider(Context context, SensorManager sensorManager) {
		this.context = context;
		this.sensorManager = sensorManager;
	}

	public void start(int rate) {
		for (Sensor sensor : sensorList) {
			sensorManager.registerListener(this, sensor, rate);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setSensorRate(int rate) {
		stop();
		start(rate);
	}

	public void setAccuracyListener(AccuracyListener accuracyListener) {
		this.accuracyListener = accuracyListener;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		if (accuracyListener != null) {
			accuracyListener.onAccuracyChanged(sensor, accuracy);
		}
	}

	/**
	 * A copy, so the caller never sees a quaternion that is being written.
	 */
	public Quaternion getQuaternion() {
		synchronized (syncToken) {
			return currentOrientationQuaternion.clone();
		}
	}

	public abstract float[] getSensorValues(int type);

	public interface AccuracyListener {
		void onAccuracyChanged(Sensor sensor, int accuracy);
	}
}
