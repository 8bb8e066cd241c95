/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.AdInventory;
import com.huawei.openalliance.ad.inter.InventoryAd;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

import java.util.List;
import java.util.Map;

/** Shows the slogan until the splash ad loads, then the ad for {@link #AD_DISPLAY_TIME} ms. */
public class PPSSplashView extends FrameLayout {
    public static final long AD_DISPLAY_TIME = 3000;

    private AdSlotParam adSlotParam;
    private AdListener adListener;
    private View logo;
    private int logoResId;
    private int mediaNameResId;

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam adSlotParam) {
        this.adSlotParam = adSlotParam;
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    public void setLogo(View logo) {
        this.logo = logo;
    }

    public void setLogoResId(int resId) {
        logoResId = resId;
    }

    public void setMediaNameResId(int resId) {
        mediaNameResId = resId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // The ads come from the in-memory AdInventory rather than from the real SDK's ad service,
        // and this stub uses only one of the ids that are served.
        AdInventory.request(adSlotParam.getAdIds().toArray(new String[0]), new AdInventory.Answer<InventoryAd>() {
            @Override
            public void answer(Map<String, List<InventoryAd>> ads, int errorCode) {
                if (ads == null) {
                    adListener.onAdFailedToLoad(errorCode);
                    return;
                }
                InventoryAd ad = ads.values().iterator().next().get(0);
                ImageView image = ad.createImageView(getContext());
                addView(image);
                Runnable dismiss = new Runnable() {
                    @Override
                    public void run() {
                        adListener.onAdDismissed();
                    }
                };
                ad.shown(null, dismiss, null);
                adListener.onAdLoaded();
                AdInventory.post(dismiss, AD_DISPLAY_TIME);
            }
        });
    }
}
