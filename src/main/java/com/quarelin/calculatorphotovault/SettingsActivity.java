/*
 * Sets up a settings screen whose toolbar arrow acts as Back, with two entries that start the PIN
 * and email change screens.
 */
package com.quarelin.calculatorphotovault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Settings opened from the vault's menu: "Change PIN" opens ChangePassword and closes this screen,
 * since ChangePassword's Back opens a new one; "Change Email" opens ChangeEmail.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");
        // The navigation icon is routed to onBackPressed, which closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.txt_change_pin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingsActivity.this, ChangePassword.class));
                // Closing this screen here means that Back from the PIN screen never lands on this
                // old instance.
                finish();
            }
        });
        findViewById(R.id.txt_change_email).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays open, so Back from the email screen returns to it.
                startActivity(new Intent(SettingsActivity.this, ChangeEmail.class));
            }
        });
    }
}
