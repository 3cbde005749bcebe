package com.torrevik.compass.sensor;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The conventions that the monitor's heading rests on: the matrix that goes in is the one that
 * comes back, whichever of the conversion's four cases it takes.
 */
@RunWith(RobolectricTestRunner.class)
public class QuaternionTest {

    /** A turn about the axis (x, y, z), row-major. */
    private static float[] rotation(float degrees, float x, float y, float z) {
        float[] columnMajor = new float[16], rowMajor = new float[16];
        android.opengl.Matrix.setRotateM(columnMajor, 0, degrees, x, y, z);
        android.opengl.Matrix.transposeM(rowMajor, 0, columnMajor, 0);
        return rowMajor;
    }

    private static float[] rowMajor(Quaternion q) {
        Matrixf4x4 matrix = q.getMatrix4x4();
        matrix.setColumnMajor(false);
        return matrix.getMatrix();
    }

    @Test
    public void matrixComesBackAsItWent() {
        float[][] rotations = {rotation(60, 1, 1, 1), rotation(150, 1, 0, 0),
                rotation(150, 0, 1, 0), rotation(150, 0, 0, 1)};
        for (float[] m : rotations) {
            Quaternion q = new Quaternion();
            q.setRowMajor(m);
            assertArrayEquals(m, rowMajor(q), 1e-5f);
        }
    }

    @Test
    public void slerpGoesPartWayAlongTheShorterArc() {
        // A turn of 200 degrees is one of -160 the short way: halfway is -80, not 100.
        Quaternion turn = new Quaternion();
        turn.setRowMajor(rotation(200, 0, 0, 1));
        Quaternion result = new Quaternion();
        new Quaternion().slerp(turn, result, 0.5f);
        assertArrayEquals(rotation(-80, 0, 0, 1), rowMajor(result), 1e-5f);
    }
}
