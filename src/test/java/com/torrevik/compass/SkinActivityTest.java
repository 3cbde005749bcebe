/*
 * Opens each skin in Robolectric with the phone flat and its top pointing east. It checks that the
 * rotor is turned by -90 degrees, that the heading and magnetic texts read 90°, that the field
 * reads 45 µT, the location permission request, unbinding on destroy, the menu switching skins,
 * the position text and declination following a GPS fix, and the banner following the remote
 * config. open adds the sensors before create and feeds readings right after resume, when the
 * monitor is listening.
 */
package com.torrevik.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Matrix;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrevik.compass.net.ServiceGenerator;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLog;

/**
 * The skin screens as a user opens them, with the phone lying flat and its top pointing east.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SkinActivityTest {

    private final MockWebServer server = new MockWebServer();
    private ActivityController<? extends BaseSkinActivity> controller;

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServiceGenerator.BASE_URL_PROPERTY);
        server.shutdown();
        // Tests that already destroyed their activity skip a second teardown.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the skin as setup() does, with the sensors' readings arriving as soon as it listens. */
    <T extends BaseSkinActivity> ActivityController<T> open(Class<T> skin) {
        // The sensors must exist before create, which is where the monitor is made.
        Device.addSensors();
        // Follows the launch order and ends resumed, so the monitor is started before the readings
        // below arrive.
        ActivityController<T> opened = Robolectric.buildActivity(skin).create().start().postCreate(null).resume();
        Device.feed(Device.FLAT, Device.EAST);
        controller = opened;
        // visible attaches the window, so views are laid out and the rotor gets a size for the
        // matrix check.
        return opened.visible();
    }

    static String text(BaseSkinActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the rotor's image, then for a tick after it, and checks the screen shows east. */
    static void checkShowsEast(BaseSkinActivity activity) {
        ImageView rotor = activity.findViewById(R.id.compass_arrow);
        // Waits for the drawable as well as the text, because the image matrix is only meaningful
        // once an image is set.
        Device.runUntil(() -> rotor.getDrawable() != null && text(activity, R.id.azimuth_text).equals("90°"));
        // One more 100 ms tick lets the other texts and the rotor matrix settle on the same
        // reading.
        Device.run(100);
        assertEquals("Magnetic 90°", text(activity, R.id.magnetic_azimuth_text));
        // sqrt(20² + 40²) ≈ 44.72, shown rounded to 45.
        assertEquals("45 µT", text(activity, R.id.magnetic_text));
        Matrix turn = new Matrix();
        // Expected result: a -90 degree turn about the view's centre, compared entry by entry with
        // a half-unit tolerance.
        turn.postRotate(-90, rotor.getWidth() / 2, rotor.getHeight() / 2);
        float[] expected = new float[9], actual = new float[9];
        turn.getValues(expected);
        rotor.getImageMatrix().getValues(actual);
        for (int i = 0; i < 9; i++) {
            assertEquals(expected[i], actual[i], 0.5);
        }
    }

    @Test
    public void defaultSkinShowsHeadingAndAsksForLocation() {
        DefaultSkinActivity activity = open(DefaultSkinActivity.class).get();
        checkShowsEast(activity);
        // No permission was granted, so onCreate asked for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void classicSkinShowsHeading() {
        checkShowsEast(open(ClassicSkinActivity.class).get());
    }

    @Test
    public void christmasSkinShowsHeadingAndUnbinds() {
        ActivityController<ChristmasSkinActivity> controller = open(ChristmasSkinActivity.class);
        ChristmasSkinActivity activity = controller.get();
        checkShowsEast(activity);

        // Destroy runs ButterKnife.unbind, which clears the skin's own view and the base class's
        // banner.
        controller.pause().stop().destroy();
        assertNull(activity.mCompassImage);
        assertNull(activity.mAdView);
    }

    @Test
    public void menuOpensChosenSkinAndLogsIt() {
        DefaultSkinActivity activity = open(DefaultSkinActivity.class).get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Choosing Classic from the default skin starts ClassicSkinActivity and logs one event.
        activity.onOptionsItemSelected(menu.findItem(R.id.skin_classic));

        assertEquals(ClassicSkinActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The event's log message names the item title as Skin and the calling activity as Place.
        String event = ShadowLog.getLogsForTag("FlurryAgent").get(0).msg;
        assertTrue(event, event.startsWith("Skin selected")
                && event.contains("Place=DefaultSkinActivity") && event.contains("Skin=Classic"));
    }

    @Test
    public void positionTextAndDeclinationFollowTheLocation() {
        // Granted before open, so onResume subscribes to GPS updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        DefaultSkinActivity activity = open(DefaultSkinActivity.class).get();
        Location oslo = new Location(LocationManager.GPS_PROVIDER);
        oslo.setLatitude(59.91);
        oslo.setLongitude(10.75);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The simulated fix reaches onLocationChanged through that GPS subscription.
        shadowOf(locations).simulateLocation(oslo);
        // The position format gives four decimals, so 59.91 and 10.75 show as 59.9100 and 10.7500.
        Device.runUntil(() -> text(activity, R.id.position_text).equals("59.9100, 10.7500"));

        float declination = new GeomagneticField(59.91f, 10.75f, 0, System.currentTimeMillis()).getDeclination();
        // Builds the expected text with the same format: 90 plus Oslo's declination for the
        // current time.
        String magnetic = activity.getString(R.string.magnetic_azimuth_format, 90 + declination);
        Device.runUntil(() -> text(activity, R.id.magnetic_azimuth_text).equals(magnetic));
    }

    @Test
    public void bannerFollowsTheRemoteConfig() throws Exception {
        // Sets the app's start fetch to ad on and interstitial off before open first touches the
        // app.
        CompassApplicationTest.startWith(server, CompassApplicationTest.config(true, false));
        ActivityController<DefaultSkinActivity> controller = open(DefaultSkinActivity.class);
        View banner = controller.get().findViewById(R.id.ad_view);
        Device.runUntil(() -> banner.getVisibility() == View.VISIBLE);

        server.shutdown();
        // Pausing and resuming registers the observer again, which fetches again. With the server
        // down that fetch fails and the banner is hidden.
        controller.pause().resume();
        Device.runUntil(() -> banner.getVisibility() == View.GONE);
    }
}
