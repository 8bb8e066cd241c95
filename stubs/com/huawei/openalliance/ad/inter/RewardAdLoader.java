/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

public class RewardAdLoader {
    private final String[] adIds;
    private RewardAdListener listener;

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean useCache) {
        AdInventory.request(adIds, new AdInventory.Answer<IRewardAd>() {
            @Override
            public void answer(Map<String, List<IRewardAd>> ads, int errorCode) {
                if (ads != null) {
                    listener.onAdsLoaded(ads);
                } else {
                    listener.onAdFailed(errorCode);
                }
            }
        });
    }
}
