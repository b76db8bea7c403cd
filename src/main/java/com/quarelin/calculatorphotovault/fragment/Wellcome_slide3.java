/*
 * Permission slide: its button asks for storage, accounts, phone-call and contacts permissions in
 * one request. canMoveFurther lets the user advance only once all six are granted. It reads the
 * live permission state each time, so a grant made later, for example from system settings, also
 * unblocks the slide.
 */
package com.quarelin.calculatorphotovault.fragment;

import agency.tango.materialintroscreen.c_2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quarelin.calculatorphotovault.R;

public class Wellcome_slide3 extends c_2  {

    public Wellcome_slide3() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wellcome_slide3, container, false);
        // The button id must exist in fragment_wellcome_slide3, or findViewById returns null and
        // setting the listener throws.
        Button intro=(Button)v.findViewById(R.id.btn_grant);
        intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All six permissions go in one request with request code 7, and the system
                // delivers the outcome to the hosting activity. This slide does not read that
                // outcome; canMoveFurther checks the state again itself.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.GET_ACCOUNTS,Manifest.permission.CALL_PHONE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.READ_CONTACTS}, 7);

            }
        });
        return v;
    }

    @Override
    public int backgroundColor() {
        return R.color.bg_screen3;
    }

    @Override
    public int buttonsColor() {
        return R.color.tut_btn;
    }

    @Override
    public boolean canMoveFurther() {
        // Each of the six checks must pass, so one denied permission, such as CALL_PHONE, keeps
        // the user on this slide. This list must stay in step with the one requested above, or the
        // slide could demand a permission the button never asks for.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                ) {
            return true;
        }
        return false;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Allow permission to move further";
    }
}
