/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.openalliance.ad.inter.InventoryAd;
import com.huawei.openalliance.ad.inter.data.INativeAd;

/** The view that displays a native ad: after register, a click on it is a click on the ad. */
public class PPSNativeView extends LinearLayout {
    private INativeAd nativeAd;

    public PPSNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void register(INativeAd ad) {
        nativeAd = ad;
        final InventoryAd shown = (InventoryAd) ad;
        shown.shown(null, null, null);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                shown.click();
            }
        });
    }
}
