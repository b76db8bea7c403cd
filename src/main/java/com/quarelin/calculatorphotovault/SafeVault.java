/*
 * Shows the vault's main menu. onCreate sets the layout and toolbar, calls h.a with the APP_ID
 * string, and runs LoadAdd to request a banner and five native ad views. It then gives each of
 * four tiles a click handler that starts its own activity for images, videos, files or contacts.
 * The options menu has a share action that sends a store link built from the package name, plus a
 * settings entry. LoadAdd looks views up by id, so it only works after setContentView has run.
 */
package com.quarelin.calculatorphotovault;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

public class SafeVault extends AppCompatActivity {

    private void LoadAdd()
    {


        // The banner is made visible from inside the anonymous listener, so it is held in a final
        // local that the listener can capture.
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // The object built here gets two values through b, the literal and the TEST_DEVICE_ID
        // resource. The native views below share one built with only the resource value.
        c_2 adRequest_b = new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();
        mAdView.a(adRequest_b);
        mAdView.setAdListener(new a_2(){
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

        });  NativeExpressAdView adView1 = (NativeExpressAdView) findViewById(R.id.adView_native1);
        NativeExpressAdView adView2 = (NativeExpressAdView) findViewById(R.id.adView_native2);
        NativeExpressAdView adView3 = (NativeExpressAdView)findViewById(R.id.adView_native3);
        NativeExpressAdView adView4 = (NativeExpressAdView)findViewById(R.id.adView_native4);
        NativeExpressAdView adView5 = (NativeExpressAdView) findViewById(R.id.adView_native5);
        // A single built object is passed to all five native views rather than one per view.
        c_2 adRequest = new c_2.a_2().b(getString(R.string.TEST_DEVICE_ID)).a();
        adView1.a(adRequest);
        adView2.a(adRequest);
        adView3.a(adRequest);
        adView4.a(adRequest);
        adView5.a(adRequest);
        // Only adView1 has a listener. The whole horizontal scroll container is shown as soon as
        // that first view loads, whatever the state of the other four.
        adView1.setAdListener(new a_2(){
            @Override
            public void onAdLoaded() {
                // The container is looked up when the callback runs, not captured from LoadAdd.
                HorizontalScrollView scroll=(HorizontalScrollView)findViewById(R.id.scroll_native);

                scroll.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

        });

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_vault_new);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.app_name));


        // The toolbar's up arrow is routed to onBackPressed, so it closes this screen the same way
        // the back key does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("d", "click");
                onBackPressed();
            }
        });
        // Called before LoadAdd so this setup has run before any view is handed a request.
        h.a(getApplicationContext(), getString(R.string.APP_ID));
        LoadAdd();
        RelativeLayout image =(RelativeLayout)findViewById(R.id.lyout_image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SafeVault is not finished here, so it stays on the back stack under each tile's
                // activity.
                Intent in=new Intent(SafeVault.this,HideImageActivity.class);
                startActivity(in);
            }
        });

        RelativeLayout video =(RelativeLayout)findViewById(R.id.lyout_video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(SafeVault.this,HideVideoActivity.class);
                startActivity(in);

            }
        });

        RelativeLayout files =(RelativeLayout)findViewById(R.id.lyout_files);
        files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(SafeVault.this,HideFileActivity.class);
                startActivity(in);

            }
        });

        RelativeLayout contact =(RelativeLayout)findViewById(R.id.lyout_contact);
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(SafeVault.this,HideContactActivity.class);
                startActivity(in);
            }
        });



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_menu_safe_vault, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            // The link ends with the running package name, so it always points at the installed
            // app's own store page.
            String packagename=getApplicationContext().getPackageName();
            String name1=getResources().getString(R.string.vault_name);

            String body="New Free "+name1+" "+"on GOOGLE PLAY Download Now Available On GOOGLE PLAY  \n https://play.google.com/store/apps/details?id="+packagename;
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, name1);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
            startActivity(sharingIntent);
            // Returning true marks the item as handled, so the superclass never sees share or
            // settings.
            return true;

        }
        if (id == R.id.action_settings) {
            Intent in=new Intent(this, SettingsActivity.class);
            startActivity(in);
            return true;
        }

        // Any other item id falls through to the superclass handling.
        return super.onOptionsItemSelected(item);
    }


}
