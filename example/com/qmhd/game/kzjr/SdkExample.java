/*
 * Drives the SDK end to end under Robolectric the way the game does. An activity is registered
 * with SdkInfo, the inventory is given a creative for the configured unit, the config is parsed, a
 * caching round runs, and a rewarded video is shown, watched and closed. Each callback only
 * prints, so the output is the sequence of events that fired. The main looper is idled after each
 * step that posts work, so that work runs before the next step reads its result.
 */
package com.qmhd.game.kzjr;

import android.app.Activity;

import com.calrano.kzjr.UnityPlayerActivity;
import com.huawei.openalliance.ad.inter.AdInventory;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.http.response.AdConfigHandler;
import com.obnorex.merge.util.SdkInfo;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK as the game calls it: a config applied, a caching round, then a rewarded video shown
 * with a callback that prints what it receives, watched to the end and closed by the player.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * One huawei supplier with a single RVideo unit; its unitId is the one the inventory serves
     * below.
     */
    static final String CONFIG = "{\"code\":200,\"biz\":{\"suppliers\":[{\"type\":\"huawei\",\"units\":"
            + "[{\"unitType\":\"RVideo\",\"unitId\":\"video-unit\",\"adSid\":\"sid-video\"}]}]}}";

    @Test
    public void run() throws Exception {
        // setActivity comes first because it gives AdManager the application context; without it
        // AdOperateManager.save stores nothing.
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        SdkInfo.setActivity(game);
        File video = File.createTempFile("video", ".png");
        ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", video);
        AdInventory.serve("video-unit", 6, "Reward video", video.getPath());

        // cacheAd walks AdManager's supplier units, so the config has to be applied before the
        // round starts.
        new AdConfigHandler().parse(CONFIG);
        // The round creates the huawei adapter on first use and hands it RVideo, the only unit
        // type in this config.
        AgentBridge.cacheAd();
        ShadowLooper.idleMainLooper();
        // getAgent returns null until a unit of that supplier type has been handed out, so this
        // read must follow cacheAd.
        CacheAdUtil huawei = AgentBridge.getAgent("huawei");
        System.out.println("rewarded video cached: " + huawei.hasRewardVideoCache());

        // The callback only prints, so the output shows which events fire and in what order.
        huawei.showRewardVideo("level_end", new RewardVideoCallback() {
            public void onAdShow() { System.out.println("onAdShow"); }
            public void onAdClick() { System.out.println("onAdClick"); }
            public void onVideoComplete() { System.out.println("onVideoComplete"); }
            public void onReward(String position, String name, int amount) { System.out.println("onReward " + position); }
            public void onAdClose() { System.out.println("onAdClose"); }
            public void onVideoError(int code, String msg) { System.out.println("onVideoError " + code); }
            public void onFail(String msg) { System.out.println("onFail " + msg); }
        });
        ShadowLooper.idleMainLooper();
        // Plays the shown ad to its end and then closes it, as a player would; the final idle lets
        // the resulting callbacks run.
        AdInventory.lastShown().watchToEnd();
        AdInventory.lastShown().close();
        ShadowLooper.idleMainLooper();
    }
}
