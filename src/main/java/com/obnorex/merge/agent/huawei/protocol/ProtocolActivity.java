package com.obnorex.merge.agent.huawei.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calrano.huawei.activity.SplashActivity;
import com.obnorex.merge.agent.huawei.util.PermissionUtil;

/**
 * Asks for the permissions the app lacks, then starts the splash again without an action, so that
 * it goes on whatever the answer.
 */
public class ProtocolActivity extends Activity {
    private static final int REQUEST_CODE = 1025;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPermissions(PermissionUtil.PERMISSIONS, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
