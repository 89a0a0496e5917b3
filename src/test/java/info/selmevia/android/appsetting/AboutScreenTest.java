/*
 * The About screen: app name with version, copyright year, the licence text from assets in a
 * dialog, the privacy-policy link and the up arrow.
 */
package info.selmevia.android.appsetting;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric builds the activity inside the JVM with the app's own resources and assets, so the
 * expected title, name and licence come from what the app ships.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    @Test
    public void showsNameVersionYearLicenceAndPrivacyLink() throws Exception {
        // setup() runs create, start, resume and visible, so the views are laid out and clickable
        // before any assertion or click below.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        assertEquals("About", about.getTitle().toString());
        assertEquals("Per-App Settings 1.0.182", ((TextView) about.findViewById(R.id.tvAppname)).getText().toString());
        // The year is read from the clock when the test runs, so the screen has to show the
        // current year; a fixed year in the text would fail once the calendar moves on.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        assertTrue(((TextView) about.findViewById(R.id.tvBy)).getText().toString().contains(year));

        about.findViewById(R.id.tvLicense).performClick();
        // Draining the main looper runs anything the click queued, so the dialog exists before
        // getLatestAlertDialog is asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String licence;
        try (InputStream in = about.getAssets().open("license.txt")) {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // asset as one token rather than its first word or line.
            licence = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Confirms the asset really was read before the dialog message is compared with it.
        assertTrue(licence.startsWith("Per-App Settings"));
        assertEquals(licence, shadowOf(dialog).getMessage().toString());
        assertEquals("Licenses", shadowOf(dialog).getTitle().toString());

        about.findViewById(R.id.tvPrivacyPolicy).performClick();
        // getNextStartedActivity returns the intent the click recorded; if the click started
        // nothing it returns null and the next line throws.
        Intent link = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // The expected URI is parsed from the same string resource, so changing the URL in
        // resources needs no change here.
        assertEquals(Uri.parse(about.getString(R.string.privacy_policy_url)), link.getData());
    }

    @Test
    public void upArrowFinishes() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // RoboMenuItem is a detached menu item carrying only the id; android.R.id.home is the id
        // the action bar gives the up arrow.
        MenuItem home = new RoboMenuItem(android.R.id.home);
        about.onOptionsItemSelected(home);
        // isFinishing only turns true once finish() was called, so this proves the handler closed
        // the screen.
        assertTrue(about.isFinishing());
    }
}
