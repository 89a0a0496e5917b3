/*
 * AgeGate's birth-date sheet as a screen shows it: typing and the OK button store the date and the
 * EEA flag and run the callbacks; the validation table; two-digit years on the Done key; the age
 * read back by isAdult/isAgeOver/getAgeYears.
 */
package info.selmevia.android.appsetting;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import info.selmevia.age.AdGate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shows AgeGate's birth-date sheet over a main screen that is only created, then works its fields
 * and buttons the way a user types and taps.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupBirthDateTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000, used to step the stored date back by whole
     * days.
     */
    private static final long DAY = 86400000L;
    private TrafficIndicatorActivity activity;
    private Dialog sheet;
    private final List<String> ran = new ArrayList<String>();

    @Before
    public void setUp() {
        AdGate.fallbackUsed = false; // no consent dialog on the host screen
        // Long.MAX_VALUE is what the tests treat as no stored date. The refusal test expects it
        // unchanged, and the age test expects not adult with an age of -999 for it.
        TrafficMonitorService.ageCheckTimestamp = Long.MAX_VALUE;
        // Starts false so the test can see the sheet set it true.
        TrafficMonitorService.isOutsideEea = false;
        activity = Robolectric.buildActivity(TrafficIndicatorActivity.class).create().get();
        // Each callback appends its name to ran, so the tests can check both that they ran and in
        // which order.
        AgeGate.showAgeGateDialog(activity, () -> ran.add("submit"), () -> ran.add("complete"), true);
        sheet = ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        TrafficMonitorService.ageCheckTimestamp = Long.MAX_VALUE;
        TrafficMonitorService.isOutsideEea = true;
        App.setCurrentActivity(null);
    }

    private TextView field(int id) {
        return sheet.findViewById(id);
    }

    private void enter(String month, String day, String year) {
        field(R.id.txtMonth).setText(month);
        field(R.id.txtDay).setText(day);
        field(R.id.txtYear).setText(year);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void validDateIsStoredThenCallbacksRun() {
        enter("5", "20", "85");
        field(R.id.txtYear).onEditorAction(EditorInfo.IME_ACTION_DONE);
        sheet.findViewById(R.id.btnAgeOk).performClick();
        // Idles the main looper so that anything the OK button posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        Calendar dob = Calendar.getInstance();
        // clear() zeroes the time-of-day fields. The expected value is then midnight of 20 May
        // 1985, the same instant the sheet stores.
        dob.clear();
        dob.set(1985, Calendar.MAY, 20);
        assertEquals(dob.getTimeInMillis(), prefs().getLong("agecheckbirthdatetimestampnum", -1));
        assertTrue(prefs().getBoolean("boutsideeea", false));
        assertEquals(dob.getTimeInMillis(), TrafficMonitorService.ageCheckTimestamp);
        assertTrue(TrafficMonitorService.isOutsideEea);
        // submit runs before complete, each once.
        assertEquals("[submit, complete]", ran.toString());
        assertFalse(sheet.isShowing());
        assertTrue(AgeGate.isAdult());
    }

    @Test
    public void invalidDatesAreRefused() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // month, day, year, error shown (0: none)
        Object[][] rows = {
                {"", "", "", 0},
                {"5", "", "1985", R.string.please_enter_valid_date},
                {"5", "20", "198", R.string.year_error},
                {"2", "30", "2001", R.string.please_enter_your_real_birthday},
                {"13", "1", "1990", R.string.please_enter_your_real_birthday},
                {"1", "1", "" + (year - 2), R.string.please_enter_your_real_birthday},
                {"1", "1", "" + (year + 1), R.string.please_enter_your_real_birthday},
                {"1", "1", "1820", R.string.please_enter_your_real_birthday},
        };
        TextView error = field(R.id.tvErrorMessage);
        for (Object[] row : rows) {
            // Month/day/year, used as the assertion message so a failure names its row.
            String name = row[0] + "/" + row[1] + "/" + row[2];
            enter((String) row[0], (String) row[1], (String) row[2]);
            sheet.findViewById(R.id.btnAgeOk).performClick();
            int text = (Integer) row[3];
            assertEquals(name, text == 0 ? View.GONE : View.VISIBLE, error.getVisibility());
            if (text != 0) assertEquals(name, activity.getString(text), error.getText().toString());
            // No refused entry closes the sheet.
            assertTrue(name, sheet.isShowing());
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After every row, nothing has reached the preferences, the static timestamp or the
        // callbacks.
        assertFalse(prefs().contains("agecheckbirthdatetimestampnum"));
        assertEquals(Long.MAX_VALUE, TrafficMonitorService.ageCheckTimestamp);
        assertTrue(ran.isEmpty());
    }

    @Test
    public void doneKeyExpandsTwoDigitYearsAndFillsMissingParts() {
        // Input year and the year the Done key leaves: 85 becomes 1985, 50 becomes 1950, 07 and 7
        // become 2007, and 30 stays as typed.
        String[][] rows = {{"85", "1985"}, {"50", "1950"}, {"07", "2007"}, {"7", "2007"}, {"30", "30"}};
        for (String[] row : rows) {
            enter("", "", row[0]);
            field(R.id.txtYear).onEditorAction(EditorInfo.IME_ACTION_DONE);
            assertEquals(row[0], row[1], field(R.id.txtYear).getText().toString());
            // Empty month and day fields are filled with "01" by the same key.
            assertEquals("01", field(R.id.txtMonth).getText().toString());
            assertEquals("01", field(R.id.txtDay).getText().toString());
        }
    }

    @Test
    public void monthStillAdvancesToDayAfterDoneKey() {
        enter("", "", "1985");
        field(R.id.txtYear).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // After Done has filled the month, clearing it and typing 12 must still move focus on to
        // the day field.
        field(R.id.txtMonth).requestFocus();
        field(R.id.txtMonth).setText("");
        field(R.id.txtMonth).setText("12");
        assertTrue(field(R.id.txtDay).hasFocus());
    }

    @Test
    public void ageIsReadFromTheStoredDate() {
        long now = System.currentTimeMillis();
        assertFalse(AgeGate.isAdult());
        assertEquals(-999f, AgeGate.getAgeYears(), 0f);
        // 6570 days is 18 × 365 and still counts as under age; one day more, 6571, counts as
        // adult.
        TrafficMonitorService.ageCheckTimestamp = now - 6570 * DAY;
        assertFalse(AgeGate.isAdult());
        TrafficMonitorService.ageCheckTimestamp = now - 6571 * DAY;
        assertTrue(AgeGate.isAdult());
        // 7300 days is 20 × 365, read back as 20 years within 0.01.
        TrafficMonitorService.ageCheckTimestamp = now - 7300 * DAY;
        assertEquals(20f, AgeGate.getAgeYears(), 0.01f);
    }
}
