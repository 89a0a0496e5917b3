/*
 * Starts the ads SDK once per process and, when its init callback fires, sets a shared static flag
 * and applies the test-device and data-processing settings. The static setting methods can also be
 * called on their own at any time to change those settings.
 */
package info.selmevia.android.appsetting;

import android.content.Context;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;


public class AdsInitializer implements AudienceNetworkAds.InitListener {
	// <editor-fold defaultstate="collapsed" desc="Global fields">

	public static boolean initialized = false;

	// </editor-fold>



	// <editor-fold defaultstate="collapsed" desc="MDM Ads Methods">

	static void initialize(Context context) {


		// Skips building init settings if the SDK already reports itself initialized, so repeated
		// calls attach no further listener.
		if (!AudienceNetworkAds.isInitialized(context)) {
			AudienceNetworkAds
					.buildInitSettings(context)
					.withInitListener(new AdsInitializer())
					.initialize();
		}



	}


	// Enables Limited Data Use
	public static void restrictDataProcessing() {
		AdSettings.setDataProcessingOptions(new String [] {"LDU"}, 1, 1000);
	}

	public static void enableMixedAudience() {
		AdSettings.setMixedAudience(true);
	}

	public static void disableMixedAudience() {
		AdSettings.setMixedAudience(false);
	}

	// Registers the test devices
	public static void configureTestDevices() {
		// Clear the previous set
		AdSettings.clearTestDevices();

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");

		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");
	}

	@Override
	public void onInitialized(AudienceNetworkAds.InitResult result) {
		// The result is not examined, so the flag is set and the settings are applied on any
		// callback.
		initialized = true;

		configureTestDevices();

		restrictDataProcessing();
	}

	// </editor-fold>
}
