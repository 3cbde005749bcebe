/*
 * Runs the lifecycle that every compass skin shares. onCreate builds the orientation monitor and
 * asks for fine location if it is missing. onResume starts the monitor, GPS updates (only with the
 * permission) and this activity's place as the application's config observer, and onPause undoes
 * the three in reverse order. Each azimuth callback turns the rotor and fills the abstract text
 * hooks that each skin implements, GPS fixes feed the monitor and the position text, and config
 * updates show or hide the banner.
 */
package com.torrevik.compass;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torrevik.compass.sensor.OrientationMonitor;
import com.torrevik.compass.sensor.vecmath.Vector3f;

/**
 * Base of the skins. While resumed it runs the orientation monitor and the location updates and
 * passes their readings to the skin, and it shows the ad banner as the remote config says. Its
 * options menu switches between the skins.
 */
public abstract class BaseSkinActivity extends Activity
        implements OrientationMonitor.Listener, LocationListener, CompassApplication.Observer {

    /**
     * Package-private because BaseSkinActivity$$ViewBinder assigns it directly; ButterKnife.unbind
     * in onDestroy sets it back to null.
     */
    @Bind(R.id.ad_view) AdView mAdView;

    private OrientationMonitor mOrientationMonitor;
    private LocationManager mLocationManager;

    /**
     * These hooks are called from the sensor and location callbacks below, each with text already
     * formatted from a string resource.
     */
    protected abstract void updateMagneticText(String text);

    protected abstract void updateAzimuthText(String text);

    protected abstract void updateMagneticAzimuthText(String text);

    protected abstract void updatePositionText(Spanned text);

    /**
     * With the phone's top pointing east (azimuth 90), the skin tests expect the rotor image
     * turned by -90 degrees about its centre.
     */
    protected abstract void rotateRotor(float degrees);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per activity, because onResume and onPause start and stop it on every visit.
        mOrientationMonitor = new OrientationMonitor(this);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Once granted, the updates start in the onResume that follows the permission dialog.
        if (!hasLocationPermission()) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SENSOR_DELAY_GAME delivers readings faster than the UI rate, which keeps the rotor's
        // motion smooth.
        mOrientationMonitor.start(this, SensorManager.SENSOR_DELAY_GAME);
        if (hasLocationPermission()) {
            // GPS only, at most every 1000 ms, with no minimum distance. Without the permission
            // this call would throw a SecurityException, which is why it is checked.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
        ((CompassApplication) getApplication()).setObserver(this);
    }

    @Override
    protected void onPause() {
        ((CompassApplication) getApplication()).removeObserver(this);
        // Removes every update registered for this listener; if none was requested because the
        // permission was missing, there is nothing to remove.
        mLocationManager.removeUpdates(this);
        mOrientationMonitor.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the bound views, mAdView among them, so the destroyed activity no longer holds
        // them.
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    private boolean hasLocationPermission() {
        return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onOrientationChanged(Vector3f cameraDirection, Vector3f cameraUp) {
        // The 2D skins have no use for the camera vectors.
    }

    @Override
    public void onAzimuthChanged(float azimuth) {
        rotateRotor(azimuth);
        // A single azimuth drives four updates. The second and third texts read their values back
        // from the monitor. In the east test, field (-20, 0, -40) gives "90°", "Magnetic 90°" and
        // "45 µT", which is sqrt(400 + 1600) ≈ 44.7 rounded.
        updateAzimuthText(getString(R.string.azimuth_format, azimuth));
        updateMagneticAzimuthText(getString(R.string.magnetic_azimuth_format,
                mOrientationMonitor.getMagneticAzimuth()));
        updateMagneticText(getString(R.string.magnetic_format, mOrientationMonitor.getMagnitude()));
    }

    @Override
    public void onLocationChanged(Location location) {
        // The monitor gets the fix first, so later magnetic azimuths include this place's
        // declination.
        mOrientationMonitor.setLocation(location);
        // The format result is parsed as HTML, so any markup in position_format becomes styling in
        // the Spanned. An Oslo fix reads "59.9100, 10.7500".
        updatePositionText(Html.fromHtml(getString(R.string.position_format,
                location.getLatitude(), location.getLongitude())));
    }

    @Override
    public void onUpdate(boolean isAdEnabled, boolean isInterstitialEnabled) {
        // Because setObserver in each onResume triggers a fresh config fetch, every resume decides
        // again whether to load an ad. When disabled, the banner is GONE and takes no layout
        // space.
        if (isAdEnabled) {
            mAdView.setVisibility(View.VISIBLE);
            mAdView.loadAd(new AdRequest.Builder().build());
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.skins, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<? extends BaseSkinActivity> skin;
        switch (item.getItemId()) {
            case R.id.skin_default:
                skin = DefaultSkinActivity.class;
                break;
            case R.id.skin_classic:
                skin = ClassicSkinActivity.class;
                break;
            case R.id.skin_christmas:
                skin = ChristmasSkinActivity.class;
                break;
            default:
                // Items that name no skin go to the platform's handling and log no event.
                return super.onOptionsItemSelected(item);
        }
        // Logs the chosen item's title and the current skin's simple class name, for example
        // Classic chosen from DefaultSkinActivity.
        CompassApplication.sendSkinSelectedFlurryEvent(item.getTitle().toString(),
                getClass().getSimpleName());
        // This activity is not finished here; the chosen skin is started over it.
        startActivity(new Intent(this, skin));
        return true;
    }
}
