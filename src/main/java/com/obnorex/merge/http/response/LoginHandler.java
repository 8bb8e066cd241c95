/*
 * Parses a login reply. On code 200 with a biz object, it saves openid to SdkInfo.openId and to
 * PrefsStore through SdkInfo.getActivity(), and keeps openId, accessToken and coin on the handler.
 */
package com.obnorex.merge.http.response;

import android.text.TextUtils;

import com.obnorex.merge.cache.PrefsStore;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginHandler extends ResponseHandler {
	public String openId;
	public String accessToken;
	public int coin;

	@Override
	public final void parse(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}

		try {
			JSONObject json = new JSONObject(content);
			this.actionId = json.optInt("actionId");
			this.code = json.optInt("code");

			if (this.code != 200) {
				return;
			}

			JSONObject json_biz = json.optJSONObject("biz");
			if (json_biz != null) {
				this.openId = json_biz.optString("openid");
				SdkInfo.openId = this.openId; // 保存微信openId
				PrefsStore.getInstance().setWeixinOpenid(SdkInfo.getActivity(), this.openId);

				this.accessToken = json_biz.optString("access_token");
				this.coin = json_biz.optInt("coin");
			}
		} catch (JSONException e) {
		}
	}
}
