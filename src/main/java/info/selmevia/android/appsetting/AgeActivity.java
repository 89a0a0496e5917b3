/*
 * Decides at startup whether the age check runs. When the check is enabled and the age is not yet
 * verified, it shows a layout whose exit button is hidden and starts the check. The check
 * initializes the ad SDKs on acceptance and relaunches StartActivity on rejection. Otherwise it
 * marks AdGate.fallbackUsed, initializes the ad SDKs and relaunches right away.
 */
package info.selmevia.android.appsetting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import info.selmevia.age.AdGate;
import info.selmevia.age.AgeConfig;
import info.selmevia.age.AgeStatus;
import info.selmevia.age.MockAgeChecker;
import info.selmevia.age.MockVerifierFactory;

public class AgeActivity extends AppCompatActivity {
    private Button okButton;
    private MockAgeChecker ageHelper;

    private void initLayout() {
        setContentView(R.layout.activity_age);
        this.okButton = (Button) findViewById(R.id.btnOK);
        // The exit handler finishes every activity in this task's affinity, stops the monitor
        // service, removes its indicator and then ends the process with System.exit(-1).
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgeActivity.this.finishAffinity();
                AgeActivity.this.overridePendingTransition(0, 0);
                TrafficMonitorService.stopMonitorService(AgeActivity.this);
                TrafficMonitorService.cancelIndicator(AgeActivity.this);
                System.exit(-1);
            }
        });
        // The button is hidden as soon as its listener is attached.
        this.okButton.setVisibility(View.GONE);
    }

    /**
     * Starts StartActivity and finishes this one. The no-animation flag and
     * overridePendingTransition(0, 0), called after both the start and the finish, suppress
     * transition animations.
     */
    private void restartApp() {
        Intent intent = new Intent();
        intent.setClass(this, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        this.overridePendingTransition(0, 0);
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    private void startAgeCheck() {
        Runnable onAccepted = new Runnable() {
            @Override
            public void run() {
                AdSdkManager.initSdk(AgeActivity.this.getApplicationContext());
                AdsInitializer.initialize(AgeActivity.this.getApplicationContext());
            }
        };
        Runnable onRejected = new Runnable() {
            @Override
            public void run() {
                restartApp();
            }
        };

        AgeConfig.init();

        try {
            if (AgeConfig.useMockVerifier) {
                // In mock mode the returned checker is kept in ageHelper, and AdGate.checkAge is
                // skipped.
                ageHelper = MockVerifierFactory.createMockVerifier(this, onAccepted, onRejected);
                return;
            }

            AdGate.checkAge(this, onAccepted, onRejected);

        } catch (Exception e) {
            // Any exception from the check takes the same path as the unverified case in onCreate:
            // the fallback flag, then SDK initialization, then a restart through onRejected.
            AdGate.fallbackUsed = true;
            AdSdkManager.initSdk(getApplicationContext());
            AdsInitializer.initialize(getApplicationContext());
            onRejected.run();

        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean verified = AgeStatus.isAgeVerified(this);

        boolean proceed = AgeConfig.ageCheckEnabled && !verified;
        if (proceed) {
            initLayout();
            startAgeCheck();
        } else {
            AdGate.fallbackUsed = true;
            AdSdkManager.initSdk(getApplicationContext());
            AdsInitializer.initialize(getApplicationContext());
            restartApp();
        }
    }
}
