/*
 * Listener interface with one no-argument method, onCloseDlg, for implementers.
 */
package com.obnorex.merge.agent.huawei.protocol;

public interface ICloseDlgListener {
    void onCloseDlg();
}
