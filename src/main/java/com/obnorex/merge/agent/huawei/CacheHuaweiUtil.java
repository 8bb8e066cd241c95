/*
 * Connects the HiAd advertising SDK to the CacheAdUtil interface for interstitial, reward video
 * and banner ads; the message, splash, init, cacheBanner and cacheMessageAd methods do nothing.
 * Interstitials are set up by cacheInterstitialAd, which stores the code id and ad sid in static
 * fields, and are then loaded and shown in one step by showInterstitial or the static
 * showInterstitialAddition. Reward videos are loaded ahead of time by cacheRewardVideo, which
 * keeps the first returned ad in rewardAd; hasRewardVideoCache reports whether it is still valid,
 * and showRewardVideo plays it once and clears it. Banners load straight into the supplied
 * container in showBanner and are removed by destroyBanner. Load and display events are counted in
 * AdOperateManager, keyed by the ad sid.
 */
package com.obnorex.merge.agent.huawei;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestManager;
import com.huawei.openalliance.ad.annotations.InnerApi;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.InterstitialAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.BannerSize;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.BannerAdListener;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.InterstitialAdListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.minigame.lib_huawei.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.huawei.activityh.DeviceType;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CacheHuaweiUtil implements CacheAdUtil {

    /**
     * Set by showBanner and showRewardVideo; the reward listener reads it when each event fires,
     * not when the ad is shown.
     */
    String mPositionName;
    ViewGroup mFrameLayout;
    FrameLayout mExpressContainer;
    String mCodeId;
    RewardVideoCallback rewardCallback;
    InterstitialCallback interstitialCallback;
    /**
     * Overwritten by cacheInterstitialAd, cacheRewardVideo and showBanner, so reward counts use
     * whichever sid was stored last.
     */
    String mAdSid;
    /**
     * Static so that the static showInterstitialAddition can use the values stored by any
     * instance's cacheInterstitialAd.
     */
    static String mInterstitialAdSid;

    /**
     * Replaced on each interstitial show call; listeners read this field when their events fire,
     * so they act on the most recently created ad.
     */
    static InterstitialAd interstitialAd;

    /**
     * Holds at most one loaded ad; set by addRewardAdView and cleared by showRewardVideo.
     */
    IRewardAd rewardAd;
    boolean mIsLoading = false;
    RewardAdLoader rewardAdLoader;

    static String mInterstitialCodeId;
    private boolean mTryCache;
    private boolean mTryShow;
    private RequestManager mRequestManager;
    /**
     * Becomes true on the first cacheInterstitialAd call and is never reset, so
     * hasInterstitialCache stays true from then on.
     */
    boolean hasInterstitialCacheConfig = false;

    @Override
    public void init(JSONObject jsonObject) {
    }

    @Override
    public void cacheInterstitialAd(JSONObject resultJson) {
        LogInfo.info("cache interstitial ");
        // optString returns an empty string for a missing key, which makes
        // showInterstitialAddition return early.
        mInterstitialCodeId = resultJson.optString("codeId");
        mAdSid = resultJson.optString("adSid");
        mInterstitialAdSid = mAdSid;
        hasInterstitialCacheConfig = true;
    }

    // Loads and shows an interstitial outside the normal flow, without notifying a caller callback
    public static void showInterstitialAddition(final String positionName){
        LogInfo.info("show interstitial addition:" + mInterstitialCodeId);
        HiAd.getInstance(SdkInfo.getActivity()).enableUserInfo(true);
        // Both values come only from cacheInterstitialAd, so calling this before that method loads
        // nothing and counts no request.
        if(TextUtils.isEmpty(mInterstitialCodeId) || TextUtils.isEmpty(mInterstitialAdSid)){
            return;
        }
        interstitialAd = new InterstitialAd(SdkInfo.getActivity());
        interstitialAd.setAdId(mInterstitialCodeId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                AdOperateManager.getInstance().countFill(mInterstitialAdSid);
                // The ad is shown as soon as it loads; interstitials are never held for a later
                // show.
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                LogInfo.info("addition interstitial errorCode:" + errorCode);
            }

            @Override
            public void onAdClosed() {
                AgentBridge.cacheAd();
                AgentBridge.adClose("Interstitial");
            }

            @InnerApi
            @Override
            public void onAdClicked() {
                AdOperateManager.getInstance().countClick(positionName,mInterstitialAdSid);
            }

            @Override
            public void onAdImpression() {
                AdOperateManager.getInstance().countShow(positionName,mInterstitialAdSid);
            }
        });

        interstitialAd.loadAd();
        AdOperateManager.getInstance().countRequest(mInterstitialAdSid);
    }

    @Override
    public void showInterstitial(final String positionName, InterstitialCallback callback) {
        // Each call replaces the stored callback, and the listener reads the field when events
        // fire, so events from an earlier show reach the newest callback.
        interstitialCallback = callback;
        LogInfo.info("show interstitial");
        HiAd.getInstance(SdkInfo.getActivity()).enableUserInfo(true);
        // Unlike showInterstitialAddition there is no empty check here, so the ad id is whatever
        // cacheInterstitialAd last stored.
        interstitialAd = new InterstitialAd(SdkInfo.getActivity());
        interstitialAd.setAdId(mInterstitialCodeId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                AdOperateManager.getInstance().countFill(mInterstitialAdSid);
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                LogInfo.info("interstitial errorCode:" + errorCode);
                if(interstitialCallback != null){
                    interstitialCallback.onFail("errorCode:"+errorCode);
                }
            }

            @Override
            public void onAdClosed() {
                AgentBridge.cacheAd();
                AgentBridge.adClose("Interstitial");
                if(interstitialCallback != null){
                    interstitialCallback.onAdClosed();
                }
            }

            @InnerApi
            @Override
            public void onAdClicked() {
                AdOperateManager.getInstance().countClick(positionName,mInterstitialAdSid);
                if(interstitialCallback != null){
                    interstitialCallback.onAdClicked();
                }
            }

            @Override
            public void onAdImpression() {
                AdOperateManager.getInstance().countShow(positionName,mInterstitialAdSid);
                if(interstitialCallback != null){
                    interstitialCallback.onAdShow();
                }
            }
        });

        interstitialAd.loadAd();
        AdOperateManager.getInstance().countRequest(mInterstitialAdSid);
    }

    @Override
    public void cacheBanner(JSONObject resultJson) {

    }

    @Override
    public void cacheMessageAd(JSONObject resultJson) {

    }

    @Override
    public void cacheRewardVideo(JSONObject resultJson) {

        HiAd.getInstance(SdkInfo.getActivity()).enableUserInfo(true);
        mCodeId = resultJson.optString("codeId");
        resultJson.optInt("orientation");
        mAdSid = resultJson.optString("adSid");

        HiAd.getInstance(SdkInfo.getActivity()).enableUserInfo(true);

        // Only one code id is requested, and the result map is looked up by that same id in
        // onAdsLoaded.
        rewardAdLoader = new RewardAdLoader(SdkInfo.getActivity(), new String[]{
                mCodeId
        });
        rewardAdLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> ads) {
                // A non-empty map is counted as a fill even when it holds no entry for mCodeId.
                if (ads != null && !ads.isEmpty()) {
                    AdOperateManager.getInstance().countFill(mAdSid);
                    AgentBridge.resetTryCache("huawei", "RVideo");
                    // If the map has no entry for mCodeId, addRewardAdView gets null, logs and
                    // returns, leaving rewardAd unchanged and calling no callback.
                    addRewardAdView(mCodeId, ads.get(mCodeId));
                } else {
                    LogInfo.error("RewardAdListener.onAdsLoaded, ad.size:" + (ads == null ? null : ads.size()));
                    // rewardCallback is set only by showRewardVideo, so load results reach the
                    // callback from the latest show, or no callback before the first show.
                    if(rewardCallback!=null){
                        rewardCallback.onFail("load ad null");
                    }
                }
            }

            @Override
            public void onAdFailed(int errorCode) {
                LogInfo.error("huawei RewardAdListener.onAdFailed, errorCode:" + errorCode);
                // Load failure calls the two-argument AgentBridge.cacheAd with this network and ad
                // type, while closes use the argument-free form.
                AgentBridge.cacheAd("huawei","RVideo");
                if(rewardCallback!=null){
                    rewardCallback.onFail("load ad fail:"+errorCode);
                }
            }
        });
        rewardAdLoader.loadAds(DeviceType.PHONE, false);
        AdOperateManager.getInstance().countRequest(mAdSid);
    }

    @Override
    public void showBanner(JSONObject resultJson, ViewGroup frameLayout, FrameLayout expressContainer) {
        HiAd.getInstance(SdkInfo.getActivity()).enableUserInfo(true);
        String codeId = resultJson.optString("codeId");
        mPositionName = resultJson.optString("positionName");
        mAdSid = resultJson.optString("adSid");

        mFrameLayout = frameLayout;
        mExpressContainer = expressContainer;

        // Inflated with no parent, then added, so each call adds another banner layout to the
        // container until destroyBanner clears it.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.ad_banner_huawei, null);
        mExpressContainer.addView(linearLayout);

        PPSBannerView bannerView = linearLayout.findViewById(R.id.banner_view);

        bannerView.setBannerRefresh(0L);    //设置广告轮播间隔

        bannerView.setBannerSize(BannerSize.BANNER);//设置Banner广告尺寸

        // The code id comes only from this call's JSON and, unlike mAdSid, is not kept in a field.
        bannerView.setAdId(codeId);

        bannerView.setAdListener(new BannerAdListener() {
            @Override
            public void onAdClosed() {
            }
            @Override
            public void onAdFailedToLoad(int i) {
                LogInfo.error("huawei banner error:"+i);
            }
            @Override
            public void onAdLoaded() {
                // Only fill is counted here; banner shows and clicks are not reported to
                // AdOperateManager.
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryShow("huawei", "Banner");
            }
        });
        bannerView.loadAd();

        AdOperateManager.getInstance().countRequest(mAdSid);

    }

    /**
     * Divides by display density and adds 0.5 before truncating to round; for example 301 px at
     * density 2.0 gives 150.5 + 0.5 = 151.
     */
    public static int px2dip(Context context, int pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public void destroyBanner() {
        if (mExpressContainer != null) {
            // Removes every child of the container, including all layouts added by repeated
            // showBanner calls.
            mExpressContainer.removeAllViews();
        }
    }

    @Override
    public void showMessageAd(JSONObject resultJson, FrameLayout msgLayout, MessageCallback callback) {

    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public void showSplash(JSONObject resultJson) {

    }

    @Override
    public boolean hasInterstitialCache() {
        return hasInterstitialCacheConfig;
    }

    @Override
    public boolean hasBannerCache() {
        // Always true, since banners are loaded on demand in showBanner rather than cached.
        return true;
    }

    @Override
    public boolean hasMessageCache() {
        return false;
    }

    @Override
    public boolean getTryCache() {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        mTryCache = tryCache;
    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow) {
        mTryShow = tryShow;
    }

    @Override
    public boolean hasRewardVideoCache() {
        LogInfo.info("rewardAd:"+rewardAd);
        if(rewardAd!=null){
            LogInfo.info("isValid:"+rewardAd.isValid());
        }
        // The null check runs first, so isValid is only called on a loaded ad.
        return (rewardAd!=null && rewardAd.isValid());
    }


    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback callback) {
        this.mPositionName = positionName;
        this.rewardCallback = callback;
        // The callback fields are updated before this check; with no loaded ad nothing is shown
        // and the callback receives no call at all.
        if (rewardAd == null) return;
        rewardAd.isValid();
        rewardAd.show(SdkInfo.getActivity(), new IRewardAdStatusListener() {
            @Override
            public void onRewarded() {
                LogInfo.info("onRewarded:");
                if(rewardCallback != null){
                    // The reward is reported with an empty name and an amount of 0.
                    rewardCallback.onReward(mPositionName,"",0);
                }
            }
            @Override
            public void onAdShown() {
                if(rewardCallback != null){
                    rewardCallback.onAdShow();
                }
                AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
            }

            @Override
            public void onAdClicked() {
                if(rewardCallback != null){
                    rewardCallback.onAdClick();
                }
                AdOperateManager.getInstance().countClick(mPositionName,mAdSid);
            }
            @Override
            public void onAdCompleted() {

                if(rewardCallback != null){
                    rewardCallback.onVideoComplete();
                }
            }
            @Override
            public void onAdClosed() {
                // Closing hands control to AgentBridge before the caller's onAdClose runs.
                AgentBridge.cacheAd();
                AgentBridge.adClose("RVideo");
                if(rewardCallback != null){
                    rewardCallback.onAdClose();
                }
                LogInfo.info("onAdClosed:");
            }
            @Override
            public void onAdError(int errorCode, int extra) {
                if(rewardCallback != null){
                    // The extra code is passed to the callback as text.
                    rewardCallback.onVideoError(errorCode,""+extra);
                }
            }
        });
        // Cleared as soon as show returns so the same ad is not shown twice; hasRewardVideoCache
        // returns false until the next successful cacheRewardVideo, while the listener keeps
        // working because it reads only fields.
        rewardAd = null;
    }

    private void addRewardAdView(String posId, List<IRewardAd> rewardAdList) {
        // Covers both a missing map entry and an empty list; in either case the previous rewardAd
        // is kept.
        if(rewardAdList==null || rewardAdList.isEmpty()){
            LogInfo.info("addRewardAdView, rewardAdList is empty");
            return ;
        }
        LogInfo.info("addRewardAdView, ad.id:" + posId + ", ad.size:"
                + (rewardAdList == null ? 0 : rewardAdList.size()));


        // Only the first ad is kept; with a list of three ads, index 0 is stored and the other two
        // are dropped.
        rewardAd = rewardAdList.get(0);

    }

}
