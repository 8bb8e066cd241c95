/*
 * Turns the server's ad configuration reply into state on the AdManager singleton. After a code
 * 200 check and a biz object, it copies the interval limits. If a suppliers array is present, it
 * rebuilds the supplier units by flattening each supplier's units, which carry the supplier's
 * type, appid and appKey. A positions array likewise replaces adPositions. An absent array leaves
 * the matching AdManager list as it was.
 */
package com.obnorex.merge.http.response;

import android.text.TextUtils;

import com.obnorex.merge.bean.AdPosition;
import com.obnorex.merge.bean.AdSupplierUnit;
import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.util.LogInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdConfigHandler extends ResponseHandler {
	@Override
	public final void parse(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}

		try {
			JSONObject json = new JSONObject(content);
			this.actionId = json.optInt("actionId");
			this.code = json.optInt("code");
			// actionId, code and msg are set before the code check, so a non-200 reply still
			// exposes them.
			this.msg = json.optString("msg");

			if (this.code != 200) {
				return;
			}

			JSONObject json_biz = json.optJSONObject("biz");
			if (json_biz == null) {
				return;
			}

			// Missing keys read as 0 through optInt.
			AdManager.getInstance().status = json_biz.optInt("status");
			AdManager.getInstance().videoLimitInterval = json_biz
					.optInt("videoLimitInterval");
			AdManager.getInstance().interstitialLimitInterval = json_biz
					.optInt("interstitialLimitInterval");
			AdManager.getInstance().splashLimitInterval = json_biz
					.optInt("splashLimitInterval");
			AdManager.getInstance().setBannerUpdateInterval(json_biz.optInt("bannerUpdateInterval"));
			JSONArray json_suppliers = json_biz.optJSONArray("suppliers");
			LogInfo.info("set ad soucrce:" + json_suppliers);
			if (json_suppliers != null) {
				// The list is cleared only when the array is present, and finishAdSuppliers runs
				// after every unit has been added.
				AdManager.getInstance().clearAdSuppliers();

				for (int i = 0; i < json_suppliers.length(); i++) {
					JSONObject json_s = json_suppliers.getJSONObject(i);
					String type = json_s.optString("type");
					String appid = json_s.optString("appid");
					String appKey = json_s.optString("appKey");

					JSONArray json_units = json_s.optJSONArray("units");
					if (json_units == null) {
						continue;
					}
					for (int j = 0; j < json_units.length(); j++) {
						// Each unit becomes one entry: a supplier with three units adds three
						// entries sharing its appid and appKey.
						AdSupplierUnit u = new AdSupplierUnit();
						u.type = type;
						u.appId = appid;
						u.appKey = appKey;
						JSONObject json_unit = json_units.getJSONObject(j);
						u.unitType = json_unit.optString("unitType");
						u.unitId = json_unit.optString("unitId");
						u.adSid = json_unit.optString("adSid");
						u.priority = json_unit.optInt("priority");

						LogInfo.info("add source2:" + u);

						// prepare runs on each unit before it is added to AdManager.
						u.prepare();
						AdManager.getInstance().addAdSupplierUnit(u);
					}
				}

				AdManager.getInstance().finishAdSuppliers();
			}

			JSONArray json_positions = json_biz.optJSONArray("positions");
			if (json_positions != null) {
				// Positions are replaced wholesale when the array is present.
				AdManager.getInstance().adPositions.clear();
				for (int i = 0; i < json_positions.length(); i++) {
					JSONObject json_p = json_positions.getJSONObject(i);
					AdPosition position = new AdPosition();
					position.name = json_p.optString("name");
					JSONArray json_p_types = json_p.optJSONArray("unitTypes");
					for (int j = 0; json_p_types != null && j < json_p_types.length(); j++) {
						// unitTypes, suppliers and suppliersPercent are stored as strings in array
						// order; an absent array leaves its list empty.
						position.unitTypes.add(json_p_types.getString(j));
					}
					JSONArray json_p_sources = json_p.optJSONArray("suppliers");
					for (int j = 0; json_p_sources != null && j < json_p_sources.length(); j++) {
						position.suppliers.add(json_p_sources.getString(j));
					}
					JSONArray json_p_spercents = json_p
							.optJSONArray("suppliersPercent");
					for (int j = 0; json_p_spercents != null && j < json_p_spercents.length(); j++) {
						position.suppliersPercent.add(json_p_spercents.getString(j));
					}
					// Missing numbers read as 0 and a missing params as "".
					position.showModel = json_p.optInt("showModel");
					position.delayTime = json_p.optInt("delayTime");
					position.dayLimit = json_p.optInt("dayLimit");
					position.invlLimit = json_p.optInt("invlLimit");
					position.rate = json_p.optInt("rate");
					position.style = json_p.optInt("style");
					position.params = json_p.optString("params");
					AdManager.getInstance().addAdPosition(position);
				}
			}
		} catch (JSONException e) {
			// A JSONException part-way through leaves earlier assignments in place; if it hits
			// inside the supplier loop, finishAdSuppliers is not reached.
			e.printStackTrace();
		}
	}
}
