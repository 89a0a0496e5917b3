/*
 * Polls two static flags of AdSdkManager from a new background thread every 50 ms, at most 50
 * times, then posts the caller's runnable to the activity's UI thread unless it timed out. The
 * loop waits only while sdkInitialized is true and initCompleted is false. When initialization
 * never started, the runnable is therefore posted right away. On timeout nothing is posted, and on
 * interrupt the thread restores its interrupt flag and exits without running anything.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.util.Log;

/**
 * Waits on a background thread (up to 2500 ms) for the AppLovin SDK
 * initialization to complete, then runs the given runnable on the UI thread.
 */
public class MeditationHelper {

    public static void runWhenInitReady(Activity activity, Runnable maxMeditationOnUIThreadRunnable) {

        // Nothing to do without a live activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        new Thread(() -> {
            try {
                final int checkInterval = 50;
                int maxAttempts = 50;
                int attempts = 0;

                // Keep waiting until the SDK completes initialization.
                while (!AdSdkManager.initCompleted && AdSdkManager.sdkInitialized && attempts < maxAttempts) {
                    Log.e("setting", "### AppLoving init not completed! waiting...");
                    try {
                        Thread.sleep(checkInterval);
                        attempts++;
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return; // Exit the thread on interrupt
                    }
                }

                // Repeats the loop condition to tell a timeout apart from completion or from an
                // SDK that was never initialized.
                if (!AdSdkManager.initCompleted && AdSdkManager.sdkInitialized){
                    Log.e("setting", "### AppLoving init NOT completed after " + (checkInterval * maxAttempts) + "ms");
                }else {
                    // Elapsed time is estimated as 50 ms per attempt, so 12 attempts logs 600ms;
                    // scheduling delays are not counted.
                    Log.d("setting", "### AppLoving init completed after " + (checkInterval * attempts) + "ms");

                    // Continue only if the activity is still viable.
                    if (!activity.isFinishing()) {
                        // Post the MAX setup runnable to the UI thread.
                        activity.runOnUiThread(() -> {
                            // Exceptions from the runnable are caught and logged here, so they do
                            // not escape the UI-thread task.
                            try {
                                Log.d("setting", "### Meditation STARTED");
                                if (maxMeditationOnUIThreadRunnable != null) {
                                    maxMeditationOnUIThreadRunnable.run(); // Run MAX-dependent code here
                                }
                            } catch (Exception e) {
                                Log.e("setting", "### Exception in maxMeditationOnUIThreadRunnable", e);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                Log.e("setting", "### Unexpected exception in waitForMeditation thread", e);
            }
        }).start();
    }

}
