/*
 * Robolectric tests of the native adapter. They check that message ads are placed in a container
 * with a set size and offset, and that the creative type picks the layout. They also check that
 * the native interstitial activity is launched by an intent and closes on each path, that banners
 * reload on a timer, and that a failing native banner falls back to the huawei supplier. setUp
 * applies a config where huaweiNative holds interstitial, message and banner units and the bottom
 * position splits banners between both suppliers. It then starts a caching round and keeps the
 * native agent in ads.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.openalliance.ad.inter.AdInventory;
import com.huawei.openalliance.ad.inter.InventoryAd;
import com.huawei.openalliance.ad.views.PPSBannerView;
import com.minigame.lib_huawei.R;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.TestSupport.Events;
import com.obnorex.merge.agent.huawei.activityh.NativeInterstitialActivity;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CacheHuaweiNativeUtilTest {
    private Activity game;
    private final Events events = new Events();
    private CacheAdUtil ads;

    @Before
    public void setUp() {
        game = startGame();
        // The native banner has priority 2 against huawei's 1, and the fallback test expects the
        // native one to be tried first at the bottom position.
        applyConfig("'suppliers':[{'type':'huaweiNative','units':["
                + "{'unitType':'Interstitial','unitId':'int','adSid':'n1','priority':2},"
                + "{'unitType':'Message','unitId':'msg','adSid':'m1','priority':2},"
                + "{'unitType':'Banner','unitId':'nb','adSid':'nb1','priority':2}]},"
                + "{'type':'huawei','units':[{'unitType':'Banner','unitId':'hb','adSid':'h1','priority':1}]}],"
                + "'positions':[{'name':'bottom','unitTypes':['Banner'],'suppliers':['huaweiNative','huawei'],"
                + "'suppliersPercent':['50','50']}]");
        // There is no idle here, so loads from this round stay queued until a test drains the
        // looper.
        AgentBridge.cacheAd();
        ads = AgentBridge.getAgent("huaweiNative");
    }

    /**
     * Serves the message unit with the given creative type and shows it for position "home",
     * offset x=10 and y=20. It returns the container's first child, which is null when nothing was
     * placed, as creative type 2 expects.
     */
    private View showMessage(int creativeType) throws Exception {
        AdInventory.serve("msg", creativeType, "message", image());
        FrameLayout container = new FrameLayout(game);
        ads.showMessageAd(new JSONObject("{'positionName':'home','x':10,'y':20}"), container, events);
        idle();
        return container.getChildAt(0);
    }

    @Test
    public void messageAdPlacedAtTheCentreMovedByXYAndRemoved() throws Exception {
        assertTrue(ads.hasMessageCache());
        View ad = showMessage(3);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // The ad is 300 by 231 dp, converted to pixels and rounded by adding 0.5. At density 1
        // that gives 300 and 231.
        assertEquals((int) (300 * screen.density + 0.5f), params.width);
        assertEquals((int) (231 * screen.density + 0.5f), params.height);
        // x moves the ad right of centre and y moves it up. For example, on a screen 320 px wide
        // at density 1 the left margin is 160 + 10 - 150 = 20.
        assertEquals(screen.widthPixels / 2 + 10 - params.width / 2, params.leftMargin);
        assertEquals(screen.heightPixels / 2 - 20 - params.height / 2, params.topMargin);
        assertEquals("message", ((TextView) ad.findViewById(R.id.ad_title_tv)).getText().toString());
        // counted under the message's own sid, not the interstitial's
        assertEquals("1/1/1/0", counts("m1"));
        // The position record counts one show and no click.
        assertEquals("1/0", counts("home", "m1"));
        assertEquals("none", counts("n1"));
        ads.destroyMessageAd();
        // Destroying the message ad detaches its view from the container.
        assertNull(ad.getParent());
    }

    @Test
    public void eachCreativeTypePicksItsView() throws Exception {
        // Each known type and the same type plus 100 are expected to give the same layout. Type 2
        // places nothing at all.
        int[] types = {6, 106, 3, 103, 7, 107, 8, 108, 10, 110, 2};
        String[] expected = {"big", "big", "big", "big", "small", "small", "three", "three", "small", "small", "none"};
        for (int i = 0; i < types.length; i++) {
            View ad = showMessage(types[i]);
            // A view holding ad_image_3 is the three-image layout. Otherwise a horizontal
            // LinearLayout counts as small and a vertical one as big.
            String kind = ad == null ? "none" : ad.findViewById(R.id.ad_image_3) != null ? "three"
                    : ((LinearLayout) ad).getOrientation() == LinearLayout.HORIZONTAL ? "small" : "big";
            assertEquals("creative type " + types[i], expected[i], kind);
        }
    }

    /**
     * Robolectric records the started intent without running the activity. The helper checks that
     * the extras carry the unit id, position and sid, then builds the activity from that intent
     * and drains the looper so its load runs.
     */
    private NativeInterstitialActivity showInterstitial() {
        ads.showInterstitial("pause", events);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("int", intent.getStringExtra("pos_id"));
        assertEquals("pause", intent.getStringExtra("positionName"));
        assertEquals("n1", intent.getStringExtra("adSid"));
        NativeInterstitialActivity activity = Robolectric.buildActivity(NativeInterstitialActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void nativeInterstitialShowsTheAdAndItsCloseButtonCloses() throws Exception {
        AdInventory.serve("int", 3, "interstitial", image());
        assertTrue(ads.hasInterstitialCache());
        NativeInterstitialActivity activity = showInterstitial();
        LinearLayout container = activity.findViewById(R.id.native_ad_container);
        assertEquals(1, container.getChildCount());
        View close = activity.findViewById(R.id.close_btn);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Clicking close is expected to finish the activity, report "close" once to the callback
        // and send one close message to the game.
        close.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(asList("close"), events.events);
        assertEquals(asList("AgentBridge.onAdClose(Interstitial)"), sentToGame());
        // One request, one fill and one show are stored for n1, with no click.
        assertEquals("1/1/1/0", counts("n1"));
        assertEquals("1/0", counts("pause", "n1"));
    }

    @Test
    public void nativeInterstitialClosesOnAFailedLoadOrAnAdWithoutImagesOrOfAnUnknownType() throws Exception {
        // A failed load is expected to finish the activity at once.
        AdInventory.fail("int", 3);
        assertTrue(showInterstitial().isFinishing());
        // Served without an image path, the ad has no pictures, so the activity finishes with an
        // empty container.
        AdInventory.serve("int", 3, "No picture");
        NativeInterstitialActivity activity = showInterstitial();
        assertTrue(activity.isFinishing());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.native_ad_container)).getChildCount());
        // Creative type 99 is outside the types the layout choice knows, so the activity closes.
        AdInventory.serve("int", 99, "unknown", image());
        assertTrue(showInterstitial().isFinishing());
        // All three early exits report "close" to the callback, one per launch.
        assertEquals(asList("close", "close", "close"), events.events);
        // The counts show three requests but only one fill and no show, so none of the three ads
        // was counted as displayed.
        assertEquals("3/1/0/0", counts("n1"));
    }

    @Test
    public void nativeInterstitialAdditionWaitsForItsConfig() {
        // Clearing the static sid makes the addition launch nothing. The next cacheAd sets it
        // again from the config.
        CacheHuaweiNativeUtil.mNativeInterstitialAdSid = null;
        CacheHuaweiNativeUtil.showInterstitialNativeAddition("menu");
        assertNull(shadowOf(game).getNextStartedActivity());
        AgentBridge.cacheAd();
        CacheHuaweiNativeUtil.showInterstitialNativeAddition("menu");
        assertEquals("menu", shadowOf(game).getNextStartedActivity().getStringExtra("positionName"));
    }

    @Test
    public void nativeBannerShowsImageAndLabelAndReloadsUntilDestroyed() throws Exception {
        AdInventory.serve("nb", 3, "label", image());
        FrameLayout frame = new FrameLayout(game);
        AgentBridge.showBanner("bottom", frame);
        idle();
        View item = ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        assertEquals("label", ((TextView) item.findViewById(R.id.ad_label_tv)).getText().toString());
        ImageView image = item.findViewById(R.id.ad_image_iv);
        // The image arrives outside the looper. The loop sleeps real time in 20 ms steps, up to
        // 250 times (about 5 s), and drains the looper between steps until a drawable is set.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertNotNull(image.getDrawable());

        InventoryAd first = AdInventory.lastShown();
        // Advancing the looper clock by 30 s runs the scheduled reload, so a different inventory
        // ad becomes the last one shown.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        InventoryAd second = AdInventory.lastShown();
        assertNotSame(first, second);
        ads.destroyBanner();
        // After destroyBanner, the same 30 s brings no new ad, so the reload stops with the
        // banner.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertSame(second, AdInventory.lastShown());
    }

    @Test
    public void nativeBannerFailureFallsBackToTheNextSupplier() throws Exception {
        // The native banner fails while huawei's is served, so the bottom position is expected to
        // end with the huawei banner view.
        AdInventory.fail("nb", 3);
        AdInventory.serve("hb", 3, "huawei banner", image());
        FrameLayout frame = new FrameLayout(game);
        AgentBridge.showBanner("bottom", frame);
        idle();
        PPSBannerView banner = frame.findViewById(R.id.banner_view);
        assertEquals(1, banner.getChildCount());
        // h1 is requested and filled once, and no show is counted for it here.
        assertEquals("1/1/0/0", counts("h1"));
    }
}
