/*
 * Holds four user settings plus a version, reads them from a JSON string and writes them back as
 * one. A static DEFAULTS object supplies the fallback for each setting. The no-arg constructor
 * takes everything from DEFAULTS. The string constructor takes each key from the parsed input when
 * it is present and valid, and otherwise from DEFAULTS. Setters change fields in memory only, and
 * toJsonString builds a fresh JSON object from the current fields.
 */
package info.selmevia.android.appsetting;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;


public class AppSettings {
	// <editor-fold defaultstate="collapsed" desc="Global fields">

	public static final int DEFAULT_VERSION = 1;

	private boolean feedbackEnabled;
	private float fontScale;
	private boolean ctrlVolEnabled;
	private boolean ctrlBrightnessEnabled;
	private int version;


	private static final String KEY_FEEDBACK = "b_feedback";
	private static final String KEY_FONT_SCALE = "f_font_scale";
	private static final String KEY_CTRL_VOL = "b_ctrl_vol";
	private static final String KEY_CTRL_BRIGHTNESS = "b_ctrl_brightness";
	private static final String KEY_VERSION = "i_version";

	/**
	 * Filled once in the static block below. Both constructors and toJsonString read it, and
	 * nothing writes to it afterwards.
	 */
	private static final JSONObject DEFAULTS = new JSONObject();

	static {
		try {
			DEFAULTS.put(KEY_FEEDBACK, false);
			DEFAULTS.put(KEY_FONT_SCALE, 1.0f);
			DEFAULTS.put(KEY_CTRL_VOL, false);
			DEFAULTS.put(KEY_CTRL_BRIGHTNESS, false);
			DEFAULTS.put(KEY_VERSION, DEFAULT_VERSION);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Constructors">

	public AppSettings() {
		feedbackEnabled = DEFAULTS.optBoolean(KEY_FEEDBACK);
		fontScale = (float) DEFAULTS.optDouble(KEY_FONT_SCALE);
		ctrlVolEnabled = DEFAULTS.optBoolean(KEY_CTRL_VOL);
		ctrlBrightnessEnabled = DEFAULTS.optBoolean(KEY_CTRL_BRIGHTNESS);
		version = DEFAULTS.optInt(KEY_VERSION);
	}

	public AppSettings(String json) {
		JSONObject loaded;
		// Null or empty input and unparsable input both end in an empty object, so every field
		// falls back to DEFAULTS except version.
		if (TextUtils.isEmpty(json)) {
			loaded = new JSONObject();
		} else {
			try {
				loaded = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
				loaded = new JSONObject();
			}
		}
		feedbackEnabled = loaded.optBoolean(KEY_FEEDBACK, DEFAULTS.optBoolean(KEY_FEEDBACK));
		// A stored 1.3 comes back as 1.3f after the narrowing cast. A missing key gives the
		// default 1.0f.
		fontScale = (float) loaded.optDouble(KEY_FONT_SCALE, DEFAULTS.optDouble(KEY_FONT_SCALE));
		ctrlVolEnabled = loaded.optBoolean(KEY_CTRL_VOL, DEFAULTS.optBoolean(KEY_CTRL_VOL));
		ctrlBrightnessEnabled = loaded.optBoolean(KEY_CTRL_BRIGHTNESS, DEFAULTS.optBoolean(KEY_CTRL_BRIGHTNESS));
		// Unlike the other fields, a missing or non-numeric version falls back to 0, not
		// DEFAULT_VERSION. For example, input {} gives version 0, while new AppSettings() gives 1.
		version = loaded.optInt(KEY_VERSION, 0);
	}

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Serialization">

	public String toJsonString() {
		JSONObject json = new JSONObject();
		try {
			json.put(KEY_FEEDBACK, feedbackEnabled);
			// A NaN or infinite fontScale makes put throw JSONException, which lands in the catch
			// below and returns "{}" for the whole object.
			json.put(KEY_FONT_SCALE, fontScale);
			json.put(KEY_CTRL_VOL, ctrlVolEnabled);
			json.put(KEY_CTRL_BRIGHTNESS, ctrlBrightnessEnabled);
			// always writes the default version, not the loaded one
			json.put(KEY_VERSION, DEFAULTS.optInt(KEY_VERSION));
		} catch (JSONException e) {
			e.printStackTrace();
			return "{}";
		}
		return json.toString();
	}

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Getters">

	public boolean isFeedbackEnabled() {
		return feedbackEnabled;
	}

	public float getFontScale() {
		return fontScale;
	}

	public boolean isCtrlVolEnabled() {
		return ctrlVolEnabled;
	}

	public boolean isCtrlBrightnessEnabled() {
		return ctrlBrightnessEnabled;
	}

	public int getVersion() {
		return version;
	}

	// </editor-fold>


	// <editor-fold defaultstate="collapsed" desc="Setters">

	public void setFeedbackEnabled(boolean feedbackEnabled) {
		this.feedbackEnabled = feedbackEnabled;
	}

	public void setFontScale(float fontScale) {
		this.fontScale = fontScale;
	}

	public void setCtrlVolEnabled(boolean ctrlVolEnabled) {
		this.ctrlVolEnabled = ctrlVolEnabled;
	}

	public void setCtrlBrightnessEnabled(boolean ctrlBrightnessEnabled) {
		this.ctrlBrightnessEnabled = ctrlBrightnessEnabled;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	// </editor-fold>
}
