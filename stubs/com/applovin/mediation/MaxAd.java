/*
 * Stand-in for an AppLovin MAX ad (the SDK is not served here). This stand-in never loads an ad,
 * so no instance of it is ever made; callers only name the type in listener methods.
 */
package com.applovin.mediation;

public interface MaxAd {
}
