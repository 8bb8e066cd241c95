/*
 * Parses an action-status reply into the inherited actionId and code; empty input or malformed
 * JSON leaves both unchanged.
 */
package com.obnorex.merge.http.response;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionStatusHandler extends ResponseHandler {
	@Override
	public final void parse(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}

		try {
			JSONObject json = new JSONObject(content);
			this.actionId = json.optInt("actionId");
			this.code = json.optInt("code");
		} catch (JSONException e) {
		}
	}
}
