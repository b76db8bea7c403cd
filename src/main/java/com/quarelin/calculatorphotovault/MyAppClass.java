package com.quarelin.calculatorphotovault;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

/**
 * Calls MultiDex.install with the base context right after the superclass attaches it.
 */
public class MyAppClass extends MultiDexApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }
}
