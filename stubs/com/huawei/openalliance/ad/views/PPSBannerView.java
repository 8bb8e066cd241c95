/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.huawei.openalliance.ad.inter.AdInventory;
import com.huawei.openalliance.ad.inter.InventoryAd;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;

import java.util.List;
import java.util.Map;

/** Shows the served ad's image at the banner's size; the user's close empties it. */
public class PPSBannerView extends FrameLayout {
    private String adId;
    private BannerSize bannerSize = BannerSize.BANNER;
    private BannerAdListener adListener;
    private long refreshMillis;

    public PPSBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerRefresh(long refreshMillis) {
        this.refreshMillis = refreshMillis;
    }

    public void setBannerSize(BannerSize bannerSize) {
        this.bannerSize = bannerSize;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(BannerAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // The ad comes from the in-memory AdInventory rather than from the real SDK's ad service,
        // and it is loaded only once, because the stored refreshMillis is never read here.
        AdInventory.request(new String[]{adId}, new AdInventory.Answer<InventoryAd>() {
            @Override
            public void answer(Map<String, List<InventoryAd>> ads, int errorCode) {
                if (ads == null) {
                    adListener.onAdFailedToLoad(errorCode);
                    return;
                }
                InventoryAd ad = ads.get(adId).get(0);
                ImageView image = ad.createImageView(getContext());
                float density = getResources().getDisplayMetrics().density;
                removeAllViews();
                addView(image, new LayoutParams((int) (bannerSize.getWidth() * density),
                        (int) (bannerSize.getHeight() * density)));
                ad.shown(null, new Runnable() {
                    @Override
                    public void run() {
                        removeAllViews();
                        adListener.onAdClosed();
                    }
                }, null);
                adListener.onAdLoaded();
            }
        });
    }
}
