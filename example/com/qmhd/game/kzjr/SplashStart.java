/*
 * Launches the splash activity from the package's launcher intent and runs every pending and
 * delayed UI task until the splash is over. It then prints the splash's log, whether the splash
 * finished, which activity it started and what was logged under UnityPlayer's tag. Permissions,
 * stored config and served creative are all put in place before the activity is built.
 */
package com.qmhd.game.kzjr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calrano.huawei.activity.SplashActivity;
import com.huawei.openalliance.ad.inter.AdInventory;
import com.obnorex.merge.agent.huawei.util.PermissionUtil;
import com.obnorex.merge.cache.PrefsStore;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as Android does, from its launcher intent, with a stored config whose huawei
 * Splash unit the stand-in's inventory serves, and runs the main looper until the splash ends.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStart {
    /**
     * A single huawei Splash unit whose unitId matches the creative served below.
     */
    static final String CONFIG = "{\"code\":200,\"biz\":{\"suppliers\":[{\"type\":\"huawei\",\"units\":"
            + "[{\"unitType\":\"Splash\",\"unitId\":\"splash-unit\",\"adSid\":\"sid-splash\"}]}]}}";

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission up front keeps the splash off the request path that starts with
        // request code 1024.
        shadowOf(app).grantPermissions(PermissionUtil.PERMISSIONS);
        // The config is stored rather than parsed here, and the splash is left to read it.
        PrefsStore.setAdDataSource(app, CONFIG);
        File image = File.createTempFile("splash", ".png");
        ImageIO.write(new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB), "png", image);
        AdInventory.serve("splash-unit", 3, "Splash ad", image.getPath());

        // The launcher intent carries the MAIN action, unlike the action-less intent that
        // ProtocolActivity starts.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher);
        // setup alone does not report window focus, so it is sent here.
        splash.setup().windowFocusChanged(true);
        // Delayed tasks run too, so the splash's timers fire without waiting in real time.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SplashActivity")) {
            System.out.println("splash: " + item.msg);
        }
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("splash finished: " + splash.get().isFinishing());
        System.out.println("started next: " + next.getComponent().getClassName());
        // AdGentBridge.adClose sends to the game through UnityPlayer, with the unit type as the
        // message; such messages are read back here by tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println("sent to the game: " + item.msg);
        }
    }
}
