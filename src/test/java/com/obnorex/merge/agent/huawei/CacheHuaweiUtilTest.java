/*
 * Robolectric tests of the huawei adapter's interstitial, reward video and banner flows against
 * the ad inventory. setUp configures one huawei supplier with one unit of each type and a bottom
 * position that gives all banners to huawei. Each test serves or fails a unit before cached() runs
 * the caching round. It then drives show, click, close or watch-to-end through the inventory ad
 * and checks the callback events, stored counts and messages sent to the game.
 */
package com.obnorex.merge.agent.huawei;

import static com.obnorex.merge.agent.TestSupport.applyConfig;
import static com.obnorex.merge.agent.TestSupport.counts;
import static com.obnorex.merge.agent.TestSupport.idle;
import static com.obnorex.merge.agent.TestSupport.image;
import static com.obnorex.merge.agent.TestSupport.sentToGame;
import static com.obnorex.merge.agent.TestSupport.startGame;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.AdInventory;
import com.huawei.openalliance.ad.inter.InventoryAd;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.minigame.lib_huawei.R;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.TestSupport.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheHuaweiUtilTest {
    private Activity game;
    private final Events events = new Events();

    @Before
    public void setUp() {
        game = startGame();
        // These units have no priority, and with a single supplier there is no fallback.
        applyConfig("'suppliers':[{'type':'huawei','units':["
                + "{'unitType':'Interstitial','unitId':'int','adSid':'i1'},"
                + "{'unitType':'RVideo','unitId':'rv','adSid':'r1'},"
                + "{'unitType':'Banner','unitId':'ban','adSid':'b1'}]}],"
                + "'positions':[{'name':'bottom','unitTypes':['Banner'],'suppliers':['huawei'],'suppliersPercent':['100']}]");
    }

    /**
     * The looper is drained after cacheAd so the requested loads have finished before the agent is
     * used.
     */
    private CacheAdUtil cached() {
        AgentBridge.cacheAd();
        idle();
        return AgentBridge.getAgent("huawei");
    }

    @Test
    public void interstitialShownClickedAndClosed() throws Exception {
        AdInventory.serve("int", 3, "interstitial", image());
        CacheAdUtil huawei = cached();
        assertTrue(huawei.hasInterstitialCache());
        huawei.showInterstitial("pause", events);
        idle();
        // Click and close are triggered on the inventory ad last shown, which the adapter's
        // listener passes on to the callback.
        AdInventory.lastShown().click();
        AdInventory.lastShown().close();
        assertEquals(asList("show", "click", "close"), events.events);
        // Show, click and close each count once for i1. The pause position records one show and
        // one click.
        assertEquals("1/1/1/1", counts("i1"));
        assertEquals("1/1", counts("pause", "i1"));
        assertEquals(asList("AgentBridge.onAdClose(Interstitial)"), sentToGame());
    }

    @Test
    public void interstitialLoadFailureReachesTheCallback() {
        AdInventory.fail("int", 5);
        cached().showInterstitial("pause", events);
        idle();
        // The code 5 given to fail reaches the callback as "errorCode:5". i1 gets one request and
        // no fill.
        assertEquals(asList("fail:errorCode:5"), events.events);
        assertEquals("1/0/0/0", counts("i1"));
    }

    @Test
    public void interstitialAdditionWaitsForItsConfig() throws Exception {
        // With both static ids cleared, showInterstitialAddition shows nothing, and cached() sets
        // them again from the config.
        CacheHuaweiUtil.mInterstitialCodeId = null;
        CacheHuaweiUtil.mInterstitialAdSid = null;
        AdInventory.serve("int", 3, "interstitial", image());
        CacheHuaweiUtil.showInterstitialAddition("menu");
        idle();
        assertNull(AdInventory.lastShown());

        cached();
        CacheHuaweiUtil.showInterstitialAddition("menu");
        idle();
        AdInventory.lastShown().close();
        assertEquals("1/1/1/0", counts("i1"));
        assertEquals("1/0", counts("menu", "i1"));
        assertEquals(asList("AgentBridge.onAdClose(Interstitial)"), sentToGame());
    }

    @Test
    public void rewardVideoWatchedToTheEndThenReloadFails() throws Exception {
        AdInventory.serve("rv", 6, "video", image());
        CacheAdUtil huawei = cached();
        assertTrue(huawei.hasRewardVideoCache());
        huawei.showRewardVideo("bonus", events);
        idle();
        // Showing uses up the cached video, so the cache is empty until a reload fills it.
        assertFalse(huawei.hasRewardVideoCache());
        InventoryAd ad = AdInventory.lastShown();
        ad.click();
        ad.watchToEnd();
        // closing starts a caching round; its failed load reaches the callback and ends the round
        AdInventory.fail("rv", 7);
        ad.close();
        idle();
        // Events arrive in play order. The final entry comes from the reload, whose message has a
        // different form from the interstitial's "errorCode:".
        assertEquals(asList("show", "click", "complete", "reward@bonus", "close", "fail:load ad fail:7"), events.events);
        // Two requests (the first load and the reload after closing), one fill, one show and one
        // click.
        assertEquals("2/1/1/1", counts("r1"));
        assertFalse(huawei.getTryCache());
        assertEquals(asList("AgentBridge.onAdClose(RVideo)"), sentToGame());
    }

    @Test
    public void rewardVideoThatCannotPlayReportsAnError() {
        // The video is served without a file, so playback is expected to report the inventory's
        // MEDIA_ERROR code.
        AdInventory.serve("rv", 6, "video without a file");
        cached().showRewardVideo("bonus", events);
        idle();
        assertEquals(asList("error:" + InventoryAd.MEDIA_ERROR), events.events);
    }

    @Test
    public void bannerPutInTheContainerLoadedDestroyedAndShownAgain() throws Exception {
        AdInventory.serve("ban", 3, "banner", image());
        FrameLayout frame = new FrameLayout(game);
        AgentBridge.showBanner("bottom", frame);
        idle();
        // The banner sits in a container that is the frame's first child, and destroyBanner
        // empties that container, not the frame.
        ViewGroup container = (ViewGroup) frame.getChildAt(0);
        PPSBannerView banner = container.findViewById(R.id.banner_view);
        assertEquals(1, banner.getChildCount());
        assertEquals("1/1/0/0", counts("b1"));
        AgentBridge.getAgent("huawei").destroyBanner();
        assertEquals(0, container.getChildCount());
        // a shown banner ends the round, so the same position shows it again
        AgentBridge.showBanner("bottom", frame);
        idle();
        assertEquals(1, ((PPSBannerView) frame.findViewById(R.id.banner_view)).getChildCount());
    }
}
