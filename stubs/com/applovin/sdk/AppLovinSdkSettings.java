/*
 * Stand-in for the AppLovin SDK settings: keeps the mute choice (no ad ever plays sound here).
 */
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean muted;

    AppLovinSdkSettings() {
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
