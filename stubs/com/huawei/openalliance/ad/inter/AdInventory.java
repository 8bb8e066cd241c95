/* Stand-in for the Huawei ads SDK (an ad service that is not served here): only the members the app calls. */
package com.huawei.openalliance.ad.inter;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the stand-in serves: the caller fills it per ad id with an ad or an error code before a
 * request; an id that is not in it answers {@link #NO_FILL}. Answers reach the listeners through
 * the main looper. {@link #lastShown()} is the ad a user now sees, to click, close or watch.
 */
public final class AdInventory {
    public static final int NO_FILL = 204;

    /** One request's outcome: the ads per id, or null and the error code. */
    public interface Answer<T> {
        void answer(Map<String, List<T>> ads, int errorCode);
    }

    private static final Map<String, Object> entries = new HashMap<String, Object>();
    static InventoryAd lastShown;

    private AdInventory() {
    }

    public static void serve(String adId, int creativeType, String title, String... imageFiles) {
        entries.put(adId, new InventoryAd(creativeType, title, imageFiles));
    }

    public static void fail(String adId, int errorCode) {
        entries.put(adId, errorCode);
    }

    public static void clear() {
        entries.clear();
        lastShown = null;
    }

    public static InventoryAd lastShown() {
        return lastShown;
    }

    static boolean has(String adId) {
        return entries.containsKey(adId);
    }

    /** Each served id gets a fresh ad; with none served, the first id's error code answers. */
    @SuppressWarnings("unchecked")
    public static <T> void request(String[] adIds, final Answer<T> answer) {
        final Map<String, List<T>> ads = new HashMap<String, List<T>>();
        int error = 0;
        for (String adId : adIds) {
            Object entry = entries.get(adId);
            if (entry instanceof InventoryAd) {
                List<T> list = new ArrayList<T>();
                list.add((T) ((InventoryAd) entry).copy());
                ads.put(adId, list);
            } else if (error == 0) {
                error = entry == null ? NO_FILL : (Integer) entry;
            }
        }
        final int errorCode = error;
        post(new Runnable() {
            @Override
            public void run() {
                answer.answer(ads.isEmpty() ? null : ads, errorCode);
            }
        }, 0);
    }

    public static void post(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
