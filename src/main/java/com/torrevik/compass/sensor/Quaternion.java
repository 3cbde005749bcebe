package com.torrevik.compass.sensor;

/**
 * A unit quaternion (x, y, z, w) for a rotation; a new one is no rotation.
 */
public class Quaternion implements Cloneable {

	private float x, y, z, w = 1;

	/**
	 * Takes the rotation in the upper-left 3x3 block of a row-major 4x4 matrix, the layout that
	 * SensorManager.getRotationMatrix writes.
	 */
	public void setRowMajor(float[] m) {
		float trace = m[0] + m[5] + m[10];
		if (trace > 0) {
			float s = 0.5f / (float) Math.sqrt(trace + 1);
			set((m[9] - m[6]) * s, (m[2] - m[8]) * s, (m[4] - m[1]) * s, 0.25f / s);
		} else if (m[0] > m[5] && m[0] > m[10]) {
			float s = 2 * (float) Math.sqrt(1 + m[0] - m[5] - m[10]);
			set(0.25f * s, (m[1] + m[4]) / s, (m[2] + m[8]) / s, (m[9] - m[6]) / s);
		} else if (m[5] > m[10]) {
			float s = 2 * (float) Math.sqrt(1 + m[5] - m[0] - m[10]);
			set((m[1] + m[4]) / s, 0.25f * s, (m[6] + m[9]) / s, (m[2] - m[8]) / s);
		} else {
			float s = 2 * (float) Math.sqrt(1 + m[10] - m[0] - m[5]);
			set((m[2] + m[8]) / s, (m[6] + m[9]) / s, 0.25f * s, (m[4] - m[1]) / s);
		}
	}

	/**
	 * The rotation as a 4x4 matrix, laid out column-major.
	 */
	public Matrixf4x4 getMatrix4x4() {
		float[] rows = {
				1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
				2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
				2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)};
		Matrixf4x4 result = new Matrixf4x4();
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				result.matrix[col * 4 + row] = rows[row * 3 + col];
			}
		}
		return result;
	}

	/**
	 * Spherical interpolation from this (t = 0) to input (t = 1) along the shorter arc, written to
	 * output, which may be this or input.
	 */
	public void slerp(Quaternion input, Quaternion output, float t) {
		float dot = x * input.x + y * input.y + z * input.z + w * input.w;
		float sign = dot < 0 ? -1 : 1;
		dot *= sign;
		float from = 1 - t, to = t * sign;
		if (dot < 0.9995f) {
			double angle = Math.acos(dot);
			double sin = Math.sin(angle);
			from = (float) (Math.sin((1 - t) * angle) / sin);
			to = (float) (Math.sin(t * angle) / sin) * sign;
		}
		output.set(from * x + to * input.x, from * y + to * input.y,
				from * z + to * input.z, from * w + to * input.w);
		float length = (float) Math.sqrt(output.x * output.x + output.y * output.y
				+ output.z * output.z + output.w * output.w);
		output.set(output.x / length, output.y / length, output.z / length, output.w / length);
	}

	@Override
	public Quaternion clone() {
		Quaternion copy = new Quaternion();
		copy.copyVec4(this);
		return copy;
	}

	public void copyVec4(Quaternion source) {
		set(source.x, source.y, source.z, source.w);
	}

	public float w() {
		return w;
	}

	public void w(float w) {
		this.w = w;
	}

	/**
	 * In the order that SensorManager.getRotationMatrixFromVector reads: x, y, z, w.
	 */
	public float[] ToArray() {
		return new float[]{x, y, z, w};
	}

	private void set(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
}
