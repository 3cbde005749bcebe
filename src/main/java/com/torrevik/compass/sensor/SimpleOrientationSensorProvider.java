/*
 * Builds a smoothed device orientation from accelerometer and magnetometer readings. Each magnetic
 * reading is low-pass filtered and pushed into a 30-slot sliding average. Once both gravity and
 * field have arrived, every event builds a rotation matrix from gravity and the averaged field. It
 * then blends that with the current quaternion by slerp and publishes quaternion and matrix under
 * the base class's lock.
 */
package com.torrevik.compass.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.widget.Toast;

import com.torrevik.compass.R;

public class SimpleOrientationSensorProvider extends OrientationProvider {
	/**
	 * Ring buffer of the last size readings; slots stay null until filled.
	 */
	private class SlidingAverageProvider{
		private float values[][];
		private int topIndex = 0;
		private int size;
		private int dim;

		SlidingAverageProvider(int size, int dim){
			this.size = size;
			this.dim = dim;
			this.values = new float[size][];
		}

		void add(float[] value){
			this.values[this.topIndex] = value;
			// Wraps to 0 after size - 1, so with size 30 the 31st reading overwrites the first.
			this.topIndex = (this.topIndex + 1) % this.size;
		}

		/**
		 * Takes the plain mean over the filled slots: with 5 of 30 filled, count ends at 5. With
		 * none filled the division is skipped and zeros are returned.
		 */
		float[] getWeighted(){
			int count = this.size;
			float[] current = new float[this.dim];
			for(int i = 0;i < this.size;i++){
				if(this.values[i] != null) {
					for (int j = 0; j < this.dim; j++) {
						current[j] += this.values[i][j];
					}
				}
				else {
					count--;
				}
			}
			if(count > 0) {
				for (int i = 0; i < this.dim; i++) {
					current[i] /= count;
				}
			}
			return current;
		}
	}

	private SlidingAverageProvider geomagneticProvider = new SlidingAverageProvider(30,3);
	private Quaternion correctedQuat = new Quaternion();

	private float[] mGravity;
	private float[] mGeomagnetic;

	public SimpleOrientationSensorProvider(Context ctx, SensorManager manager) {
		super(ctx, manager);
		sensorList.add(manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER));
		sensorList.add(manager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD));
		sensorList.add(manager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR));
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		super.onAccuracyChanged(sensor, accuracy);
		switch(accuracy){
			case SensorManager.SENSOR_STATUS_UNRELIABLE:
				// Shown each time a sensor reports unreliable accuracy.
				Toast.makeText(context,context.getString(R.string.unreliable_sensor),Toast.LENGTH_LONG).show();
				break;
			default:
				break;
		}
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		switch(event.sensor.getType()){
			case Sensor.TYPE_ACCELEROMETER:
				// Cloned because the framework may reuse the event's values array.
				mGravity = event.values.clone();
				break;
			case Sensor.TYPE_MAGNETIC_FIELD:
				float[] newVal = event.values.clone();
				if(this.mGeomagnetic != null){
					// With a stored 40 and a new 50, the filtered value becomes 0.9 * 40 + 0.1 *
					// 50 = 41.
					for(int i=0;i<3;i++){
						// Low-pass filter on the magnetometer readings
						this.mGeomagnetic[i] = 0.9f * this.mGeomagnetic[i] + 0.1f * newVal[i];
					}
				}
				else {
					this.mGeomagnetic = newVal;
				}
				// mGeomagnetic is updated in place, so a copy is needed or every slot would share
				// one array.
				this.geomagneticProvider.add(this.mGeomagnetic.clone());
				break;
			default:
				break;
		}
		// Events of other types, such as the rotation vector, still reach this recompute.
		if (mGeomagnetic != null && mGravity != null) {
			float R[] = new float[16];
			float I[] = new float[16];
			SensorManager.getRotationMatrix(R, I, mGravity, this.geomagneticProvider.getWeighted());
			Quaternion quaternion = new Quaternion();
			quaternion.setRowMajor(R);
			// Slerps between the provider's current quaternion and the new one with factor 0.95.
			quaternion.slerp(this.getQuaternion(), quaternion, 0.95f);
			this.setOrientationQuaternionAndMatrix(quaternion);
		}
	}

	@Override
	public float[] getSensorValues(int type){
		// Types other than the magnetic field, and the field before its first reading, return zeros.
		float[] result = {0,0,0};
		switch(type){
			case Sensor.TYPE_MAGNETIC_FIELD:
				if(this.mGeomagnetic != null){
					result = this.mGeomagnetic.clone();
				}
				break;
			default:
				break;
		}
		return result;
	}
	private void setOrientationQuaternionAndMatrix(Quaternion q) {
		correctedQuat = q.clone();
		// Only the copy used for the rotation matrix has its w negated; the stored quaternion
		// keeps the sign of q.
		correctedQuat.w(-correctedQuat.w());
		synchronized (syncToken) {
			currentOrientationQuaternion.copyVec4(q);
			SensorManager.getRotationMatrixFromVector(currentOrientationRotationMatrix.matrix, correctedQuat.ToArray());
		}
	}

}
