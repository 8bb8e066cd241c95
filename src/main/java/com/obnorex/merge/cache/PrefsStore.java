/*
 * Persists ad statistics, recommendation logs and assorted device and user values in one private
 * SharedPreferences file named by prefsName. Lists are stored as JSON array strings under fixed
 * keys: save methods serialize each item with its toJson and commit synchronously, and load
 * methods parse the string back field by field, returning null when nothing is stored or parsing
 * fails. Scalar getters and setters each read or write one key; several take a Context and return
 * a fixed value when it is null, while the reward amount methods take their context from
 * AdManager. Every member is static, so the instance from getInstance holds no state.
 */
package com.obnorex.merge.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnorex.merge.model.AdPositionInfo;
import com.obnorex.merge.model.AdSourceInfo;
import com.obnorex.merge.model.RecommendLog;
import com.obnorex.merge.manager.AdManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PrefsStore {
    /**
     * Public and non-final, and every method reads it at call time, so reassigning it sends all
     * later reads and writes to a different preferences file.
     */
    public static String prefsName = "adListInfoData";
    public static PrefsStore instance = null;

    private PrefsStore() {

    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized PrefsStore getInstance() {
        if (null == instance) {
            instance = new PrefsStore();
        }
        return instance;
    }

    public static void saveAdSources(Context con, ArrayList<AdSourceInfo> lst) {
        // A null list or a failing toJson lands in the catch before the editor runs, leaving the
        // stored value unchanged; an empty list stores "[]".
        try {
            JSONArray sourceArray = new JSONArray();
            for (int i = 0; i < lst.size(); i++) {
                AdSourceInfo source = lst.get(i);
                sourceArray.put(source.toJson());
            }

            // commit() writes synchronously before returning, and its boolean result is ignored.
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AdSourceOperates", sourceArray.toString());
            editor.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns null when the key is unset, when it holds an empty array, or on any parse error, and
     * the error is swallowed silently, so callers must handle null.
     */
    public static ArrayList<AdSourceInfo> loadAdSources(Context con) {
        SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String strConfig = settings.getString("AdSourceOperates", "");

        ArrayList<AdSourceInfo> lst = null;
        try {
            // The default is an empty string, which would not parse as a JSON array, so it is
            // skipped before parsing.
            if (strConfig.length() > 0) {
                JSONArray sourceArray = new JSONArray(strConfig);
                if (sourceArray != null && sourceArray.length() > 0) {
                    // the result is only published once every entry was parsed
                    ArrayList<AdSourceInfo> sources = new ArrayList<AdSourceInfo>();
                    for (int i = 0; i < sourceArray.length(); i++) {
                        // An element that is not a JSON object throws ClassCastException, which
                        // discards the whole list and returns null.
                        JSONObject jobj = (JSONObject) sourceArray.get(i);
                        AdSourceInfo source = new AdSourceInfo();
                        // optString and optInt give an empty string or 0 for missing fields, so
                        // entries missing some keys still load.
                        source.sourceName = jobj.optString("sourceName");
                        source.requestTimes = jobj.optInt("requestTimes");
                        source.fillTimes = jobj.optInt("fillTimes");
                        source.showTimes = jobj.optInt("showTimes");
                        source.clickTimes = jobj.optInt("clickTimes");
                        sources.add(source);
                    }
                    lst = sources;
                }
            }
        } catch (Throwable t) {
        }
        return lst;
    }

    /**
     * Stores whatever each toJson writes, but loadAdPositions reads back only positionName,
     * sourceName, showTimes and clickTimes.
     */
    public static void saveAdPositions(Context con, ArrayList<AdPositionInfo> lst) {
        try {
            JSONArray sourceArray = new JSONArray();
            for (int i = 0; i < lst.size(); i++) {
                AdPositionInfo position = lst.get(i);
                sourceArray.put(position.toJson());
            }

            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("AdPositionOperates", sourceArray.toString());
            editor.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Follows the same rules as loadAdSources: null for an unset key, an empty array or any parse
     * error, with the error swallowed.
     */
    public static ArrayList<AdPositionInfo> loadAdPositions(Context con) {
        SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String strConfig = settings.getString("AdPositionOperates", "");

        ArrayList<AdPositionInfo> lst = null;
        try {
            if (strConfig.length() > 0) {
                JSONArray sourceArray = new JSONArray(strConfig);
                if (sourceArray != null && sourceArray.length() > 0) {
                    ArrayList<AdPositionInfo> positions = new ArrayList<AdPositionInfo>();
                    for (int i = 0; i < sourceArray.length(); i++) {
                        JSONObject jobj = (JSONObject) sourceArray.get(i);
                        AdPositionInfo position = new AdPositionInfo();
                        position.positionName = jobj.optString("positionName");
                        position.sourceName = jobj.optString("sourceName");
                        position.showTimes = jobj.optInt("showTimes");
                        position.clickTimes = jobj.optInt("clickTimes");
                        positions.add(position);
                    }
                    lst = positions;
                }
            }
        } catch (Throwable t) {
        }
        return lst;
    }

    public static void saveRecommendLogs(Context con, ArrayList<RecommendLog> lst) {
        try {
            JSONArray logArray = new JSONArray();
            for (int i = 0; i < lst.size(); i++) {
                RecommendLog log = lst.get(i);
                logArray.put(log.toJson());
            }

            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("RecommendLogs", logArray.toString());
            editor.commit();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Same null rules as the other loaders, except that a parse error here prints its stack trace.
     */
    public static ArrayList<RecommendLog> loadRecommendLogs(Context con) {
        SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String strConfig = settings.getString("RecommendLogs", "");

        ArrayList<RecommendLog> lst = null;
        try {
            if (strConfig.length() > 0) {
                JSONArray logArray = new JSONArray(strConfig);
                if (logArray != null && logArray.length() > 0) {
                    ArrayList<RecommendLog> logs = new ArrayList<RecommendLog>();
                    for (int i = 0; i < logArray.length(); i++) {
                        JSONObject jobj = (JSONObject) logArray.get(i);
                        RecommendLog log = new RecommendLog();
                        log.moduleId = jobj.optInt("moduleId");
                        log.itemId = jobj.optInt("itemId");
                        log.views = jobj.optInt("views");
                        log.clicks = jobj.optInt("clicks");
                        log.impressions = jobj.optInt("impressions");
                        logs.add(log);
                    }
                    lst = logs;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return lst;
    }

    /**
     * Returns an empty string when unset; the context is not null-checked here or in the three
     * methods below.
     */
    public static String getAdDataSource(Context con) {
        SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getString("AdDataSource", "");
    }

    public static void setAdDataSource(Context con, String value) {
        SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("AdDataSource", value);
        editor.commit();
    }

    public static String getDeviceAaid(Context con) {
        SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return settings.getString("device_aaid", "");
    }

    public static void setDeviceAaid(Context con, String aaid) {
        SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("device_aaid", aaid);
        editor.commit();
    }

    /**
     * Returns 1 until markFirstActiveDone writes 0, and also 1 for a null context.
     */
    public static int getFirstActive(Context con) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return settings.getInt("first_active", 1);
        }
        return 1;
    }

    public static void markFirstActiveDone(Context con) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("first_active", 0);
            editor.commit();
        }
    }

    /**
     * Returns 0 when nothing is stored but 1 when the context is null.
     */
    public static long getLastCacheAdStartTime(Context con) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return settings.getLong("last_cache_ad_start_time", 0);
        }
        return 1;
    }

    public static void setLastCacheAdStartTime(Context con, long value) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong("last_cache_ad_start_time", value);
            editor.commit();
        }
    }

    /**
     * Returns 0 when nothing is stored but 1 when the context is null.
     */
    public static int getCacheAdTimes(Context con) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return settings.getInt("cache_ad_times", 0);
        }
        return 1;
    }

    public static void setCacheAdTimes(Context con, int value) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("cache_ad_times", value);
            editor.commit();
        }
    }

    /**
     * Reads, adds and writes back: a stored 5 plus value 3 stores 8; a negative value lowers the
     * total, and int addition wraps on overflow.
     */
    public static void addRewardHbAmount(Context con, int value) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            int origin = settings.getInt("reward_hb_amount", 0);
            int total = origin + value;
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("reward_hb_amount", total);
            editor.commit();
        }
    }

    /**
     * Returns 0 when AdManager's context is null or no amount has been stored.
     */
    public static int getRewardHbAmount() {
        Context con = AdManager.getInstance().context;
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return settings.getInt("reward_hb_amount", 0);
        }
        return 0;
    }

    /**
     * Writes 0 rather than removing the key, so later reads see 0 either way.
     */
    public static void resetRewardHbAmount() {
        Context con = AdManager.getInstance().context;
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("reward_hb_amount", 0);
            editor.commit();
        }
    }

    /**
     * Returns an empty string when unset but null when the context is null, so callers need to
     * handle both; the nickname and head URL getters below behave the same way.
     */
    public static String getWeixinOpenid(Context con) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return settings.getString("weixin_openid", "");
        }
        return null;
    }

    public static void setWeixinOpenid(Context con, String value) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("weixin_openid", value);
            editor.commit();
        }
    }

    public static String getWeixinNickname(Context con) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return settings.getString("weixin_nickname", "");
        }
        return null;
    }

    public static void setWeixinNickname(Context con, String value) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("weixin_nickname", value);
            editor.commit();
        }
    }

    public static String getWeixinHeadurl(Context con) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            return settings.getString("weixin_headurl", "");
        }
        return null;
    }

    public static void setWeixinHeadurl(Context con, String value) {
        if (con != null) {
            SharedPreferences settings = con.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("weixin_headurl", value);
            editor.commit();
        }
    }
}
