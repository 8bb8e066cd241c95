/*
 * Keeps per-sid and per-position tallies in one lazily created instance. Each count method is
 * synchronized; it finds or creates the matching record, increments it and saves both lists. The
 * lists are reloaded from PrefsStore whenever AdManager's context differs from the one last
 * loaded. SdkInfo.setActivity must therefore run before counting for anything to persist; until
 * then the context stays null and counts live only in memory.
 */
package com.obnorex.merge.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obnorex.merge.cache.PrefsStore;
import com.obnorex.merge.model.AdPositionInfo;
import com.obnorex.merge.model.AdSourceInfo;

import java.util.ArrayList;

/**
 * Counts requests, fills, shows and clicks per ad sid, and shows and clicks per position and ad
 * sid. The counts are loaded from PrefsStore for AdManager's context and saved after each count,
 * so they survive a restart.
 */
public class AdOperateManager {
    private static AdOperateManager instance;

    /**
     * The context the lists were last loaded for; it is null until AdManager has one.
     */
    private Context context;
    private ArrayList<AdSourceInfo> sources = new ArrayList<AdSourceInfo>();
    private ArrayList<AdPositionInfo> positions = new ArrayList<AdPositionInfo>();

    public static synchronized AdOperateManager getInstance() {
        if (instance == null) {
            instance = new AdOperateManager();
        }
        return instance;
    }

    public synchronized void countRequest(String adSid) {
        source(adSid).requestTimes++;
        save();
    }

    public synchronized void countFill(String adSid) {
        source(adSid).fillTimes++;
        save();
    }

    /**
     * A show is counted twice. A show at splash for s2 raises s2's total showTimes and the
     * showTimes of the splash/s2 pair.
     */
    public synchronized void countShow(String positionName, String adSid) {
        source(adSid).showTimes++;
        position(positionName, adSid).showTimes++;
        save();
    }

    public synchronized void countClick(String positionName, String adSid) {
        source(adSid).clickTimes++;
        position(positionName, adSid).clickTimes++;
        save();
    }

    /** Starts from the counts stored for AdManager's context whenever that context changes. */
    private void load() {
        Context con = AdManager.getInstance().context;
        // Identity check: the same context object skips the reload and keeps the in-memory counts.
        // A new context replaces them with that context's stored counts.
        if (con == context) {
            return;
        }
        context = con;
        // A null from PrefsStore means nothing is stored yet, and the lists start empty.
        ArrayList<AdSourceInfo> storedSources = PrefsStore.loadAdSources(con);
        ArrayList<AdPositionInfo> storedPositions = PrefsStore.loadAdPositions(con);
        sources = storedSources != null ? storedSources : new ArrayList<AdSourceInfo>();
        positions = storedPositions != null ? storedPositions : new ArrayList<AdPositionInfo>();
    }

    private AdSourceInfo source(String adSid) {
        load();
        for (AdSourceInfo source : sources) {
            // TextUtils.equals treats two nulls as equal, so a null sid gets one record of its
            // own.
            if (TextUtils.equals(source.sourceName, adSid)) {
                return source;
            }
        }
        // A sid's first count creates its record with zeros. For example, countRequest on an
        // unseen sid leaves requestTimes at 1.
        AdSourceInfo source = new AdSourceInfo();
        source.sourceName = adSid;
        sources.add(source);
        return source;
    }

    private AdPositionInfo position(String positionName, String adSid) {
        load();
        for (AdPositionInfo position : positions) {
            // A record matches on both names, so the same sid at two positions keeps two records.
            if (TextUtils.equals(position.positionName, positionName)
                    && TextUtils.equals(position.sourceName, adSid)) {
                return position;
            }
        }
        AdPositionInfo position = new AdPositionInfo();
        position.positionName = positionName;
        position.sourceName = adSid;
        positions.add(position);
        return position;
    }

    private void save() {
        // With no context yet, counts stay in memory only.
        if (context != null) {
            PrefsStore.saveAdSources(context, sources);
            PrefsStore.saveAdPositions(context, positions);
        }
    }
}
