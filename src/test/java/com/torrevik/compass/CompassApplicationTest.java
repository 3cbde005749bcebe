/*
 * Tests the application's start counters in preferences and its observer contract against a
 * MockWebServer. A successful body's two flags reach the registered observer. A non-success status
 * or a failed connection reports both flags off. A removed observer hears nothing more. Each test
 * points the base URL property at its own server before first touching the lazily made
 * application, and tearDown clears the property again.
 */
package com.torrevik.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torrevik.compass.net.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The application as Robolectric makes it from the manifest. It is made lazily, so that each test
 * points the config fetch of its start at the test's own server first.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CompassApplicationTest {

    /**
     * Records each callback as "ad,interstitial", so tests can check both the count and the order.
     */
    static class Calls implements CompassApplication.Observer {
        final List<String> flags = new ArrayList<>();

        @Override
        public void onUpdate(boolean isAdEnabled, boolean isInterstitialEnabled) {
            flags.add(isAdEnabled + "," + isInterstitialEnabled);
        }
    }

    private final MockWebServer server = new MockWebServer();

    /** Serves the given answer to every fetch and starts the app with the server as its config server. */
    static CompassApplication startWith(MockWebServer server, MockResponse answer) throws Exception {
        // The dispatcher is set before the server starts, so even the fetch made while the app
        // starts gets this answer.
        answer(server, answer);
        server.start();
        // Must come before getApplication, because with lazy loading that call creates the app and
        // runs its start fetch.
        System.setProperty(ServiceGenerator.BASE_URL_PROPERTY, server.url("/").toString());
        return (CompassApplication) RuntimeEnvironment.getApplication();
    }

    static void answer(MockWebServer server, MockResponse answer) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The same response object answers every request until answer is called again with
                // another.
                return answer;
            }
        });
    }

    /**
     * Registers a new observer and waits for its calls. Callbacks run on the main looper only, so a
     * new app's first observer hears two: the start's fetch and its own.
     */
    static Calls observe(CompassApplication app, int calls) {
        Calls observer = new Calls();
        app.setObserver(observer);
        // Fails through Device.runUntil if the expected number of calls has not arrived within
        // five seconds.
        Device.runUntil(() -> observer.flags.size() == calls);
        return observer;
    }

    static MockResponse config(boolean ad, boolean interstitial) {
        return new MockResponse().setBody(
                "{\"adEnabled\": " + ad + ", \"interstitialEnabled\": " + interstitial + "}");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty(ServiceGenerator.BASE_URL_PROPERTY);
        server.shutdown();
    }

    @Test
    public void startCountsStartsAndResetsShownThisTime() {
        CompassApplication app = (CompassApplication) RuntimeEnvironment.getApplication();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
        // Creating the app once has already counted one start.
        assertEquals(1, preferences.getInt("started_counter", 0));

        preferences.edit().putBoolean("shown_this_time", true).commit();
        // A second onCreate counts a second start and resets the shown flag that was set just
        // before.
        app.onCreate();
        assertEquals(2, preferences.getInt("started_counter", 0));
        assertFalse(preferences.getBoolean("shown_this_time", true));
    }

    @Test
    public void fetchNotifiesObserversUntilRemoved() throws Exception {
        CompassApplication app = startWith(server, config(true, false));
        Calls observer = observe(app, 2);
        // Index 0 comes from the start's fetch and index 1 from this observer's own fetch.
        assertEquals("true,false", observer.flags.get(1));

        app.removeObserver(observer);
        // A fresh observer getting its call proves a fetch happened after the removal, while the
        // removed one still has only two calls.
        observe(app, 1);
        assertEquals(2, observer.flags.size());
    }

    @Test
    public void nonSuccessStatusTurnsBothFlagsOff() throws Exception {
        CompassApplication app = startWith(server, config(true, true));
        observe(app, 2);
        // A 404 whose body enables both flags still turns both off, so the status decides, not the
        // body.
        answer(server, config(true, true).setResponseCode(404));
        assertEquals("false,false", observe(app, 1).flags.get(0));
    }

    @Test
    public void failureTurnsBothFlagsOffAndStillNotifies() throws Exception {
        CompassApplication app = startWith(server, config(true, true));
        observe(app, 2);
        // With the server down the fetch fails, yet the observer is still called, with both flags
        // off.
        server.shutdown();
        assertEquals("false,false", observe(app, 1).flags.get(0));
    }
}
