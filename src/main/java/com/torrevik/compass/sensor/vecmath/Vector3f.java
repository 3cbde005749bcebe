package com.torrevik.compass.sensor.vecmath;

/**
 * A vector of three floats with public components, such as a camera direction.
 */
public class Vector3f implements Cloneable {

	public float x, y, z;

	public Vector3f(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public Object clone() {
		return new Vector3f(x, y, z);
	}
}
