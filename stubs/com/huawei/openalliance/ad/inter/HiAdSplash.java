/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;

public class HiAdSplash {
    private static HiAdSplash instance;
    private int sloganDefTime;

    public static synchronized HiAdSplash getInstance(Context context) {
        if (instance == null) {
            instance = new HiAdSplash();
        }
        return instance;
    }

    public void setSloganDefTime(int millis) {
        sloganDefTime = millis;
    }

    /** True when the inventory holds an entry, an ad or an error, for one of the slot's ids. */
    public boolean isAvailable(AdSlotParam param) {
        for (String adId : param.getAdIds()) {
            if (AdInventory.has(adId)) {
                return true;
            }
        }
        return false;
    }
}
