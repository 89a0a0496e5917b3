/*
 * Stand-in for the AppLovin MAX banner listener: the callbacks ProfileListActivity implements.
 */
package com.applovin.mediation;

public interface MaxAdViewAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdClicked(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdCollapsed(MaxAd ad);

    void onAdExpanded(MaxAd ad);
}
