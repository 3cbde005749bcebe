package com.torrevik.compass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * The phone under Robolectric: its sensor shadows fed as a phone's sensors feed the app, and the
 * main looper run until the app has done its part.
 */
final class Device {

    static final float[] FLAT = {0, 0, 9.81f};
    static final float[] EAST = {-20, 0, -40};

    private Device() {
    }

    static SensorManager sensorManager() {
        Context context = RuntimeEnvironment.getApplication();
        return (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    /** Must come before the monitor is made, as the provider looks its sensors up once. */
    static void addSensors() {
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
    }

    /** One reading of each sensor; the provider's smoothing needs a few hundred to settle. */
    static void send(float[] gravity, float[] field) {
        SensorManager manager = sensorManager();
        for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
            Sensor sensor = manager.getDefaultSensor(type);
            float[] values = type == Sensor.TYPE_ACCELEROMETER ? gravity : field;
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensor).setValues(values.clone()).build(), sensor);
        }
    }

    static void feed(float[] gravity, float[] field) {
        for (int i = 0; i < 200; i++) {
            send(gravity, field);
        }
    }

    /** Runs the main looper, as the phone's clock would, until done holds or five seconds pass. */
    static void runUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            run(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
