/*
 * A bottom-sheet dialog that blurs what lies behind it while it is shown. show() sets a blur
 * radius of 15 on API 31 and up, or a 0.4 dim on older versions, then adds FLAG_BLUR_BEHIND and a
 * transparent background. dismiss() resets the blur to 0 before closing.
 */
package info.selmevia.android.appsetting;

import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BlurBottomSheetDialog extends BottomSheetDialog {

    public BlurBottomSheetDialog(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {

        // setBackgroundBlurRadius exists only from API 31; on older versions no blur was set, so
        // there is nothing to reset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Window winDialog = getWindow();
            if (winDialog != null)
                winDialog.setBackgroundBlurRadius(0);
        }
        super.dismiss();

    }

    @Override
    public void show() {
        super.show();
        Window winDialog = getWindow();
        if (winDialog != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                winDialog.setBackgroundBlurRadius(15);
            } else {
                winDialog.setDimAmount(0.4f);  // Lower value = lighter background
            }

            winDialog.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            winDialog.setBackgroundDrawableResource(android.R.color.transparent); // Ensure no white background
        }
    }
}
