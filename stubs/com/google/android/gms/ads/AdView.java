/*
 * Stand-in for the Google Mobile Ads banner view (the SDK is not served here). It shows nothing
 * and loads no ad, so pausing and destroying have nothing to act on.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }
}
