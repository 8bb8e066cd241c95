/*
 * Holds the applied ad config in one process-wide instance, created lazily under the class lock.
 * Supplier units are cleared, added one by one and then sorted by finishAdSuppliers. The sort must
 * run after the last add, because AgentBridge walks the list front to back and takes the first
 * match. The lists are final and changed in place, so code holding a reference sees each change.
 */
package com.obnorex.merge.manager;

import android.content.Context;

import com.obnorex.merge.bean.AdPosition;
import com.obnorex.merge.bean.AdSupplierUnit;
import com.obnorex.merge.module.ModuleComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The applied config: limits, supplier units in priority order, positions and module components.
 */
public class AdManager {
    private static AdManager instance;

    /** The application context, set by SdkInfo.setActivity. */
    public Context context;
    public int status;
    public int videoLimitInterval;
    public int interstitialLimitInterval;
    public int splashLimitInterval;
    public int bannerUpdateInterval;
    /**
     * AgentBridge reads this list in list order; only finishAdSuppliers puts it in priority order.
     */
    public final List<AdSupplierUnit> adSupplierUnits = new ArrayList<AdSupplierUnit>();
    public final List<AdPosition> adPositions = new ArrayList<AdPosition>();
    public final List<ModuleComponent> moduleComponents = new ArrayList<ModuleComponent>();

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setBannerUpdateInterval(int interval) {
        bannerUpdateInterval = interval;
    }

    public void clearAdSuppliers() {
        adSupplierUnits.clear();
    }

    public void addAdSupplierUnit(AdSupplierUnit unit) {
        adSupplierUnits.add(unit);
    }

    /** Orders the units by priority, higher first; equal ones keep the config's order. */
    public void finishAdSuppliers() {
        // Collections.sort is stable, so units of equal priority keep the order in which they were
        // added.
        Collections.sort(adSupplierUnits, new Comparator<AdSupplierUnit>() {
            @Override
            public int compare(AdSupplierUnit a, AdSupplierUnit b) {
                // The arguments are swapped to sort in descending order. For priorities a=5 and
                // b=10, the call is compare(10, 5) = 1, so 10 sorts first.
                return Integer.compare(b.priority, a.priority);
            }
        });
    }

    public void addAdPosition(AdPosition position) {
        adPositions.add(position);
    }
}
