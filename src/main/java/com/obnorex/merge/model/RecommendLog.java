/*
 * Serializes one recommended item's view, click and impression counts, with its module and item
 * ids, to a JSON object whose keys match the field names.
 */
package com.obnorex.merge.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, clicks and impressions of one recommended item.
 */
public class RecommendLog {
    public int moduleId;
    public int itemId;
    public int views;
    public int clicks;
    public int impressions;

    public JSONObject toJson() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("moduleId", moduleId);
        jobj.put("itemId", itemId);
        jobj.put("views", views);
        jobj.put("clicks", clicks);
        jobj.put("impressions", impressions);
        return jobj;
    }
}
