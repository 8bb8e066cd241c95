/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;

import java.util.List;
import java.util.Map;

public class InterstitialAd {
    private String adId;
    private InterstitialAdListener listener;
    private InventoryAd ad;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The answer comes from the in-memory AdInventory, filled by the caller beforehand, rather
        // than from the ad service that the real SDK requests ads from.
        AdInventory.request(new String[]{adId}, new AdInventory.Answer<InventoryAd>() {
            @Override
            public void answer(Map<String, List<InventoryAd>> ads, int errorCode) {
                if (ads == null) {
                    listener.onAdFailed(errorCode);
                    return;
                }
                ad = ads.get(adId).get(0);
                listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return ad != null && ad.isValid();
    }

    /** Shows the loaded ad once; its impression is reported through the main looper. */
    public void show() {
        if (!isLoaded()) {
            return;
        }
        ad.shown(new Runnable() {
            @Override
            public void run() {
                listener.onAdClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed();
            }
        }, null);
        AdInventory.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdImpression();
            }
        }, 0);
    }
}
