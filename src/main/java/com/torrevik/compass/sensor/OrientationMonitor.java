/*
 * Turns the sensor provider's fused orientation into camera vectors and a compass azimuth for a
 * listener. start() starts the provider and a Timer. After one second the Timer calls
 * updateOrientation() every 60 ms on its own thread. Each call reads the provider's quaternion,
 * remaps its rotation matrix and posts the results to the Handler made in the constructor, so
 * listener callbacks and the azimuth update run on that Handler's thread. Declination and the
 * magnetic azimuth come from the last location set and the current time.
 */
package com.torrevik.compass.sensor;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.torrevik.compass.sensor.vecmath.Vector3f;

import java.util.Timer;
import java.util.TimerTask;

public class OrientationMonitor implements OrientationProvider.AccuracyListener {
	public static final String TAG = OrientationMonitor.class.getSimpleName();

	/**
	 * Period in milliseconds between orientation updates.
	 */
	public static final int TIME_CONSTANT = 60;
	private final SensorManager mSensorManager;

	private double mCurrentAzimuth;
	int axisX, axisY;

    private Location location;
    private Context context;

	private GetOrientationTask getOrientationTask;

	private Timer fuseTimer;
    /**
     * Bound to the looper of the thread that builds the monitor, which must therefore have one;
     * listener callbacks run there.
     */
    private Handler mHandler;
	private Vector3f lastCameraDirection;
	private Vector3f lastCameraUp;

	private Listener listener;

	public void setLocation(Location location){
		this.location = location;
	}

    public Location getLocation(){
        return this.location;
    }

	public OrientationMonitor(Context context) {
		this.mHandler = new Handler();
		this.context = context;
		axisX = SensorManager.AXIS_X;
		axisY = SensorManager.AXIS_Y;
		orientation = new float[3];
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		currentOrientationProvider = new SimpleOrientationSensorProvider(context,mSensorManager);
	}

	public void start(Listener listener, int mode) {
		this.listener = listener;

		currentOrientationProvider.setAccuracyListener(this);
		currentOrientationProvider.start(mode);

		fuseTimer = new Timer();
		getOrientationTask = new GetOrientationTask(this);
		// The first update runs after 1000 ms and later ones at a fixed rate of TIME_CONSTANT ms,
		// so a late run is followed by quicker ones.
		fuseTimer.scheduleAtFixedRate(getOrientationTask, 1000, TIME_CONSTANT);
	}

	public void restartWithRateMode(int mode) {
		currentOrientationProvider.setSensorRate(mode);
	}

	public void stop() {
		this.listener = null;
		fuseTimer.cancel();
		fuseTimer = null;
		currentOrientationProvider.stop();
		currentOrientationProvider.setAccuracyListener(null);
	}

	public Vector3f getLastDirection() {
		return this.lastCameraDirection;
	}

	public Vector3f getLastUp() {
		return this.lastCameraUp;
	}

	private OrientationProvider currentOrientationProvider;

	public void updateOrientation() {
		// Both remap axes are set on every call, so the constructor's values are replaced before
		// they are ever read.
		axisX = SensorManager.AXIS_MINUS_Y;
		axisY = SensorManager.AXIS_X;
		float[] rm = new float[9];
		Matrixf4x4 qrm = currentOrientationProvider.getQuaternion().getMatrix4x4();
		// Row-major order makes each run of four floats one matrix row, which the copy below
		// relies on.
		qrm.setColumnMajor(false);
		float[] fqrm = qrm.getMatrix();
		// Copy the upper-left 3x3 block of the 4x4 matrix
		for(int i = 0;i < 3;i++){
			// Row i starts at offset 4i in the 4x4 array and 3i in the 3x3 one; for example, row 2
			// copies indices 8 to 10 into 6 to 8.
			System.arraycopy(fqrm, 0 + i* 4, rm, 0 + i* 3, 3);
		}

		float[] rrm = new float[9];
		if (!SensorManager.remapCoordinateSystem(rm, axisX, axisY, rrm)) {
			Log.e(TAG, "Unable to remapCoordinateSystem");
		} else {
			// The direction is the negated third column and the up vector is the first column of
			// the remapped matrix.
			final Vector3f cameraDirection = new Vector3f(-rrm[2], -rrm[5], -rrm[8]);
			final Vector3f cameraUp = new Vector3f(rrm[0], rrm[3], rrm[6]);

			// The posted runnable gets clones, while the originals are kept as the last direction
			// and up.
			final Vector3f cd = (Vector3f) cameraDirection.clone();
			final Vector3f cu = (Vector3f) cameraUp.clone();
			orientation = currentOrientationProvider.currentOrientationRotationMatrix.getMatrix();
			final float[] frm = rm.clone();

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The azimuth comes from the un-remapped matrix frm. getOrientation gives
                    // radians in [-pi, pi], so -0.5236 rad becomes -30 degrees, then (-30 + 360) %
                    // 360 = 330.
                    mCurrentAzimuth = (Math.toDegrees(SensorManager.getOrientation(frm, orientation)[0]) + 360) % 360;
                    if (listener != null) {
                        listener.onOrientationChanged(cd, cu);
                        listener.onAzimuthChanged((float)mCurrentAzimuth);
                    }
                }
            });
			// These are stored on the timer thread right after posting, so they can be ahead of
			// what the listener has received.
			this.lastCameraDirection = cameraDirection;
			this.lastCameraUp = cameraUp;
		}
	}

	private String matrixToString(float[] m) {
		StringBuilder sb = new StringBuilder();
		// side is the square root of the length, for example 3 for a 9-element matrix; each row is
		// written between bars.
		int side = (int) Math.round(Math.sqrt(m.length));
		for (int i = 0; i < side; i++) {
			for (int j = 0; j < side; j++) {
				sb.append(j == 0 ? "|" : " ").append(m[i * side + j]).append(" \t");
			}
			sb.append("|\n");
		}
		return sb.toString();
	}

	float[] orientation;

    public double getMagneticAzimuth(){
        // Kept in [0, 360): an azimuth of 350 with a declination of 15 gives 5, and an azimuth of 2
        // with a declination of -5 gives 357.
        return (getAzimuth() + getDeclination() + 360) % 360;
    }

	public double getAzimuth() {
		return mCurrentAzimuth;
	}

    /**
     * Length of the provider's filtered magnetic vector; before any magnetometer reading the
     * provider returns zeros, giving 0. It uses this package's Vector3f, not the vecmath one
     * imported above.
     */
    public float getMagnitude(){
        float[] mags = currentOrientationProvider.getSensorValues(Sensor.TYPE_MAGNETIC_FIELD);
        com.torrevik.compass.sensor.Vector3f mag = new com.torrevik.compass.sensor.Vector3f(mags[0],mags[1],mags[2]);
        return mag.getLength();
    }

    public double getDeclination(){
        double newDeclination = 0;
        // Without a location the declination is 0, so the magnetic azimuth equals the raw azimuth.
        if ( location != null ) {
            // The field model is evaluated at the current time on each call and gives degrees,
            // positive east.
            GeomagneticField gmf = new GeomagneticField((float) location.getLatitude(), (float) location.getLongitude(), (float) location.getAltitude(), System.currentTimeMillis());
            newDeclination = gmf.getDeclination();
        }
        return newDeclination;
    }
	/**
	 * No-op; the provider itself reacts to accuracy changes.
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Runs on the Timer's own thread; being static, it reaches the monitor only through its field.
	 */
	static class GetOrientationTask extends TimerTask {
		private OrientationMonitor monitor;

		public GetOrientationTask(OrientationMonitor monitor) {
			this.monitor = monitor;
		}

		@Override
		public void run() {
            monitor.updateOrientation();
		}

		@Override
		public boolean cancel() {
			// Dropping the reference lets the monitor be collected once the task is cancelled.
			this.monitor = null;
			return super.cancel();
		}
	}

	/**
	 * Both callbacks run on the Handler's thread, direction and up first, then azimuth.
	 */
	public interface Listener {
		void onOrientationChanged(Vector3f cameraDirection, Vector3f cameraUp);
		void onAzimuthChanged(float azimuth);
	}
}
