package com.torrevik.compass.sensor;

/**
 * A vector of three floats, such as a magnetometer reading.
 */
public class Vector3f {

	private final float x, y, z;

	public Vector3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y + z * z);
	}
}
