/*
 * Rebuilds AdManager.moduleComponents from a module list reply. Each module's component array is
 * flattened into ModuleComponent entries tagged with the module's id and name. The list is cleared
 * only after code 200, a biz object and a moduleList array are all present.
 */
package com.obnorex.merge.http.response;

import android.text.TextUtils;

import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.module.ModuleComponent;
import com.obnorex.merge.util.LogInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ModuleListHandler extends ResponseHandler {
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
			if (json_biz == null) {
				return;
			}

			JSONArray json_modules = json_biz.optJSONArray("moduleList");
			if (json_modules == null) {
				return;
			}

			List<ModuleComponent> components = AdManager.getInstance().moduleComponents;
			// Cleared before parsing, so a JSONException mid-loop leaves only the components added
			// so far.
			components.clear();

			for (int i = 0; i < json_modules.length(); i++) {
				JSONObject json_m = json_modules.getJSONObject(i);
				int moduleId = json_m.optInt("id");
				String moduleName = json_m.optString("moduleName");

				JSONArray json_ms = json_m.optJSONArray("component");
				// A module without a component array contributes nothing.
				if (json_ms == null) {
					continue;
				}
				for (int j = 0; j < json_ms.length(); j++) {
					ModuleComponent component = new ModuleComponent();
					component.moduleName = moduleName;
					component.moduleId = moduleId;

					JSONObject json_mc = json_ms.getJSONObject(j);
					component.id = json_mc.optInt("id");
					component.name = json_mc.optString("name");
					component.icon = json_mc.optString("icon");
					component.type = json_mc.optInt("type");
					// 200 为 apk 组件，300 和 400 只带路径
					if (component.type == 200) {
						component.apkPath = json_mc.optString("path");
						component.apkMd5 = json_mc.optString("apkMd5");
					} else if (component.type == 300) {
						component.path = json_mc.optString("path");
					} else if (component.type == 400) {
						component.path = json_mc.optString("path");
					}
					// pkg and priority are read for every type; types other than 200, 300 and 400
					// get no path.
					component.pkg = json_mc.optString("pkg");
					component.priority = json_mc.optInt("priority");

					LogInfo.info("add source:" + component);

					AdManager.getInstance().moduleComponents.add(component);
				}
			}

		} catch (JSONException e) {
		}
	}
}
