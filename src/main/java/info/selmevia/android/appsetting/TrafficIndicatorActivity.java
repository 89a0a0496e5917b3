/*
 * The main screen. The monitor service, both notifications, PermissionCheckActivity and NLService
 * open it. It holds the on/off switch of the profile indicator (saved through savePreferences and
 * passed on to the monitor thread), a way to the profile list and to the default profile's editor,
 * a banner ad area and a menu with About and the update-consent item of GDPRAppCompatActivity.
 * onCreate makes sure the "default.profile.all" record exists, built from the device's current
 * settings, since the profile list and the profile editor read it. While this screen is resumed
 * the service applies no profile (isResumed). Static flags and helpers are shared with
 * ProfileListActivity and the service; checkRateReminder and isSupportAll are purchase checks that
 * stay false.
 */
package info.selmevia.android.appsetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkUtils;

import info.selmevia.age.AdGate;

public class TrafficIndicatorActivity extends GDPRAppCompatActivity {
	private static final String DEFAULT_PROFILE = "default.profile.all";

	/**
	 * True while this screen or the profile list is in front and the service runs; the service
	 * applies no profile meanwhile.
	 */
	public static boolean isResumed = false;
	public static boolean isForeground = false;
	public static boolean isExiting = false;
	/**
	 * Purchase checks: the 11-profile quota and the [PRO] volume bars. Nothing sets them.
	 */
	public static boolean checkRateReminder = false;
	public static boolean isSupportAll = false;

	private SwitchCompat indicatorSwitch;
	private Button profilesButton;
	private Button defaultProfileButton;
	private MaxAdView adView;

	/**
	 * Finishes the open main screen, if any, and forgets it.
	 */
	public static void finishInstance() {
		try {
			TrafficIndicatorActivity activity = App.getCurrentActivity();
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
			App.setCurrentActivity(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isServiceRunning() {
		return TrafficMonitorService.isRunning;
	}

	/**
	 * Writes the TrafficMonitorService statics under the keys loadPreferences reads. It uses the
	 * preferences loadPreferences opened, so it does nothing before that has run once.
	 */
	public static void savePreferences() {
		SharedPreferences prefs = TrafficMonitorService.prefs;
		if (prefs == null) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("bfirstrun", TrafficMonitorService.isFirstRun);
		editor.putBoolean("bindicator", TrafficMonitorService.isIndicatorEnabled);
		editor.putBoolean("bshownotify", TrafficMonitorService.showNotification);
		editor.putBoolean("bstartonboot", TrafficMonitorService.startOnBoot);
		editor.putBoolean("bnotifyshortcut", TrafficMonitorService.notifyShortcut);
		editor.putBoolean("bshowapplyprofile", TrafficMonitorService.isShowApplyProfile);
		editor.putBoolean("baskrate", TrafficMonitorService.rateEnabled);
		editor.putBoolean("btimerange", TrafficMonitorService.isTimeRangeEnabled);
		editor.putInt("starttimerangeindex", TrafficMonitorService.startTimeRangeIndex);
		editor.putInt("endtimerangeindex", TrafficMonitorService.endTimeRangeIndex);
		editor.putLong("lastinteradtimenum", TrafficMonitorService.lastInterstitialAdTime);
		editor.putBoolean("bshowprofilesummary", TrafficMonitorService.isShowProfileSummary);
		editor.putLong("agecheckbirthdatetimestampnum", TrafficMonitorService.ageCheckTimestamp);
		editor.putBoolean("boutsideeea", TrafficMonitorService.isOutsideEea);
		editor.commit();
	}

	/**
	 * Creates the default profile from the device's current settings when it is missing. The
	 * ringer mode maps to the silent/vibrate pairs ProfileSettingsDialog stores: normal 0/1,
	 * vibrate 1/1, silent 1/0. Volume and brightness control start off, as in AppSettings.
	 */
	private void createDefaultProfile() {
		try {
			SettingDatabase store = new SettingDatabase(this);
			if (store.hasPackage(DEFAULT_PROFILE)) {
				return;
			}
			SettingRecord profile = new SettingRecord();
			profile.setName(getString(R.string.default_profile_name));
			profile.setPackageName(DEFAULT_PROFILE);
			profile.setEnableNum(1);
			profile.setOrientationNum(0);
			profile.setAwakeNum(0);
			profile.setWifiNum(AppSettingsUtils.isWifiOn(this));
			profile.setBtNum(AppSettingsUtils.isBluetoothEnabled(this));

			int ringerMode = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode();
			profile.setSilentNum(ringerMode == AudioManager.RINGER_MODE_NORMAL ? 0 : 1);
			profile.setVibrateNum(ringerMode == AudioManager.RINGER_MODE_SILENT ? 0 : 1);

			// An unreadable brightness (-1) falls back to the platform's default level.
			int brightness = AppSettingsUtils.getScreenBrightnessPercent(this);
			if (brightness < 0) {
				brightness = AppSettingsUtils.getDefaultBrightness() * 100 / AppSettingsUtils.getMaxBrightness();
			}
			profile.setScreenBrightnessNum(brightness);
			profile.setAutoBrightnessNum(AppSettingsUtils.isAutoBrightnessEnabled(this));

			// From Android 9 on the fourth volume bar is the voice-call stream.
			profile.setMusicVolumeNum(AppSettingsUtils.getMusicVolume(this));
			profile.setSystemVolumeNum(AppSettingsUtils.isAndroid9OrLater()
					? AppSettingsUtils.getVoiceCallVolume(this) : AppSettingsUtils.getSystemVolume(this));
			profile.setRingtoneVolumeNum(AppSettingsUtils.getRingVolume(this));
			profile.setNotifyVolumeNum(AppSettingsUtils.getNotificationVolume(this));

			AppSettings settings = new AppSettings();
			settings.setFeedbackEnabled(AppSettingsUtils.isHapticFeedbackEnabled(this));
			settings.setFontScale(AppSettingsUtils.getFontScale(this));
			profile.setXml(settings.toJsonString());

			store.insert(profile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindViews() {
		setContentView(R.layout.activity_traffic_indicator);

		indicatorSwitch = (SwitchCompat) findViewById(R.id.switchIndicator);
		// A click listener does not fire when onResumeRefresh calls setChecked.
		indicatorSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enabled = indicatorSwitch.isChecked();
				TrafficMonitorService.isIndicatorEnabled = enabled;
				savePreferences();
				TrafficMonitorService.setMonitoring(enabled, getApplicationContext());
				updateButtons();
			}
		});

		profilesButton = (Button) findViewById(R.id.btnProfiles);
		profilesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TrafficIndicatorActivity.this, ProfileListActivity.class);
				startActivity(intent);
			}
		});

		defaultProfileButton = (Button) findViewById(R.id.btnDefaultProfile);
		defaultProfileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createDefaultProfile();
				ProfileSettingsDialog dialog = ProfileSettingsDialog.newInstance(getString(R.string.config_dialog_title),
						getString(R.string.default_profile_name), DEFAULT_PROFILE);
				dialog.show(getFragmentManager(), "dialog");
			}
		});
	}

	/**
	 * Both ways to the profiles follow the indicator, as the profile list's own buttons do.
	 */
	private void updateButtons() {
		profilesButton.setEnabled(TrafficMonitorService.isIndicatorEnabled);
		defaultProfileButton.setEnabled(TrafficMonitorService.isIndicatorEnabled);
	}

	/**
	 * Pushes the stored records to the service and shows the current indicator state; it runs on
	 * resume and after the profile editor saved.
	 */
	public void onResumeRefresh() {
		try {
			TrafficMonitorService.setProfiles(new SettingDatabase(this).getAll());
		} catch (Exception e) {
			e.printStackTrace();
		}
		indicatorSwitch.setChecked(TrafficMonitorService.isIndicatorEnabled);
		updateButtons();
	}

	public void hideAd() {
		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adRelativeLayout);
		if (adLayout != null) {
			adLayout.setVisibility(View.GONE);
		}
		if (adView != null) {
			adView.stopAutoRefresh();
		}
	}

	/**
	 * Shows the banner only when consent (or full access) allows it, there is room for it, and
	 * neither the age gate nor a stored under-age birth date forbids it; otherwise the area is
	 * hidden. Without personalised consent, consent is reported as false and mixed audience is set.
	 */
	public void loadAd() {
		if (isFinishing()) return;
		final RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adRelativeLayout);
		if (adLayout == null) return;

		boolean allowed = (ConsentHelper.consentFlowStarted && !ConsentHelper.adsDisabled) || AdGate.fullAccess;
		if (!AppSettingsUtils.isAdSpaceAvailable(this)) allowed = false;
		if (!AppSettingsUtils.isPortrait(this) && !AppSettingsUtils.isLandscapeAdAllowed(this)) allowed = false;
		if (TrafficMonitorService.hasBirthdateSet() && !AgeGate.isAdult()) allowed = false;
		if (!AdGate.fallbackUsed || AdGate.blocked || AdGate.restricted) allowed = false;
		if (!allowed) {
			hideAd();
			return;
		}

		AppLovinPrivacySettings.setHasUserConsent(ConsentHelper.personalAdsAllowed, this);
		if (!ConsentHelper.personalAdsAllowed) {
			AdsInitializer.enableMixedAudience();
		}
		adLayout.setVisibility(View.VISIBLE);
		if (adView != null) {
			adView.startAutoRefresh();
			return;
		}
		MeditationHelper.runWhenInitReady(this, new Runnable() {
			@Override
			public void run() {
				createAdView(adLayout);
			}
		});
	}

	/**
	 * Full-width 50 dp banner; the request starts before the view is attached.
	 */
	private void createAdView(RelativeLayout adLayout) {
		if (adView != null) return;
		AdSdkManager.muteAds(this);
		adView = new MaxAdView("6540a5c176514f7f", this);
		adView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				AppLovinSdkUtils.dpToPx(this, 50)));
		adView.setExtraParameter("adaptive_banner", "true");
		adView.loadAd();
		adLayout.addView(adView);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.setCurrentActivity(this);

		bindViews();
		createDefaultProfile();

		// This screen starts the consent flow; its outcome decides about the banner.
		checkConsent(this, new Runnable() {
			@Override
			public void run() {
				loadAd();
			}
		}, new Runnable() {
			@Override
			public void run() {
				hideAd();
			}
		}, null, false, true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.traffic_indicator_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * About is handled here; the update-consent item goes on to GDPRAppCompatActivity.
	 */
	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		if (item.getItemId() == R.id.action_about) {
			Intent intent = new Intent();
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Without a running service this screen finishes and starts the service flagged as
	 * user-started, which opens it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isExiting = false;
		isForeground = true;

		if (isServiceRunning()) {
			TrafficMonitorService.loadPreferences(this);
			isResumed = true;
			onResumeRefresh();
			if (adView != null) adView.startAutoRefresh();
		} else {
			finish();
			Intent intent = new Intent();
			intent.setClass(this, TrafficMonitorService.class);
			intent.putExtra("startbyuser", true);
			TrafficMonitorService.startServiceCompat(this, intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isServiceRunning()) {
			isResumed = false;
		}
		isForeground = false;
		if (adView != null) adView.stopAutoRefresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (adView != null) adView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		isForeground = false;
		if (App.getCurrentActivity() == this) {
			App.setCurrentActivity(null);
		}
	}
}
