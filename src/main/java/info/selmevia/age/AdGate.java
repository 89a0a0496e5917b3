/*
 * Gates app access on the Play age signal. checkAge starts an asynchronous age check and sends its
 * success to handleAgeResult and its failure to handleAgeError. Both handlers write the outcome
 * into the shared static flags below, which other code reads once the check has finished. A
 * verified user, an unrecognized or null status, an exception and any failed check all run
 * oldLogic; supervised users get neither oldLogic nor a message. onDone runs after every error and
 * after every result that leaves blocked false, so blocked users see a message and an OK button
 * instead.
 */
package info.selmevia.age;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.agesignals.AgeSignalsManager;
import com.google.android.play.agesignals.AgeSignalsManagerFactory;
import com.google.android.play.agesignals.AgeSignalsRequest;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.model.AgeSignalsVerificationStatus;

import info.selmevia.android.appsetting.ConsentHelper;
import info.selmevia.android.appsetting.R;

public class AdGate {

    public static boolean fullAccess; // full age access
    /**
     * True only when one of the five recognized statuses arrived; reset to false on a null or
     * unrecognized status, an exception, or a failed check.
     */
    public static boolean ageChecked;
    /**
     * True for the supervised, pending, denied and unknown statuses; false otherwise.
     */
    public static boolean restricted;
    /**
     * Set for the denied, pending and unknown statuses; while true, handleAgeResult skips onDone.
     */
    public static boolean blocked; // block user
    /**
     * Set to true at the end of both handlers, whatever the outcome.
     */
    public static boolean fallbackUsed;
    /**
     * No method in this class writes this flag, so it keeps its initial true unless it is changed
     * elsewhere.
     */
    public static boolean adAllowed = true; // read by AppSelectDialogFragment: false hides its host's ad

    /**
     * Returns the manager at once, before either listener fires; results arrive later through the
     * task callbacks, so the flags are not yet set when this returns.
     */
    public static AgeSignalsManager checkAge(Activity activity, Runnable oldLogic, Runnable onDone) {

        // Create an AgeSignalsManager for the given activity.
        AgeSignalsManager ageSignalsManager =
                AgeSignalsManagerFactory.create(activity);

        // The request carries no options, so the builder defaults apply.
        AgeSignalsRequest ageSignalsRequest = AgeSignalsRequest.builder().build();

        Task<AgeSignalsResult> ageSignalsResultTask = ageSignalsManager.checkAgeSignals(ageSignalsRequest);
        ageSignalsResultTask
                .addOnSuccessListener(ageSignalsResult -> {
                    handleAgeResult(activity, ageSignalsResult, oldLogic, onDone);
                })
                .addOnFailureListener(error -> {
                    handleAgeError(error, oldLogic, onDone);
                });

        return ageSignalsManager;
    }

    /**
     * Logs the error, adding the status code for an ApiException, and clears the four access
     * flags. The finally block runs oldLogic and then onDone even if logging throws, so a failed
     * check always falls back to the old flow.
     */
    public static void handleAgeError(
            @NonNull Exception error, Runnable oldLogic, Runnable onDone) {
        try {
            Log.d("setting", "### AGE GENERIC ERROR: " + error.getMessage());

            if (error instanceof UnsupportedOperationException) {
                Log.d("setting", "### UnsupportedOperationException: " + error.getMessage());
            } else if (error instanceof ApiException) {

                int statusCode = ((ApiException) error).getStatusCode();
                Log.d("setting", "### ApiException (" + statusCode + "): " + error.getMessage());
            }

            fullAccess = false;
            ageChecked = false;
            restricted = false;
            AdGate.blocked = false;

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Fallback
            Log.d("setting", "*** Fallback to old app logic");
            AdGate.fallbackUsed = true;
            if (oldLogic != null) oldLogic.run();
            if (onDone != null) onDone.run();
        }

    } // handleAgeError()

    /**
     * Maps the returned status to the access flags, comparing it in the order verified, denied,
     * pending, supervised, unknown. Each test is equals on the status object, so a value that
     * matches none of them, such as 999 from the mock, reaches the final else and runs oldLogic.
     */
    public static void handleAgeResult(Activity activity, AgeSignalsResult result, Runnable oldLogic, Runnable onDone) {
        try {
            result.installId();
            AgeSignalsVerificationStatus userStatus = result.userStatus();

            if (userStatus != null) {

                // Perform access control based on user age.

                if (userStatus.equals(AgeSignalsVerificationStatus.VERIFIED)) {
                    AdGate.fullAccess = true;
                    AdGate.ageChecked = true;
                    AdGate.restricted = false;
                    AdGate.blocked = false;

                    ConsentHelper.personalAdsAllowed = true;
                    ConsentHelper.adsDisabled = false;

                    Log.d("setting", "### AGE VERIFIED -> full access");
                    if (oldLogic != null) oldLogic.run();

                } else if (userStatus.equals(AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_DENIED)) {
                    // Supervised approval was denied, so block the user completely.
                    AdGate.fullAccess = false;
                    AdGate.ageChecked = true;
                    AdGate.restricted = true;
                    AdGate.blocked = true;

                    Log.d("setting", "### AGE SUPERVISED_APPROVAL_DENIED -> BLOCK access completely");

                    // The message views are looked up on the passed activity; a null activity, or
                    // a layout that lacks either view, skips that step without failing.
                    if (activity != null) {
                        TextView tvMessage = activity.findViewById(R.id.tvMessage);
                        Button btnOK = activity.findViewById(R.id.btnOK);
                        if (tvMessage != null) tvMessage.setText(activity.getString(R.string.play_age_supervised_denied));
                        if (btnOK != null) btnOK.setVisibility(View.VISIBLE);
                    }

                } else if (userStatus.equals(AgeSignalsVerificationStatus.SUPERVISED_APPROVAL_PENDING)) {
                    // Supervised approval is pending, so block the user for now.

                    AdGate.fullAccess = false;
                    AdGate.ageChecked = true;
                    AdGate.restricted = true;
                    AdGate.blocked = true;

                    Log.d("setting", "### AGE SUPERVISED_APPROVAL_DENIED -> BLOCK access temporarily");

                    if (activity != null) {
                        TextView tvMessage = activity.findViewById(R.id.tvMessage);
                        Button btnOK = activity.findViewById(R.id.btnOK);
                        if (tvMessage != null) tvMessage.setText(activity.getString(R.string.play_age_supervised_pending));
                        if (btnOK != null) btnOK.setVisibility(View.VISIBLE);
                    }

                } else if (userStatus.equals(AgeSignalsVerificationStatus.SUPERVISED)) {
                    // Supervised user: restricted, but not blocked.

                    AdGate.fullAccess = false;
                    // Restricted but not blocked, so no oldLogic and no message run, yet onDone
                    // still runs from the finally block.
                    AdGate.ageChecked = true;
                    AdGate.restricted = true;
                    AdGate.blocked = false;

                    Log.d("setting", "### AGE SUPERVISED -> Remove Ads");

                } else if (userStatus.equals(AgeSignalsVerificationStatus.UNKNOWN)) {
                    // The age of the user cannot be verified.

                    AdGate.fullAccess = false;
                    AdGate.ageChecked = true;
                    AdGate.restricted = true;
                    AdGate.blocked = true;

                    Log.d("setting", "### AGE UNKNOWN -> Cannot verify age, please visit Google Play to resolve the issue.");

                    if (activity != null) {
                        TextView tvMessage = activity.findViewById(R.id.tvMessage);
                        Button btnOK = activity.findViewById(R.id.btnOK);
                        if (tvMessage != null) tvMessage.setText(activity.getString(R.string.play_age_not_verified_google_play_resolve));
                        if (btnOK != null) btnOK.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A status matching none of the five constants clears the flags and treats the
                    // user like one with no age data.
                    AdGate.fullAccess = false;
                    AdGate.ageChecked = false;
                    AdGate.restricted = false;
                    AdGate.blocked = false;

                    Log.d("setting", "### AGE (EMPTY) -> All others users, OLD logic");
                    if (oldLogic != null) oldLogic.run();
                }

            } else { // userStatus == null
                // userStatus is null. Fallback to old logic.
                AdGate.fullAccess = false;
                AdGate.ageChecked = false;
                AdGate.restricted = false;
                AdGate.blocked = false;

                Log.d("setting", "### AGE (userStatus is null) -> OLD logic");
                if (oldLogic != null) oldLogic.run();
            }
        } catch (Exception e) {
            // An exception while reading or acting on the result clears the flags and falls back
            // to oldLogic.
            e.printStackTrace();
            AdGate.fullAccess = false;
            AdGate.ageChecked = false;
            AdGate.restricted = false;
            AdGate.blocked = false;

            Log.d("setting", "### AGE (onSuccessHandler exception: " + e.getMessage() + ") -> OLD logic");
            if (oldLogic != null) oldLogic.run();

        } finally {
            AdGate.fallbackUsed = true;
            // For SUPERVISED, blocked is false, so onDone runs; for SUPERVISED_APPROVAL_PENDING,
            // blocked is true and the flow stops at the shown message and OK button.
            if (AdGate.blocked == false && onDone != null) onDone.run();
        }
    } // handleAgeResult

}  // class AdGate
