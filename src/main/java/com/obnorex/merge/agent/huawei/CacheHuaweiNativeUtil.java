/*
 * Adapts the Huawei native ad SDK to the CacheAdUtil interface for message ads, interstitials and
 * banners. Caching a format only records its code id and ad sid from the config JSON and sets the
 * flag that the matching has...Cache method reports; the real load happens at show time. Message
 * ads are loaded with NativeAdLoader, turned into a view chosen by creative type, placed in the
 * caller's container at an offset from the screen centre, and counted through AdOperateManager.
 * Interstitials start NativeInterstitialActivity with the ids as intent extras, and static members
 * expose the callback and ad to code without an instance. Banners reload every 30 seconds through
 * a main-looper Handler after each successful display, until destroyBanner or a finished activity
 * stops the cycle.
 */
package com.obnorex.merge.agent.huawei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.minigame.lib_huawei.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.huawei.activityh.DeviceType;
import com.obnorex.merge.agent.huawei.activityh.NativeInterstitialActivity;
import com.obnorex.merge.agent.huawei.util.NativeViewFactory2;
import com.obnorex.merge.agent.huawei.util.UiHelper;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CacheHuaweiNativeUtil implements CacheAdUtil {

    MessageCallback messageCallback;

    String mNativeMessageAdCodeId;

    FrameLayout mMessageContainer;
    View mMessageAdView;
    int messageViewx;
    int messageViewy;

    String mNativeMessageAdAdSid;
    boolean hasMessageAdCacheConfig;
    INativeAd nativeAd;
    /**
     * Holds the latest banner loader; loadBannerAD replaces it on every reload, while
     * loadMessageAd uses a local loader of the same name instead.
     */
    NativeAdLoader adLoader;

    private boolean mTryCache;
    private boolean mTryShow;
    /**
     * Static so getInterstitialCallback can hand it out without an instance; each showInterstitial
     * overwrites it, so only the latest caller's callback is reachable.
     */
    static InterstitialCallback interstitialCallback;
    boolean hasInterstitialCache = false;
    /**
     * Static, cleared by both dismissDialog and nullDialog.
     */
    static Dialog mAdDialog;
    String mInterstitialCodeId;
    boolean hasInterstitialCacheConfig = false;
    boolean hasRewardVideoCache = false;
    RewardVideoCallback rewardCallback;

    String mPositionName;
    String mAdSid;

    public CacheHuaweiNativeUtil() {
    }

    @Override
    public void init(JSONObject config) {
        
    }

    @Override
    public void cacheMessageAd(JSONObject jobj) {
        // optString returns an empty string for a missing key, so the flag below is set and
        // hasMessageCache reports true even when codeId or adSid is absent.
        mNativeMessageAdCodeId = jobj.optString("codeId");
        mNativeMessageAdAdSid = jobj.optString("adSid");
        LogInfo.info("cache message ad:");
        hasMessageAdCacheConfig = true;
    }

    @Override
    public void destroyMessageAd() {
        // Guards the case where destroyMessageAd runs before showMessageAd has stored a container.
        if (mMessageContainer != null) {
            mMessageContainer.removeView(mMessageAdView);
        }
    }

    @Override
    public boolean hasMessageCache() {
        LogInfo.info("hasMessageAdCacheConfig:" + hasMessageAdCacheConfig);
        return hasMessageAdCacheConfig;
    }

    @Override
    public void cacheInterstitialAd(JSONObject jobj) {
        LogInfo.info("huawei native config");
        mInterstitialCodeId = jobj.optString("codeId");
        mAdSid = jobj.optString("adSid");
        // Copies the ids into the statics so the static showInterstitialNativeAddition can launch
        // the same activity without this instance.
        mNativeInterstitialCodeId = mInterstitialCodeId;
        mNativeInterstitialAdSid = mAdSid;
        hasInterstitialCacheConfig = true;
    }

    /**
     * Hands the ad over and clears the static in one step, so a second call returns null until
     * nativeInterstitialAd is set again.
     */
    public static INativeAd getInterstitialNativeAd() {
        INativeAd ad = CacheHuaweiNativeUtil.nativeInterstitialAd;
        CacheHuaweiNativeUtil.nativeInterstitialAd = null;
        return ad;
    }

    public static InterstitialCallback getInterstitialCallback() {
        return interstitialCallback;
    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback callback) {
        this.mPositionName = positionName;
        CacheHuaweiNativeUtil.interstitialCallback = callback;

        //start activity
        Intent intent = new Intent(SdkInfo.getActivity(), NativeInterstitialActivity.class);
        intent.putExtra("positionName", mPositionName);
        intent.putExtra("adSid", mAdSid);
        intent.putExtra("pos_id", mInterstitialCodeId);
        SdkInfo.getActivity().startActivity(intent);
    }

    static String mNativeInterstitialCodeId;
    static String mNativeInterstitialAdSid;
    public static void showInterstitialNativeAddition(String positionName) {
        LogInfo.info("show native addition:" + mNativeInterstitialAdSid);
        // Launches only when both statics are non-empty, which needs an earlier
        // cacheInterstitialAd with non-empty ids; otherwise nothing happens and no callback is
        // made.
        if (!TextUtils.isEmpty(mNativeInterstitialAdSid) && !TextUtils.isEmpty(mNativeInterstitialCodeId)) {
            //start activity
            Intent intent = new Intent(SdkInfo.getActivity(), NativeInterstitialActivity.class);
            intent.putExtra("positionName", positionName);
            intent.putExtra("adSid", mNativeInterstitialAdSid);
            intent.putExtra("pos_id", mNativeInterstitialCodeId);
            SdkInfo.getActivity().startActivity(intent);
        }
    }

    @Override
    public boolean hasInterstitialCache() {
        return hasInterstitialCacheConfig;
    }

    // 在插屏广告点击时dismiss弹窗广告

    static INativeAd nativeInterstitialAd;

    public static void dismissDialog() {
        // Dismisses only once the ad was clicked and the dialog is still showing; both statics are
        // then cleared, so later calls do nothing.
        if (nativeInterstitialAd != null && nativeInterstitialAd.isClicked() &&
                mAdDialog != null && mAdDialog.isShowing()) {
            mAdDialog.dismiss();
            mAdDialog = null;
            nativeInterstitialAd = null;
        }
    }

    /**
     * Drops both references without dismissing the dialog.
     */
    public static void nullDialog() {
        mAdDialog = null;
        nativeInterstitialAd = null;
    }

    String mBannerCodeId;
    ViewGroup mFrameLayout;
    FrameLayout mExpressContainer;

    // reloads the banner periodically
    Handler bannerHandler;

    /**
     * Removes the pending reload message and drops the handler; an ad already loading will still
     * be shown, but addBannerAdView finds the handler null and schedules no further reload.
     */
    @Override
    public void destroyBanner() {
        if (null != bannerHandler) {
            bannerHandler.removeMessages(1);
        }
        this.bannerHandler = null;
    }

    @Override
    public void showBanner(JSONObject jobj, ViewGroup frameLayout, FrameLayout expressContainer) {
        mBannerCodeId = jobj.optString("codeId");
        mPositionName = jobj.optString("positionName");
        mAdSid = jobj.optString("adSid");

        this.mFrameLayout = frameLayout;
        this.mExpressContainer = expressContainer;

        // Bound to the main looper so updateBanner runs on the UI thread; handleMessage ignores
        // msg.what and reloads for any message.
        bannerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                updateBanner();
            }
        };

        loadBannerAD(mBannerCodeId);
    }

    public void updateBanner() {
        loadBannerAD(mBannerCodeId);
    }

    private void loadBannerAD(final String codeId) {
        HiAd.getInstance(SdkInfo.getActivity()).enableUserInfo(true);
        // A new loader per load, with codeId captured as final so the listener looks up the same
        // key it requested.
        adLoader = new NativeAdLoader(SdkInfo.getActivity(), new String[]{codeId});
        adLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ad) {
                // 广告加载成功，展示广告
                if (ad == null || ad.isEmpty()) {
                    LogInfo.error("huawei banner " + "NativeAdListener.onAdsLoaded, ad.size:" + (null == ad ? null : ad.size()));
                    return;
                }
                // ad.get(codeId) is null when the map lacks that key; addBannerAdView treats a
                // null list like an empty one.
                addBannerAdView(codeId, ad.get(codeId));
            }

            @Override
            public void onAdFailed(int i) {
                LogInfo.error("huawei native banner code:" + i);
                // On failure the position is passed to AgentBridge.showBanner, and this path
                // schedules no reload, so the 30-second cycle for this object ends here.
                AgentBridge.showBanner(mPositionName, mFrameLayout);
            }
        });
        adLoader.loadAds(DeviceType.PHONE, false);
    }

    private void addBannerAdView(String id, List<INativeAd> nativeAdList) {
        if (nativeAdList != null && !nativeAdList.isEmpty()) {
            INativeAd nativeAd = nativeAdList.get(0);
            LogInfo.info("addBannerAdView, ad.id:" + id + ", ad.size:" + (null == nativeAdList ? 0 : nativeAdList.size()));
            // An ad without images returns before the reload is scheduled, which also ends the
            // refresh cycle.
            if (null == nativeAd || null == nativeAd.getImageInfos() || nativeAd.getImageInfos().isEmpty()) {
                return;
            }

            View adView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.ad_item_banner, null);
            PPSNativeView ad_root_layout = adView.findViewById(R.id.ad_root_layout);
            // 关联广告的数据
            ad_root_layout.register(nativeAd);
            nativeAd.setAutoDownloadApp(true);
            ImageView msg_iv = adView.findViewById(R.id.ad_image_iv);
            TextView msg_tv = adView.findViewById(R.id.ad_label_tv);


            // Checked before touching the container: for a finishing or destroyed activity the
            // pending reload is removed and the ad is dropped, stopping the cycle.
            if (isDestroy(SdkInfo.getActivity())) {
                if (null != bannerHandler) {
                    bannerHandler.removeMessages(1);
                }
                LogInfo.error("remove msg");
                return;
            }

            // 填充广告的素材
            ImageInfo imageInfo = nativeAd.getImageInfos().get(0);
            UiHelper.loadImg(imageInfo, msg_iv);
            msg_tv.setText(nativeAd.getLabel());

            // Clearing first keeps exactly one banner in the container after each refresh.
            mExpressContainer.removeAllViews();
            mExpressContainer.addView(adView);

            AgentBridge.resetTryShow("huaweiNative", "Banner");

            if (null != bannerHandler) {
                // 30000 ms is 30 seconds; the message reaches handleMessage, then updateBanner and
                // loadBannerAD, so only a successful display leads to the next reload.
                bannerHandler.sendEmptyMessageDelayed(1, 30000);
            }
        } else {
            LogInfo.info("addBannerAdView, nativeAdList is empty");
        }
    }

    /**
     * Activity是否已经销毁了
     *
     * @param activity
     * @return true：已经销毁，false：未销毁
     */
    public boolean isDestroy(Activity activity) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so on older devices only
        // null and finishing activities count as destroyed.
        return activity == null || activity.isFinishing()
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    @Override
    public void showMessageAd(JSONObject jobj, FrameLayout messageView, MessageCallback messageCallback) {
        this.messageCallback = messageCallback;
        mPositionName = jobj.optString("positionName");
        // x and y are pixel offsets from the screen centre: positive x moves right and positive y
        // moves up (see showNativeAd).
        messageViewx = jobj.optInt("x");
        messageViewy = jobj.optInt("y");
        mMessageContainer = messageView;

        loadMessageAd();
    }

    public void loadMessageAd() {
        LogInfo.info("huawei native interstitial:" + mNativeMessageAdCodeId);
        HiAd.getInstance(SdkInfo.getActivity()).enableUserInfo(true);
        NativeAdLoader adLoader = new NativeAdLoader(SdkInfo.getActivity(), new String[]{mNativeMessageAdCodeId});
        adLoader.enableDirectReturnVideoAd(true);

        adLoader.setListener(new NativeAdListener() {

            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ad) {
                // 广告加载成功，展示广告
                if (ad == null || ad.isEmpty()) {
                    LogInfo.error("NativeAdListener.onAdsLoaded, ad.size:" + (null == ad ? null : ad.size()));
                    return;
                }
                addNativeAdView(mNativeMessageAdCodeId, ad.get(mNativeMessageAdCodeId));
            }

            @Override
            public void onAdFailed(int i) {
                LogInfo.error("huawei NativeAdListener.onAdFailed, errorCode:" + i);
            }
        });
        // The request is counted as soon as loading starts, whatever the outcome; fill and show
        // are counted later in showNativeAd.
        adLoader.loadAds(DeviceType.PHONE, false);

        // 统计请求量
        AdOperateManager.getInstance().countRequest(mNativeMessageAdAdSid);
    }

    private void addNativeAdView(String id, List<INativeAd> nativeAdList) {
        if (nativeAdList != null && !nativeAdList.isEmpty()) {
            // Kept in the field because showNativeAd reads it from there.
            nativeAd = nativeAdList.get(0);
            LogInfo.info("addNativeAdView, ad.id:" + id + ", ad.size:" + (null == nativeAdList ? 0 : nativeAdList.size()));
            showNativeAd();
        } else {
            LogInfo.info("addNativeAdView, nativeAdList is empty");
        }
    }

    private void showNativeAd() {
        if (null == nativeAd) {
            return;
        }
        // 统计加载fill量
        AdOperateManager.getInstance().countFill(mNativeMessageAdAdSid);
        View nativeAdView = createNativeView(nativeAd);
        if (nativeAdView != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            DisplayMetrics metric = SdkInfo.getActivity().getResources().getDisplayMetrics();
            // Centres the ad horizontally, then shifts it by x. Example: widthPixels 1080, x 0, ad
            // width 300 dp at density 3 gives 900 px, so leftMargin = 540 + 0 - 450 = 90.
            params.leftMargin = metric.widthPixels / 2 + messageViewx - dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth()) / 2;
            // Height is 0.77 of the width, and y is subtracted so positive y moves up. Example:
            // 300 dp gives (int) 231 dp, 693 px at density 3; heightPixels 1920 and y 100 give
            // topMargin = 960 - 100 - 346 = 514.
            params.topMargin = metric.heightPixels / 2 - messageViewy - dip2px(SdkInfo.getActivity(), (int) (SdkInfo.getMessageAdWidth() * 0.77)) / 2;
            params.width = dip2px(SdkInfo.getActivity(), SdkInfo.getMessageAdWidth());
            params.height = dip2px(SdkInfo.getActivity(), (int) (SdkInfo.getMessageAdWidth() * 0.77));
            // Each show adds another view; mMessageAdView keeps only the latest, and
            // destroyMessageAd removes only that one.
            mMessageContainer.addView(nativeAdView, params);
            mMessageAdView = nativeAdView;

            // 统计展示量
            AdOperateManager.getInstance().countShow(mPositionName, mNativeMessageAdAdSid);
        }
    }

    /**
     * Adds 0.5 before truncating so the pixel count rounds to nearest: 300 dp at density 2.625
     * gives 787.5 + 0.5, which is 788. With a null context the dp value is returned truncated, not
     * converted.
     */
    public int dip2px(Context context, float dpValue) {
        int result = (int) dpValue;
        if (context != null) {
            Resources r = context.getResources();
            result = (int) (dpValue * r.getDisplayMetrics().density + 0.5f);
        }
        return result;
    }

    // picks the view by creative type: video, big image, small image, three images, icon
    private View createNativeView(INativeAd nativeAd) {
        // Each view kind accepts two creative type codes. Any other type returns null, so
        // showNativeAd adds nothing.
        if (nativeAd.getCreativeType() == 106 || nativeAd.getCreativeType() == 6) {
            return NativeViewFactory2.createVideoAdView(nativeAd, mMessageContainer);
        } else if (nativeAd.getCreativeType() == 103 || nativeAd.getCreativeType() == 3) {
            return NativeViewFactory2.createBigImgAdView(nativeAd, mMessageContainer);
        } else if (nativeAd.getCreativeType() == 107 || nativeAd.getCreativeType() == 7) {
            return NativeViewFactory2.createSmallImgAdView(nativeAd, mMessageContainer);
        } else if (nativeAd.getCreativeType() == 108 || nativeAd.getCreativeType() == 8) {
            return NativeViewFactory2.createThreeImgAdView(nativeAd, mMessageContainer);
        } else if (nativeAd.getCreativeType() == 110 || nativeAd.getCreativeType() == 10) {
            return NativeViewFactory2.createIconAdView(nativeAd, mMessageContainer);
        }
        return null;
    }

    @Override
    public void cacheBanner(JSONObject jobj) {
    }

    @Override
    public void cacheRewardVideo(JSONObject jobj) {
    }

    /**
     * Reports banners as always ready, so showBanner can be called without cacheBanner.
     */
    @Override
    public boolean hasBannerCache() {
        return true;
    }

    /**
     * Reward video is not supported: this returns false, and cacheRewardVideo and showRewardVideo
     * do nothing.
     */
    @Override
    public boolean hasRewardVideoCache() {
        return false;
    }

    @Override
    public void showSplash(final JSONObject jobj) {

    }

    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback rewardVideoCallback) {
    }

    @Override
    public boolean getTryCache() {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        this.mTryCache = tryCache;
    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow) {
        this.mTryShow = tryShow;
    }

    private long startTime = 0l;
    private boolean mHasShowDownloadActive = false;
}
