package com.obnorex.merge.agent.huawei.util;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.huawei.openalliance.ad.inter.data.ImageInfo;

/**
 * Screen and image helpers of the Huawei views.
 */
public class UiHelper {
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Loads the ad's image into the view, off the main thread. */
    public static void loadImg(ImageInfo imageInfo, ImageView imageView) {
        Glide.with(imageView.getContext()).load(imageInfo.getUrl()).into(imageView);
    }
}
