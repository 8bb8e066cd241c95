/*
 * Helpers that play the game's side of the SDK in Robolectric tests. startGame resets the ad
 * inventory and the agent map and registers a new activity, and applyConfig sends a config body
 * through the real parser. image writes a small PNG that the inventory can serve, and idle runs
 * the queued main-looper tasks. The counts readers and sentToGame turn stored statistics and
 * messages logged for the game into strings the tests compare. Events records the callbacks it
 * receives, in order.
 */
package com.obnorex.merge.agent;

import android.app.Activity;
import android.content.Context;

import com.calrano.kzjr.UnityPlayerActivity;
import com.huawei.openalliance.ad.inter.AdInventory;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.cache.PrefsStore;
import com.obnorex.merge.http.response.AdConfigHandler;
import com.obnorex.merge.model.AdPositionInfo;
import com.obnorex.merge.model.AdSourceInfo;
import com.obnorex.merge.util.SdkInfo;
import com.unity3d.player.UnityPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The game as the SDK sees it: its activity handed in, a config applied, the ads it is sent. */
public class TestSupport {
    /** A fresh game activity handed to the SDK, an empty inventory and no adapters yet. */
    public static Activity startGame() {
        // The clearing happens before the activity is built, so no inventory entry or agent from
        // an earlier test survives into this one.
        AdInventory.clear();
        AgentBridge.agents.clear();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Hands the new activity to the SDK so the code under test opens its ads in this activity.
        SdkInfo.setActivity(game);
        return game;
    }

    public static void applyConfig(String biz) {
        // The body is wrapped in a response with code 200. ResponseHandlersTest shows that a 500
        // response is not applied to the manager.
        new AdConfigHandler().parse("{'code':200,'biz':{" + biz + "}}");
    }

    public static String image() throws IOException {
        // The file is removed when the JVM exits, so repeated calls leave no images behind.
        File file = File.createTempFile("adimage", ".png");
        file.deleteOnExit();
        // This writes a 64x32 RGB image, all pixels zero, and returns its path for
        // AdInventory.serve to use as the ad's image file.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    public static void idle() {
        // This runs only the tasks already due. Delayed work such as the banner reload needs the
        // timed idleMainLooper overload used in the native tests.
        ShadowLooper.idleMainLooper();
    }

    public static List<String> sentToGame() {
        List<String> sent = new ArrayList<String>();
        // Messages sent to the game are read back from the log entries under the player's tag, in
        // the order they were logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            sent.add(item.msg);
        }
        return sent;
    }

    /** The stored counts of an ad sid as "requests/fills/shows/clicks". */
    public static String counts(String adSid) {
        Context context = RuntimeEnvironment.getApplication();
        // loadAdSources returns null for empty or bad stored data, as StoredStateTest checks, so
        // the list is tested before the loop, which loads it a second time.
        if (PrefsStore.loadAdSources(context) != null) {
            for (AdSourceInfo s : PrefsStore.loadAdSources(context)) {
                // The first entry with a matching sid is returned. If nothing is stored or nothing
                // matches, the result is "none".
                if (s.sourceName.equals(adSid)) {
                    return s.requestTimes + "/" + s.fillTimes + "/" + s.showTimes + "/" + s.clickTimes;
                }
            }
        }
        return "none";
    }

    /** The stored counts of an ad sid at a position as "shows/clicks". */
    public static String counts(String positionName, String adSid) {
        Context context = RuntimeEnvironment.getApplication();
        if (PrefsStore.loadAdPositions(context) != null) {
            for (AdPositionInfo p : PrefsStore.loadAdPositions(context)) {
                // An entry matches only when both the position and the sid match, so the same sid
                // at another position is counted separately.
                if (p.positionName.equals(positionName) && p.sourceName.equals(adSid)) {
                    return p.showTimes + "/" + p.clickTimes;
                }
            }
        }
        return "none";
    }

    /** Records what the SDK tells the game about one ad. */
    public static class Events implements InterstitialCallback, RewardVideoCallback, MessageCallback {
        public final List<String> events = new ArrayList<String>();

        public void onAdShow() { events.add("show"); }
        public void onAdClicked() { events.add("click"); }
        /**
         * onAdClicked and onAdClick both record "click", and onAdClosed and onAdClose both record
         * "close", so the event list is the same whichever spelling the SDK calls.
         */
        public void onAdClick() { events.add("click"); }
        public void onAdClosed() { events.add("close"); }
        public void onAdClose() { events.add("close"); }
        public void onVideoComplete() { events.add("complete"); }
        /**
         * Only the position name is recorded. The reward name and amount are dropped.
         */
        public void onReward(String positionName, String name, int amount) { events.add("reward@" + positionName); }
        public void onVideoError(int errorCode, String msg) { events.add("error:" + errorCode); }
        public void onFail(String msg) { events.add("fail:" + msg); }
    }
}
