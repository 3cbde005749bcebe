package com.torrevik.compass.sensor;

/**
 * A 4x4 matrix in a float[16], column-major unless setColumnMajor(false) lays it out row by row.
 */
public class Matrixf4x4 {

	public float[] matrix = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

	private boolean columnMajor = true;

	public float[] getMatrix() {
		return matrix;
	}

	/**
	 * Changing the layout transposes the stored values, so the matrix itself stays the same.
	 */
	public void setColumnMajor(boolean columnMajor) {
		if (this.columnMajor != columnMajor) {
			for (int row = 0; row < 4; row++) {
				for (int col = row + 1; col < 4; col++) {
					float value = matrix[row * 4 + col];
					matrix[row * 4 + col] = matrix[col * 4 + row];
					matrix[col * 4 + row] = value;
				}
			}
			this.columnMajor = columnMajor;
		}
	}
}
