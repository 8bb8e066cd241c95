/*
 * Shows one native ad as a full-screen interstitial and closes itself when loading, filling or
 * rendering fails. onCreate reads pos_id, positionName and adSid from the launching intent, then
 * loadInterstitialAd requests ads for pos_id and counts the request. The listener hands the list
 * for pos_id to the two-argument addNativeAdView, which keeps the first ad in nativeAd, counts a
 * fill and calls showNativeAd to build a view by creative type and count a show. Failures on this
 * path, and a resume after the ad was clicked, go through close, which notifies AgentBridge,
 * finishes and fires the cached callback's onAdClosed.
 */
package com.obnorex.merge.agent.huawei.activityh;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.INativeAdLoader;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.minigame.lib_huawei.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.huawei.CacheHuaweiNativeUtil;
import com.obnorex.merge.agent.huawei.util.NativeViewFactory2;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import java.util.List;
import java.util.Map;

public class NativeInterstitialActivity extends Activity {
    private final static String TAG = "MainActivity";

    // 显示原生模板的容器
    private LinearLayout nativeAdContainer;

    private INativeAdLoader adLoader;

    /**
     * Set from intent extras in onCreate before loadInterstitialAd reads them; posId is both the
     * requested slot and the key looked up in the loaded map.
     */
    String posId;
    String mPositionName;
    String mAdSid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_interstitial);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        // The close button stays hidden until showNativeAd has added an ad view.
        findViewById(R.id.close_btn).setVisibility(View.INVISIBLE);
        initAdIdGroup();
        // The extras must be read before loadInterstitialAd, which builds its request from posId.
        posId = getIntent().getStringExtra("pos_id");
        mPositionName = getIntent().getStringExtra("positionName");
        mAdSid = getIntent().getStringExtra("adSid");
        loadInterstitialAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 返回时若广告已被点击则关闭插屏
        if(nativeAd!=null&&nativeAd.isClicked()){
            // nativeAd stays null until an ad has been chosen, so a resume before loading finishes
            // does not close; after a click, close also fires onAdClosed.
            close(null);
        }
    }

    private void initAdIdGroup() {
    }

    public void loadInterstitialAd() {
        LogInfo.info("huawei native interstitial:"+posId);
        HiAd.getInstance(SdkInfo.getActivity()).enableUserInfo(true);
        // Only one slot id is requested, so onAdsLoaded looks its map up under posId alone.
        NativeAdLoader loader = new NativeAdLoader(SdkInfo.getActivity(), new String[] {posId});
        loader.enableDirectReturnVideoAd(true);
        loader.setListener(new NativeAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ad) {
                if (ad == null || ad.isEmpty()) {
                    LogInfo.error("NativeAdListener.onAdsLoaded, ad.size:" + (ad == null ? null : ad.size()));
                    close(null);
                    return;
                }
                // On a null or empty list for posId, addNativeAdView logs and closes.
                addNativeAdView(posId, ad.get(posId));
            }
            @Override
            public void onAdFailed(int errorCode) {
                LogInfo.error("huawei NativeAdListener.onAdFailed, errorCode:" + errorCode);
                close(null);
            }
        });
        // Results arrive through the listener attached above, so it has to be set before this
        // call.
        loader.loadAds(DeviceType.PHONE,false);
        // The request is counted as soon as loadAds is issued, whether or not an ad later loads.
        AdOperateManager.getInstance().countRequest(mAdSid);

    }

    /**
     * Keeps only the first ad of the list in the nativeAd field, which onResume also reads. A null
     * ad or one without image infos closes the activity, so a fill is counted only for ads with at
     * least one image info; it can still be counted when showNativeAd then finds no view for the
     * creative type.
     */
    private void addNativeAdView(String id, List<INativeAd> nativeAdList) {
        if (nativeAdList == null || nativeAdList.isEmpty()) {
            LogInfo.info("addNativeAdView, nativeAdList is empty");
            close(null);
            return;
        }
        nativeAd = nativeAdList.get(0);
        LogInfo.info("addNativeAdView, ad.id:" + id + ", ad.size:" + (nativeAdList == null ? 0 : nativeAdList.size()));

        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
            close(null);
            return;
        }
        AdOperateManager.getInstance().countFill(mAdSid);
        showNativeAd();
    }
    /**
     * The show is counted, and the close button revealed, only when createNativeView returns a
     * view. An unsupported creative type closes the activity.
     */
    private void showNativeAd() {
        if(nativeAd!=null) {

            View view = createNativeView(nativeAd);
            if (view != null) {
                // Clearing first keeps the container holding a single ad view.
                nativeAdContainer.removeAllViews();
                // 增加原生模板视图
                nativeAdContainer.addView(view);
                AdOperateManager.getInstance().countShow(mPositionName,mAdSid);
                findViewById(R.id.close_btn).setVisibility(View.VISIBLE);
            } else {
                close(null);
            }
        }else{
            close(null);
        }
    }

    /**
     * Returns false, logging why, when the activity is destroyed or finishing or when the map is
     * null or empty; otherwise true.
     */
    private boolean checkAdMap(Map<String, List<INativeAd>> ad) {
        if (this.isDestroyed() || this.isFinishing()) {
            Log.e(TAG, "checkAdMap failed, activity.isDestoryed:" + this.isDestroyed() + ", activity.isFinishing:" + this.isFinishing());
            return false;
        }
        if (ad == null || ad.isEmpty()) {
            Log.e(TAG, "checkAdMap failed, ad.size:" + (ad == null ? null : ad.size()));
            return false;
        }
        return true;
    }

    /**
     * The ad chosen for display; set by the two-argument addNativeAdView and read by showNativeAd
     * and onResume.
     */
    INativeAd nativeAd;

    /**
     * Unlike the two-argument overload, this one returns without closing on an empty list or an ad
     * without images, leaves the nativeAd field untouched, and reports the show through the cached
     * callback's onAdShow instead of counting it.
     */
    private void addNativeAdView(List<INativeAd> nativeAdList) {
        if (nativeAdList == null || nativeAdList.isEmpty()) {
            Log.d(TAG, "addNativeAdView, nativeAdList is empty");
            return;
        }
        INativeAd ad = nativeAdList.get(0);
        Log.d(TAG, "addNativeAdView, ad.id:" + posId + ", ad.size:"
                + (nativeAdList == null ? 0 : nativeAdList.size()));

        if (ad == null || ad.getImageInfos() == null || ad.getImageInfos().isEmpty()) {
            return;
        }
        // 开发者自定义创建显示原生模板的方式
        View view = createNativeView(ad);
        if (view != null) {
            nativeAdContainer.removeAllViews();
            // 增加原生模板视图
            nativeAdContainer.addView(view);

            InterstitialCallback callback = CacheHuaweiNativeUtil.getInterstitialCallback();
            if(callback!=null){
                callback.onAdShow();
            }
        }
    }

    /**
     * 按广告创意类型，通过自定义的代码来构造原生模板视图，并将视图返回。
     */
    private View createNativeView(INativeAd nativeAd) {
        // Each branch accepts a pair of creative type codes; any other code leaves view null,
        // which showNativeAd turns into close.
        View view = null;
        // 是视频广告
        if (nativeAd.getCreativeType() == 106
                || nativeAd.getCreativeType() == 6
        ) {
            view = NativeViewFactory2.createVideoAdView(nativeAd,nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 103
                || nativeAd.getCreativeType() == 3) {
            // 是大图广告
            view = NativeViewFactory2.createBigImgAdView(nativeAd,nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 107
                || nativeAd.getCreativeType() == 7) {
            // 是小图广告
            view = NativeViewFactory2.createSmallImgAdView(nativeAd,nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 108
                || nativeAd.getCreativeType() == 8) {
            // 是组图广告
            view = NativeViewFactory2.createThreeImgAdView(nativeAd,nativeAdContainer);
        } else if (nativeAd.getCreativeType() == 110
                || nativeAd.getCreativeType() == 10) {
            // 是图标广告
            view = NativeViewFactory2.createIconAdView(nativeAd,nativeAdContainer);
        } else {
            // 不支持的广告
            view = null;
        }
        return view;
    }

    /**
     * The View argument is never read, so internal callers pass null. AgentBridge is told to cache
     * an ad and that the interstitial closed before the activity finishes.
     */
    public void close(View view){
        LogInfo.info("close");
        AgentBridge.cacheAd();
        AgentBridge.adClose("Interstitial");
        finish();
        // finish only schedules teardown, so this still runs; the callback is fetched at close
        // time and may be absent.
        InterstitialCallback callback = CacheHuaweiNativeUtil.getInterstitialCallback();
        if(callback!=null){
            callback.onAdClosed();
        }
    }
}
