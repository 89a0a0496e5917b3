/*
 * Shows the stored per-app setting profiles as a list of rows, lets the user add profiles through
 * an app-picker dialog or toggle a delete mode, and keeps a banner ad area in step with consent
 * and age checks. onCreate binds the views, builds one ProfileRowView per stored record, briefly
 * disables buttons and rows, then runs the consent and age check that may load the banner.
 * onResume copies persisted flags into TrafficMonitorService statics, or finishes and starts the
 * service if it isn't running. onPause pushes all records to the service and drops the cached rows
 * and store. Views, preferences and the store sit in static fields so static helpers can reach
 * them, which requires bindViews to have run first.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;

import com.applovin.adview.AppLovinAdView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdkUtils;

import info.selmevia.age.AdGate;

import java.util.ArrayList;
import java.util.List;

/**
 * Static fields are shared by every instance and outlive it; each static helper that dereferences
 * them assumes onCreate and bindViews have already set them.
 */
public class ProfileListActivity extends GDPRAppCompatActivity{
	/**
	 * Set in onCreate and cleared in onDestroy or finishCurrent, so finishCurrent can close the
	 * open list from elsewhere.
	 */
	private static Activity currentActivity;
	/**
	 * Holds this activity itself, set in onCreate, not the application context; it backs the
	 * store, toasts and the overlay dialog.
	 */
	private static Context appContext;
	private static LinearLayout dndLayout;
	private static TextView dndMessageView;
	private static TextView initMessageView;
	private static SharedPreferences prefs;
	/**
	 * Created lazily on first use and nulled by clearCache on pause, so every user checks for null
	 * first.
	 */
	private static SettingDatabase profileStore;
	private static ImageButton addButton;
	private MaxAdView adView;
	private AppLovinAdView appLovinAdView;
	/**
	 * One row per stored record, in the store's order; null after clearCache until loadProfileRows
	 * runs again, and every loop over it skips when null.
	 */
	private ArrayList<ProfileRowView> rowViews;
	private static ImageButton editButton;
	private LinearLayout appRowsLayout;

	/**
	 * Buttons go off at once; refreshRowsDelayed turns buttons and rows back on about half a
	 * second later according to isIndicatorEnabled.
	 */
	private void refreshUi() {
		disableButtons();
		refreshRowsDelayed();
	}

	/**
	 * Order matters: bindViews assigns the static buttons that loadProfileRows and refreshUi
	 * dereference.
	 */
	private void initialize() {
		bindViews();
		loadProfileRows();
		refreshUi();
	}

	/**
	 * Finishes the tracked instance only while it is still open, then forgets it; any exception is
	 * printed and swallowed.
	 */
	public static void finishCurrent() {
		try {
			if (currentActivity != null && !currentActivity.isFinishing()) {
				currentActivity.finish();
				currentActivity = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hops to the UI thread, then waits 1000 ms before rebuilding the hint and DnD texts, so they
	 * reflect permission changes made while away; a finishing activity is skipped.
	 */
	private void scheduleInitMessage() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (ProfileListActivity.this != null && !ProfileListActivity.this.isFinishing()) {
								updateInitMessage(ProfileListActivity.this);
							}
						}
					}, 1000);
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws NullPointerException if called before bindViews has assigned the static buttons.
	 */
	public static void disableButtons() {
		addButton.setEnabled(false);
		editButton.setEnabled(false);
	}
	
	/**
	 * Both buttons follow isIndicatorEnabled, then the hint text is rebuilt for the given context.
	 */
	public static void updateButtonState(Context ctx) {
		addButton.setEnabled(TrafficMonitorService.isIndicatorEnabled);
		editButton.setEnabled(TrafficMonitorService.isIndicatorEnabled);
		updateInitMessage(ctx);
	}

	/**
	 * Offers the overlay-permission dialog only when drawing over apps is not granted and AppUtils
	 * reports traffic; otherwise nothing happens.
	 */
	private void checkOverlayPermission()
	{
		try
		{
			if(!AppSettingsUtils.canDrawOverlays(appContext) && AppSettingsUtils.hasAnyTraffic(appContext))
			{
				showOverlayPermissionDialog();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	private void hideAdText()
	{
		try
		{
			TextView textView = findViewById(R.id.tvAdText);
			if(textView != null)
			{
				textView.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Called from the banner's onAdLoaded so the placeholder text disappears once an ad is in
	 * place.
	 */
	private void hideAdTextLabel()
	{
		try
		{
			TextView textView = findViewById(R.id.tvAdText);
			if(textView != null)
			{
				textView.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * With no banner created it does nothing; otherwise it hides the banner and stops its
	 * automatic reloads.
	 */
	private void hideAdView(MaxAdView adView)
	{
		if(adView != null)
		{
			try
			{
				adView.setVisibility(View.GONE);
				adView.stopAutoRefresh();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
	}


	/**
	 * getBoolean throws ClassCastException when the key holds another type; the catch overwrites
	 * the key with the fallback through a synchronous commit and returns it. Example: if
	 * bindicator had been stored as an int, loadBoolean("bindicator", true) rewrites it as true
	 * and returns true.
	 */
	private boolean loadBoolean(String key, boolean value)
	{
		boolean ret = true;

		try
		{
			ret = prefs.getBoolean(key, value);
		}
		catch(Exception e)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, value);
			editor.commit();
			ret = value;
		}

		return ret;
	}

	/**
	 * Same recovery as loadBoolean: a missing key returns the fallback, a key of another type is
	 * replaced by it.
	 */
	private int loadInt(String key, int value)
	{
		int ret = 0;

		try
		{
			ret = prefs.getInt(key, value);
		}
		catch(Exception e)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, value);
			editor.commit();
			ret = value;
		}

		return ret;
	}

	/**
	 * Same recovery as loadBoolean, for long values such as stored timestamps.
	 */
	private long loadLong(String key, long value)
	{
		long ret = 0;

		try
		{
			ret = prefs.getLong(key, value);
		}
		catch(Exception e)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, value);
			editor.commit();
			ret = value;
		}

		return ret;
	}


	
	/**
	 * Builds a full-width banner 50 dp tall, converted to pixels for this screen, with a fully
	 * transparent background (alpha 00). Only onAdLoaded reacts, hiding the placeholder label;
	 * load failures leave the label showing. The ad request starts before the view is attached to
	 * the layout.
	 */
	private void createAdView(Context ctx, RelativeLayout adRelativeLayout)
	{
		AdSdkManager.muteAds(ctx);

		adView = new MaxAdView("6540a5c176514f7f", ctx);
		int height = AppLovinSdkUtils.dpToPx(ctx, 50);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		adView.setLayoutParams(params);
		adView.setExtraParameter("adaptive_banner", "true");
		adView.setBackgroundColor(Color.parseColor("#00ffffff"));
		adView.setListener(new MaxAdViewAdListener()
		{
			@Override
			public void onAdLoaded(MaxAd maxAd) {
				hideAdTextLabel();
			}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error) { }

			@Override
			public void onAdDisplayed(final MaxAd ad) { }

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { }

			@Override
			public void onAdClicked(final MaxAd ad) { }

			@Override
			public void onAdHidden(final MaxAd ad) { }

			@Override
			public void onAdCollapsed(final MaxAd ad) { }

			@Override
			public void onAdExpanded(final MaxAd ad) { }
		});
		adView.loadAd();
		adRelativeLayout.addView(adView);
	}

	/**
	 * Releases both ad views on destroy; any exception is swallowed so teardown continues.
	 */
	private void destroyAds() {
		try {
			if (adView != null) {
				adView.stopAutoRefresh();
				adView.destroy();
			}
			if (appLovinAdView != null) {
				appLovinAdView.destroy();
			}
		} catch (Exception e) {}
	}

	/**
	 * Pairs with resumeAds: the banner's refresh cycle stops while the screen is not visible.
	 */
	private void pauseAds() {
		try {
			if (adView != null) adView.stopAutoRefresh();
			if (appLovinAdView != null) appLovinAdView.pause();
		} catch (Exception e) {}
	}


	private void resumeAds() {
		try {
			if (adView != null) adView.startAutoRefresh();
			if (appLovinAdView != null) appLovinAdView.resume();
		} catch (Exception e) {}
	}


	/**
	 * Rows are enabled only when the indicator is enabled; otherwise they stay disabled.
	 */
	private void enableRows()
	{
		if(rowViews != null)
		{
			int i=0;
			for (i=0; i!= rowViews.size(); i++)
			{
				rowViews.get(i).setControlsEnabled(TrafficMonitorService.isIndicatorEnabled);
			}
		}
	}
	
	private void disableRows()
	{
		if(rowViews != null)
		{
			int i=0;
			for (i=0; i!= rowViews.size(); i++)
			{
				rowViews.get(i).setControlsEnabled(false);
			}
		}
	}


	/**
	 * The up arrow shown here is handled in onOptionsItemSelected by finishing.
	 */
	private void setupActionBar() {
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			bar.setDisplayShowHomeEnabled(true);
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setTitle(getString(R.string.apps));
		}
	}

	/**
	 * Decides whether the banner may load, then picks the consented or non-consented path. allowed
	 * starts from consent or full access and is cleared when there is no ad space or landscape ads
	 * aren't allowed; the age checks afterwards replace it outright, so they can also turn it back
	 * on. Example: outside the EEA with a birthdate set, an adult gets allowed = true even with no
	 * ad space, and a minor gets false even with consent.
	 */
	private void loadAdsIfAllowed(Context context) {
		// A call arriving after finish() does nothing here.
		if (context == null || isFinishing()) return;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		RelativeLayout adRelativeLayout = (RelativeLayout) findViewById(R.id.adRelativeLayout);

		if (adRelativeLayout != null) {
			adRelativeLayout.setVisibility(View.VISIBLE);

			boolean allowed = (ConsentHelper.consentFlowStarted && !ConsentHelper.adsDisabled)
					|| AdGate.fullAccess;

			if (!AppSettingsUtils.isAdSpaceAvailable(context)) {
				allowed = false;
			}

			if (!AppSettingsUtils.isPortrait(context) && !AppSettingsUtils.isLandscapeAdAllowed(context)) {
				allowed = false;
			}

			// Outside the EEA with a birthdate set, the age check alone decides
			if (TrafficMonitorService.isOutsideEea && TrafficMonitorService.hasBirthdateSet()) {
				allowed = AgeGate.isAdult();
			}

			// Inside the EEA without personalised consent, the age check alone decides
			if (!TrafficMonitorService.isOutsideEea && !ConsentHelper.personalAdsAllowed && TrafficMonitorService.hasBirthdateSet()) {
				allowed = AgeGate.isAdult();
			}

			// When blocked, the ad area is only resized by updateAdVisibility and no banner is
			// created.
			if (!allowed) {
				updateAdVisibility();
				return;
			}

			// Without personalised consent, consent is reported as false and enableMixedAudience
			// is applied before any ad is built.
			if (ConsentHelper.personalAdsAllowed) {
				AppLovinPrivacySettings.setHasUserConsent(true, context);
			} else {
				AppLovinPrivacySettings.setHasUserConsent(false, context);
				AdsInitializer.enableMixedAudience();
			}

			// Outside the EEA the consented path runs even without personalised consent; inside
			// it, the non-consented path also needs ads not to be disabled, else nothing loads.
			if (TrafficMonitorService.isOutsideEea) {
				showAdsWithConsent(context, adRelativeLayout);
			} else if (ConsentHelper.personalAdsAllowed) {
				showAdsWithConsent(context, adRelativeLayout);
			} else if (!ConsentHelper.adsDisabled) {
				showAdsWithoutConsent(context, adRelativeLayout);
			}
		}
	}


	/**
	 * Without a started consent flow or full access no ads are attempted, and a restricted gate
	 * only resizes the ad area. Otherwise checkAge receives loadAdsIfAllowed as its first callback
	 * and an empty second one; the other arguments pass as they stand.
	 */
	private void checkAdConsent() {
		if (!ConsentHelper.consentFlowStarted && !AdGate.fullAccess) {
			if (AdGate.restricted) updateAdVisibility();
			return;
		}
		checkConsent(this, () -> {
			loadAdsIfAllowed(this);
		}, () -> { },null,false,true);
	}

	/**
	 * Inflates the layout and wires the static buttons and text views; it must run before anything
	 * that touches those static fields.
	 */
	private void bindViews() {
		setContentView(R.layout.profile_list_activity);

		addButton = (ImageButton) findViewById(R.id.btnAdd);
		addButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Log.d("setting","*** btnAdd click...");
				// When checkRateReminder is false, adding is capped: with 11 or more stored
				// records only a toast appears. When it is true the picker always opens and the ad
				// area follows shouldShowAds.
				if(!TrafficIndicatorActivity.checkRateReminder) {
					if (profileStore == null) profileStore = new SettingDatabase(appContext);

					if (profileStore.count() >= 11) {
						Toast.makeText(appContext, getString(R.string.free_quota_limit_popup), Toast.LENGTH_LONG).show();
					} else {
						AppSelectDialogFragment appSelectDialog = AppSelectDialogFragment.newInstance(getString(R.string.add_dialog_title));
						appSelectDialog.show(getFragmentManager(), "dialog");
						updateAdVisibility();
					}
				} else {
					AppSelectDialogFragment appSelectDialog = AppSelectDialogFragment.newInstance(getString(R.string.add_dialog_title));
					appSelectDialog.show(getFragmentManager(), "dialog");
					if (shouldShowAds()) {
						updateAdVisibility();
					} else {
						showAdLayoutIfAllowed();
					}
				}
			}
		});

		editButton = (ImageButton) findViewById(R.id.btnEdit);
		editButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Flipping isDeleteMode toggles delete mode; rows are refreshed right after, so the
				// flag must change first. The add button is hidden while the mode is on.
				TrafficMonitorService.isDeleteMode = !TrafficMonitorService.isDeleteMode;
				setRowsEditMode();
				initMessageView = (TextView) findViewById(R.id.tvInitMessage);
				if (TrafficMonitorService.isDeleteMode) {
					editButton.setImageResource(R.drawable.ic_action_done);
					addButton.setVisibility(View.GONE);
					initMessageView.setText(getString(R.string.delete_help));
				} else {
					editButton.setImageResource(R.drawable.ic_action_minus);
					addButton.setVisibility(View.VISIBLE);
					initMessageView.setText(getString(R.string.app_setting_help));
				}
				// This recomputes the hint from isDeleteMode, so the text set just above is replaced
				// by what updateInitMessage chooses.
				updateInitMessage(ProfileListActivity.this);
			}
		});

		// The init text shows only until updateInitMessage below replaces it.
		initMessageView = (TextView) findViewById(R.id.tvInitMessage);
		initMessageView.setText(getString(R.string.init_message));

		// Do Not Disturb access message views
		dndMessageView = (TextView) findViewById(R.id.tvDndMessage);
		dndLayout = (LinearLayout) findViewById(R.id.dndLayout);

		updateInitMessage(ProfileListActivity.this);
	}

	
	/**
	 * Rebuilds rowViews from every stored record, each given the xml of the record stored under
	 * the default package key, then replaces all views in the rows layout. If records exist but no
	 * default record does, the dereference throws, the catch prints it, and the layout keeps its
	 * old rows.
	 */
	private void loadProfileRows()
	{
		try
		{
			rowViews = null;
			rowViews = new ArrayList<ProfileRowView>();

			if(profileStore == null) profileStore = new SettingDatabase(appContext);

			List<SettingRecord> setRecords = profileStore.getAll();
			SettingRecord defaultRec;
			
			if(setRecords != null)
			{
				ProfileRowView appRowView;
				defaultRec = profileStore.getByPackage("default.profile.all");
				
				for (int i=0;i!=setRecords.size();i++)
				{
					SettingRecord rec = setRecords.get(i);

					appRowView = new ProfileRowView(ProfileListActivity.this, rec,
							defaultRec.xml);
					rowViews.add(appRowView);
				}

			}
			
			appRowsLayout = (LinearLayout)findViewById(R.id.appRowsLayout);
			appRowsLayout.removeAllViews();
			
			int i=0;
			for(i=0;i!= rowViews.size();i++)
			{
				appRowsLayout.addView(rowViews.get(i));
			}

			// New rows start in the indicator's current enabled state.
			setEnabledState(TrafficMonitorService.isIndicatorEnabled);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies persisted flags into TrafficMonitorService statics; each current static value is the
	 * fallback for a missing key, so defaults come from that class. Ends by syncing buttons and
	 * any rows to isIndicatorEnabled.
	 */
	private void loadSettings()
	{
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		TrafficMonitorService.isFirstRun = loadBoolean("bfirstrun", TrafficMonitorService.isFirstRun);
		TrafficMonitorService.isIndicatorEnabled = loadBoolean("bindicator", TrafficMonitorService.isIndicatorEnabled);
		TrafficMonitorService.showNotification = loadBoolean("bshownotify", TrafficMonitorService.showNotification);
		TrafficMonitorService.startOnBoot = loadBoolean("bstartonboot", TrafficMonitorService.startOnBoot);
		TrafficMonitorService.notifyShortcut = loadBoolean("bnotifyshortcut", TrafficMonitorService.notifyShortcut);
		TrafficMonitorService.isShowApplyProfile = loadBoolean("bshowapplyprofile", TrafficMonitorService.isShowApplyProfile);
		TrafficMonitorService.rateEnabled = loadBoolean("baskrate", TrafficMonitorService.rateEnabled);
		TrafficMonitorService.isTimeRangeEnabled = loadBoolean("btimerange", TrafficMonitorService.isTimeRangeEnabled);
		TrafficMonitorService.startTimeRangeIndex = loadInt("starttimerangeindex", TrafficMonitorService.startTimeRangeIndex);
		TrafficMonitorService.endTimeRangeIndex = loadInt("endtimerangeindex", TrafficMonitorService.endTimeRangeIndex);
		TrafficMonitorService.lastInterstitialAdTime = loadLong("lastinteradtimenum", TrafficMonitorService.lastInterstitialAdTime);
		TrafficMonitorService.ageCheckTimestamp = loadLong("agecheckbirthdatetimestampnum", TrafficMonitorService.ageCheckTimestamp);
		TrafficMonitorService.isOutsideEea = loadBoolean("boutsideeea", TrafficMonitorService.isOutsideEea);
		TrafficMonitorService.isShowProfileSummary = loadBoolean("bshowprofilesummary", TrafficMonitorService.isShowProfileSummary);
		
		setEnabledState(TrafficMonitorService.isIndicatorEnabled);
	}
	
	/**
	 * Asks every row to redraw its buttons after delete mode flips.
	 */
	private void setRowsEditMode()
	{
		if(rowViews != null)
		{
			int i=0;
			for (i=0; i!= rowViews.size(); i++)
			{
				rowViews.get(i).refreshButtons();
			}
		}
	}

	/**
	 * Runs after the summary toggle so each row refreshes its extra info.
	 */
	private void refreshRows()
	{
		if(rowViews != null)
		{
			int i=0;
			for (i=0; i!= rowViews.size(); i++)
			{
				rowViews.get(i).updateExtraInfo();
			}
		}
	}
	
	/**
	 * Each row receives the same enable value as the buttons; with rowViews null only the buttons
	 * change.
	 */
	private void setEnabledState(boolean enable)
	{
		addButton.setEnabled(enable);
		editButton.setEnabled(enable);
		
		if(enable)
		{
			if(rowViews != null)
			{
				int i=0;
				for (i=0;i!=rowViews.size();i++)
				{
					rowViews.get(i).setControlsEnabled(true);
				}
			}
		}
		else
		{
			if(rowViews != null)
			{
				int i=0;
				for (i=0;i!=rowViews.size();i++)
				{
					rowViews.get(i).setControlsEnabled(false);
				}
			}
		}
	}

	/**
	 * Rebuilds the hint line and the DnD row on every call. It first resets text, underline,
	 * drawables and the click listener to an empty one, so a listener left from an earlier
	 * permission prompt never survives. Delete mode wins; otherwise, when isEnabledByDefault, the
	 * overlay prompt appears only with traffic present and drawing not granted, and in the
	 * remaining case the prefixed help text shows. Any exception, such as dndLayout not yet bound,
	 * is printed and ignored.
	 */
	private static void updateInitMessage(final Context context) {
		try {
			// Main hint message (overlay permission etc.)
			if (context != null && initMessageView != null) {
				String prefix = context.getString(R.string.point_prefix);
				initMessageView.setText(prefix + " " + context.getString(R.string.init_message));
				AppSettingsUtils.removeUnderline(initMessageView);

				initMessageView.setCompoundDrawables(null, null, null, null);
				initMessageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				if (TrafficMonitorService.isDeleteMode) {
					initMessageView.setText(context.getString(R.string.delete_help));
				} else if (AppSettingsUtils.isEnabledByDefault()) {
					boolean canDraw = AppSettingsUtils.canDrawOverlays(context);
					boolean hasTraffic = AppSettingsUtils.hasAnyTraffic(context);

					// Example: no traffic, or overlays granted, gives the plain help text; traffic
					// without the overlay grant gives the underlined tappable prompt, which opens
					// this package's overlay settings.
					if (!hasTraffic || canDraw) {
						initMessageView.setText(context.getString(R.string.app_setting_help));
					} else {
						initMessageView.setText(context.getString(R.string.please_grant_permission_draw_over_apps));
						AppSettingsUtils.addUnderline(initMessageView);
						initMessageView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (AppSettingsUtils.isEnabledByDefault()) {
									try {
										Intent intent = new Intent(
												Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
												Uri.parse("package:" + context.getPackageName())
										);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
					}

				} else {
					initMessageView.setText(prefix + " " + context.getString(R.string.app_setting_help));
				}
			}

			// Do Not Disturb access message
			if (context != null) {
				boolean hasDndAccess = AppSettingsUtils.hasDoNotDisturbAccess(context);

				// The DnD row is visible only while notification-policy access is missing.
				if (!hasDndAccess) {
					dndLayout.setVisibility(View.VISIBLE);
				} else {
					dndLayout.setVisibility(View.GONE);
				}

				dndMessageView.setText(context.getString(R.string.dnd_description));
				AppSettingsUtils.addUnderline(dndMessageView);

				// The tap re-checks access, opens the notification-policy settings, then calls
				// waitForUsageAccessThenLaunchIndicator with the same context.
				dndMessageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (context != null && !AppSettingsUtils.hasDoNotDisturbAccess(context)) {
							Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
							context.startActivity(intent);
							TrafficMonitorService.waitForUsageAccessThenLaunchIndicator(context);
						}
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	private void reloadProfiles()
	{
		this.loadProfileRows();
	}

	/**
	 * Returns early when the gate is blocked or restricted, or when fallbackUsed is unset. Test
	 * devices, data-processing limits and do-not-sell are set before the banner is built, and
	 * creation waits for SDK init through runWhenInitReady.
	 */
	private void showAdsWithConsent(Context context, RelativeLayout layout) {
		if (AdGate.blocked || !AdGate.fallbackUsed) return;
		if (AdGate.blocked || AdGate.restricted) return;
		AdsInitializer.configureTestDevices();
		AdsInitializer.restrictDataProcessing();
		AppLovinPrivacySettings.setDoNotSell(true, context);
		MeditationHelper.runWhenInitReady(this, () -> createAdView(context, layout));
	}

	/**
	 * Same gate as showAdsWithConsent, but it also skips a finishing activity, reports no consent
	 * and leaves out the test-device and data-processing setup.
	 */
	private void showAdsWithoutConsent(Context context, RelativeLayout layout) {
		if (isFinishing() || !AdGate.fallbackUsed) return;
		if (AdGate.blocked || AdGate.restricted) return;
		AppLovinPrivacySettings.setHasUserConsent(false, context);
		MeditationHelper.runWhenInitReady(this, () -> createAdView(context, layout));
	}


	
	/**
	 * Returns false only when overlays cannot be drawn and AppUtils reports traffic; a granted
	 * permission, no traffic or an exception all return true.
	 */
	private boolean needsOverlayPermission()
	{
		try
		{
			if(AppSettingsUtils.canDrawOverlays(appContext))
			{
				return true;
			}
			else if (AppSettingsUtils.hasAnyTraffic(appContext))
			{
				return false;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return true;
		}
		
		return true;
	}

	/**
	 * The leading bullet and space are stripped from the message. OK opens this package's overlay
	 * settings and calls waitForOverlayThenOpenProfiles; Cancel does nothing. appContext is this
	 * activity, so the dialog attaches to it.
	 */
	private void showOverlayPermissionDialog()
	{
		String title = getString(R.string.permission_request);
		String message = getString(R.string.draw_overlay_permission_request).replace("\u2022 ","");

		String okText = getString(R.string.ok);
		String cancelText = getString(R.string.cancel);

		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if(AppSettingsUtils.isEnabledByDefault())
				{
					try
					{
						Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + getPackageName()));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						
						TrafficMonitorService.waitForOverlayThenOpenProfiles(getApplicationContext());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};

		DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		};

		AppSettingsUtils.showTwoButtonDialog(appContext, title, message, okText, cancelText, okListener, closeListener);
	}
	
	/**
	 * Popup form of the options-menu toggle: the checkmark is set from the current flag, and a tap
	 * flips it, saves through TrafficIndicatorActivity and refreshes rows.
	 */
	private void showMoreMenu(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		popup.getMenuInflater().inflate(R.menu.profile_more_menu, popup.getMenu());
		popup.getMenu().findItem(R.id.action_show_more).setChecked(TrafficMonitorService.isShowProfileSummary);

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				if (id == R.id.action_show_more) {
					TrafficMonitorService.isShowProfileSummary = !TrafficMonitorService.isShowProfileSummary;
					TrafficIndicatorActivity.savePreferences();
					refreshRows();
					return true;
				}
				return false;
			}
		});
		popup.show();
	}
	
	/**
	 * Reopens the store if clearCache dropped it, then hands the full record list to
	 * TrafficMonitorService.
	 */
	public static void saveProfiles()
	{
		if(profileStore == null) profileStore = new SettingDatabase(appContext);
		List<SettingRecord> setRecords = profileStore.getAll();
		TrafficMonitorService.setProfiles(setRecords);
	}
	
	/**
	 * Needs appContext set by onCreate; if no activity can handle the store link, the exception is
	 * printed and a toast reports it.
	 */
	public static void openMarketPage(Context ctx)
	{
		if (appContext != null)
		{
			try {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				    .setData(Uri.parse("market://details?id=info.selmevia.android.appsettingPro"));
				ctx.startActivity(goToMarket);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(appContext, appContext.getString(R.string.market_not_found),
						Toast.LENGTH_LONG).show();
			} 
		}
	}

	/**
	 * Rows are disabled now; after 500 ms a worker thread posts back to handler, which belongs to
	 * the calling thread, so updateButtonState and enableRows run on that thread's looper. It must
	 * therefore be called on the UI thread, as onCreate does.
	 */
	public void refreshRowsDelayed()
	{
		disableRows();
		try 
		{		
			final Handler handler = new Handler();
		    new Handler().postDelayed(new Runnable() {			
		    	@Override
		        public void run() {
		    		Runnable runnable = new Runnable() {
				          public void run() {
				             handler.post(new Runnable() {
				                public void run() {
				                	updateButtonState(appContext);
				                	enableRows();
				                }
				             });
				          }
				       };
			       Thread t = new Thread(runnable);
			       t.start();
		        }
		    }, 500);
		} 
		catch(Exception e)
		{

		}
	}
	
	/**
	 * Drops rows and store while paused; the next user recreates the store lazily.
	 */
	public void clearCache()
	{
		rowViews = null;
		profileStore = null;
		System.gc();
	}
	

	/**
	 * Rebuilds rows, syncs records to the service, then may prompt for overlay permission.
	 */
	public void initDefaultProfile()
	{
		reloadProfiles();
		saveProfiles();
		checkOverlayPermission();
	}

	/**
	 * Example: not restricted, but a birthdate set with AgeGate.isAdult() false, gives false.
	 */
	public boolean shouldShowAds() {
		boolean allowed = !AdGate.restricted;
		if (TrafficMonitorService.hasBirthdateSet() && !AgeGate.isAdult())
			allowed = false;

		return allowed;
	}

	/**
	 * Portrait always gives GONE; landscape keeps the reserved space as INVISIBLE when AppUtils
	 * reports ad space, else GONE.
	 */
	public void updateAdVisibility()
	{
		RelativeLayout adRelativeLayout = (RelativeLayout) findViewById(R.id.adRelativeLayout);
		if(adRelativeLayout != null)
		{
			if(AppSettingsUtils.isPortrait(this))
			{
				adRelativeLayout.setVisibility(View.GONE);
			}
			else if(AppSettingsUtils.isAdSpaceAvailable(this))
			{
				adRelativeLayout.setVisibility(View.INVISIBLE);
			}
			else
			{
				adRelativeLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * INVISIBLE keeps the area's size while the app picker is open; VISIBLE only when no dialog is
	 * showing and ad space exists.
	 */
	public void showAdLayoutIfAllowed()
	{
		try
		{
			RelativeLayout adRelativeLayout = (RelativeLayout) findViewById(R.id.adRelativeLayout);
			if(adRelativeLayout != null)
			{
				if(AppSelectDialogFragment.dialogShowing)
				{
					adRelativeLayout.setVisibility(View.INVISIBLE);
				}
				else if(AppSettingsUtils.isAdSpaceAvailable(this))
				{
					adRelativeLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					adRelativeLayout.setVisibility(View.INVISIBLE);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Non-cancelable dialog sized to 250 by 200 dp once shown, dismissed after 1000 ms. Only in
	 * portrait is the ad area then adjusted: restricted or no space goes to updateAdVisibility,
	 * otherwise showAdLayoutIfAllowed decides.
	 */
	public void showLoadingDialog() {
		View dialogView = LayoutInflater.from(this).inflate(R.layout.loading_dialog, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(dialogView);
		builder.setCancelable(false);

		AlertDialog dialog = builder.create();
		dialog.show();

		// Dialog size: 250dp x 200dp
		int width = AppSettingsUtils.dpToPx(this, 250.0F);
		int height = AppSettingsUtils.dpToPx(this, 200.0F);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setLayout(width, height);
		}

		// Close the dialog after one second and update the ad area
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dialog.dismiss();

				if (ProfileListActivity.this != null && !ProfileListActivity.this.isFinishing()) {
					if (AppSettingsUtils.isPortrait(ProfileListActivity.this)) {
						if (AdGate.restricted) {
							updateAdVisibility();
						} else if (AppSettingsUtils.isAdSpaceAvailable(ProfileListActivity.this)) {
							showAdLayoutIfAllowed();
						} else {
							updateAdVisibility();
						}
					}
				}
			}
		}, 1000);
	}



	/**
	 * Only a change into landscape triggers a visibility update; portrait keeps the current state.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if ( !AppSettingsUtils.isPortrait(this) ) {
			updateAdVisibility();
		}

		System.gc();
	}

	/**
	 * appContext and currentActivity must be set before initialize, since loadProfileRows and the
	 * add button use appContext for the store.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appContext = this;
		AppSettingsUtils.setStatusBarColor(this, Color.BLACK);
		AppSettingsUtils.prepare(appContext);
		currentActivity = this;

		initialize();
		setupActionBar();
		checkAdConsent();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.profile_more_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Releases ads, clears the foreground flag and forgets this instance so finishCurrent has
	 * nothing to close.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyAds();

		TrafficIndicatorActivity.isForeground = false;
		currentActivity = null;
	}

	/**
	 * Home finishes and still falls through to super; the summary toggle is consumed here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == android.R.id.home) {
			finish();
		}
		else if (id == R.id.action_show_more) {
			TrafficMonitorService.isShowProfileSummary = !TrafficMonitorService.isShowProfileSummary;
			TrafficIndicatorActivity.savePreferences();
			refreshRows();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * isResumed is cleared only while the service runs; records are pushed to the service before
	 * the cached rows and store are dropped.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if(TrafficIndicatorActivity.isServiceRunning()) {
			TrafficIndicatorActivity.isResumed = false;
		}

		saveProfiles();
		clearCache();
		pauseAds();

		TrafficIndicatorActivity.isForeground = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_show_more);
		if (item != null) {
			item.setChecked(TrafficMonitorService.isShowProfileSummary);
		}
		return super.onPrepareOptionsMenu(menu);
	}



	@Override
	protected void onResume() {
		TrafficIndicatorActivity.isExiting = false;
		TrafficIndicatorActivity.isForeground = true;
		TrafficMonitorService.isFirstRun = false;

		// exit and bfirstrun are written false with a synchronous commit before loadSettings reads
		// them, so isFirstRun stays false.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("exit", false);
		editor.putBoolean("bfirstrun", false);
		editor.commit();

		// Without a running service this activity finishes and starts the service flagged as
		// user-started; the delayed hint refresh below then sees isFinishing and does nothing.
		if (TrafficIndicatorActivity.isServiceRunning()) {
			loadSettings();
			TrafficIndicatorActivity.isResumed = true;
		} else {
			finish();
			Intent intent = new Intent();
			intent.setClass(this, TrafficMonitorService.class);
			intent.putExtra("startbyuser", true);
			TrafficMonitorService.startServiceCompat(this, intent);
		}

		scheduleInitMessage();

		resumeAds();
		// super.onResume runs last, after the ads restart.
		super.onResume();
	}
	
}
