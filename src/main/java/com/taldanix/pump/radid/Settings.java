package com.taldanix.pump.radid;

/** The app's store and ad settings. */
public class Settings {
    /** Ad unit of the interstitial shown on taps (Google's published test unit). */
    public static String interstitial = "ca-app-pub-3940256099942544/1033173712";
    /** The app's store id, its package name, used in the store links it shares. */
    public static String ApplicationID = "com.taldanix.pump.radid";
}
