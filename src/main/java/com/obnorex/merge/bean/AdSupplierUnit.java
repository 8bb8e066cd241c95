package com.obnorex.merge.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad unit of a supplier, as the config gives it.
 */
public class AdSupplierUnit {
    public String type;
    public String appId;
    public String appKey;
    public String unitType;
    public String unitId;
    public String adSid;
    public int priority;
    /** What the adapters read, built by prepare(). */
    public JSONObject json;

    public void prepare() throws JSONException {
        json = new JSONObject();
        json.put("codeId", unitId);
        json.put("adSid", adSid);
        json.put("appId", appId);
        json.put("appKey", appKey);
    }
}
