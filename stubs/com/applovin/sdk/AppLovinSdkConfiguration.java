/*
 * Stand-in for the configuration the AppLovin SDK hands to its start-up listener; this stand-in
 * has nothing to report in it.
 */
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
