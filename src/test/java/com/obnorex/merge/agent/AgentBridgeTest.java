/*
 * Robolectric tests of how the agent bridge spreads ad units over suppliers. Each test applies a
 * supplier config with applyConfig and loads the ad inventory with served or failing units. It
 * then runs a caching round or a banner show and drains the main looper with idle. Only after that
 * does it check agent caches, the views added to a container and the stored counts per sid.
 */
package com.obnorex.merge.agent;

import static com.obnorex.merge.agent.AgentBridge.getAgent;
import static com.obnorex.merge.agent.TestSupport.applyConfig;
import static com.obnorex.merge.agent.TestSupport.counts;
import static com.obnorex.merge.agent.TestSupport.idle;
import static com.obnorex.merge.agent.TestSupport.image;
import static com.obnorex.merge.agent.TestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.inter.AdInventory;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.minigame.lib_huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentBridgeTest {
    /**
     * JUnit 4 builds a new instance for each test method, so this initializer runs startGame,
     * which clears the inventory and the agent map, before every test.
     */
    private final Activity game = startGame();

    @Test
    public void cachingRoundHandsEachUnitTypeToItsFirstSupplier() throws Exception {
        // Interstitial is offered by both suppliers, and the assertions expect it to go to
        // huaweiNative, whose unit has priority 3 against 1. Message has no priority and only one
        // supplier.
        applyConfig("'suppliers':[{'type':'huawei','units':["
                + "{'unitType':'Interstitial','unitId':'hi','adSid':'h1','priority':1},"
                + "{'unitType':'RVideo','unitId':'rv','adSid':'r1','priority':1}]},"
                + "{'type':'huaweiNative','units':[{'unitType':'Interstitial','unitId':'ni','adSid':'n1','priority':3},"
                + "{'unitType':'Message','unitId':'msg','adSid':'m1'}]}]");
        // Only the "rv" unit gets an ad in the inventory, with creative type 6. The cache checks
        // below therefore do not depend on the other units being served.
        AdInventory.serve("rv", 6, "video", image());
        AgentBridge.cacheAd();
        // Load callbacks queued by cacheAd run only when the main looper is drained, so asserting
        // before this would see the state before any load finished.
        idle();
        assertTrue(getAgent("huaweiNative").hasInterstitialCache());
        assertFalse(getAgent("huawei").hasInterstitialCache());
        assertTrue(getAgent("huaweiNative").hasMessageCache());
        assertTrue(getAgent("huawei").hasRewardVideoCache());
        // The huawei load succeeded, so huawei is expected not to be left marked to try caching.
        assertFalse(getAgent("huawei").getTryCache());
    }

    @Test
    public void failedUnitGoesToTheNextSupplierUntilNoneIsLeft() {
        // The failure is set up before cacheAd, so the very first request for "rv" fails, with
        // error code 3.
        AdInventory.fail("rv", 3);
        applyConfig("'suppliers':[{'type':'huawei','units':[{'unitType':'RVideo','unitId':'rv','adSid':'r1','priority':2}]},"
                + "{'type':'huaweiNative','units':[{'unitType':'RVideo','unitId':'nrv','adSid':'r2','priority':1}]}]");
        AgentBridge.cacheAd();
        idle();
        // rv, at priority 2, is tried first and fails, so the RVideo slot moves on to the
        // huaweiNative unit, which is then marked to try caching.
        assertTrue(getAgent("huaweiNative").getTryCache());

        // With only the failing huawei unit configured, the second round has no later supplier to
        // hand the unit to.
        applyConfig("'suppliers':[{'type':'huawei','units':[{'unitType':'RVideo','unitId':'rv','adSid':'r1'}]}]");
        AgentBridge.cacheAd();
        idle();
        // no supplier left: the round ends without trying again
        assertFalse(getAgent("huawei").getTryCache());
        // Each of the two rounds requests r1 once and neither fills, which gives 2 requests and
        // zero fills, shows and clicks.
        assertEquals("2/0/0/0", counts("r1"));
    }

    @Test
    public void bannerShowsOnlyThroughThePositionsSuppliers() throws Exception {
        // Both banner units are served, so the position config alone decides which supplier's
        // banner appears.
        AdInventory.serve("nb", 3, "native banner", image());
        AdInventory.serve("hb", 3, "banner", image());
        // nb belongs to huaweiNative and has the higher priority, but the bottom position lists
        // only huawei, at 100 percent.
        applyConfig("'suppliers':[{'type':'huaweiNative','units':[{'unitType':'Banner','unitId':'nb','adSid':'b2','priority':2}]},"
                + "{'type':'huawei','units':[{'unitType':'Banner','unitId':'hb','adSid':'b1','priority':1}]}],"
                + "'positions':[{'name':'bottom','unitTypes':['Banner'],'suppliers':['huawei'],'suppliersPercent':['100']}]");
        FrameLayout frame = new FrameLayout(game);
        // A position name missing from the config adds nothing to the frame.
        AgentBridge.showBanner("unknown", frame);
        assertEquals(0, frame.getChildCount());
        AgentBridge.showBanner("bottom", frame);
        idle();
        assertNotNull((PPSBannerView) frame.findViewById(R.id.banner_view));
        // b2 is never requested, so no stored entry exists for it and counts falls back to "none".
        assertEquals("none", counts("b2"));
    }
}
