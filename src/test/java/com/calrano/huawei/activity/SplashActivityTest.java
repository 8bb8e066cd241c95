/*
 * Checks the splash activity's paths to the game under Robolectric: a served ad that shows and
 * then times out, no matching ad, a failed load, a click that leaves and comes back, multi-window
 * mode, and a denied permission that goes through settings and ProtocolActivity. Each test starts
 * from an emptied inventory, the granted permission and a stored config with two huawei Splash
 * units, so the unit served decides the path. Every path ends in assertWentToGame: the game
 * activity started, the splash finishing and one Splash close sent to the game.
 */
package com.calrano.huawei.activity;

import static com.obnorex.merge.agent.TestSupport.counts;
import static com.obnorex.merge.agent.TestSupport.idle;
import static com.obnorex.merge.agent.TestSupport.sentToGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.calrano.kzjr.UnityPlayerActivity;
import com.huawei.openalliance.ad.inter.AdInventory;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.obnorex.merge.agent.huawei.protocol.ProtocolActivity;
import com.obnorex.merge.agent.huawei.util.PermissionUtil;
import com.obnorex.merge.cache.PrefsStore;
import com.qmhd.game.kzjr.R;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The intent Android starts the app with; only the second launch in the permission test uses
     * the intent that ProtocolActivity built instead.
     */
    private final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());

    @Before
    public void setUp() {
        // Emptying the inventory keeps a creative served in one test from reaching the next.
        AdInventory.clear();
        shadowOf(app).grantPermissions(PermissionUtil.PERMISSIONS);
        // the last huawei Splash unit is the one shown; other suppliers' units are not read
        PrefsStore.setAdDataSource(app, "{'code':200,'biz':{'suppliers':["
                + "{'type':'huawei','units':[{'unitType':'Splash','unitId':'first','adSid':'s1'},"
                + "{'unitType':'RVideo','unitId':'video','adSid':'v1'},"
                + "{'unitType':'Splash','unitId':'last','adSid':'s2'}]},"
                + "{'type':'other','units':[{'unitType':'Splash','unitId':'other','adSid':'s3'}]}]}}");
    }

    private ActivityController<SplashActivity> launch(Intent intent) {
        // setup runs create, start and resume but does not report window focus, so focus is sent
        // separately.
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().windowFocusChanged(true);
    }

    private static void assertWentToGame(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Comparing the whole list also checks that the close is sent only once.
        assertEquals(Arrays.asList("AgentBridge.onAdClose(Splash)"), sentToGame());
    }

    @Test
    public void showsTheSplashAdThenStartsTheGame() {
        // Serves the unit that the setup comment names as the one shown, so its sid s2 is counted.
        AdInventory.serve("last", 3, "splash");
        SplashActivity splash = launch(launcher).get();
        idle();
        PPSSplashView adView = splash.findViewById(R.id.splash_ad_view);
        // One child means the ad's view is in the splash container, and the next line confirms the
        // game has not started yet.
        assertEquals(1, adView.getChildCount());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The counts land on s2, not s1 or s3, and under the position named splash.
        assertEquals("1/1/1/0", counts("s2"));
        assertEquals("1/0", counts("splash", "s2"));

        // Advancing the clock by the display time ends the ad, and the game starts.
        ShadowLooper.idleMainLooper(PPSSplashView.AD_DISPLAY_TIME, TimeUnit.MILLISECONDS);
        assertWentToGame(splash);
    }

    @Test
    public void noAdGoesStraightToTheGame() {
        // Only first is served, while the shown unit is last, so no ad comes and the game starts
        // without any idling.
        AdInventory.serve("first", 3, "not the stored unit");
        assertWentToGame(launch(launcher).get());
    }

    @Test
    public void loadFailureJumpsAtTheTimeout() {
        // A failed load does not go to the game at once; the splash waits for its timeout.
        AdInventory.fail("last", 3);
        SplashActivity splash = launch(launcher).get();
        // Nine seconds is short of the timeout, and one more second reaches it: 9 + 1 = 10
        // seconds.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertWentToGame(splash);
    }

    @Test
    public void returnFromTheAdPageGoesToTheGame() {
        AdInventory.serve("last", 3, "splash");
        ActivityController<SplashActivity> controller = launch(launcher);
        idle();
        // A click takes the user away; with the splash paused and stopped, even 10 seconds pass
        // without the game starting.
        AdInventory.lastShown().click();
        controller.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        // Only coming back through restart moves the splash on to the game.
        controller.restart();
        assertWentToGame(controller.get());
    }

    @Test
    public void multiWindowGoesStraightToTheGame() {
        AdInventory.serve("last", 3, "splash");
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
        // Multi-window mode is set before setup, so the splash sees it from its first callbacks
        // and skips the ad.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        assertWentToGame(controller.setup().get());
    }

    @Test
    public void deniedPermissionOpensSettingsThenTheProtocolScreen() {
        shadowOf(app).denyPermissions(PermissionUtil.PERMISSIONS);
        SplashActivity splash = launch(launcher).get();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The splash asks with request code 1024, and ProtocolActivity uses 1025.
        assertEquals(1024, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(1024, PermissionUtil.PERMISSIONS, denied);
        // A denial shows a toast, starts the settings page and the protocol screen, and finishes
        // the splash.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        // started last comes first: the protocol screen, after the settings page
        assertEquals(ProtocolActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Intent settings = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is aimed at this app through a package: URI.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertTrue(splash.isFinishing());

        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertEquals(Arrays.asList(PermissionUtil.PERMISSIONS),
                Arrays.asList(shadowOf(protocol).getLastRequestedPermission().requestedPermissions));
        protocol.onRequestPermissionsResult(1025, PermissionUtil.PERMISSIONS, denied);
        Intent again = shadowOf(protocol).getNextStartedActivity();
        // The relaunch intent has no action, unlike the launcher intent, which the comment below
        // relies on.
        assertNull(again.getAction());
        assertTrue(protocol.isFinishing());

        // without an action the splash goes on to the game even though the permission is denied
        SplashActivity second = launch(again).get();
        second.onRequestPermissionsResult(1024, PermissionUtil.PERMISSIONS, denied);
        assertWentToGame(second);
    }

    @Test
    public void iconIsTheApplicationsIcon() {
        // Only checks that a drawable comes back for the application.
        assertNotNull(SplashActivity.getIconDrawable(app));
    }
}
