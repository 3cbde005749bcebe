/*
 * Launches whatever activity the manifest's launcher intent names, with location permission
 * granted and sensor shadows added. It then feeds one gravity and field reading about every 10 ms
 * for two seconds, after an optional simulated GPS fix. Finally it prints each text view that has
 * an id, the rotor's angle and whether the banner shows. Readings come from system properties as
 * comma-separated floats; by default the phone lies flat and the field is 0,20,-40.
 */
package com.torrevik.compass;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric, as a phone's launcher does, feeds it the readings given
 * on the command line for two seconds and prints what the screen shows:
 * mvn -q test -Dtest=Start [-Dgravity=0,0,9.81] [-Dfield=-20,0,-40] [-Dlocation=59.91,10.75]
 * The name matches no test pattern, so the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        float[] gravity = readings("gravity", "0,0,9.81");
        float[] field = readings("field", "0,20,-40");
        Application app = RuntimeEnvironment.getApplication();
        // Granted before launch, so onResume subscribes to GPS and a location property can take
        // effect.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The sensors must exist before create, when the monitor is made.
        Device.addSensors();

        // Resolves the launcher activity from the manifest instead of naming a skin.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        controller.create().start().resume();
        // One reading right after resume, before the window is made visible.
        Device.send(gravity, field);
        Activity activity = controller.visible().get();
        if (System.getProperty("location") != null) {
            // The null default is never used, because this runs only when the property is set. The
            // first value is latitude and the second longitude.
            float[] position = readings("location", null);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(position[0]);
            location.setLongitude(position[1]);
            shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        }
        // At most about 200 rounds in two seconds, each sending one pair and running the looper 10
        // ms, so the smoothing settles much as in Device.feed.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            Device.send(gravity, field);
            Device.run(10);
        }

        System.out.println("activity: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
        float[] rotor = new float[9];
        ((ImageView) activity.findViewById(R.id.compass_arrow)).getImageMatrix().getValues(rotor);
        // Reads the turn back from the image matrix as atan2(skew y, scale x). A -90 degree
        // rotation has sin -1 and cos 0, so it prints -90.0.
        System.out.printf("rotor turned by: %.1f°%n",
                Math.toDegrees(Math.atan2(rotor[Matrix.MSKEW_Y], rotor[Matrix.MSCALE_X])));
        boolean banner = activity.findViewById(R.id.ad_view).getVisibility() == View.VISIBLE;
        System.out.println("ad banner: " + (banner ? "shows" : "hidden"));
        controller.pause().stop().destroy();
    }

    private static float[] readings(String name, String plain) {
        // The property wins over plain. Parts are trimmed, so "0, 0, 9.81" also parses, and a part
        // that is not a number throws NumberFormatException.
        String[] parts = System.getProperty(name, plain).split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Float.parseFloat(parts[i].trim());
        }
        return values;
    }

    private static void print(View view) {
        // Prints only text views that have an id, by resource entry name, and walks view groups
        // depth first; other views are passed over.
        if (view instanceof TextView && view.getId() != View.NO_ID) {
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": "
                    + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
