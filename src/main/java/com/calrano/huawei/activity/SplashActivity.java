/*
 * Shows a full-screen Huawei PPS splash ad and then starts UnityPlayerActivity. onCreate fixes the
 * window, then either asks for READ_PHONE_STATE (API 23+) or goes straight to initSdk. initSdk
 * reads cached ad configuration from SharedPreferences, may override the slot id and adSid with
 * the "huawei" Splash unit, and then calls loadAd. loadAd goes directly to jump in multi-window
 * mode or when the SDK reports no ad. Otherwise it configures the view, reports counts to
 * AdOperateManager and arms a ten-second timeout. Every route into the game passes through jump,
 * which hasPaused limits to one launch until onRestart clears it.
 */
package com.calrano.huawei.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.qmhd.game.kzjr.R;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.huawei.activityh.DeviceType;
import com.obnorex.merge.agent.huawei.protocol.ProtocolActivity;
import com.obnorex.merge.agent.huawei.util.PermissionUtil;
import com.obnorex.merge.agent.huawei.util.SharedInfoService;
import com.obnorex.merge.agent.huawei.util.UiHelper;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.calrano.kzjr.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {

	public static final String SPLASH_ADID = "YOUR_SPLASH_AD_ID";
	private static final String TAG = "SplashActivity";
	/**
	 * Delay in milliseconds for the timeout message: 10000 ms is ten seconds after the ad request.
	 */
	private static final int AD_TIMEOUT = 10000;
	/**
	 * Passed unchanged to AdSlotParam.setDeviceType.
	 */
	private int deviceType = DeviceType.PHONE;
	/**
	 * 开屏广告已经结束，应该跳转页面
	 */
	private static final int MSG_AD_TIMEOUT = 1001;
	/**
	 * Timeout callback: it jumps only while the window has focus, so a timeout that fires under a
	 * permission dialog or the settings page is ignored. Returning false lets Handler fall through
	 * to its own empty handleMessage.
	 */
	private Handler timeoutHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (hasWindowFocus()) {
				jump();
			}
			return false;
		}
	});

	/**
	 * 开屏广告屏幕方向
	 */
	private int orientation = 1;

	/**
	 * Fallback slogan; onCreate swaps in an app drawable named "default_slogan" when one exists.
	 */
	private int defaultSlogan = R.drawable.default_slogan_huawei;

	/**
	 * 是否已经跳转或已停止，防止重复跳转
	 */
	private boolean hasPaused = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Locks the screen to its current rotation so the splash is not rebuilt by a rotation
		// while the ad shows.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		// 全屏显示
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// FLAG_TRANSLUCENT_NAVIGATION exists only from KitKat (API 19).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// getIdentifier returns 0 when no such resource exists, which keeps the built-in slogan.
		int tmp_default_slogan = getResources().getIdentifier(
				"default_slogan", "drawable", getPackageName());
		if (tmp_default_slogan != 0) {
			defaultSlogan = tmp_default_slogan;
		}

		// Static defaults that parserJson may overwrite from cached configuration; mAdSid stays
		// empty when no matching unit is found, and the values outlive this instance.
		mPosId = "YOUR_SPLASH_SLOT_ID";
		mPositionName = "splash";
		mAdSid = "";


		// Runtime permissions start at API 23; older devices go straight to initSdk.
		if (Build.VERSION.SDK_INT >= 23) {
			// 6.0，检测权限
			checkAndRequestPermission();
		} else {
			initSdk();
		}
	}

	/**
	 * 加载开屏广告
	 */

	private void loadAd() {
		SharedInfoService.getInstance(this);
		// 非登录页面启动，检查权限
		if (getIntent().getAction() != null && !PermissionUtil.verifyPermissions(this, PermissionUtil.PERMISSIONS)) {
			// 权限不够
			startActivity(new Intent(this, ProtocolActivity.class));
			// This applies only when the launching intent has an action and the permission check
			// fails. finish and return hand control to ProtocolActivity before any layout or ad
			// request.
			finish();
			return;
		}
		// Must precede the findViewById calls below.
		setContentView(R.layout.activityh_splash);

		if (isMultiWin()) {
			// 多窗口状态下直接跳转到主页
			jump();
			return;
		}
		HiAd.getInstance(this).enableUserInfo(true);
		// 0 means landscape and 1 portrait, as passed to the slot builder.
		orientation = UiHelper.isLandscape(this) ? 0 : 1;
		// Holds a single slot id: the placeholder, or the unitId that parserJson found.
		List<String> adIds = new ArrayList<String>(1);//
		adIds.add(mPosId);// 设置广告位 id
		AdSlotParam.Builder adSlotParamBuilder = new AdSlotParam.Builder();

		adSlotParamBuilder.setAdIds(adIds).setTest(false).setDeviceType(deviceType).setOrientation(orientation);

		HiAdSplash.getInstance(this).setSloganDefTime(2000);

		// No ad available means an immediate jump, with no timeout armed.
		if (!HiAdSplash.getInstance(this).isAvailable(adSlotParamBuilder.build())) {
			jump();
			return;
		}

		PPSSplashView mPPSSplashView = findViewById(R.id.splash_ad_view);
		// Builds a fresh AdSlotParam from the same builder that isAvailable checked.
		mPPSSplashView.setAdSlotParam(adSlotParamBuilder.build());

		mPPSSplashView.setSloganResId(defaultSlogan);
		mPPSSplashView.setLogo(findViewById(R.id.logo));
        
        Resources resources = getResources();
        // Looks for "ic_launcher" first, then "app_icon"; if neither exists, 0 is passed as the
        // logo id.
        int iconDrawbleId = resources.getIdentifier(
				"ic_launcher", "drawable",
				getPackageName());
        if (iconDrawbleId == 0) {
			iconDrawbleId = resources.getIdentifier("app_icon",
					"drawable", getPackageName());
		}

		mPPSSplashView.setLogoResId(iconDrawbleId);
		mPPSSplashView.setMediaNameResId(com.example.mesdk.R.string.app_name);

		// On failure the listener does not jump. It calls AgentBridge.showSplash and leaves the
		// pending timeout to end the splash about ten seconds after the request.
		mPPSSplashView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				Log.d(TAG, "onAdFailedToLoad: "+ errorCode);

				AgentBridge.showSplash(mPositionName);
			}

			@Override
			public void onAdLoaded() {
				Log.d(TAG, "onAdLoaded");
				// Fill and show are both counted when the ad loads, against the adSid current at
				// that moment.
				AdOperateManager.getInstance().countFill(mAdSid);
				AdOperateManager.getInstance().countShow(mPositionName, mAdSid);

				AgentBridge.resetTryShow("huawei", "Splash");
			}

			@Override
			public void onAdDismissed() {
				Log.d(TAG, "onAdDismissed");
				// Dismissal is the normal exit once the ad has been shown.
				jump();
			}
		});

		Log.d(TAG, "loadAd");
		mPPSSplashView.loadAd();

		// Counted once per loadAd call, whatever the ad's outcome.
		AdOperateManager.getInstance().countRequest(mAdSid);

		// Clearing first keeps at most one timeout pending if loadAd runs again.
		timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
		// 设置广告超时机制
		timeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
	}


	/**
	 * Looks up the app's icon through the application context's PackageManager; synchronized on
	 * the class.
	 */
	public static synchronized Drawable getIconDrawable(Context context) {
        PackageManager manager = null;
        ApplicationInfo applicationInfo;
        try {
        	manager = context.getApplicationContext().getPackageManager();
			applicationInfo = manager.getApplicationInfo(
			        context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        return manager.getApplicationIcon(applicationInfo);
    }

	/**
	 * The first call sets hasPaused, starts the game, tells AgentBridge the splash closed and
	 * finishes. Later calls do nothing until onRestart resets the flag.
	 */
	private void jump() {
		if (!hasPaused) {
			hasPaused = true;
			Log.d(TAG, "jump into application");


			startActivity(new Intent(this, UnityPlayerActivity.class));

			AgentBridge.adClose("Splash");


			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Entering multi-window mode after start also ends the splash.
		if (isMultiWin()) {
			jump();
			return;
		}
	}

	@Override
	protected void onStop() {
		// Cancelling the timeout and setting hasPaused stops a late listener callback from
		// launching the game while the activity is stopped.
		timeoutHandler.removeMessages(MSG_AD_TIMEOUT);
		hasPaused = true;
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this activity, for example from the settings page, clears the flag and
		// jumps at once.
		hasPaused = false;
		jump();
	}

	@TargetApi(Build.VERSION_CODES.N)
	private boolean isMultiWin() {
		// isInMultiWindowMode exists only from API 24 (N).
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			return false;
		}
		return isInMultiWindowMode();
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkAndRequestPermission() {

		List<String> lackedPermission = new ArrayList<String>();
		// READ_PHONE_STATE is the only permission checked.
		if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
			lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
		}

		// 权限都已经有了，那么直接调用SDK
		if (lackedPermission.size() == 0) {
			initSdk();
		} else {
			// 请求所缺少的权限，在onRequestPermissionsResult中再看是否获得权限
			String[] requestPermissions = new String[lackedPermission.size()];
			lackedPermission.toArray(requestPermissions);
			// Request code 1024 is matched in onRequestPermissionsResult.
			requestPermissions(requestPermissions, 1024);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both branches end in initSdk, so the ad still loads after a denial. A denial also opens
		// this app's system settings page.
		if (requestCode == 1024 && hasAllPermissionsGranted(grantResults)) {
			initSdk();
		} else {
			// 如果用户没有授权，那么应该说明意义
			Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();

			Intent intent =  new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			Uri uri = Uri.parse("package:" + getPackageName());
			intent.setData(uri);
			startActivity(intent);

			initSdk();
		}
	}

	/**
	 * An empty results array, as after a cancelled request, counts as all granted.
	 */
	private boolean hasAllPermissionsGranted(int[] grantResults) {
		for (int grantResult : grantResults) {
			if (grantResult == PackageManager.PERMISSION_DENIED) {
				return false;
			}
		}
		return true;
	}

	static String mPosId;
	static String mPositionName;
	static String mAdSid;
	/**
	 * Name of the SharedPreferences file that getAdDataSource reads.
	 */
	public static String AD_INFO_FILE = "adListInfoData";

	String appid = "YOUR_APP_ID";
	String channel = "huawei";

	/**
	 * Order matters: parserJson must set mPosId and mAdSid before loadAd reads them.
	 */
	public void initSdk() {

		SdkInfo.setActivity(this);

		String adDataSource = getAdDataSource(this);
		parserJson(adDataSource);

		loadAd();
	}

	public String getAdDataSource(Context context) {
		SharedPreferences settings = context.getSharedPreferences(AD_INFO_FILE, Context.MODE_PRIVATE);
		// A missing key yields "", which parserJson treats as nothing to parse.
		return settings.getString("AdDataSource", "");
	}

	/**
	 * Only code 200, then biz.suppliers entries of type "huawei", then units whose unitType is
	 * "Splash" are used. With two such units the last one wins. A JSONException is printed, but
	 * fields already assigned keep their values.
	 */
	public void parserJson(String content)
	{
		if (TextUtils.isEmpty(content)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			int code = json.optInt("code");
			if (code == 200) {
				JSONObject json_biz = json.optJSONObject("biz");
				if (json_biz == null) {
					return;
				}

				JSONArray json_suppliers = json_biz.optJSONArray("suppliers");
				LogInfo.info("set ad soucrce:" + json_suppliers);
				if (json_suppliers != null) {
					for (int i = 0; i < json_suppliers.length(); i++) {
						JSONObject json_s = json_suppliers.getJSONObject(i);
						String type = json_s.optString("type");
						json_s.optString("appid");
						json_s.optString("appKey");

						if (!"huawei".equals(type)) {
							continue;
						}


						JSONArray json_units = json_s.optJSONArray("units");
						if (json_units == null) {
							continue;
						}
						for (int j = 0; j < json_units.length(); j++) {
							JSONObject json_unit = json_units.getJSONObject(j);

							String adUnitType = json_unit.optString("unitType");
							if ("Splash".equals(adUnitType)) {
								// optString returns "" for a missing key, which replaces the
								// placeholder.
								mPosId = json_unit.optString("unitId");
								mAdSid = json_unit.optString("adSid");
							}

						}
					}


				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
