package com.obnorex.merge.agent;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.agent.huawei.CacheHuaweiNativeUtil;
import com.obnorex.merge.agent.huawei.CacheHuaweiUtil;
import com.obnorex.merge.bean.AdPosition;
import com.obnorex.merge.bean.AdSupplierUnit;
import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.util.LogInfo;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediates over AdManager's supplier units, in priority order, with one adapter per supplier type.
 * A caching round hands each unit type to its first supplier; a failure hands it to the next
 * supplier not yet tried. Showing a banner or splash for a position goes the same way through the
 * position's suppliers. A success, or no supplier left, ends the round and clears the try flags.
 */
public class AgentBridge {
    static final String[] CACHE_UNIT_TYPES = {"Interstitial", "RVideo", "Banner", "Message"};
    static final Map<String, CacheAdUtil> agents = new HashMap<String, CacheAdUtil>();

    /** The adapter created for a supplier type, or null before its first unit was handed out. */
    public static synchronized CacheAdUtil getAgent(String type) {
        return agents.get(type);
    }

    private static synchronized CacheAdUtil agentFor(AdSupplierUnit unit) {
        CacheAdUtil agent = agents.get(unit.type);
        if (agent == null) {
            if ("huawei".equals(unit.type)) {
                agent = new CacheHuaweiUtil();
            } else if ("huaweiNative".equals(unit.type)) {
                agent = new CacheHuaweiNativeUtil();
            } else {
                return null;
            }
            agent.init(unit.json);
            agents.put(unit.type, agent);
        }
        return agent;
    }

    /** Starts a caching round. */
    public static void cacheAd() {
        resetTryCache(null, null);
        for (String unitType : CACHE_UNIT_TYPES) {
            for (AdSupplierUnit unit : AdManager.getInstance().adSupplierUnits) {
                CacheAdUtil agent = agentFor(unit);
                if (unitType.equals(unit.unitType) && agent != null) {
                    cache(agent, unit);
                    break;
                }
            }
        }
    }

    /** The supplier of the given type failed to cache the unit type: the next untried one gets it. */
    public static void cacheAd(String type, String unitType) {
        if (getAgent(type) != null) {
            getAgent(type).setTryCache(true);
        }
        for (AdSupplierUnit unit : AdManager.getInstance().adSupplierUnits) {
            CacheAdUtil agent = agentFor(unit);
            if (unitType.equals(unit.unitType) && agent != null && !agent.getTryCache()) {
                cache(agent, unit);
                return;
            }
        }
        resetTryCache(type, unitType);
    }

    private static void cache(CacheAdUtil agent, AdSupplierUnit unit) {
        LogInfo.info("cache " + unit.unitType + " with " + unit.type);
        agent.setTryCache(true);
        if ("Interstitial".equals(unit.unitType)) {
            agent.cacheInterstitialAd(unit.json);
        } else if ("RVideo".equals(unit.unitType)) {
            agent.cacheRewardVideo(unit.json);
        } else if ("Banner".equals(unit.unitType)) {
            agent.cacheBanner(unit.json);
        } else if ("Message".equals(unit.unitType)) {
            agent.cacheMessageAd(unit.json);
        }
    }

    /** Ends the caching round. */
    public static synchronized void resetTryCache(String type, String unitType) {
        for (CacheAdUtil agent : agents.values()) {
            agent.setTryCache(false);
        }
    }

    /** Ends the showing round. */
    public static synchronized void resetTryShow(String type, String unitType) {
        for (CacheAdUtil agent : agents.values()) {
            agent.setTryShow(false);
        }
    }

    /** Shows a banner for the position in the frame, in a new express container. */
    public static void showBanner(String positionName, ViewGroup frameLayout) {
        AdSupplierUnit unit = nextToShow(positionName, "Banner");
        if (unit != null) {
            FrameLayout expressContainer = new FrameLayout(frameLayout.getContext());
            frameLayout.removeAllViews();
            frameLayout.addView(expressContainer);
            getAgent(unit.type).showBanner(withPosition(unit, positionName), frameLayout, expressContainer);
        }
    }

    public static void showSplash(String positionName) {
        AdSupplierUnit unit = nextToShow(positionName, "Splash");
        if (unit != null) {
            getAgent(unit.type).showSplash(withPosition(unit, positionName));
        }
    }

    /**
     * The first unit of the unit type whose supplier serves the position and is not yet tried in
     * this round, marked tried; with none left the round ends and null is returned.
     */
    private static AdSupplierUnit nextToShow(String positionName, String unitType) {
        AdPosition position = null;
        for (AdPosition p : AdManager.getInstance().adPositions) {
            if (p.name.equals(positionName)) {
                position = p;
                break;
            }
        }
        for (AdSupplierUnit unit : AdManager.getInstance().adSupplierUnits) {
            CacheAdUtil agent = agentFor(unit);
            if (position != null && position.suppliers.contains(unit.type)
                    && unitType.equals(unit.unitType) && agent != null && !agent.getTryShow()) {
                LogInfo.info("show " + unitType + " at " + positionName + " with " + unit.type);
                agent.setTryShow(true);
                return unit;
            }
        }
        resetTryShow(null, unitType);
        return null;
    }

    private static JSONObject withPosition(AdSupplierUnit unit, String positionName) {
        try {
            return new JSONObject(unit.json.toString()).put("positionName", positionName);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Tells the game that the ad of the unit type closed. */
    public static void adClose(String unitType) {
        UnityPlayer.UnitySendMessage("AgentBridge", "onAdClose", unitType);
    }
}
