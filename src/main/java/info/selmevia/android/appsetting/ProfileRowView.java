/*
 * One row of ProfileListActivity for a stored profile: the app's icon and label, an optional
 * summary line, an enable switch and, in delete mode (TrafficMonitorService.isDeleteMode), a delete
 * button. The switch and the button write through SettingDatabase; a tap on the row opens
 * ProfileSettingsDialog for the record's package. The default profile's row has no delete button,
 * since the list and the editor need that record. defaultXml is the default profile's settings
 * JSON: the summary names the font size only where the profile differs from it.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.List;

public class ProfileRowView extends LinearLayout {
	private static final String DEFAULT_PROFILE = "default.profile.all";

	private final Activity activity;
	private final SettingRecord record;
	private final AppSettings defaultSettings;
	private final boolean isDefaultProfile;
	private final String label;

	private SwitchCompat enableSwitch;
	private Button deleteButton;
	private TextView summaryText;

	public ProfileRowView(Activity activity, SettingRecord record, String defaultXml) {
		super(activity);
		this.activity = activity;
		this.record = record;
		this.defaultSettings = new AppSettings(defaultXml);
		this.isDefaultProfile = DEFAULT_PROFILE.equals(record.getPackageName());
		this.label = isDefaultProfile ? activity.getString(R.string.default_profile_name)
				: AppSettingsUtils.getAppLabel(activity, record.getPackageName());

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = AppSettingsUtils.dpToPx(activity, 8);
		setPadding(padding, padding, padding, padding);
		LayoutInflater.from(activity).inflate(R.layout.profile_row, this, true);

		bindViews();
		refreshButtons();
		updateExtraInfo();
	}

	private void bindViews() {
		ImageView iconView = (ImageView) findViewById(R.id.ivRowIcon);
		Drawable icon = isDefaultProfile ? null : AppSettingsUtils.getAppIcon(activity, record.getPackageName());
		if (icon != null) {
			iconView.setImageDrawable(icon);
		} else {
			iconView.setImageResource(R.drawable.ic_default_app);
		}

		((TextView) findViewById(R.id.tvRowName)).setText(label);
		summaryText = (TextView) findViewById(R.id.tvRowSummary);

		enableSwitch = (SwitchCompat) findViewById(R.id.switchRowEnabled);
		enableSwitch.setChecked(TrafficMonitorService.isOne(record.getEnableNum()));
		enableSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean enabled = enableSwitch.isChecked();
				new SettingDatabase(activity).updateEnabledByPackage(record.getPackageName(), enabled);
				record.setEnableNum(enabled ? 1 : 0);
			}
		});

		deleteButton = (Button) findViewById(R.id.btnRowDelete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new SettingDatabase(activity).delete(record);
				ViewGroup parent = (ViewGroup) getParent();
				if (parent != null) {
					parent.removeView(ProfileRowView.this);
				}
			}
		});

		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileSettingsDialog dialog = ProfileSettingsDialog.newInstance(
						activity.getString(R.string.config_dialog_title), label, record.getPackageName());
				dialog.show(activity.getFragmentManager(), "dialog");
			}
		});
	}

	public void setControlsEnabled(boolean enabled) {
		setEnabled(enabled);
		enableSwitch.setEnabled(enabled);
		deleteButton.setEnabled(enabled);
	}

	/**
	 * Delete mode swaps the enable switch for the delete button.
	 */
	public void refreshButtons() {
		boolean deleteMode = TrafficMonitorService.isDeleteMode;
		deleteButton.setVisibility(deleteMode && !isDefaultProfile ? View.VISIBLE : View.GONE);
		enableSwitch.setVisibility(deleteMode ? View.GONE : View.VISIBLE);
	}

	/**
	 * Example: a silent profile forcing portrait at 40% brightness with font 120% against a
	 * default of 100% reads "Silent, Portrait, Brightness 40%, Font 120%".
	 */
	public void updateExtraInfo() {
		if (!TrafficMonitorService.isShowProfileSummary) {
			summaryText.setVisibility(View.GONE);
			return;
		}
		record.parseXml();
		AppSettings settings = record.getParsedXml();
		List<String> parts = new ArrayList<String>();

		// Same mode_array positions as ProfileSettingsDialog.loadProfile.
		String[] modes = getResources().getStringArray(R.array.mode_array);
		boolean silent = TrafficMonitorService.isOne(record.getSilentNum());
		boolean vibrate = TrafficMonitorService.isOne(record.getVibrateNum());
		parts.add(modes[!silent ? 0 : (vibrate ? 1 : 2)]);

		String[] orientations = getResources().getStringArray(R.array.orientation_array);
		int orientation = (int) record.getOrientationNum();
		if (orientation > 0 && orientation < orientations.length) {
			parts.add(orientations[orientation]);
		}
		if (settings.isCtrlBrightnessEnabled()) {
			String level = TrafficMonitorService.isOne(record.getAutoBrightnessNum())
					? activity.getString(R.string.row_summary_brightness_auto)
					: record.getScreenBrightnessNum() + "%";
			parts.add(activity.getString(R.string.row_summary_brightness, level));
		}
		if (settings.isCtrlVolEnabled()) {
			parts.add(activity.getString(R.string.row_summary_volume, (int) record.getMusicVolumeNum()));
		}
		int fontLevel = FontScaleUtil.fromScaleFactor(settings.getFontScale());
		if (fontLevel != FontScaleUtil.fromScaleFactor(defaultSettings.getFontScale())) {
			parts.add(activity.getString(R.string.row_summary_font, FontScaleUtil.formatPercent(fontLevel)));
		}

		summaryText.setText(TextUtils.join(", ", parts));
		summaryText.setVisibility(View.VISIBLE);
	}
}
