/*
 * Integer device-type codes; the ad loader below is passed PHONE.
 */
package com.obnorex.merge.agent.huawei.activityh;

public interface DeviceType {
    int PHONE = 4;
    int TABLET = 5;
    int BOX = 7;
}
