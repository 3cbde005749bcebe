package com.torrevik.compass.net;

/**
 * The body of config.json: whether the ad banner and the interstitial are shown.
 */
public class ConfigResponse {

    private boolean adEnabled;
    private boolean interstitialEnabled;

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled;
    }
}
