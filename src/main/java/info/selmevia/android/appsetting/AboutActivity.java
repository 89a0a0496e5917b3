package info.selmevia.android.appsetting;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class AboutActivity extends AppCompatActivity {
    private TextView appNameView;

    private TextView licenseView;
    private TextView privacyPolicyView;

    private TextView copyrightView;

    private void setupViews() {
        setContentView(R.layout.activity_about);

        String version = AppSettingsUtils.getAppVersionName(this);

        this.appNameView = (TextView) findViewById(R.id.tvAppname);
        this.appNameView.setText(this.getString(R.string.app_name) + " " + version);

        this.licenseView  = findViewById(R.id.tvLicense);
        this.privacyPolicyView  = findViewById(R.id.tvPrivacyPolicy);

        this.copyrightView = (TextView) findViewById(R.id.tvBy);
        String copyRightString = this.getString(R.string.copyright, (Calendar.getInstance().get(Calendar.YEAR)));
        copyrightView.setText(copyRightString);

        // The license text is read on the main thread before the click handler is set; if the
        // asset cannot be opened, an empty string is passed on.
        String licenseTxt = readLicenseText();
        AppSettingsUtils.addUnderline(licenseView);
        AppSettingsUtils.setupInfoClick(licenseView,
                this.getString(R.string.component_license),
                licenseTxt,
                this, 13);
        AppSettingsUtils.setLinkOnClick(privacyPolicyView,
                this.getString(R.string.privacy_policy_url), this);
    }

    @SuppressLint("NewApi")
    private void setupActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar; up navigation is then
        // skipped, but the title is still set.
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        this.setTitle(this.getString(R.string.about));
    }

    /**
     * Copies the asset one byte at a time until read returns -1, then decodes the bytes with the
     * platform default charset. Returns an empty string when the asset cannot be opened; if a read
     * fails midway, the bytes copied so far are returned.
     */
    private String readLicenseText() {
        String result = "";

        try {
            InputStream inputStream = getAssets().open("license.txt");

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                int i = inputStream.read();
                while (i != -1) {
                    byteArrayOutputStream.write(i);
                    i = inputStream.read();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            result = byteArrayOutputStream.toString();
        } catch (IOException exception) {
            exception.printStackTrace();
        }

        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettingsUtils.setStatusBarColor(this, Color.BLACK);

        setupViews();
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The activity finishes on the up arrow, yet the item still reaches super, whose result is
        // returned.
        if (itemId == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
