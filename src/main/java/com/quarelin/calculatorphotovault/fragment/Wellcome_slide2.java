/*
 * Second intro slide: it inflates its layout and supplies its background and button colour
 * resources. It never blocks moving forward.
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

public class Wellcome_slide2 extends c_2 {

    public Wellcome_slide2() {
        // Required empty public constructor
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_wellcome_slide2, container, false);
        return v;
    }

    @Override
    public int backgroundColor() {
        return R.color.bg_screen2;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    /**
     * Always true, so the error message below is not needed to keep the user here. Any gating
     * would have to be added in this method.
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
