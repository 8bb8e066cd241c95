package com.obnorex.merge.agent.huawei.util;

import android.content.Context;

/**
 * The app-wide service of the Huawei side, bound to the application context.
 */
public class SharedInfoService {
    private static SharedInfoService instance;
    private final Context context;

    private SharedInfoService(Context context) {
        this.context = context;
    }

    public static synchronized SharedInfoService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedInfoService(context.getApplicationContext());
        }
        return instance;
    }
}
