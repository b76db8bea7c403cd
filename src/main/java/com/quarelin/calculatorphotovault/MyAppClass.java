package com.quarelin.calculatorphotovault;

import android.content.Context;
import android.support.b.a_2;
import android.support.b.b;

/**
 * Calls a_2.a with the base context right after the superclass attaches it.
 */
public class MyAppClass extends b {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a_2.a(base);
    }
}
