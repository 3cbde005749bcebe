/*
 * Holds application-wide state. It counts process starts in shared preferences, sets up Flurry and
 * a lazily created Analytics tracker, and fetches a remote config that switches ads on or off.
 * Both ad flags start false and change only when that asynchronous request completes. Each
 * outcome, success or failure, is pushed to every registered observer. A request goes out in
 * onCreate and again on each observer registration, so a newly added observer hears back once that
 * request completes, unless it is removed first.
 */
package com.torrevik.compass;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.torrevik.compass.net.ConfigResponse;
import com.torrevik.compass.net.NetworkClient;
import com.torrevik.compass.net.ServiceGenerator;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;

public class CompassApplication extends MultiDexApplication {

    private boolean isAdEnabled = false;
    private boolean isInterstitialEnabled = false;

    private Tracker mTracker;

    private List<Observer> observers = new ArrayList<>();

    public interface Observer {
        void onUpdate(boolean isAdEnabled, boolean isInterstitialEnabled);
    }

    /**
     * Appends to the list and triggers a fresh config request. Adding the same observer twice gets
     * it notified twice, and removeObserver takes out one occurrence per call.
     */
    public void setObserver(Observer observer) {
        observers.add(observer);
        checkAdEnabled();
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    public boolean isAdEnabled() {
        return isAdEnabled;
    }

    public boolean isInterstitialEnabled() {
        return isInterstitialEnabled;
    }

    /**
     * synchronized so that concurrent first calls build only one tracker; every later call returns
     * that same instance.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }

        return mTracker;
    }

    /**
     * Static, so callers need no application instance; it logs one event with the activity under
     * Place and the skin name under Skin.
     */
    public static void sendSkinSelectedFlurryEvent(String skinName, String activity) {
        Map<String, String> eventParams = new HashMap<>();
        eventParams.put("Place", activity);
        eventParams.put("Skin", skinName);
        FlurryAgent.logEvent("Skin selected", eventParams);
    }

    public interface NetworkInterface {

        @GET("config.json")
        void getIsAdEnabled(Callback<ConfigResponse> callback);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Counts starts of the application process, and shown_this_time is reset to false on each
        // start.
        int startedCounter = preferences.getInt("started_counter", 0);
        preferences.edit().putInt("started_counter", startedCounter + 1)
                .putBoolean("shown_this_time", false)
                .apply();

        checkAdEnabled();
    }

    void checkAdEnabled() {
        NetworkClient client = ServiceGenerator.createService(
                NetworkClient.class);
        Call<ConfigResponse> call = client.getIsAdEnabled();

        call.enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Response<ConfigResponse> response) {
                // An unsuccessful HTTP status turns both flags off, the same as a network failure
                // in onFailure.
                if (response.isSuccess()) {
                    isAdEnabled = response.body().isAdEnabled();
                    isInterstitialEnabled = response.body().isInterstitialEnabled();
                } else {
                    isAdEnabled = false;
                    isInterstitialEnabled = false;
                }

                for (Observer observer : observers) {
                    observer.onUpdate(isAdEnabled, isInterstitialEnabled);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                isAdEnabled = false;
                isInterstitialEnabled = false;

                for (Observer observer : observers) {
                    observer.onUpdate(isAdEnabled, isInterstitialEnabled);
                }
            }
        });
    }
}
