/*
 * Inflates a PPSNativeView from one of three layouts, registers the native ad with it, sets the
 * ad's title and loads its images into as many slots as both the layout and the ad have. The
 * public methods differ only in the layout they pass to createAdView. Video and big-image ads
 * share one layout, small-image and icon ads another, and three-image ads use the third.
 */
package com.obnorex.merge.agent.huawei.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.minigame.lib_huawei.R;

import java.util.List;

/**
 * Builds the view of a native ad by its creative type: a PPSNativeView registered with the ad,
 * showing its title and its image or images.
 */
public class NativeViewFactory2 {
    /**
     * The ad's images fill these slots in list order; a slot missing from a layout is skipped.
     */
    private static final int[] IMAGE_IDS = {R.id.ad_image_iv, R.id.ad_image_2, R.id.ad_image_3};

    public static View createVideoAdView(INativeAd nativeAd, ViewGroup parent) {
        return createAdView(R.layout.native_big_img_ad, nativeAd, parent);
    }

    public static View createBigImgAdView(INativeAd nativeAd, ViewGroup parent) {
        return createAdView(R.layout.native_big_img_ad, nativeAd, parent);
    }

    public static View createSmallImgAdView(INativeAd nativeAd, ViewGroup parent) {
        return createAdView(R.layout.native_small_img_ad, nativeAd, parent);
    }

    public static View createThreeImgAdView(INativeAd nativeAd, ViewGroup parent) {
        return createAdView(R.layout.native_three_img_ad, nativeAd, parent);
    }

    public static View createIconAdView(INativeAd nativeAd, ViewGroup parent) {
        return createAdView(R.layout.native_small_img_ad, nativeAd, parent);
    }

    private static View createAdView(int layoutId, INativeAd nativeAd, ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout parameters and the caller adds
        // the view. The cast requires each layout's root to be a PPSNativeView.
        PPSNativeView adView = (PPSNativeView) LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        adView.register(nativeAd);
        ((TextView) adView.findViewById(R.id.ad_title_tv)).setText(nativeAd.getTitle());
        List<ImageInfo> images = nativeAd.getImageInfos();
        // Stops at the shorter of the slots and the ad's images, and at once when the ad has none.
        // For example, two images in the three-image layout leave the third slot untouched.
        for (int i = 0; i < IMAGE_IDS.length && images != null && i < images.size(); i++) {
            ImageView imageView = adView.findViewById(IMAGE_IDS[i]);
            // findViewById returns null for an id the layout lacks, and that image is skipped.
            if (imageView != null) {
                UiHelper.loadImg(images.get(i), imageView);
            }
        }
        return adView;
    }
}
