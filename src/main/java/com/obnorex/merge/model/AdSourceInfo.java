/*
 * Serializes one ad sid's request, fill, show and click counts to JSON under the field names.
 * AdOperateManager keys these records by sourceName and creates them with every count at zero.
 */
package com.obnorex.merge.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts of one ad source, by its ad sid.
 */
public class AdSourceInfo {
    public String sourceName;
    public int requestTimes;
    public int fillTimes;
    public int showTimes;
    public int clickTimes;

    public JSONObject toJson() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("sourceName", sourceName);
        jobj.put("requestTimes", requestTimes);
        jobj.put("fillTimes", fillTimes);
        jobj.put("showTimes", showTimes);
        jobj.put("clickTimes", clickTimes);
        return jobj;
    }
}
