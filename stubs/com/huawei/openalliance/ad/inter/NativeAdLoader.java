/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.List;
import java.util.Map;

public class NativeAdLoader implements INativeAdLoader {
    private final String[] adIds;
    private NativeAdListener listener;
    private boolean directReturnVideoAd;

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    @Override
    public void enableDirectReturnVideoAd(boolean enable) {
        directReturnVideoAd = enable;
    }

    @Override
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAds(int deviceType, boolean useCache) {
        // In this stub, deviceType and useCache change nothing: the ads come from the in-memory
        // AdInventory rather than from the ad service that the real SDK queries.
        AdInventory.request(adIds, new AdInventory.Answer<INativeAd>() {
            @Override
            public void answer(Map<String, List<INativeAd>> ads, int errorCode) {
                if (ads != null) {
                    listener.onAdsLoaded(ads);
                } else {
                    listener.onAdFailed(errorCode);
                }
            }
        });
    }
}
