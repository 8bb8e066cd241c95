package com.obnorex.merge;

/**
 * Handed in by the game to hear of one interstitial.
 */
public interface InterstitialCallback {
    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onFail(String msg);
}
