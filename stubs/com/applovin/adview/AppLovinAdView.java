/*
 * Stand-in for the AppLovin banner view (the SDK is not served here). It shows nothing and loads
 * no ad, so pausing, resuming and destroying have nothing to act on.
 */
package com.applovin.adview;

import android.content.Context;
import android.widget.FrameLayout;

public class AppLovinAdView extends FrameLayout {

    public AppLovinAdView(Context context) {
        super(context);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        removeAllViews();
    }
}
