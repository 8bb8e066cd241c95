/*
 * Tests of the HTTP response handlers, each parsing a JSON body and updating AdManager, SdkInfo or
 * its own fields. A response with code 200 is applied. Refused responses keep what was applied
 * earlier, and partial ones change only the fields they carry. The tests also check how units are
 * ordered by priority, how each unit's JSON is built, and how module components are split by type.
 */
package com.obnorex.merge.http.response;

import static com.obnorex.merge.agent.TestSupport.applyConfig;
import static com.obnorex.merge.agent.TestSupport.startGame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.obnorex.merge.bean.AdPosition;
import com.obnorex.merge.bean.AdSupplierUnit;
import com.obnorex.merge.cache.PrefsStore;
import com.obnorex.merge.manager.AdManager;
import com.obnorex.merge.module.ModuleComponent;
import com.obnorex.merge.util.SdkInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseHandlersTest {
    private final Activity game = startGame();
    private final AdManager manager = AdManager.getInstance();

    @Test
    public void adConfigIsAppliedToAdManager() throws Exception {
        // The supplier of type "none" has no units, so the manager ends with the two huawei units.
        applyConfig("'status':1,'videoLimitInterval':30,'interstitialLimitInterval':60,'splashLimitInterval':90,"
                + "'bannerUpdateInterval':20,'suppliers':[{'type':'huawei','appid':'app','appKey':'key','units':["
                + "{'unitType':'Banner','unitId':'low','adSid':'s1','priority':1},"
                + "{'unitType':'Splash','unitId':'high','adSid':'s2','priority':9}]},{'type':'none'}],"
                + "'positions':[{'name':'bottom','unitTypes':['Banner'],'suppliers':['huawei'],'suppliersPercent':['100'],"
                + "'showModel':1,'delayTime':2,'dayLimit':3,'invlLimit':4,'rate':5,'style':6,'params':'p'}]");
        assertEquals("1 30 60 90 20", manager.status + " " + manager.videoLimitInterval + " "
                + manager.interstitialLimitInterval + " " + manager.splashLimitInterval + " " + manager.bannerUpdateInterval);
        assertEquals(2, manager.adSupplierUnits.size());
        AdSupplierUnit first = manager.adSupplierUnits.get(0);
        // The Splash unit with priority 9 comes before the one with priority 1. Its JSON takes
        // codeId from unitId and adds the sid, appid and appKey.
        assertEquals("{\"codeId\":\"high\",\"adSid\":\"s2\",\"appId\":\"app\",\"appKey\":\"key\"}", first.json.toString());
        AdPosition p = manager.adPositions.get(0);
        assertEquals("bottom [Banner] [huawei] [100] 1 2 3 4 5 6 p", p.name + " " + p.unitTypes + " " + p.suppliers
                + " " + p.suppliersPercent + " " + p.showModel + " " + p.delayTime + " " + p.dayLimit + " "
                + p.invlLimit + " " + p.rate + " " + p.style + " " + p.params);
    }

    @Test
    public void refusedOrPartialConfigKeepsWhatWasApplied() {
        // Four positions are given, some with missing fields, and all four are expected to be
        // kept. The single unit has no adSid.
        applyConfig("'status':1,'suppliers':[{'type':'huawei','units':[{'unitType':'Banner','unitId':'b'}]}],"
                + "'positions':[{'name':'bottom','unitTypes':[],'suppliers':[],'suppliersPercent':[]},{'name':'top'},"
                + "{'unitTypes':[]},{'unitTypes':[],'suppliers':[]}]");
        AdConfigHandler refused = new AdConfigHandler();
        refused.parse("{'code':500,'msg':'down','biz':{'status':3,'suppliers':[],'positions':[]}}");
        // A code 500 response is stored on the handler with its message, but the manager's status
        // stays at 1.
        assertEquals("500 down 1", refused.code + " " + refused.msg + " " + manager.status);
        applyConfig("'status':2");
        // A body holding only status changes status to 2, while the earlier unit and the four
        // positions remain.
        assertEquals("2 1 4", manager.status + " " + manager.adSupplierUnits.size() + " " + manager.adPositions.size());
    }

    @Test
    public void loginKeepsTheOpenid() {
        LoginHandler login = new LoginHandler();
        login.parse("{'code':200,'biz':{'openid':'o1','access_token':'t','coin':5}}");
        // A successful login stores the openid both in SdkInfo and in PrefsStore.
        assertEquals("o1 o1 t 5", SdkInfo.openId + " " + PrefsStore.getWeixinOpenid(game) + " " + login.accessToken + " " + login.coin);
        LoginHandler refused = new LoginHandler();
        refused.parse("{'code':401,'biz':{'openid':'o2'}}");
        // Code 401 leaves openId unset on the handler and keeps the openid stored earlier in
        // SdkInfo.
        assertNull(refused.openId);
        assertEquals("o1", SdkInfo.openId);
    }

    @Test
    public void moduleListRebuildsTheComponents() {
        // Type 200 is expected to fill apkPath, type 300 path, and type 100 neither. The module
        // with id 2 has no components and adds none.
        new ModuleListHandler().parse("{'code':200,'biz':{'moduleList':[{'id':1,'moduleName':'games','component':["
                + "{'id':10,'name':'apk','icon':'i','type':200,'path':'a.apk','apkMd5':'md5','pkg':'p','priority':3},"
                + "{'id':11,'type':300,'path':'page'},{'id':12,'type':100,'path':'ignored'}]},{'id':2}]}}");
        List<ModuleComponent> c = manager.moduleComponents;
        assertEquals(3, c.size());
        ModuleComponent apk = c.get(0);
        // For the apk component, path stays null and the path value goes to apkPath.
        assertEquals("1 games 10 apk i a.apk md5 null p 3", apk.moduleId + " " + apk.moduleName + " " + apk.id + " "
                + apk.name + " " + apk.icon + " " + apk.apkPath + " " + apk.apkMd5 + " " + apk.path + " " + apk.pkg + " " + apk.priority);
        assertEquals("page null", c.get(1).path + " " + c.get(1).apkPath);
        assertEquals("null null", c.get(2).path + " " + c.get(2).apkPath);
        new ModuleListHandler().parse("{'code':200,'biz':{}}");
        new ModuleListHandler().parse("{'code':500,'biz':{'moduleList':[]}}");
        // Neither the empty body nor the refused response is expected to change the size of the
        // list held in c.
        assertEquals(3, c.size());
    }

    @Test
    public void actionStatusReadsActionAndCode() {
        ActionStatusHandler status = new ActionStatusHandler();
        status.parse("{'actionId':3,'code':200}");
        // Text that is not JSON leaves the values read from the earlier call unchanged.
        status.parse("not json");
        assertEquals("3 200", status.actionId + " " + status.code);
    }
}
