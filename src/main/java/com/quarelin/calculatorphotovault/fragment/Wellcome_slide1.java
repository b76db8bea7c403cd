/*
 * First intro slide: it inflates its layout, supplies its background and button colour resources,
 * and always lets the user move on.
 */
package com.quarelin.calculatorphotovault.fragment;

import agency.tango.materialintroscreen.c_2;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarelin.calculatorphotovault.R;

public class Wellcome_slide1 extends c_2 {
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching to the parent, which adds the returned view itself.
        View v = inflater.inflate(R.layout.fragment_wellcome_slide1, container, false);

        return v;
    }


    @Override
    public int backgroundColor() {
        return R.color.bg_screen1;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    /**
     * Returns true unconditionally, so this slide never holds the user back whatever permissions
     * are granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public boolean canMoveFurther() {
        return true;
    }
    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Grant Overlay permission to move further";
    }
}
