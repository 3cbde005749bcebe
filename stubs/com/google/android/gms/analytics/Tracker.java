package com.google.android.gms.analytics;

/**
 * Stand-in for Google Analytics' tracker: the app only creates and keeps it.
 */
public class Tracker {
}
