/*
 * The editor's widget helpers: SpinnerUtils (disabled positions, selection callback) and
 * InteractionTracker (changed after an edit, not after a new capture).
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Views are built on a themed context and attached to a live activity, so spinner callbacks and
 * view state behave as on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityWidgetsTest {

    /**
     * The set-up activity gives the views a window; the wrapper applies the app theme, so
     * SwitchCompat and the spinner layouts resolve their attributes.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Context themed = new ContextThemeWrapper(activity, R.style.AppTheme);
    /**
     * One root holds every view a test adds, so ids only need to be unique within a test.
     */
    private final LinearLayout root = new LinearLayout(themed);

    private <V extends View> V add(V view, int id) {
        view.setId(id);
        root.addView(view);
        // The root becomes the content view only on the first add; after that it has a parent and
        // the call is skipped.
        if (root.getParent() == null) activity.setContentView(root);
        return view;
    }

    @Test
    public void spinnerReportsOnlyEnabledPositions() {
        Spinner spinner = add(new Spinner(themed), 1);
        final List<String> chosen = new ArrayList<>();
        String[] modes = themed.getResources().getStringArray(R.array.mode_array);
        // With trailing arguments 0 and 2, the asserts below show position 1 disabled, position 2
        // enabled and position 0 reported first.
        SpinnerUtils.setupSpinnerArray(spinner, modes, R.layout.spinner_item_right_aligned,
                R.layout.spinner_item_right_aligned, new SpinnerUtils.SelectionListener<String>() {
                    @Override
                    public void onItemChosen(String item, int position) {
                        chosen.add(position + ":" + item);
                    }
                }, 0, 2);

        assertFalse(((ListAdapter) spinner.getAdapter()).isEnabled(1));
        assertTrue(((ListAdapter) spinner.getAdapter()).isEnabled(2));
        // Spinner selection callbacks arrive through the main looper, so the queue is drained
        // before each check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0:" + modes[0], chosen.get(0));
        spinner.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2:" + modes[2], chosen.get(chosen.size() - 1));

        chosen.clear();
        // Selecting a disabled position still moves the spinner, but the listener is not called.
        spinner.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, spinner.getSelectedItemPosition());
        assertTrue(chosen.isEmpty());
    }

    @Test
    public void spinnerGreysDisabledRowsAndDropsOldListener() {
        Spinner spinner = add(new Spinner(themed), 1);
        SpinnerUtils.SelectionListener<String> none = new SpinnerUtils.SelectionListener<String>() {
            @Override
            public void onItemChosen(String item, int position) {
            }
        };
        // Row 1's drop-down view is checked for gray, the text colour a disabled row is drawn
        // with.
        SpinnerUtils.setupSpinnerDefault(spinner, Arrays.asList("a", "b"), none, 0);
        TextView disabled = (TextView) spinner.getAdapter()
                .getDropDownView(1, null, root).findViewById(android.R.id.text1);
        assertEquals(android.graphics.Color.GRAY, disabled.getCurrentTextColor());

        // Setting up again with a null listener leaves no listener on the spinner, so the earlier
        // one can no longer fire.
        SpinnerUtils.setupSpinnerDefault(spinner, Arrays.asList("a", "b"), null);
        assertNull(spinner.getOnItemSelectedListener());
        assertFalse(((ListAdapter) spinner.getAdapter()).isEnabled(0));
    }

    @Test
    public void trackerSeesEditsUntilNextCapture() {
        EditText name = add(new EditText(themed), 1);
        SwitchCompat wifi = add(new SwitchCompat(themed), 2);
        SeekBar volume = add(new SeekBar(themed), 3);
        Spinner mode = add(new Spinner(themed), 4);
        // The mode spinner gets no listener; only its selected position matters to the tracker.
        SpinnerUtils.setupSpinnerArrayDefault(mode, new String[]{"a", "b"}, null, 0, 1);
        volume.setProgress(10);
        // The tracker holds one view of each kind it compares: text, switch state, seek-bar
        // progress and spinner selection.
        InteractionTracker tracker = new InteractionTracker(Arrays.<View>asList(name, wifi, volume, mode));
        // hasChanged compares against the last captureState, so a capture is needed before the
        // first check.
        tracker.captureState();
        assertFalse(tracker.hasChanged());

        name.setText("x");
        assertTrue(tracker.hasChanged());
        // Each capture moves the baseline, so an edit already captured no longer counts as a
        // change.
        tracker.captureState();
        assertFalse(tracker.hasChanged());
        wifi.setChecked(true);
        assertTrue(tracker.hasChanged());
        tracker.captureState();
        volume.setProgress(20);
        assertTrue(tracker.hasChanged());
        tracker.captureState();
        mode.setSelection(1);
        assertTrue(tracker.hasChanged());
    }

    @Test
    public void trackerSkipsViewsWithoutIdOrTypeAndForgetsOnReset() {
        // A view with NO_ID and a plain TextView are both left out of the comparison, and the null
        // list entry does not make the constructor or captureState throw.
        SeekBar noId = add(new SeekBar(themed), View.NO_ID);
        TextView label = add(new TextView(themed), 5);
        SeekBar tracked = add(new SeekBar(themed), 6);
        InteractionTracker tracker = new InteractionTracker(Arrays.<View>asList(noId, label, null, tracked));
        tracker.captureState();
        noId.setProgress(50);
        label.setText("changed");
        assertFalse(tracker.hasChanged());

        // Only the seek bar with an id and a tracked type registers a change.
        tracked.setProgress(50);
        assertTrue(tracker.hasChanged());
        // After reset, hasChanged reports false instead of comparing against the old snapshot.
        tracker.reset();
        assertFalse(tracker.hasChanged());
    }
}
