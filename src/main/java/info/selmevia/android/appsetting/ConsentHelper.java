/*
 * Turns a consent state returned by the GDPR dialog library into app state: a stored preference
 * and TrafficMonitorService flag, the static ad flags, the ad SDK's user-consent setting, an
 * optional age gate and the caller's callbacks. applyConsentChoice is the entry point; it chooses
 * a branch per consent value and calls the private helpers. In manual mode a refusal can reopen
 * the GDPR dialog through showGdprDialog, using the GDPRSetup built by buildGdprSetup.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.michaelflisar.gdprdialog.GDPRSetup;
import com.michaelflisar.gdprdialog.GDPR;
import com.safedk.android.utils.Logger;

import info.selmevia.age.AdGate;

public class ConsentHelper {
    /**
     * Process-wide flags rewritten by applyConsentChoice: personalAdsAllowed for personalised ads,
     * consentFlowStarted once any choice is handled, and adsDisabled, which starts true and
     * becomes false for every consent value except NO_CONSENT.
     */
    public static boolean personalAdsAllowed = false;
    public static boolean consentFlowStarted = false;
    public static boolean adsDisabled = true;

    /**
     * 保存個人化廣告同意選擇
     */
    private static <T extends AppCompatActivity & com.michaelflisar.gdprdialog.GDPR.IGDPRCallback>
    void savePersonalConsent(T activity, boolean isPersonalConsent)
    {
        // Only AUTOMATIC_PERSONAL_CONSENT passes true here; commit writes synchronously, so
        // boutsideeea is stored before the flow continues.
        SharedPreferences moneyPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editMoneyPrefs = moneyPrefs.edit();

        TrafficMonitorService.isOutsideEea = isPersonalConsent;
        editMoneyPrefs.putBoolean("boutsideeea", isPersonalConsent);
        editMoneyPrefs.commit();
    }

    private void resetConsent()
    {
    }

    /**
     * 授予用戶同意並執行回調
     */
    private static void grantConsentAndRun(Context context, Runnable onAgreed)
    {
        // With a null context nothing runs, not even onAgreed; the consent flag and
        // restrictDataProcessing are applied before the callback.
        if (context != null) {
            AppLovinPrivacySettings.setHasUserConsent(true, context);
            AdsInitializer.restrictDataProcessing();
            if (onAgreed != null) {
                onAgreed.run();
            }
        }
    }

    /**
     * 撤銷 AppLovin 同意
     */
    private static void revokeAppLovinConsent(Context context)
    {
        if (context != null) {
            AppLovinPrivacySettings.setHasUserConsent(false, context);
        }
    }

    /**
     * 設置非個人化廣告並執行回調
     */
    private static void setNonPersonalAndRun(Context context, Runnable onNonePersonal, boolean isDebuggable)
    {
        // Clears SDK consent and reloads age-check preferences. It then either shows the age gate,
        // passing the callback on, or runs the callback at once when a birthdate is already
        // stored.
        if (context != null) {
            revokeAppLovinConsent(context);
            TrafficMonitorService.loadAgeCheckPreferences(context);
            if (!TrafficMonitorService.hasBirthdateSet()) {
                AgeGate.showAgeGateDialog(context, onNonePersonal, null, isDebuggable);
            } else {
                if (onNonePersonal != null) {
                    onNonePersonal.run();
                }
            }
        }
    }

    /**
     * 撤銷用戶同意並執行回調
     */
    private static void denyConsentAndRun(Context context, Runnable onNoConsent)
    {
        // Unlike the other helpers, this one runs the callback even when context is null; only the
        // consent update needs the context.
        if (context != null) {
            AppLovinPrivacySettings.setHasUserConsent(false, context);
        }
        if (onNoConsent != null) {
            onNoConsent.run();
        }
    }

    /**
     * 打開 Play Store
     */
    private static void openPlayStore(Context context)
    {
        if (context != null) {
            try {
                startActivityLogged(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=info.selmevia.android.appsettingPro")));
            } catch (Exception e) {
                Toast.makeText(context, "Cannot open Google Play", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * 構建 GDPR 設置
     */
    public static GDPRSetup buildGdprSetup(String customPrivacyPolicyHtmlText) {
        // Combines the given privacy-policy HTML and the bottom-sheet dialog theme with fixed
        // options; showGdprDialog reuses the result when the dialog is reopened.
        GDPRSetup gdprSetup;

        gdprSetup = new GDPRSetup(com.michaelflisar.gdprdialog.GDPRNetwork.h, com.michaelflisar.gdprdialog.GDPRNetwork.i)
                .withPrivacyPolicy(customPrivacyPolicyHtmlText)
                .y(true)
                .J(true)
                .withCustomDialogTheme(R.style.AppThemeForGdprBottomSheet)
                .E(false)
                .F(true)
                .A(com.michaelflisar.gdprdialog.l_2.f)
                .z(true)
                .G(true)
                .M(true)
                .I(false)
                .N(false);

        return gdprSetup;
    }

    /**
     * 統一授權選擇或拒絕選擇
     */
    public static <T extends AppCompatActivity & com.michaelflisar.gdprdialog.GDPR.IGDPRCallback>
                              void applyConsentChoice(
                                        com.michaelflisar.gdprdialog.GDPRConsentState consent, boolean isAutomaticMode,  Context context,
                                        GDPRSetup gdprSetup, T activity,
                                        Runnable onAgreed,
                                        Runnable onNonePersonal, Runnable onInitConsentMissing,
                                        boolean doReport,
                                        boolean showReportAndAgeCheck)
    {
        // A null context returns before consentFlowStarted is set, so no flag changes and no
        // callback runs.
        if (context == null) {
            return;
        }

        consentFlowStarted = true;
        // Both modes handle the three consenting values alike and differ only on NO_CONSENT.
        // Automatic mode shows the upgrade dialog and runs onInitConsentMissing. Manual mode does
        // neither and instead may reopen the GDPR dialog when doReport is true.
        if (isAutomaticMode) {
            // 自動模式處理
            switch (consent.getConsent()) {
                case AUTOMATIC_PERSONAL_CONSENT:
                    savePersonalConsent(activity, true);
                    personalAdsAllowed = true;
                    adsDisabled = false;
                    // onInitConsentMissing is passed on as the second age-gate callback, so
                    // handleAutomaticConsent decides whether it runs.
                    handleAutomaticConsent(context, showReportAndAgeCheck, onAgreed, onInitConsentMissing);
                    return;

                case PERSONAL_CONSENT:
                    savePersonalConsent(activity, false);
                    personalAdsAllowed = true;
                    adsDisabled = false;
                    grantConsentAndRun(context, onAgreed);
                    runIfNotNull(onInitConsentMissing);
                    return;

                case NON_PERSONAL_CONSENT_ONLY:
                    savePersonalConsent(activity, false);
                    personalAdsAllowed = false;
                    adsDisabled = false;
                    // This case passes onAgreed, not onNonePersonal; onNonePersonal is used only
                    // for NO_CONSENT.
                    setNonPersonalAndRun(context, onAgreed, false);
                    runIfNotNull(onInitConsentMissing);
                    return;

                case NO_CONSENT:
                    savePersonalConsent(activity, false);
                    personalAdsAllowed = false;
                    adsDisabled = true;
                    denyConsentAndRun(context, onNonePersonal);
                    AppSettingsUtils.showUpgradeDialog(context);
                    runIfNotNull(onInitConsentMissing);
                    return;
                }
        } else {
            // 手動模式處理
            switch (consent.getConsent()) {
                case AUTOMATIC_PERSONAL_CONSENT:
                    savePersonalConsent(activity, true);
                    personalAdsAllowed = true;
                    adsDisabled = false;
                    handleAutomaticConsent(context, showReportAndAgeCheck, onAgreed, onInitConsentMissing);
                    break;

                case PERSONAL_CONSENT:
                    savePersonalConsent(activity, false);
                    personalAdsAllowed = true;
                    adsDisabled = false;
                    grantConsentAndRun(context, onAgreed);
                    runIfNotNull(onInitConsentMissing);
                    return;

                case NON_PERSONAL_CONSENT_ONLY:
                    savePersonalConsent(activity, false);
                    personalAdsAllowed = false;
                    adsDisabled = false;
                    setNonPersonalAndRun(context, onAgreed, false);
                    runIfNotNull(onInitConsentMissing);
                    return;

                case NO_CONSENT:
                    savePersonalConsent(activity, false);
                    personalAdsAllowed = false;
                    adsDisabled = true;
                    denyConsentAndRun(context, onNonePersonal);

                    // 不同意時再顯示一次 GDPR 對話框
                    if (doReport) {
                        // showGdprDialog checks manual mode and NO_CONSENT again, and this branch
                        // already meets both.
                        showGdprDialog(consent, isAutomaticMode, gdprSetup, activity);
                    }
                    break;
            }
        }
    }

    /**
     * 顯示 GDPR 對話框（用於手動模式）
     */
    private static <T extends AppCompatActivity & com.michaelflisar.gdprdialog.GDPR.IGDPRCallback>
                              void showGdprDialog(com.michaelflisar.gdprdialog.GDPRConsentState consent, boolean isAutomaticMode,
                                        GDPRSetup gdprSetup, T activity)
    {
        // Shows the dialog only when the activity exists and is not finishing; App.initialized is
        // set just before display, and exceptions are printed rather than thrown.
        try {
            // 只在手動模式下顯示 GDPR 對話框
            if (!isAutomaticMode && consent.getConsent() == com.michaelflisar.gdprdialog.GDPRConsent.NO_CONSENT) {
                if (activity != null && !activity.isFinishing()) {
                    App.initialized = true;

                    GDPR.getInstance().showDialog(activity, gdprSetup, com.michaelflisar.gdprdialog.GDPRLocation.IN_EAA_OR_UNKNOWN);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 處理自動個人化廣告同意的情況
     */
    private static void handleAutomaticConsent(Context context, boolean showReportAndAgeCheck, Runnable onAgreed, Runnable onAgeNone) {
        // When showReportAndAgeCheck is true and a birthdate is stored, onAgreed runs and then
        // onAgeNone; without a birthdate, the age gate receives both. Only the false branch sets
        // SDK consent and calls restrictDataProcessing, and that branch never runs onAgeNone.
        if (showReportAndAgeCheck) {
            TrafficMonitorService.loadAgeCheckPreferences(context);

            if (!TrafficMonitorService.hasBirthdateSet()) {
                AgeGate.showAgeGateDialog(context, onAgreed, onAgeNone, true);

            } else {
                ConsentHelper.runIfNotNull(onAgreed);
                ConsentHelper.runIfNotNull(onAgeNone);
            }

        } else {
            // Repeats values that applyConsentChoice already set for the only case that calls this
            // method.
            personalAdsAllowed = true;
            adsDisabled = false;
            ConsentHelper.grantConsentAndRun(context, onAgreed);
        }
    }

    /**
     * 如果 Runnable 不為 null 則執行它
     */
    public static void runIfNotNull(Runnable runnable) {
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * 記錄呼叫後啟動 Activity，Intent 為 null 時不執行
     */
    public static void startActivityLogged(Context context, Intent intent) {
        // The log line comes before the null check, so a null intent is still logged but never
        // started.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
