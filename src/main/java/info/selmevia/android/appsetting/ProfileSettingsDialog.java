/*
 * Shows a dialog for editing one per-app settings profile, keyed by package name, with
 * "default.profile.all" standing for the profile shared by all apps. A profile covers orientation,
 * ringer mode, keep-awake, Wi-Fi, Bluetooth, brightness, font scale and four volume levels.
 * onCreateDialog inflates the layout, wires the widgets in initViews, fills them from
 * SettingDatabase in loadProfile, then snapshots them in an InteractionTracker so the back key can
 * ask about unsaved edits. saveProfile rebuilds a SettingRecord from the widgets, with the extra
 * flags serialized as JSON into its xml field, inserts or updates it, and the host activity is
 * then refreshed. Popup menus copy brightness, font or volume values to every other stored
 * profile, or pull them from the default profile or the device.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import info.selmevia.age.AdGate;

import java.util.ArrayList;
import java.util.List;

public class ProfileSettingsDialog extends DialogFragment {

	/**
	 * Font size in sp of the preview text at scale 1.0; applyFontScale multiplies it, so scale 1.2
	 * gives 18sp.
	 */
	private static final float BASE_TEXT_SIZE = 15f;

	private String[] orientationLabels;
	/**
	 * Host activity captured in onCreateDialog and used by loadProfile for the database and the
	 * maximum volumes.
	 */
	private Activity activity;

	private Button cancelButton, saveButton, saveIconButton;
	private Drawable appIcon;
	private SwitchCompat autoBrightnessToggle;
	private SwitchCompat bluetoothToggle;
	private SeekBar brightnessSeekBar;
	private TextView brightnessValueText;
	private TextView connectionDisabledText13;
	private LinearLayout connectionDisabledWarningRow13;
	private LinearLayout android12BluetoothRow;
	private LinearLayout bluetoothRow;
	private SwitchCompat feedbackToggle;
	private SeekBar fontScaleSeekBar;
	private ImageButton fontMenuButton, brightnessMenuButton, volumeMenuButton;
	private ImageView iconView;
	private SwitchCompat keepAwakeToggle;
	private LinearLayout defaultKeepAwakeWarningRow;
	private SwitchCompat wifiToggle;
	private LinearLayout android10WifiWarningRow;
	private String appName;
	private String packageName;
	private String dialogTitle;
	private TextView appNameText;
	private LinearLayout autoBrightnessRow;
	private LinearLayout brightnessRow1;
	private LinearLayout brightnessRow2;
	private SwitchCompat ctrlBrightnessToggle;
	private TextView extraInfoText;
	private ScrollView mainScrollView;
	/**
	 * Every input whose state the InteractionTracker compares, built in setupViewToggleGroup.
	 */
	private ArrayList<View> toggleViews;
    private SwitchCompat ctrlVolToggle;
    private LinearLayout volumeGroup;
    private TextView mediaTitleText, notificationDescText, ringtoneDescText, systemValueTitleText;
	/**
	 * Snapshot taken after loadProfile fills the widgets; confirmDiscardOnExit asks it whether the
	 * user changed anything since.
	 */
	private InteractionTracker viewToggleGroup;
	/**
	 * Inflated setting_app_view layout; every findViewById in this class goes through it, so it
	 * must exist before any setup method runs.
	 */
	private View rootView;
	private SeekBar notificationVolumeSeekBar;
	private SeekBar ringtoneVolumeSeekBar;
	private SeekBar musicVolumeSeekBar;
	private SeekBar systemVolumeSeekBar;
	private TextView notificationValueText;
	private TextView ringtoneValueText;
	private TextView musicValueText;
	private TextView systemValueText;
	private Spinner modeSpinner;
	private Spinner orientationSpinner;
	private Toolbar toolbar;
	private TextView orientationText;
	/**
	 * Set in onCreateDialog before initViews; when true the fourth seek bar and its labels use the
	 * voice-call volume range instead of the system range.
	 */
	private boolean callVolumeSupported = false;
	private LinearLayout wifiWarningRow, wifiRow;
	private TextView wifiWarningText;
    private TextView previewFontScaleText;
	/**
	 * Created in loadProfile; the menu and save paths create it themselves if it is still null.
	 */
	private SettingDatabase profileStore;
	/**
	 * Record shown when the dialog opened, either the app's own or the default profile.
	 */
	private SettingRecord currentProfile;
	/**
	 * Dismisses through the Dialog directly, skipping a null dialog and only logging exceptions,
	 * so cancel and save never throw here.
	 */
	private void dismissDialog() {
		try {
			Dialog d = getDialog();
			if (d!=null) {
				d.dismiss();
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * for case to uninstalled package name
	 *  - close this dialog
	 */
	private void dismissIfPackageMissing() {
		// close this profile setting window if the package has been uninstalled
		Log.d("packagename", packageName);
		// The default profile key has no installed package behind it, so it is never dismissed
		// here; a profile whose app was uninstalled while the dialog was in the background closes
		// on return.
		if (packageName!=null && !packageName.equals("default.profile.all")) {
			if (!AppSettingsUtils.isPackageInstalled(packageName, getActivity()))
				getDialog().dismiss();
		}
	}

	/**
	 * Packs the title, display name and package into the arguments bundle read back in
	 * onCreateDialog; the name is later replaced by the label from loadAppLabel.
	 */
	public static ProfileSettingsDialog newInstance(final String title, final String name, final String packageName) {
		final ProfileSettingsDialog frag = new ProfileSettingsDialog();
		final Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("name", name);
		args.putString("packageName", packageName);
		frag.setArguments(args);
		return frag;
	}
	/**
	 * Disables keep-awake for the default profile; otherwise removes the default keep-awake warning row.
	 */
	private void updateKeepAwakeWarning() {
		// The default profile keeps its warning row but cannot set keep-awake; every other profile
		// has the row detached from its parent instead. Runs after initViews, which looks the row
		// up.
		if (packageName!=null && packageName.equals("default.profile.all")) {
			keepAwakeToggle.setEnabled(false);
		} else {
			if (defaultKeepAwakeWarningRow!=null){
				final ViewGroup parent = (ViewGroup) defaultKeepAwakeWarningRow.getParent();
				parent.removeView(defaultKeepAwakeWarningRow);
			}
		}
	}

	/**
	 * Saving comes first so the host activity's refresh reads the new record, and dismissal last.
	 */
	private void saveAndDismiss() {
			saveProfile();
			refreshParentActivity();
			dismissDialog();
	}

	/**
	 * Falls back to the bundled default icon when the package is unknown, which includes the
	 * default profile key.
	 */
	private Drawable loadAppIcon() {
		try {
			final ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo(
					packageName, 0);
			final Drawable drawable = getActivity().getPackageManager().getApplicationIcon(applicationInfo);
			return drawable;
		} catch (final PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			final Drawable drawable = getResources().getDrawable(R.drawable.ic_default_app);
			return drawable;
		}
	}
	/**
	 * Returns the default profile's localized name for the shared key, and an empty string for a
	 * package that is not installed.
	 */
	private String loadAppLabel() {
		if (packageName.equals("default.profile.all")) {
			final String pName = getActivity().getString(R.string.default_profile_name);
			return pName;
		}
		try {
			final ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo(
					packageName, 0);
			final String pName = getActivity().getPackageManager().getApplicationLabel(applicationInfo).toString();
			return pName;
		} catch (final PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			return "";
		}
	}
	/**
	 * When nothing changed since the snapshot the dialog closes at once; otherwise a prompt offers
	 * save, which stores and refreshes the host, or discard, which closes without writing.
	 */
	private void confirmDiscardOnExit(AlertDialog dialog) {
		if (viewToggleGroup.hasChanged()) {
			new AlertDialog.Builder(getContext())
					.setTitle(getString(R.string.unsaved_change))
					.setMessage(getString(R.string.confirm_save_method))
					.setPositiveButton(R.string.save, (d, w) -> {
						saveAndDismiss();
						dismiss();
					})
					.setNegativeButton(R.string.discard, (d, w) -> {
						dismiss();
					})
					.show();
		} else {
			dismiss();
		}
	}

	/**
	 * Fills every widget from the stored record; the spinners must already have adapters, so
	 * onCreateDialog calls setupOrientationSpinner and setupModeSpinner first.
	 */
	private void loadProfile(final String pkg) {
		profileStore = new SettingDatabase(activity);
		if (profileStore.hasPackage(pkg)) {
			currentProfile = profileStore.getByPackage(pkg);
			currentProfile.parseXml();
		} else { // if not, use default profile
			// A package without its own record starts from the default profile's values, but with
			// volume control turned off, so its volume rows stay hidden until the user enables
			// them.
			currentProfile = profileStore.getByPackage("default.profile.all");
			currentProfile.parseXml();
			currentProfile.getParsedXml().setCtrlVolEnabled(false);
		}
		if (currentProfile != null) {
			// The orientation number is used directly as the spinner position, matching what
			// saveProfile stores.
			orientationSpinner.setSelection((int) currentProfile.getOrientationNum());

			// determine the spinner status
			final boolean silent = TrafficMonitorService.isOne(currentProfile.getSilentNum());
			final boolean vibrate = TrafficMonitorService.isOne(currentProfile.getVibrateNum());

			// Maps the two stored flags onto mode_array positions, the inverse of saveProfile:
			// silent 1 with vibrate 1 gives position 1, silent 1 with vibrate 0 gives 2, and any
			// record with silent 0 gives 0.
			if (vibrate && silent) {
				modeSpinner.setSelection(1); // silent
			} else if (!vibrate && silent) {
				modeSpinner.setSelection(2); // silent but no-vibrate
			} else {
				modeSpinner.setSelection(0); // default to 'normal'
			}

			// Stored numbers are 1 for on; any other value shows the switch off.
			keepAwakeToggle.setChecked(currentProfile.awakeNum==1);
			wifiToggle.setChecked(currentProfile.wifiNum==1);
			bluetoothToggle.setChecked(currentProfile.btNum==1);
			autoBrightnessToggle.setChecked(currentProfile.autoBrightnessNum==1);
			ctrlVolToggle.setChecked(currentProfile.getParsedXml().isCtrlVolEnabled());
			ctrlBrightnessToggle.setChecked(currentProfile.getParsedXml().isCtrlBrightnessEnabled());
			feedbackToggle.setChecked(currentProfile.getParsedXml().isFeedbackEnabled());

			// Setting progress fires the seek bar listeners, which write the labels too; the
			// labels are written again below with the same value and maximum.
			ringtoneVolumeSeekBar.setProgress((int) currentProfile.getRingtoneVolumeNum());
			notificationVolumeSeekBar.setProgress((int) currentProfile.getNotifyVolumeNum());
			musicVolumeSeekBar.setProgress((int) currentProfile.getMusicVolumeNum());
			systemVolumeSeekBar.setProgress((int) currentProfile.getSystemVolumeNum());
			brightnessSeekBar.setProgress((int) currentProfile.getScreenBrightnessNum());

			// Labels show the stored value against the device maximum, for example ringtone 5 with
			// a maximum of 7 reads "5/7", and brightness 70 reads "70%".
			final String brightnessValueStr = currentProfile.getScreenBrightnessNum() + "%";
			final String ringtoneValueStr = currentProfile.getRingtoneVolumeNum() + "/"
					+ AppSettingsUtils.getRingMaxVolume(activity);
			final String notificationValueStr = currentProfile.getNotifyVolumeNum() + "/"
					+ AppSettingsUtils.getNotificationMaxVolume(activity);
			final String musicValueStr = currentProfile.getMusicVolumeNum()+"/"+AppSettingsUtils.getMusicMaxVolume(activity);

			brightnessValueText.setText(brightnessValueStr);
			ringtoneValueText.setText(ringtoneValueStr);
			notificationValueText.setText(notificationValueStr);
			musicValueText.setText(musicValueStr);
			// Same choice of maximum as the fourth seek bar in initViews, so the label and the bar
			// range agree.
			if (callVolumeSupported){
				final String systemValueStr = currentProfile.getSystemVolumeNum()+"/"+ AppSettingsUtils.getVoiceCallMaxVolume(activity);
				systemValueText.setText(systemValueStr);
			} else {
				final String systemValueStr = currentProfile.getSystemVolumeNum()+"/"+ AppSettingsUtils.getSystemMaxVolume(activity);
				systemValueText.setText(systemValueStr);
			}

            // The stored scale factor is turned into a seek bar level; the level label and preview
            // size are written here because the font listener reacts only to user moves.
            int level = FontScaleUtil.fromScaleFactor(currentProfile.getParsedXml().getFontScale());
            fontScaleSeekBar.setProgress(level);
            extraInfoText.setText(FontScaleUtil.formatPercent(level));
            applyFontScale(currentProfile.getParsedXml().getFontScale());
        }
    }

    /**
     * Tells whichever of the two known activities hosts the dialog to reload after a save; any
     * other host gets no call.
     */
    private void refreshParentActivity() {
        final Activity host = getActivity();
        if (host != null) {
			if (host instanceof TrafficIndicatorActivity) {
				((TrafficIndicatorActivity) getActivity()).onResumeRefresh();
			} else if (host instanceof ProfileListActivity) {
				((ProfileListActivity)host).initDefaultProfile();
			}
        }
    }

	/**
	 * Android 13 and later get the deprecation text but the row stays hidden, since
	 * updateControlsState shows a combined warning instead; on Android 12 the row appears only
	 * while the Bluetooth connect permission is missing.
	 */
	private void updateBluetoothWarning() {
		final View bluetoothWarningRow = rootView.findViewById(R.id.android12BluetoothRow);
		final TextView android12NoBTPermText = rootView.findViewById(R.id.tvBluetoothWarning);

		if (AppSettingsUtils.isAndroid13OrLater()) {
			android12NoBTPermText.setText(getString(R.string.bluetooth_deprecated_android13));
			bluetoothWarningRow.setVisibility(View.GONE);
		} else if (AppSettingsUtils.isAndroid12OrLater()) {
			if (!AppSettingsUtils.hasBluetoothConnectPermission(getActivity()))
				bluetoothWarningRow.setVisibility(View.VISIBLE);
			else
				bluetoothWarningRow.setVisibility(View.GONE);
		} else {
			bluetoothWarningRow.setVisibility(View.GONE);
		}
	}

	// Build the ArrayList for InteractionTracker
	private void setupViewToggleGroup() {
		// Lists each widget whose value saveProfile stores, so an edit to any of them counts as a
		// change on back press.
		toggleViews = new ArrayList<>();

		toggleViews.add(orientationSpinner);
		toggleViews.add(modeSpinner);

		toggleViews.add(ctrlBrightnessToggle);
		toggleViews.add(ctrlVolToggle);
		toggleViews.add(feedbackToggle);
		toggleViews.add(keepAwakeToggle);

		toggleViews.add(wifiToggle);
		toggleViews.add(bluetoothToggle);

		toggleViews.add(autoBrightnessToggle);
		toggleViews.add(fontScaleSeekBar);
		toggleViews.add(brightnessSeekBar);

		toggleViews.add(notificationVolumeSeekBar);
		toggleViews.add(ringtoneVolumeSeekBar);
		toggleViews.add(musicVolumeSeekBar);
		toggleViews.add(systemVolumeSeekBar);

		viewToggleGroup = new InteractionTracker(toggleViews);
		// Called after loadProfile, so the snapshot holds the loaded values and only later edits
		// count as changes.
		viewToggleGroup.captureState(); // Capture initial states
	}

	private void emptyHook() {}
	/**
	 * Builds the adapter from orientation_array; its positions are the orientation numbers stored
	 * in a profile.
	 */
	private void setupOrientationSpinner() {
		final String[] orientations = getResources().getStringArray(R.array.orientation_array);

		final ArrayAdapter<String> orientationAdapter = new ArrayAdapter<>(getActivity(),
				android.R.layout.simple_dropdown_item_1line, orientations);
		orientationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		orientationSpinner = (Spinner)rootView.findViewById(R.id.spinnerOrientation);
		orientationSpinner.setAdapter(orientationAdapter);
	}

	/**
	 * The seek bar range comes from the FontScaleUtil level count; it starts at the level for
	 * scale 1.0 until loadProfile sets the stored one.
	 */
	private void setupFontScaleSeekBar() {
		fontScaleSeekBar.setMax(FontScaleUtil.getLevelCount());

		int defaultLevel = FontScaleUtil.fromScaleFactor(1.0f);
		fontScaleSeekBar.setProgress(defaultLevel);
        extraInfoText.setText(FontScaleUtil.formatPercent(defaultLevel));

        fontScaleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int level, boolean fromUser) {
                // Only user drags update the label and preview; programmatic setProgress calls
                // from loadProfile and the font menu write the label themselves.
                if (fromUser) {
                    extraInfoText.setText(FontScaleUtil.formatPercent(level));
					float scale = FontScaleUtil.toScaleFactor(level);
					applyFontScale(scale);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
	}

	/**
	 * The positions of mode_array are the indexes saveProfile and loadProfile map to the silent
	 * and vibrate flags; the selection is only read at save time, so the listener does nothing.
	 */
	private void setupModeSpinner() {
		final String[] modes = getResources().getStringArray(R.array.mode_array);
		modeSpinner = rootView.findViewById(R.id.spinnerMode);

		SpinnerUtils.setupSpinnerArray(modeSpinner,
				modes,
				R.layout.spinner_item_right_aligned,
				R.layout.spinner_item_right_aligned,
				new SpinnerUtils.SelectionListener<String>() {
					@Override
					public void onItemChosen(String selectedItem, int position) {
					}
				}, 0,
				1,
				2);
	}

  private void setupButtons() {
	  cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
	  saveButton = (Button) rootView.findViewById(R.id.btnSave);
	  saveIconButton = (Button) rootView.findViewById(R.id.btnSaveIcon);

	  // A preference picks whether the text save button or the icon save button is shown; both run
	  // the same save and dismiss.
	  final boolean showSaveTextVisible = AppSettingsUtils.isSaveTextShown(getActivity());

	  if (saveButton != null && saveIconButton != null) {
		  if (showSaveTextVisible) {
			  saveButton.setVisibility(View.VISIBLE);
			  saveIconButton.setVisibility(View.GONE);
		  } else {
			  saveButton.setVisibility(View.GONE);
			  saveIconButton.setVisibility(View.VISIBLE);
		  }
			if (saveButton!=null) {
					saveButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
								saveAndDismiss();
						}
					});
					saveIconButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(final View v) {
								saveAndDismiss();
						}
					});
			}
		}

		// Cancel closes without saving and without the unsaved-changes prompt used by the back
		// key.
		if (cancelButton!=null)
		  cancelButton.setOnClickListener(new OnClickListener() {
			  @Override
			  public void onClick(final View v) {
				  dismissDialog();
			  }
		  });

    }

  /**
   * The warning row is shown only when the Wi-Fi toggle is not restricted and the AppUtils device
   * check matches; tapping it opens this app's own permission settings.
   */
  private void setupWifiWarning() {
	  if (rootView!=null) {
		  wifiWarningRow = rootView.findViewById(R.id.miWifiWarningRow);
		  wifiWarningText = rootView.findViewById(R.id.tvWifiWarning);
		  if (!AppSettingsUtils.isAndroid10OrLater()) {
			  if (AppSettingsUtils.isSpecialXiaomiDevice()) {
				  wifiWarningRow.setVisibility(View.VISIBLE);
			  } else {
				  wifiWarningRow.setVisibility(View.GONE);
			  }
		  } else {
			  wifiWarningRow.setVisibility(View.GONE);
		  }
		  String miWifiWarning = getString(R.string.wifi_update_warning);
		  String miWifiWarningAdditional = getString(R.string.wifi_update_warning_mi);
		  // Removes every "4. " occurrence from the additional text before appending it on a new
		  // line.
		  miWifiWarningAdditional = miWifiWarningAdditional.replace("4. ","");
		  miWifiWarning+= "\n"+miWifiWarningAdditional;
		  wifiWarningText.setText(miWifiWarning);

		  wifiWarningRow.setOnClickListener(new OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  try {
					  if (getActivity()!=null)
					  	AppSettingsUtils.openAppDetailsByPackage(getActivity(), getActivity().getPackageName());
				  } catch (Exception e) { e.printStackTrace(); }
			  }
		  });
	  }
	}

	/**
	 * Hides the whole volume group whenever volume control is off; exceptions are only logged.
	 */
	private void updateVolumeGroupVisibility() {
		try {
			if (!ctrlVolToggle.isChecked()) {
				volumeGroup.setVisibility(View.GONE);
			} else {
				volumeGroup.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Recomputes visibility and enabled state from the current toggles; it runs from the
	 * brightness listeners, the volume toggle click and several setup steps, so each run must give
	 * the same result for the same toggles.
	 */
	private void updateControlsState() {
		final boolean ctrlBrightnessEnabled = ctrlBrightnessToggle.isChecked();
		if (!ctrlBrightnessEnabled) {
			autoBrightnessToggle.setEnabled(false);
			brightnessSeekBar.setEnabled(false);
			autoBrightnessRow.setVisibility(View.GONE);
			brightnessRow1.setVisibility(View.GONE);
			brightnessRow2.setVisibility(View.GONE);
		} else {
			autoBrightnessToggle.setEnabled(true);
			// Manual brightness can be set only while automatic brightness is off; with control on
			// and auto on, the rows stay visible but the seek bar is disabled.
			brightnessSeekBar.setEnabled(!autoBrightnessToggle.isChecked());
			autoBrightnessRow.setVisibility(View.VISIBLE);
			brightnessRow1.setVisibility(View.VISIBLE);
			brightnessRow2.setVisibility(View.VISIBLE);
		}

        // When TrafficIndicatorActivity.isSupportAll is false the notification and ringtone bars
        // are disabled and their titles get a " [PRO]" suffix; with call volume supported the
        // notification title uses the alarm string.
        if (!TrafficIndicatorActivity.isSupportAll) {
            notificationVolumeSeekBar.setEnabled(false);
            ringtoneVolumeSeekBar.setEnabled(false);
            notificationDescText = (TextView)rootView.findViewById(R.id.tvVolumeNotificationDesc);
            notificationDescText.setText(getActivity().getString(R.string.volume_notification) + " [PRO]");

			if (callVolumeSupported)
				notificationDescText.setText(getActivity().getString(R.string.volume_alarm_value) + " [PRO]");

			ringtoneDescText = (TextView) rootView.findViewById(R.id.tvVolumeRingtoneDesc);
            ringtoneDescText.setText(getActivity().getString(R.string.volume_ringtone) + " [PRO]");

            orientationText = (TextView) rootView.findViewById(R.id.tvOrientation);
		}

		updateVolumeGroupVisibility();

		// From Android 13 the Wi-Fi and Bluetooth rows and their warnings are hidden and one
		// combined warning row takes their place; both toggles are disabled, so their saved values
		// stay as loaded.
		if (AppSettingsUtils.isAndroid13OrLater()) {
			wifiToggle.setEnabled(false);
			bluetoothToggle.setEnabled(false);

			wifiWarningRow = (LinearLayout) rootView.findViewById(R.id.miWifiWarningRow);
			wifiRow = (LinearLayout) rootView.findViewById(R.id.wifiRow1);

			android10WifiWarningRow = (LinearLayout) rootView.findViewById(R.id.android10WifiWarningRow);
			bluetoothRow = rootView.findViewById(R.id.bluetoothRow1);

			android12BluetoothRow = rootView.findViewById(R.id.android12BluetoothRow);

			wifiWarningRow.setVisibility(View.GONE);
			wifiRow.setVisibility(View.GONE);

			android10WifiWarningRow.setVisibility(View.GONE);
			bluetoothRow.setVisibility(View.GONE);

			android12BluetoothRow.setVisibility(View.GONE);

			connectionDisabledWarningRow13 = (LinearLayout) rootView.findViewById(R.id.connectionDisabledWarningRow13);
			connectionDisabledText13 = (TextView) rootView.findViewById(R.id.tvConnectionDisabledWarning13);
			connectionDisabledWarningRow13.setVisibility(View.VISIBLE);
			String text = getString(R.string.android_q_no_wifi_warning);
			text += "\n" + getString(R.string.bluetooth_deprecated_android13);
			connectionDisabledText13.setText(
				text
			);
		}
		// Separate restriction check, applied on any Android version.
		if (AppSettingsUtils.isAndroid10OrLater()) {
			wifiToggle.setEnabled(false);
		}
		if (AppSettingsUtils.isAndroid13OrLater()) {
			bluetoothToggle.setEnabled(false);
		}
	}

	/**
	 * Builds the popup against the stored records; values pushed to other profiles are read from
	 * the current seek bar, not from the saved record.
	 */
	private void showBrightnessMenu(View anchor) {
		final Activity activity = getActivity();
		if (activity == null) return;
		if (profileStore == null) {
			profileStore = new SettingDatabase(activity);
		}
		PopupMenu popup = new PopupMenu(activity, anchor);
		popup.getMenuInflater().inflate(R.menu.brightness_menu, popup.getMenu());

		Menu popupMenu = popup.getMenu();
		MenuItem applyToAllItem = popupMenu.findItem(R.id.action_apply_to_all_other_profiles);
		MenuItem setCurrentLevel = popupMenu.findItem(R.id.set_from_current_brightness);
		MenuItem defaultProfileBrightness = popupMenu.findItem(R.id.set_from_default_profile);

		// Apply-to-all is disabled unless at least one stored record belongs to another package.
		boolean hasOtherProfiles = false;
		final List<SettingRecord> profiles = profileStore.getAll();
		if (!profiles.isEmpty()) {
			for(SettingRecord r: profiles){
				final String pkg = r.getPackageName();
				if (!pkg.equals(packageName)) {
					hasOtherProfiles = true;
					break;
				}
			}
		}
		if (!hasOtherProfiles) {
			applyToAllItem.setEnabled(false);
		}
		// A device brightness of -1 is treated as unavailable, so loading it is disabled.
		if (AppSettingsUtils.getScreenBrightnessPercent(activity) == -1) {
			setCurrentLevel.setEnabled(false);
		}
		// The default profile cannot copy from itself.
		if (packageName.equals("default.profile.all")) {
			defaultProfileBrightness.setEnabled(false);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();

				if (id == R.id.action_apply_to_all_other_profiles) {

					final List<SettingRecord> profiles = profileStore.getAll();
					if (profiles != null) {
						int updated = 0;
						for (int i = 0; i != profiles.size(); i++) {
							SettingRecord profile = profiles.get(i);

							// Writes only the brightness number straight into each other record;
							// auto brightness on those records is left as stored, and the current
							// profile is written only when the user saves.
							if (!profile.packageName.equals(packageName)) {
								profile.setScreenBrightnessNum(brightnessSeekBar.getProgress());
								profileStore.update(profile);
								updated++;
								Log.d("setting", "### set brightness globally: " + profile.packageName);
							}
						}

						if (updated > 0) {
							String toastStr = activity.getString(R.string.apply_brightness_to_n_profile, updated);
							Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				} else if (id == R.id.set_from_current_brightness) {
					// setProgress triggers the brightness listener, which updates the percentage
					// label.
					int currentSystemBrightness = AppSettingsUtils.getScreenBrightnessPercent(activity);
					brightnessSeekBar.setProgress(currentSystemBrightness);
					String toastStr = getString(R.string.current_brightness_level_loaded);
					Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
					return true;
				} else if (id == R.id.set_from_default_profile) {
					SettingRecord defaultProfile = profileStore.getByPackage("default.profile.all");
					if (defaultProfile != null) {
						defaultProfile.parseXml();
						// Copies both the auto switch and the level; changing the switch fires
						// updateControlsState, which re-enables or disables the seek bar.
						autoBrightnessToggle.setChecked(defaultProfile.autoBrightnessNum == 1);
						brightnessSeekBar.setProgress((int) defaultProfile.getScreenBrightnessNum());
						String toastStr = getString(R.string.brightness_settings_loaded_from_default_profile);
						Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
					}

					return true;
				} else {
					return false;
				}
			}
		});

		popup.show();
	}

	/**
	 * Same structure as the brightness menu, but font scale lives in the JSON settings, so each
	 * other record must be parsed, changed and reserialized.
	 */
	private void showFontMenu(View anchor) {
		final Activity activity = getActivity();
		if (activity == null) return;
		if (profileStore == null) {
			profileStore = new SettingDatabase(activity);
		}
		PopupMenu popup = new PopupMenu(activity, anchor);
		popup.getMenuInflater().inflate(R.menu.font_menu, popup.getMenu());

		Menu popupMenu = popup.getMenu();
		MenuItem applyToAllItem = popupMenu.findItem(R.id.action_apply_font_size_globally);
		MenuItem setFontSizeFromGlobal = popupMenu.findItem(R.id.set_font_from_default_profile);

		boolean hasOtherProfiles = false;
		final List<SettingRecord> profiles = profileStore.getAll();
		if (!profiles.isEmpty()) {
			for(SettingRecord r: profiles){
				final String pkg = r.getPackageName();
				if (!pkg.equals(packageName)) {
					hasOtherProfiles = true;
					break;
				}
			}
		}
		if (!hasOtherProfiles) {
			applyToAllItem.setEnabled(false);
		}
		if (packageName.equals("default.profile.all")) {
			setFontSizeFromGlobal.setEnabled(false);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();

				if (id == R.id.action_apply_font_size_globally) {

					final List<SettingRecord> profiles = profileStore.getAll();
					if (profiles != null) {
						int updated = 0;
						for (int i = 0; i != profiles.size(); i++) {
							SettingRecord profile = profiles.get(i);
							// Parsing comes first so getParsedXml holds this record's settings;
							// the new JSON then replaces the xml field and the update writes it
							// back.
							profile.parseXml();
							if (!profile.packageName.equals(packageName)) {
								// The seek bar level is turned back into a scale factor, the same
								// conversion saveProfile uses.
								float globalFontScale = FontScaleUtil.toScaleFactor(fontScaleSeekBar.getProgress());
								profile.getParsedXml().setFontScale(globalFontScale);

								String jsonSettingsString = profile.getParsedXml().toJsonString();
								profile.setXml(jsonSettingsString);

								profileStore.update(profile);
								updated++;
								Log.d("setting", "### set font globally: " + profile.packageName);
							}
						}

						if (updated > 0) {
							String toastStr = activity.getString(R.string.apply_font_to_n_profile, updated);
							Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				} else if (id == R.id.set_font_from_default_profile) {
					SettingRecord defaultProfile = profileStore.getByPackage("default.profile.all");
					if (defaultProfile != null) {
						defaultProfile.parseXml();

						float fontScale = defaultProfile.getParsedXml().getFontScale();
						int level = FontScaleUtil.fromScaleFactor(fontScale);
						// The font listener ignores non-user changes, so the level label and
						// preview are updated here by hand.
						fontScaleSeekBar.setProgress(level);

						extraInfoText.setText(FontScaleUtil.formatPercent(level));
						applyFontScale(fontScale);
						String toastStr = getString(R.string.font_scale_loaded_from_default_profile);
						Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
					}

					return true;
				} else {
					return false;
				}
			}
		});

		popup.show();
	}

	/**
	 * Apply, load from default and load from device are all disabled while volume control is off,
	 * since the volume group is hidden then.
	 */
	private void showVolumeMenu(View anchor) {
		final Activity activity = getActivity();
		if (activity == null) return;
		if (profileStore == null) {
			profileStore = new SettingDatabase(activity);
		}
		PopupMenu popup = new PopupMenu(activity, anchor);
		popup.getMenuInflater().inflate(R.menu.vol_menu, popup.getMenu());

		Menu popupMenu = popup.getMenu();
		MenuItem applyVolToAllItem = popupMenu.findItem(R.id.action_apply_vol_to_all_other_profiles);
		MenuItem setVolumeFromGlobal = popupMenu.findItem(R.id.set_vol_from_default_profile);
		MenuItem setVolumeFromCurrentDevice = popupMenu.findItem(R.id.set_vol_from_system_vol);

		boolean hasOtherProfiles = false;
		final List<SettingRecord> profiles = profileStore.getAll();
		if (!profiles.isEmpty()) {
			for(SettingRecord r: profiles){
				final String pkg = r.getPackageName();
				if (!pkg.equals(packageName)) {
					hasOtherProfiles = true;
					break;
				}
			}
		}
		if (!hasOtherProfiles) {
			applyVolToAllItem.setEnabled(false);
		}
		if (packageName.equals("default.profile.all")) {
			setVolumeFromGlobal.setEnabled(false);
		}
		if (!ctrlVolToggle.isChecked()) {
			applyVolToAllItem.setEnabled(false);
			setVolumeFromGlobal.setEnabled(false);
			setVolumeFromCurrentDevice.setEnabled(false);
		}

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();

				if (id == R.id.action_apply_vol_to_all_other_profiles) {

					final List<SettingRecord> profiles = profileStore.getAll();
					if (profiles != null) {
						int updated = 0;
						for (int i = 0; i != profiles.size(); i++) {
							SettingRecord profile = profiles.get(i);

							if (!profile.packageName.equals(packageName)) {
								// Copies all four bar positions into each other record; the JSON
								// flags of those records, including volume control, are left as
								// stored.
								profile.setRingtoneVolumeNum(ringtoneVolumeSeekBar.getProgress());
								profile.setNotifyVolumeNum(notificationVolumeSeekBar.getProgress());
								profile.setMusicVolumeNum(musicVolumeSeekBar.getProgress());
								profile.setSystemVolumeNum(systemVolumeSeekBar.getProgress());

								profileStore.update(profile);
								updated++;
								Log.d("setting", "### set vol globally: " + profile.packageName);
							}
						}

						if (updated > 0) {
							String toastStr = activity.getString(R.string.apply_vol_to_n_profile, updated);
							Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
						}
					}
					return true;
				} else if (id == R.id.set_vol_from_system_vol) {
					// Only music and system (voice call where supported) come from the device;
					// the ringtone and notification bars keep their positions.
					musicVolumeSeekBar.setProgress(AppSettingsUtils.getMusicVolume(activity));
					systemVolumeSeekBar.setProgress(callVolumeSupported ? AppSettingsUtils.getVoiceCallVolume(activity)
							: AppSettingsUtils.getSystemVolume(activity));

					String toastStr = getString(R.string.system_vol_loaded);
					Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
					return true;
				} else if (id == R.id.set_vol_from_default_profile) {
					SettingRecord defaultProfile = profileStore.getByPackage("default.profile.all");
					if (defaultProfile != null) {
						defaultProfile.parseXml();
						ringtoneVolumeSeekBar.setProgress((int) defaultProfile.getRingtoneVolumeNum());
						notificationVolumeSeekBar.setProgress((int) defaultProfile.getNotifyVolumeNum());
						musicVolumeSeekBar.setProgress((int) defaultProfile.getMusicVolumeNum());
						systemVolumeSeekBar.setProgress((int) defaultProfile.getSystemVolumeNum());

						String toastStr = getString(R.string.system_vol_loaded_from_default_profile);
						Toast.makeText(activity, toastStr, Toast.LENGTH_SHORT).show();
					}
					return true;
				} else {
					return false;
				}
			}
		});

		popup.show();
	}

	/**
	 * This method is to consider the full screen display
	 */
	private void applyFullscreenWindow() {
		// Stretches the dialog window to fill the screen with a white background when the
		// fullscreen preference is on and the screen is not large; failures are only logged.
		final Activity activity = getActivity();
		if (activity!=null) {
			try {
				if (AppSettingsUtils.isFullscreenDialogEnabled(activity) && !AppSettingsUtils.isTablet(activity)) {
					Dialog dialog = getDialog();
					if (dialog!=null) {
						Window window = dialog.getWindow();
						if (window!=null) {
							window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT);
							window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
							window.setNavigationBarColor(Color.BLACK);
						}
					}
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
	}

	private void applyFontScale(float scale) {
		// For example, scale 1.3 gives 15 × 1.3 = 19.5sp for the preview text.
		float textSizeSp = BASE_TEXT_SIZE * scale;
		if (previewFontScaleText != null)
			previewFontScaleText.setTextSize(
				TypedValue.COMPLEX_UNIT_SP,
				textSizeSp
			);
	}

	/**
	 * Gives the 1 or 0 that loadProfile later compares against 1.
	 */
	public int switchValue(final SwitchCompat s) {
		if (s.isChecked()) return 1;
		else return 0;
	}
	/**
	 * Loads the icon and label, finds every widget, sets the volume ranges and attaches listeners;
	 * it needs rootView and callVolumeSupported already set and must run before loadProfile, which
	 * writes into these widgets.
	 */
	public void initViews() {
		appIcon = loadAppIcon();
		appName = loadAppLabel();

		iconView = (ImageView) rootView.findViewById(R.id.ivImage);
		if (appIcon != null) {
			iconView.setImageDrawable(appIcon);
		} else {
			iconView.setImageResource(R.drawable.ic_default_app);
		}

		mainScrollView = (ScrollView) rootView.findViewById(R.id.mainScrollview);
		appNameText	= (TextView) rootView.findViewById(R.id.tvAppName);
		appNameText.setText(appName);

		toolbar	= (Toolbar)rootView.findViewById(R.id.toolbar);
		keepAwakeToggle = (SwitchCompat)rootView.findViewById(R.id.toggleKeepAwake);

		wifiToggle = (SwitchCompat)rootView.findViewById(R.id.toggleWifi);
		bluetoothToggle = (SwitchCompat)rootView.findViewById(R.id.toggleBluetooth);

		feedbackToggle = (SwitchCompat)rootView.findViewById(R.id.toggleFeedback);
        fontScaleSeekBar = (SeekBar) rootView.findViewById(R.id.seekbarFontScale);
        extraInfoText = (TextView) rootView.findViewById(R.id.tvExtraInfo);
        previewFontScaleText = (TextView) rootView.findViewById(R.id.tvPreviewFontScale);

        fontMenuButton = (ImageButton) rootView.findViewById(R.id.btnFontMenu);
		brightnessMenuButton = (ImageButton) rootView.findViewById(R.id.btnBrightnessMenu);
		volumeMenuButton = (ImageButton) rootView.findViewById(R.id.btnVolMenu);

		autoBrightnessToggle = (SwitchCompat)rootView.findViewById(R.id.toggleAutoBrightness);

		defaultKeepAwakeWarningRow = (LinearLayout) rootView.findViewById(R.id.layoutDefaultKeepAwakeWarning);

		ctrlBrightnessToggle = (SwitchCompat)rootView.findViewById(R.id.toggleCtrlBrightness);
        ctrlVolToggle = (SwitchCompat)rootView.findViewById(R.id.toggleCtrlVol);
        brightnessRow1 = (LinearLayout) rootView.findViewById(R.id.brightnessRow1);
		brightnessRow2 = (LinearLayout) rootView.findViewById(R.id.brightnessRow2);
			autoBrightnessRow = (LinearLayout) rootView.findViewById(R.id.autoBrightnessRow);
			volumeGroup = (LinearLayout) rootView.findViewById(R.id.giantVolGroup);
			ringtoneVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbarVolumeRingtoneValue);
			notificationVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbarVolumeNotificationValue);
			musicVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbarVolumeMusicValue);
			systemVolumeSeekBar = (SeekBar) rootView.findViewById(R.id.seekbarVolumeSystemValue);
			brightnessSeekBar = (SeekBar) rootView.findViewById(R.id.seekbarBrightnessValue);

			ringtoneValueText = (TextView) rootView.findViewById(R.id.tvVolumeRingtoneValue);
			notificationValueText = (TextView) rootView.findViewById(R.id.tvVolumeNotificationValue);
			brightnessValueText = (TextView) rootView.findViewById(R.id.tvBrightnessValue);
			systemValueText = (TextView) rootView.findViewById(R.id.tvVolumeSystemValue);
			musicValueText = (TextView) rootView.findViewById(R.id.tvVolumeMusicValue);

            mediaTitleText = (TextView) rootView.findViewById(R.id.tvVolumeMediaTitle);
            ringtoneDescText = (TextView) rootView.findViewById(R.id.tvVolumeRingtoneDesc);
            notificationDescText = (TextView) rootView.findViewById(R.id.tvVolumeNotificationDesc);
            systemValueTitleText = (TextView) rootView.findViewById(R.id.tvVolumeSystemValueTitle);
            if (callVolumeSupported){
				systemValueTitleText.setText(getString(R.string.volume_call_value));
            }

			// Each bar's maximum is the device maximum for that stream, so bar positions are
			// stored as raw volume steps.
			ringtoneVolumeSeekBar.setMax(AppSettingsUtils.getRingMaxVolume(getActivity()));
			notificationVolumeSeekBar.setMax(AppSettingsUtils.getNotificationMaxVolume(getActivity()));
			// The fourth bar uses the system range unless call volume is supported, in which case
			// the voice-call maximum replaces it.
			systemVolumeSeekBar.setMax(AppSettingsUtils.getSystemMaxVolume(getActivity()));
			if (callVolumeSupported){
				systemVolumeSeekBar.setMax(AppSettingsUtils.getVoiceCallMaxVolume(getActivity()));
			}
			musicVolumeSeekBar.setMax(AppSettingsUtils.getMusicMaxVolume(getActivity()));

			systemVolumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {}

				@Override
				public void onStartTrackingTouch(final SeekBar seekBar) {}

				@Override
				public void onProgressChanged(final SeekBar seekBar,final int progress, final boolean fromUser) {
					if (callVolumeSupported){
						systemValueText.setText(progress+"/"+ AppSettingsUtils.getVoiceCallMaxVolume(getActivity()));
					} else {
						systemValueText.setText(progress+"/"+ AppSettingsUtils.getSystemMaxVolume(getActivity()));
					}
				}
			});

		musicVolumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {}

			@Override
			public void onProgressChanged(final SeekBar seekBar,final int progress, final boolean fromUser) {
				musicValueText.setText(progress+"/"+AppSettingsUtils.getMusicMaxVolume(getActivity()));
			}
		});

			ringtoneVolumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {}

			@Override
			public void onProgressChanged(final SeekBar seekBar,
			final int progress, final boolean fromUser) {
				ringtoneValueText.setText(progress+"/"+AppSettingsUtils.getRingMaxVolume(getActivity()));
			}
		});

			notificationVolumeSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {}

			@Override
			public void onProgressChanged(final SeekBar seekBar,
					final int progress, final boolean fromUser) {
				notificationValueText.setText(progress+"/"+AppSettingsUtils.getNotificationMaxVolume(getActivity()));
			}
		});

			brightnessSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {}

			@Override
			public void onProgressChanged(final SeekBar seekBar,
					final int progress, final boolean fromUser) {
				brightnessValueText.setText(progress+"%");
			}
		});

			// Both brightness switches re-run updateControlsState so row visibility and the seek
			// bar's enabled state follow them.
			autoBrightnessToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					updateControlsState();
				}
			});

			ctrlBrightnessToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
					updateControlsState();
				}
			});

			// A click listener, unlike a checked-change listener, does not fire when loadProfile
			// calls setChecked, so the scroll follows only user taps.
			ctrlVolToggle.setOnClickListener(new OnClickListener() {
			@Override
                public void onClick(View v) {
                    updateControlsState();

					boolean checked = ((CompoundButton) v).isChecked();
					if (checked) {
						// scroll to the bottom so the volume group becomes visible
						rootView.postDelayed(new Runnable() {
							public void run() {
								mainScrollView.fullScroll(View.FOCUS_DOWN);
							}
						}, 10);
					}
				}
			});

        fontMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFontMenu(v);
            }
        });

		brightnessMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBrightnessMenu(v);
			}
		});

		volumeMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showVolumeMenu(v);
			}
		});

		if (toolbar != null) {
			TextView toolbarTitleTextView = (TextView)toolbar.findViewById(R.id.tvToolbarTitle);
			TextView toolbarSubtitleTextView = (TextView)toolbar.findViewById(R.id.tvToolbarSubtitle);
			toolbarTitleTextView.setText(getString(R.string.profile));
			// The subtitle reads all apps for the default profile and otherwise names the app
			// through loadAppLabel.
			if (packageName.equals("default.profile.all")) {
				toolbarSubtitleTextView.setText(getString(R.string.all_apps));
			} else {
				toolbarSubtitleTextView.setText(getString(R.string.settings_for, loadAppLabel()));
			}
		}
		setupButtons();
		setupFontScaleSeekBar();
		updateControlsState();
	}

  /**
   * Builds a new record from the widgets instead of editing currentProfile, then updates the
   * stored row for this package or inserts one.
   */
  public void saveProfile() {
      if (profileStore==null)
	  	profileStore = new SettingDatabase(getActivity());
    final int orientationSelectedIndex = orientationSpinner.getSelectedItemPosition();
    final int modeSelectedIndex = modeSpinner.getSelectedItemPosition();

    final SettingRecord profile = new SettingRecord();
    profile.setName(appName);
    profile.setPackageName(packageName);
    // New profiles start enabled; for an existing record its enable flag is copied over below, so
    // saving never re-enables a disabled profile.
    profile.setEnableNum(1);
    profile.setXml("");
    profile.setOrientationNum(orientationSelectedIndex);
    profile.setWifiNum(switchValue(wifiToggle));
    profile.setBtNum(switchValue(bluetoothToggle));

    // Volume control, brightness control, feedback and font scale are kept as a JSON string in the
    // record's xml field, the form loadProfile reads back through parseXml.
    final info.selmevia.android.appsetting.AppSettings settings = new info.selmevia.android.appsetting.AppSettings();
    settings.setFeedbackEnabled(this.feedbackToggle.isChecked());
    settings.setFontScale(
        FontScaleUtil.toScaleFactor(this.fontScaleSeekBar.getProgress())
    );
    settings.setCtrlVolEnabled(this.ctrlVolToggle.isChecked());
    settings.setCtrlBrightnessEnabled(this.ctrlBrightnessToggle.isChecked());
    profile.setXml(settings.toJsonString());

    // the mode index follows the order of mode_array
    if (modeSelectedIndex==0) { // normal
        // Normal stores silent 0 with vibrate 1; loadProfile maps any silent 0 back to position 0,
        // so a round trip returns the same mode.
        profile.setSilentNum(0);
        profile.setVibrateNum(1);
    } else if (modeSelectedIndex==1) { // silent
        profile.setSilentNum(1);
        profile.setVibrateNum(1);
    } else { // silent & no vibrate
        profile.setSilentNum(1);
        profile.setVibrateNum(0);
    }

    profile.setAwakeNum(switchValue(keepAwakeToggle));
    profile.setAutoBrightnessNum(switchValue(autoBrightnessToggle));
    profile.setRingtoneVolumeNum(ringtoneVolumeSeekBar.getProgress());
    profile.setNotifyVolumeNum(notificationVolumeSeekBar.getProgress());
    profile.setScreenBrightnessNum(brightnessSeekBar.getProgress());
    profile.setMusicVolumeNum(musicVolumeSeekBar.getProgress());
    profile.setSystemVolumeNum(systemVolumeSeekBar.getProgress());

    // A package reported present but whose id lookup gives -1 falls back to insertion.
    if (profileStore.hasPackage(packageName)) {
      final int id = profileStore.getIdByPackage(packageName);
        if (id != -1) {
          final SettingRecord cur = profileStore.getById(id);
          profile.setEnableNum(cur.getEnableNum());

          profile.setId(id);
          profileStore.update(profile);
        } else {
          profileStore.insert(profile);
        }
    } else {
      profileStore.insert(profile);
    }
  }

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		// Tells the host to update its ads first; onDismiss makes the matching closing call.
		notifyActivityOpened();

        final Bundle args = getArguments();
        dialogTitle = args.getString("title");
        appName = args.getString("name");
        packageName = args.getString("packageName");

        activity = getActivity();
        LayoutInflater inflater = activity.getLayoutInflater();
		// Inflated without a parent because AlertDialog.Builder attaches it through setView.
		rootView = inflater.inflate(R.layout.setting_app_view, null);

        // Must be decided before initViews, which picks the fourth bar's range and title from it.
        if (AppSettingsUtils.isAndroid9OrLater()) {
            callVolumeSupported = true;
        } else {
            callVolumeSupported = false;
        }

		// setupWifiWarning needs only rootView; initViews follows, then the spinners are built
		// before loadProfile selects positions in them.
		setupWifiWarning();
        initViews();
		updateBluetoothWarning();
		setupOrientationSpinner();
		setupModeSpinner();

        loadProfile(packageName);
		// The snapshot follows loadProfile, and updateControlsState runs again so rows match the
		// loaded toggles, since setting ctrlVolToggle does not trigger its click listener.
		setupViewToggleGroup();
        updateKeepAwakeWarning();
        updateControlsState();

		final AlertDialog dialog =
				new AlertDialog.Builder(activity)
						.setView(rootView)
						.create();

		dialog.setOnKeyListener((d, keyCode, event) -> {
            // Consuming the key-up keeps the default back handling from cancelling the dialog, so
            // the unsaved-changes prompt decides whether it closes.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                confirmDiscardOnExit(dialog);
				return true;
            }
			return false;
        });
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
			notifyActivityClosed();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
			// Rechecked on every resume, so returning after uninstalling the app closes its
			// profile.
			dismissIfPackageMissing();
	}
	@Override
	public void onStart() {
		super.onStart();
		// The window layout change needs the dialog's window, which exists by onStart.
		if (AppSettingsUtils.isFullscreenDialogSupported()) {
			// Set the background color to avoid the app screen behind the status bar area from showing
			applyFullscreenWindow();
		}
	}

	/**
	 * Hides the ad in TrafficIndicatorActivity or lets ProfileListActivity recompute ad
	 * visibility; errors are only logged.
	 */
	private void notifyActivityOpened() {
		try {
			if (getActivity() instanceof TrafficIndicatorActivity) {
				TrafficIndicatorActivity activity = (TrafficIndicatorActivity)getActivity();
				activity.hideAd();
			} else if (getActivity() instanceof ProfileListActivity) {
				final ProfileListActivity activity = (ProfileListActivity)getActivity();
				activity.updateAdVisibility();
			}
		} catch (final Exception e) { e.printStackTrace(); }
	}
	/**
	 * Without a network the ad is hidden; otherwise AdGate.restricted decides hide or load for
	 * TrafficIndicatorActivity, and shouldShowAds decides for ProfileListActivity.
	 */
	private void notifyActivityClosed() {
		try {
			if (getActivity() instanceof TrafficIndicatorActivity) {
				TrafficIndicatorActivity activity = (TrafficIndicatorActivity)getActivity();

				if (!AppSettingsUtils.isNetworkConnected(activity)) {
					activity.hideAd();
					return;
				}
				if (AdGate.restricted) {
					activity.hideAd();
				} else {
					activity.loadAd();
				}
			} else if (getActivity() instanceof ProfileListActivity) {
				final ProfileListActivity activity = (ProfileListActivity)getActivity();
				if (!AppSettingsUtils.isNetworkConnected(activity)) {
					activity.updateAdVisibility();
					return;
				}
				if (!activity.shouldShowAds()) {
					activity.updateAdVisibility();
				} else {
					activity.showAdLayoutIfAllowed();
				}
			}
		} catch (final Exception e) { e.printStackTrace(); }
	}
}
