/*
 * Sets up a Spinner over a list of strings where only some positions can be chosen. The adapter
 * greys out and disables the other rows in the dropdown, and the selection callback is passed on
 * only for enabled positions. The other three methods all call setupSpinner. They either convert
 * an array with Arrays.asList or supply the platform's simple spinner layouts.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SpinnerUtils {

    private SpinnerUtils() {
    }

    public interface SelectionListener<T> {
        void onItemChosen(T chosen, int position);
    }

    // Only the given positions can be picked; the others are shown greyed out
    private static class FilteredSpinnerAdapter extends ArrayAdapter<String> {
        /**
         * Positions that may be picked. Any position not in the set, including one past the end of
         * the data, counts as disabled.
         */
        private final Set<Integer> enabledPositions;

        FilteredSpinnerAdapter(@NonNull Context context, int layoutRes, @NonNull List<String> data, @NonNull Set<Integer> enabledPositions) {
            super(context, layoutRes, data);
            this.enabledPositions = enabledPositions;
        }

        /**
         * Recolours the built-in text1 view. A custom dropdown layout without that id is returned
         * with its colour unchanged.
         */
        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View result = super.getDropDownView(position, convertView, parent);
            TextView txt = (TextView) result.findViewById(android.R.id.text1);
            if (txt != null) {
                txt.setTextColor(isEnabled(position) ? Color.BLACK: Color.GRAY);
            }
            return result;
        }

        @Override
        public boolean isEnabled(int position) {
            return enabledPositions.contains(position);
        }
    }

    /**
     * Passing no enabledPositions gives an empty set, so every item is disabled and the listener
     * never fires. Example: for data a, b, c with positions 0 and 2, b is shown in grey and is
     * never reported.
     */
    public static void setupSpinner(@NonNull Spinner spinner, @NonNull final List<String> data, @LayoutRes int layoutRes, @LayoutRes int dropdownLayoutRes, @Nullable final SelectionListener<String> selectionListener, int... enabledPositions) {
        Set<Integer> enabledPosSet = new HashSet<>(enabledPositions.length);

        for (int pos : enabledPositions) {
            enabledPosSet.add(pos);
        }

        FilteredSpinnerAdapter spinnerArrayAdapter = new FilteredSpinnerAdapter(
                spinner.getContext(),
                layoutRes,
                data,
                enabledPosSet);
        spinnerArrayAdapter.setDropDownViewResource(dropdownLayoutRes);

        spinner.setAdapter(spinnerArrayAdapter);

        final Set<Integer> finalEnabledPosSet = enabledPosSet;
        if (selectionListener != null) {
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Selections outside the set are dropped without a callback. Android also
                    // reports the spinner's first selection, so an enabled position 0 can fire the
                    // listener without any tap.
                    if (finalEnabledPosSet.contains(position)) {
                        selectionListener.onItemChosen(data.get(position), position);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            // Removes any listener left from an earlier setup of the same spinner.
            spinner.setOnItemSelectedListener(null);
        }
    }

    public static void setupSpinnerDefault(@NonNull Spinner spinner, @NonNull final List<String> data, @Nullable final SelectionListener<String> selectionListener, int... enabledPositions) {
        setupSpinner(
                spinner,
                data,
                android.R.layout.simple_spinner_item,
                android.R.layout.simple_spinner_dropdown_item,
                selectionListener,
                enabledPositions);
    }

    /**
     * Arrays.asList gives a fixed-size view of the array, so calling add or remove on this adapter
     * throws UnsupportedOperationException.
     */
    public static void setupSpinnerArray(@NonNull Spinner spinner, @NonNull final String[] data, @LayoutRes int layoutRes, @LayoutRes int dropdownLayoutRes, @Nullable final SelectionListener<String> selectionListener, int... enabledPositions) {
        setupSpinner(spinner, Arrays.asList(data), layoutRes, dropdownLayoutRes, selectionListener, enabledPositions);
    }

    public static void setupSpinnerArrayDefault(@NonNull Spinner spinner, @NonNull final String[] data, @Nullable final SelectionListener<String> selectionListener, int... enabledPositions) {
        setupSpinner(
                spinner,
                Arrays.asList(data),
                android.R.layout.simple_spinner_item,
                android.R.layout.simple_spinner_dropdown_item,
                selectionListener,
                enabledPositions);
    }
}
