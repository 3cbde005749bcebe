/*
 * Drives OrientationMonitor through Robolectric's sensor shadows and checks what it reports: the
 * heading of a flat phone in a given field, the camera direction, the field strength, declination
 * from a location, readings after a rate change, and a toast for an unreliable magnetometer. setUp
 * adds the two sensor shadows before building the monitor, because the provider looks its sensors
 * up only once.
 */
package com.torrevik.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.torrevik.compass.sensor.OrientationMonitor;
import com.torrevik.compass.sensor.vecmath.Vector3f;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The monitor and the sensor provider that it makes, fed through Robolectric's sensor shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class OrientationMonitorTest {

    private final Listener listener = new Listener();
    private OrientationMonitor monitor;

    /**
     * Keeps the latest callback values. azimuth stays null until the first callback, which is what
     * the tests wait for.
     */
    static class Listener implements OrientationMonitor.Listener {
        Float azimuth;
        Vector3f direction;

        @Override
        public void onOrientationChanged(Vector3f cameraDirection, Vector3f cameraUp) {
            direction = cameraDirection;
        }

        @Override
        public void onAzimuthChanged(float azimuth) {
            this.azimuth = azimuth;
        }
    }

    @Before
    public void setUp() {
        Device.addSensors();
        monitor = new OrientationMonitor(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the monitor, feeds 200 identical readings so the smoothing settles, runs the looper
     * until a heading arrives, then stops.
     */
    private float headingFor(float[] field) {
        monitor.start(listener, SensorManager.SENSOR_DELAY_GAME);
        Device.feed(Device.FLAT, field);
        Device.runUntil(() -> listener.azimuth != null);
        monitor.stop();
        return listener.azimuth;
    }

    @Test
    public void postsHeadingCameraVectorsAndField() {
        // Before the first magnetometer reading, the field reads zero.
        assertEquals(0, monitor.getMagnitude(), 0);
        // Gravity along +z with field (-20, 0, -40) reads as east, 90, within half a degree.
        assertEquals(90, headingFor(Device.EAST), 0.5);
        // Lying flat, the camera looks down.
        assertEquals(-1, listener.direction.z, 0.01);
        // The magnitude is the raw vector length: sqrt(20² + 40²) ≈ 44.72.
        assertEquals(Math.sqrt(20 * 20 + 40 * 40), monitor.getMagnitude(), 0.01);
    }

    @Test
    public void westHeadingIsKeptWithin0To360() {
        // Flipping x to 20 gives 270 rather than -90, so headings are kept between 0 and 360.
        assertEquals(270, headingFor(new float[]{20, 0, -40}), 0.5);
    }

    @Test
    public void magneticAzimuthAddsDeclinationWithinRange() {
        // Without a location the two azimuths are equal. Nothing has been fed yet, so both are at
        // their starting value.
        assertEquals(monitor.getAzimuth(), monitor.getMagneticAzimuth(), 0);

        // New York's declination is west, so a heading of 0 turns to just below 360.
        Location newYork = new Location("gps");
        newYork.setLatitude(40.71);
        newYork.setLongitude(-74.0);
        monitor.setLocation(newYork);
        // The expected declination comes from the platform's field model for the current time, so
        // the test fixes no number.
        float declination = new GeomagneticField(40.71f, -74.0f, 0, System.currentTimeMillis()).getDeclination();
        // A heading of 0 plus a negative declination wraps by adding 360.
        assertEquals(360 + declination, monitor.getMagneticAzimuth(), 0.01);
    }

    @Test
    public void rateChangeRegistersTheSensorsAgain() {
        monitor.start(listener, SensorManager.SENSOR_DELAY_GAME);
        // The rate change registers the sensors again; readings fed afterwards must still reach
        // the listener.
        monitor.restartWithRateMode(SensorManager.SENSOR_DELAY_UI);
        Device.feed(Device.FLAT, Device.EAST);
        Device.runUntil(() -> listener.azimuth != null);
        assertEquals(90, listener.azimuth, 0.5);
        monitor.stop();
    }

    @Test
    public void unreliableSensorShowsToast() {
        monitor.start(listener, SensorManager.SENSOR_DELAY_GAME);
        // The only registered listener is the provider, whose onAccuracyChanged is called directly
        // here.
        SensorEventListener provider = shadowOf(Device.sensorManager()).getListeners().get(0);
        Sensor magnetometer = Device.sensorManager().getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        provider.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        // High accuracy leaves no toast; the unreliable status that follows shows the
        // unreliable_sensor string.
        assertNull(ShadowToast.getLatestToast());
        provider.onAccuracyChanged(magnetometer, SensorManager.SENSOR_STATUS_UNRELIABLE);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.unreliable_sensor),
                ShadowToast.getTextOfLatestToast());
        monitor.stop();
    }
}
