/*
 * Starts the AppLovin ad SDK once per process and keeps two flags that MeditationHelper polls:
 * sdkInitialized turns true when initialization has been requested, initCompleted when the SDK
 * reports back through its callback. The configuration used is kept in App.appLovinConfig.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

public class AdSdkManager {
    // Placeholder: the app's own AppLovin SDK key goes here.
    private static final String SDK_KEY = "YOUR_SDK_KEY";

    public static volatile boolean sdkInitialized = false;
    public static volatile boolean initCompleted = false;

    /**
     * Later calls do nothing once initialization has been requested. sdkInitialized is set before
     * the SDK is asked, so a waiter started meanwhile waits for the callback instead of going on.
     */
    public static void initSdk(Context context) {
        if (context == null || sdkInitialized) {
            return;
        }

        try {
            App.appLovinConfig = AppLovinSdkInitializationConfiguration.builder(SDK_KEY, context).build();
            sdkInitialized = true;

            AppLovinSdk.getInstance(context).initialize(App.appLovinConfig, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                    initCompleted = true;
                    Log.d("setting", "### AppLovin SDK initialized");
                }
            });
        } catch (Exception e) {
            // A start that failed counts as never started, so nobody waits for its callback.
            sdkInitialized = false;
            e.printStackTrace();
        }
    }

    /**
     * Ads play without sound; called before a banner is built.
     */
    public static void muteAds(Context context) {
        if (context == null) {
            return;
        }
        AppLovinSdk.getInstance(context).getSettings().setMuted(true);
    }
}
