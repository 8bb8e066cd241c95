/*
 * Tests of the values PrefsStore persists and of AdOperateManager adding to stored statistics.
 * They save counts, start the game, count more events and read back the totals. Each getter must
 * return its setter's value, and each list loader must return null for empty or malformed stored
 * strings.
 */
package com.obnorex.merge.cache;

import static com.obnorex.merge.agent.TestSupport.counts;
import static com.obnorex.merge.agent.TestSupport.startGame;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.model.AdPositionInfo;
import com.obnorex.merge.model.AdSourceInfo;
import com.obnorex.merge.model.RecommendLog;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredStateTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void statisticsContinueFromTheStoredCounts() {
        AdSourceInfo source = new AdSourceInfo();
        source.sourceName = "a";
        source.requestTimes = 3;
        source.fillTimes = 2;
        source.showTimes = 1;
        AdPositionInfo position = new AdPositionInfo();
        position.positionName = "home";
        position.sourceName = "a";
        position.showTimes = 1;
        // The counts are saved before startGame, and the totals below are expected to build on
        // them rather than start from zero.
        PrefsStore.saveAdSources(app, new ArrayList<AdSourceInfo>(asList(source)));
        PrefsStore.saveAdPositions(app, new ArrayList<AdPositionInfo>(asList(position)));

        startGame();
        AdOperateManager stats = AdOperateManager.getInstance();
        stats.countRequest("a");
        stats.countFill("a");
        stats.countShow("home", "a");
        stats.countClick("home", "a");
        stats.countShow("menu", "a");
        // a was stored as 3/2/1/0. One request, one fill, two shows (at home and at menu) and one
        // click give 4/3/3/1.
        assertEquals("4/3/3/1", counts("a"));
        // home was 1/0 and gains one show and one click. menu had no entry, so it starts at 1/0.
        assertEquals("2/1", counts("home", "a"));
        assertEquals("1/0", counts("menu", "a"));
    }

    @Test
    public void storedStateReadsBackWhatWasWritten() {
        RecommendLog log = new RecommendLog();
        log.moduleId = 1;
        log.itemId = 2;
        log.views = 3;
        log.clicks = 4;
        log.impressions = 5;
        PrefsStore.saveRecommendLogs(app, new ArrayList<RecommendLog>(asList(log)));
        RecommendLog back = PrefsStore.loadRecommendLogs(app).get(0);
        assertEquals("1 2 3 4 5", back.moduleId + " " + back.itemId + " " + back.views + " " + back.clicks + " " + back.impressions);

        PrefsStore.setAdDataSource(app, "{}");
        PrefsStore.setDeviceAaid(app, "aaid");
        // The first-active flag reads 1 until markFirstActiveDone sets it to 0, which the joined
        // string below expects.
        assertEquals(1, PrefsStore.getFirstActive(app));
        PrefsStore.markFirstActiveDone(app);
        PrefsStore.setLastCacheAdStartTime(app, 123L);
        PrefsStore.setCacheAdTimes(app, 4);
        PrefsStore.setWeixinOpenid(app, "open");
        PrefsStore.setWeixinNickname(app, "nick");
        PrefsStore.setWeixinHeadurl(app, "head");
        assertEquals("{} aaid 0 123 4 open nick head", PrefsStore.getAdDataSource(app) + " " + PrefsStore.getDeviceAaid(app)
                + " " + PrefsStore.getFirstActive(app) + " " + PrefsStore.getLastCacheAdStartTime(app)
                + " " + PrefsStore.getCacheAdTimes(app) + " " + PrefsStore.getWeixinOpenid(app)
                + " " + PrefsStore.getWeixinNickname(app) + " " + PrefsStore.getWeixinHeadurl(app));
    }

    @Test
    public void rewardAmountUsesTheSdksContext() {
        // startGame hands the SDK its activity before the getter and reset, which take no context,
        // are used. Adding 5 and 7 gives 12.
        startGame();
        PrefsStore.addRewardHbAmount(app, 5);
        PrefsStore.addRewardHbAmount(app, 7);
        assertEquals(12, PrefsStore.getRewardHbAmount());
        PrefsStore.resetRewardHbAmount();
        assertEquals(0, PrefsStore.getRewardHbAmount());
    }

    @Test
    public void loadersReturnNullOnEmptyOrBadData() {
        // An empty string, an empty array, non-JSON text and an array holding a number are each
        // expected to load as null.
        for (String stored : new String[]{"", "[]", "not json", "[1]"}) {
            // commit writes synchronously under the three keys the loaders read, so the asserts
            // see the new values at once.
            app.getSharedPreferences(PrefsStore.prefsName, Context.MODE_PRIVATE).edit().putString("AdSourceOperates", stored)
                    .putString("AdPositionOperates", stored).putString("RecommendLogs", stored).commit();
            assertNull(stored, PrefsStore.loadAdSources(app));
            assertNull(stored, PrefsStore.loadAdPositions(app));
            assertNull(stored, PrefsStore.loadRecommendLogs(app));
        }
    }
}
