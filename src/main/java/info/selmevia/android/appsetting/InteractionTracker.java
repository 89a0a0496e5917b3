package info.selmevia.android.appsetting;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * Records view values once and later reports whether any of them differs, keyed by view ID.
 */
public class InteractionTracker {
	// <editor-fold defaultstate="collapsed" desc="Global fields">

	private static final String TAG = "InteractionUtility";
	/**
	 * Views that share an ID share one entry, so a later view overwrites the value stored for an
	 * earlier one.
	 */
	private final Map<Integer, Object> initialStates = new HashMap<>();
	private final List<View> views;

	// </editor-fold>



	// <editor-fold defaultstate="collapsed" desc="Constructors">

	public InteractionTracker(List<View> viewsToWatch) {
		if (viewsToWatch != null) {
			// The list is copied, so later changes to the caller's list do not affect tracking.
			this.views = new ArrayList<>(viewsToWatch);
		} else {
			this.views = new ArrayList<>();
		}
	}

	// </editor-fold>



	// <editor-fold defaultstate="collapsed" desc="Captures">

	/**
	 * Clear the recorded states and the watched views
	 */
	public void reset() {
		// After this call hasChanged returns false until new views are supplied, and this class
		// gives no way to add them.
		initialStates.clear();
		views.clear();
	}

	// </editor-fold>



	// <editor-fold defaultstate="collapsed" desc="Getters">

	/**
	 * Compare the recorded state with current state to see if there is a interaction
	 * 
	 * @return boolean
	 */
	public boolean hasChanged() {
		// Returns false when no view was captured, when views lack IDs and when types are
		// unsupported; only a real difference returns true.
		if (views.isEmpty()) {
			return false;
		}

		for (View view : views) {
			if (view == null) {
				continue;
			}

			try {
				// Ensure view has a valid ID to be tracked
				int viewId = view.getId();
				if (viewId == View.NO_ID) {
					continue;
				}

				Object initialState = initialStates.get(viewId);
				if (initialState == null) {
					continue;  // no initial state recorded, skip safely
				}

				Object currentState = null;

				// Each type must read its value in the same form as captureState, for example a
				// String against a String, or equals will always report a change.
				if (view instanceof EditText) {
					currentState = String.valueOf(((EditText) view).getText());

				} else if (view instanceof SwitchCompat) {
					currentState = ((SwitchCompat) view).isChecked();

				} else if (view instanceof Spinner) {
					currentState = ((Spinner) view).getSelectedItemPosition();

				} else if (view instanceof ProgressBar) {
					currentState = ((ProgressBar) view).getProgress();

				} else {
					continue; // unsupported view type, skip safely
				}

				// Stops at the first changed view; the remaining views are not checked.
				if (!initialState.equals(currentState)) {
					return true;
				}

			} catch (Exception e) {
				// Log and prevent app crash
				Log.e(TAG, "Failed to check interaction state for a view. App will continue.", e);
			}
		} 

		return false;
	}

	// </editor-fold>



	// <editor-fold defaultstate="collapsed" desc="Others">

	/**
	 * Capture the initial state of each view defensively
	 */
	public void captureState() {
		// Call this before hasChanged; views without a captured value are skipped there.
		if (views.isEmpty()) {
			return;
		}

		for (View view : views) {
			if (view == null) {
				continue;
			}

			try {
				int viewId = view.getId();
				if (viewId == View.NO_ID) {
					continue; // can't track views without IDs
				}

				// Supported view types must stay the same as in hasChanged.
				if (view instanceof EditText) {
					initialStates.put(viewId, String.valueOf(((EditText) view).getText()));

				} else if (view instanceof SwitchCompat) {
					initialStates.put(viewId, ((SwitchCompat) view).isChecked());

				} else if (view instanceof Spinner) {
					initialStates.put(viewId, ((Spinner) view).getSelectedItemPosition());

				} else if (view instanceof ProgressBar) {
					initialStates.put(viewId, ((ProgressBar) view).getProgress());
				}

			} catch (Exception e) {
				Log.e(TAG, "Failed to track initial state for a view. App will continue.", e);
			}
		}
	}

	// </editor-fold>

}
