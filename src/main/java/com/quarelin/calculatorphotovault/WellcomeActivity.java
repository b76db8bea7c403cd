/*
 * Builds an intro slide sequence whose length depends on device state, then marks the app as
 * started and opens MainActivity. Two slides always appear. A permission slide is added on Android
 * M and above when any of six storage, phone, account or contacts permissions is missing. A
 * further slide is added while the stored "resetemail" value is "0". Values live in the "pref"
 * preferences file, written through SavePreferences and read through getpreferences.
 */
package com.quarelin.calculatorphotovault;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.quarelin.calculatorphotovault.fragment.Wellcome_slide1;
import com.quarelin.calculatorphotovault.fragment.Wellcome_slide2;
import com.quarelin.calculatorphotovault.fragment.Wellcome_slide3;
import com.quarelin.calculatorphotovault.fragment.Wellcome_slide4;

public class WellcomeActivity extends MaterialIntroActivity {
    /**
     * commit writes synchronously, so the value is saved before this method returns.
     */
    private void SavePreferences(String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getpreferences(Context context, String KeyValue){
        SharedPreferences preferences = context.getSharedPreferences("pref", MODE_MULTI_PROCESS);
        // A missing key reads as "0", so an unset "resetemail" counts the same as one saved as
        // "0".
        return preferences.getString(KeyValue, "0");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new Wellcome_slide1());
        addSlide(new Wellcome_slide2());

        boolean showver_permission = false;
        // Below M the flag keeps its false default, because permissions are granted at install
        // there, so the permission slide never appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                            PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.CALL_PHONE) !=
                            PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.GET_ACCOUNTS) !=
                            PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.READ_CONTACTS) !=
                            PackageManager.PERMISSION_GRANTED) ||
                    (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED)) {
                showver_permission = true;

            }else{
                showver_permission = false;
            }
        }
        if(showver_permission)
            addSlide(new Wellcome_slide3());
        // Comparing with "0" matches both the default and a stored "0"; any other stored value
        // skips this slide.
        if(getpreferences(WellcomeActivity.this, "resetemail").equalsIgnoreCase("0")) {

            addSlide(new Wellcome_slide4());
        }

    }

    @Override
    public void onFinish() {
        // "appstart" is stored as "1" first. finish() then removes the intro from the back stack,
        // so Back from MainActivity does not return to it.
        SavePreferences("appstart", "1");
        Intent intent = new Intent(WellcomeActivity.this, MainActivity.class);
        startActivity(intent);
        finish();

    }
}
