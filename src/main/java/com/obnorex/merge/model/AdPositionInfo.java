/*
 * Serializes one position-and-source tally to JSON, each field under its own name.
 * AdOperateManager increments showTimes and clickTimes, and JSONObject.put leaves out a null name.
 */
package com.obnorex.merge.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows and clicks of one ad source at one position.
 */
public class AdPositionInfo {
    public String positionName;
    public String sourceName;
    public int showTimes;
    public int clickTimes;

    public JSONObject toJson() throws JSONException {
        JSONObject jobj = new JSONObject();
        jobj.put("positionName", positionName);
        jobj.put("sourceName", sourceName);
        jobj.put("showTimes", showTimes);
        jobj.put("clickTimes", clickTimes);
        return jobj;
    }
}
