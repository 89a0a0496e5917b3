/*
 * Collects a birth date through a bottom sheet that cannot be cancelled, validates it, and stores
 * it as a millisecond timestamp. The timestamp goes both into the static
 * TrafficMonitorService.ageCheckTimestamp and into default shared preferences. isAgeOver, isAdult
 * and getAgeYears later read only that static field, where Long.MAX_VALUE means no date is known.
 * Input flows from three text fields through auto-advancing text watchers and a Done-key handler
 * that fills defaults and expands two-digit years, then through validateInput and
 * isValidBirthDate. Only when these succeed does the OK button parse, save and run the caller's
 * callbacks.
 */
package info.selmevia.android.appsetting;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class AgeGate {
    /**
     * True only when the stored birth date lies more than 18 years of 365 days in the past. With
     * no stored date it is false.
     */
    public static boolean isAdult(){
        if (!isAgeOver(getMinAge())) return false;
        return true;
    }

    /**
     * Rejects empty parts, then lets a strict SimpleDateFormat catch impossible dates such as
     * 02/30/2001, which a lenient parser would roll into March. The only caller checks that every
     * part is digits, so the parseInt calls below cannot fail after a successful parse.
     */
    private static boolean isValidBirthDate(String strDay, String strMonth, String strYear) {
        if (TextUtils.isEmpty(strDay) || TextUtils.isEmpty(strMonth) || TextUtils.isEmpty(strYear)) return false;

        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        dateFormat.setLenient(false);
        try {
            String dateStr = AppSettingsUtils.padWithZero(strMonth) + "/" + AppSettingsUtils.padWithZero(strDay) + "/" + strYear;
            dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }

        int inputDD = Integer.parseInt(strDay);
        int inputMM = Integer.parseInt(strMonth);
        int inputYY = Integer.parseInt(strYear);

        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        int curYear = today.get(Calendar.YEAR);
        int curMonth = today.get(Calendar.MONTH);
        int curDay = today.get(Calendar.DAY_OF_MONTH);
        // A birth year equal to the current year is refused outright, before the day-count limits
        // are checked.
        if (inputYY == curYear){
            return false;
        }else if (inputMM > 12){
            return false;
        }

        Calendar inputDate = Calendar.getInstance();
        inputDate.set(Calendar.YEAR, inputYY);
        inputDate.set(Calendar.MONTH, inputMM - 1);
        inputDate.set(Calendar.DAY_OF_MONTH, inputDD);
        inputDate.set(Calendar.HOUR_OF_DAY, 0);
        inputDate.set(Calendar.MINUTE, 0);
        inputDate.set(Calendar.SECOND, 0);
        inputDate.set(Calendar.MILLISECOND, 0);

        if (inputDate.after(today)) return false;

        // Compares against the current moment rather than midnight, and daysBetween truncates, so
        // the count is whole days elapsed. Example: a birth date 1,100 days ago passes the
        // 1,095-day floor, while one 1,000 days ago returns false.
        long days = daysBetween(inputDate, Calendar.getInstance());
        if (days < 1095) return false; // less than 3 years old
        if (days > 70000) return false; // more than about 190 years old

        return true;
    }

    /**
     * Counts whole days from the saved timestamp to now and compares them with age times 365, with
     * no allowance for leap days. For age 18 the threshold is 6,570, so 6,570 days returns false
     * and 6,571 returns true. Long.MAX_VALUE, meaning no date has been saved, gives false.
     */
    public static boolean isAgeOver(int age){
        if (TrafficMonitorService.ageCheckTimestamp != Long.MAX_VALUE) {
            Calendar today = Calendar.getInstance();
            Calendar birthdayDate = Calendar.getInstance();
            birthdayDate.setTimeInMillis(TrafficMonitorService.ageCheckTimestamp);
            long days = daysBetween(birthdayDate, today);
            if (days > (365 * age)) return true;
        }
        return false;
    }

    /**
     * Takes the absolute millisecond gap, so argument order does not matter. TimeUnit.toDays drops
     * any partial day, so a gap of 47 hours gives 1.
     */
    public static long daysBetween(Calendar cal1, Calendar cal2)
    {
        long diff = TimeUnit.MILLISECONDS.toDays(Math.abs(cal1.getTimeInMillis() - cal2.getTimeInMillis()));

        return diff;
    }

    /**
     * Returns fractional years as days divided by 365; for example, 7,300 days gives 20.0. The
     * value -999 signals that no birth date has been saved.
     */
    public static float getAgeYears(){
        if (TrafficMonitorService.ageCheckTimestamp != Long.MAX_VALUE) {
            Calendar today = Calendar.getInstance();
            Calendar birthdayDate = Calendar.getInstance();
            birthdayDate.setTimeInMillis(TrafficMonitorService.ageCheckTimestamp);
            long days = daysBetween(birthdayDate, today);
            float age = days / 365.0f;
            return age;
        }
        return -999;
    }

    private static int getMinAge(){
        return 18;
    }

    /**
     * Builds a midnight Calendar in the default time zone from the three strings and never returns
     * null. Integer.parseInt throws on non-numeric text, so this is only called after
     * validateInput has accepted the fields.
     */
    private static Calendar parseBirthDate(String strDay, String strMonth, String strYear){
        Calendar inputDate = Calendar.getInstance();
        inputDate.set(Calendar.HOUR_OF_DAY, 0);
        inputDate.set(Calendar.MINUTE, 0);
        inputDate.set(Calendar.SECOND, 0);
        inputDate.set(Calendar.MILLISECOND, 0);
        inputDate.set(Calendar.DAY_OF_MONTH, Integer.parseInt(strDay));
        inputDate.set(Calendar.MONTH, Integer.parseInt(strMonth) - 1);
        inputDate.set(Calendar.YEAR, Integer.parseInt(strYear));
        return inputDate;
    }

    /**
     * Returns the field's text, or an empty string for a null view, null text or any exception, so
     * validateInput can test lengths without null checks.
     */
    private static String getTextSafe(TextInputEditText view){
        try {
            if (view != null){
                if (view.getText() != null){
                    return view.getText().toString();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Sets the in-memory static fields first, then persists the same values with a synchronous
     * commit, so isAgeOver sees the new date immediately. Nothing is saved for a null context. A
     * failure during the write is logged and can leave the static fields set while the preferences
     * are not.
     */
    private static void saveBirthDate(Context context, long timestamp, boolean isOutsideEea){
        if (context != null) {
            try {
                SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = defaultPref.edit();
                TrafficMonitorService.ageCheckTimestamp = timestamp;
                editor.putLong("agecheckbirthdatetimestampnum", timestamp);

                TrafficMonitorService.isOutsideEea = isOutsideEea;
                editor.putBoolean("boutsideeea", isOutsideEea);
                editor.commit();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * onSubmitSuccess and then onComplete run only after a valid date is saved, and only when
     * context is an AppCompatActivity that is not finishing. isOutsideEea is stored alongside the
     * date.
     */
    public static void showAgeGateDialog(Context context, Runnable onSubmitSuccess, Runnable onComplete, boolean isOutsideEea){
        if (context == null) return;

        BlurBottomSheetDialog bottomSheetDialog = new BlurBottomSheetDialog(context, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_age_gate_dialog);

        // Back press and outside taps cannot dismiss the sheet, so closing goes through the OK
        // button handler.
        bottomSheetDialog.setCancelable(false);

        final Toolbar toolbar = bottomSheetDialog.findViewById(R.id.toolbar);

        Button btnAgeOk = bottomSheetDialog.findViewById(R.id.btnAgeOk);
        final TextInputEditText txtMonth = bottomSheetDialog.findViewById(R.id.txtMonth);
        final TextInputEditText txtDay = bottomSheetDialog.findViewById(R.id.txtDay);
        final TextInputEditText txtYear = bottomSheetDialog.findViewById(R.id.txtYear);
        final TextView tvErrorMessage = bottomSheetDialog.findViewById(R.id.tvErrorMessage);

        // Last known text of the month and day fields
        final Hashtable<String, String> map = new Hashtable<String, String>();
        map.put("txtMonth", "");
        map.put("txtDay", "");
        // While flag.enabled is true, both text watchers return immediately, so text set by code
        // does not cause focus jumps.
        final FlagHolder flag = new FlagHolder();

        // If the layout lacks any expected view, the sheet is still shown, but no listeners are
        // attached.
        if (txtDay == null || txtMonth == null || txtYear == null || tvErrorMessage == null || btnAgeOk == null) {
            bottomSheetDialog.show();
            return;
        }

        txtMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    if (flag.enabled) return;

                    String prior = map.get("txtMonth");
                    if (prior == null) prior = "";

                    String src = s.toString();
                    // Text shorter than last time means the user deleted characters. The new text
                    // is recorded and focus stays, so backspacing does not bounce to the next
                    // field.
                    if (prior.length() > src.length()){
                        map.put("txtMonth", s.toString());
                        return;
                    }

                    // Focus moves to the day field after two characters, or after a single digit
                    // above 1, since no valid month is 2 through 9 followed by another digit.
                    // Typing "3" advances at once, while "1" or "0" waits for a second digit.
                    if (s.length() == 2){
                        txtDay.requestFocus();
                    }else if (s.length() == 1 && TextUtils.isDigitsOnly(s)){
                        int month = Integer.parseInt(s.toString());
                        if (month > 1) {
                            txtDay.requestFocus();
                        }
                    }

                    // Recorded on every non-deleting change so the next call can compare lengths.
                    map.put("txtMonth", s.toString());

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txtDay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {

                    if (flag.enabled) return;

                    String prior = map.get("txtDay");
                    if (prior == null) prior = "";

                    String src = s.toString();
                    if (prior.length() > src.length()){
                        map.put("txtDay", s.toString());
                        return;
                    }

                    // Same rule for days: two characters, or a single digit above 3, move focus to
                    // the year, since no valid day starts with 4 through 9 and has a second digit.
                    if (s.length() == 2){
                        txtYear.requestFocus();
                    }else if (s.length() == 1 && TextUtils.isDigitsOnly(s)){
                        int day = Integer.parseInt(s.toString());
                        if (day > 3) {
                            txtYear.requestFocus();
                        }
                    }

                    map.put("txtDay", s.toString());

                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Handles the Done key on the year field. A non-empty year fills a blank day or month with
        // "01", and two-digit years are expanded before validation runs. Returning false leaves
        // the IME action to its default handling.
        TextView.OnEditorActionListener myListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                tvErrorMessage.setVisibility(View.GONE);
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    try {

                        String day = txtDay.getText().toString().trim();
                        String month = txtMonth.getText().toString().trim();
                        String year = v.getText().toString().trim();

                        if (!TextUtils.isEmpty(year)) {
                            // Set before setText so the watchers ignore the programmatic "01" and
                            // do not move focus.
                            flag.enabled = true;
                            if (TextUtils.isEmpty(day)) {
                                txtDay.setText("01");
                            }
                            if (TextUtils.isEmpty(month)) {
                                txtMonth.setText("01");
                            }
                            flag.enabled = false;
                        }

                        if (TextUtils.isDigitsOnly(year)){
                            if (year.length() > 0){
                                int yearNum = Integer.parseInt(year);
                                // Years 50 to 99 become 19xx and years 0 to 14 become 20xx; for
                                // example, "85" becomes "1985" and "7" becomes "2007". Values from
                                // 15 to 49 stay unchanged and then fail the four-digit check.
                                if (yearNum >= 50  && yearNum < 100){
                                    if (yearNum >= 50){
                                        txtYear.setText("19"+year);
                                        txtYear.setSelection(txtYear.getText().length());
                                        btnAgeOk.requestFocus();
                                    }
                                }else if (yearNum >= 0 && yearNum < 15){
                                    yearNum = 2000 + yearNum;
                                    txtYear.setText(""+yearNum);
                                    txtYear.setSelection(txtYear.getText().length());
                                    btnAgeOk.requestFocus();
                                }
                            }
                        }

                        validateInput(context, tvErrorMessage, txtMonth, txtDay, txtYear);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return false;
            }
        };
        txtYear.setOnEditorActionListener(myListener);

        // Delete on an empty day field moves focus back to the month and consumes the key. The
        // year listener below does the same toward the day.
        txtDay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(txtDay.getText())){
                        txtMonth.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        txtYear.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(txtYear.getText())){
                        txtDay.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        btnAgeOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The toolbar is hidden in landscape and shown in portrait each time OK is
                    // pressed.
                    if (!AppSettingsUtils.isPortrait(context)){
                        toolbar.setVisibility(View.GONE);
                    }else {
                        toolbar.setVisibility(View.VISIBLE);
                    }

                    tvErrorMessage.setVisibility(View.GONE);

                    // Validation runs again here because the user can press OK without using the
                    // Done key.
                    boolean valid = validateInput(context, tvErrorMessage, txtMonth, txtDay, txtYear);
                    if (!valid) return;

                    String day = txtDay.getText().toString().trim();
                    String month = txtMonth.getText().toString().trim();
                    String year = txtYear.getText().toString().trim();

                    Calendar dob = parseBirthDate(day, month, year);
                    if (dob != null) {
                        long timestamp = dob.getTimeInMillis();
                        // Saved before the callbacks run, so they can already read the new age
                        // through isAgeOver or getAgeYears.
                        saveBirthDate(context, timestamp, isOutsideEea);

                        if (context != null && context instanceof AppCompatActivity) {
                            AppCompatActivity activity = (AppCompatActivity) context;
                            if (!activity.isFinishing()){
                                if (onSubmitSuccess != null){
                                    onSubmitSuccess.run();
                                }

                                if (onComplete != null){
                                    onComplete.run();
                                }
                            }
                        }
                    }

                    // Reached after any successful validation, whether or not the callbacks ran.
                    // An exception above skips it and leaves the sheet open.
                    bottomSheetDialog.dismiss();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        bottomSheetDialog.show();
    }



    /*
        all fields required, valid birthday numbers required
     */
    private static boolean validateInput(Context context, TextView tvErrorMessage, TextInputEditText txtMonth, TextInputEditText txtDay, TextInputEditText txtYear){
        // Returns true only through the all-digits branch, when isValidBirthDate accepts the date.
        // Every other outcome, including missing views or an exception, gives false. Branches are
        // tested in order, so an empty day or month is reported before a short year.
        if (tvErrorMessage != null && txtDay != null && txtMonth != null && txtYear != null){
            try {

                tvErrorMessage.setVisibility(View.GONE);

                String year = getTextSafe(txtYear);
                String month = getTextSafe(txtMonth);
                String day = getTextSafe(txtDay);

                // All three fields empty is treated as not yet started, so no error is shown.
                // Focus goes to the month, and 300 ms later on the main thread
                // AppSettingsUtils.toggleKeyboard is called if the activity is still alive.
                if (day.length() == 0 && month.length() == 0 && year.length() == 0) {
                    txtMonth.requestFocus();

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (context instanceof Activity){
                                    Activity activity = (Activity) context;
                                    if (activity == null || activity.isFinishing()){
                                        return;
                                    }
                                    AppSettingsUtils.toggleKeyboard(context);
                                }
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                    }, 300);
                } else if (day.length() == 0 || month.length() == 0) {
                    tvErrorMessage.setVisibility(View.VISIBLE);
                    tvErrorMessage.setText(context.getString(R.string.please_enter_valid_date));
                } else if (year.length() < 4) {
                    // The short year is selected so the next keystrokes replace it.
                    txtYear.selectAll();
                    tvErrorMessage.setVisibility(View.VISIBLE);
                    tvErrorMessage.setText(context.getString(R.string.year_error));
                } else if (TextUtils.isDigitsOnly(month) && TextUtils.isDigitsOnly(day) && TextUtils.isDigitsOnly(year)) {
                    if (isValidBirthDate(day, month, year)){
                        tvErrorMessage.setVisibility(View.GONE);
                        return true;
                    }else{
                        tvErrorMessage.setVisibility(View.VISIBLE);
                        tvErrorMessage.setText(context.getString(R.string.please_enter_your_real_birthday));
                    }
                }else if (year.length() < 4){
                    tvErrorMessage.setVisibility(View.VISIBLE);
                    tvErrorMessage.setText(context.getString(R.string.please_enter_valid_date));
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return false;
    }
}
