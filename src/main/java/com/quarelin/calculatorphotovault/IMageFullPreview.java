/*
 * Shows the files of the app-specific directory getExternalFilesDir(vault_name + "_media/images/")
 * one per page in a zoomable ViewPager, starting at the "Position" extra. The fields paths and pos
 * are shared: onCreate lists the directory, CustomPagerAdapter reads paths, onPageSelected tracks
 * pos, and the share, delete and unhide items act on paths[pos]. Deleting a file and UnhideImage's
 * completion both relist the directory and rebuild the adapter, or finish the activity once it is
 * empty. Back presses are counted in a shared preference, and interstitialAd1 is shown on every
 * fourth one.
 */
package com.quarelin.calculatorphotovault;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Pager over the files in the vault's images folder, the one HideImageActivity stores into and
 * indexes. Supports share, delete, and unhide, which moves the file to a visible folder.
 */
public class IMageFullPreview extends AppCompatActivity {

    CustomPagerAdapter mCustomPagerAdapter;
    ViewPager mViewPager;
    File file;
    String path;
    int position;
    String formattedTime;
    String formattedDate;
    File datafile;
    File root;
    String formattedTime1, formattedDate1;
    File rootPath;
    /**
     * The current directory listing; the pager's page count and every pos lookup index into it, so
     * it is replaced whenever a file is removed.
     */
    File[] paths;
    String appname;
    ProgressDialog pDialog;
    Toolbar toolbar;
    /**
     * Index of the page on screen, kept in step by onPageSelected and read back from the pager
     * after each rebuild.
     */
    int pos;
    g interstitialAd1;
    MenuItem edit;

    /**
     * Requests a banner for the AdView, which turns visible when loaded, and loads
     * interstitialAd1, whose listener only calls super. It must run after setContentView.
     */
    private void LoadAdd() {

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        c_2 adRequest =
                new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();
        mAdView.a(adRequest);
        mAdView.setAdListener(new a_2() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        interstitialAd1 = new g(this);
        interstitialAd1.a(getString(R.string.INT_ID));
        c_2 adRequest1 = new c_2.a_2().b("B3EEABB8EE11C2BE770B684D95219ECB").b(getString(R.string.TEST_DEVICE_ID)).a();


        interstitialAd1.a(adRequest1);
        interstitialAd1.a(new a_2() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * Copies one vault file to the public folder external storage/vault_name/Images, deletes the
     * source, and asks the media scanner to index the copy. params[0] is the absolute source path,
     * and progress is reported as a percentage string.
     */
    private class UnhideImage extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {


            String destination = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.vault_name) + File.separator + "Images" + File.separator;
            // Splits the path at the last '/': for "/a/b/x.jpg", file_Name is "x.jpg" and path is
            // "/a/b/".
            String file_Name = params[0].substring(params[0].lastIndexOf("/") + 1);
            String path = params[0].substring(0, params[0].lastIndexOf("/") + 1);

            try {
                File fFolder = new File(destination);
                if (!fFolder.exists()) {
                    fFolder.mkdirs();
                }
                long total = 0;
                long fsize = new File(params[0]).length();
                InputStream myInput = new FileInputStream(path + file_Name);
                OutputStream myOutput = new FileOutputStream(destination + file_Name);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = myInput.read(buffer)) != -1) {
                    total += length;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fsize));
                    myOutput.write(buffer, 0, length);
                }
                myInput.close();
                myOutput.flush();
                myOutput.close();
                File fdelete = new File(path + file_Name);
                // The source is deleted only after both streams are closed; any exception before
                // this point leaves the source in place and writes to the log.
                fdelete.delete();
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(destination + file_Name))));
            } catch (FileNotFoundException e) {
                Log.e("tag", e.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }

            return null;
        }


        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);

            pDialog.dismiss();
            // Relists the directory after the move and handles the result the same way as the
            // delete item.
            rootPath = getExternalFilesDir(getString(R.string.vault_name) + "_media/images/");
            paths = rootPath.listFiles();

            if(paths.length>0)
            {
                mViewPager.removeAllViews();
                mCustomPagerAdapter = new CustomPagerAdapter(IMageFullPreview.this);
                mViewPager.setAdapter(mCustomPagerAdapter);
                mViewPager.setCurrentItem(pos);
                // the pager clamps a position past the new end, and pos follows it
                pos = mViewPager.getCurrentItem();
            }
            else
            {
                finish();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground starts, so onProgressUpdate always
            // finds pDialog.
            pDialog = new ProgressDialog(IMageFullPreview.this);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide image");
            pDialog.setMessage("Unhiding image. Please wait...");
            pDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Parses the percentage string published by doInBackground back to an int.
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

    private void SavePreferences(String key, int value) {
        // Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("pref", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    private int getpreferences(String key) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("pref", 0);
        // A missing key reads as 0, so the first back press starts the count from zero.
        return sharedPreferences.getInt(key, 0);
    }

    @Override
    public void onBackPressed() {
        // The count goes 0→1→2→3 on three presses; the fourth finds 3, shows the interstitial if
        // it is ready, and resets the count to 0.
        if (getpreferences("adclick") == 3) {
            if (interstitialAd1.a()) {
                interstitialAd1.b();
            }


            SavePreferences("adclick", 0);
        } else {
            int count = getpreferences("adclick");
            count++;
            SavePreferences("adclick", count);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_full_preview);

        appname = getResources().getString(R.string.vault_name);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle("Images");


            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        h.a(getApplicationContext(), getString(R.string.APP_ID));
        LoadAdd();


        // The "Position" extra, default 0, is an index into this directory listing and has to be
        // within its length when paths[position] is read below.
        position = getIntent().getIntExtra("Position", 0);
        pos = position;


        rootPath = getExternalFilesDir(getString(R.string.vault_name) + "_media/images/");
        paths = rootPath.listFiles();
        path = paths[position].getAbsolutePath();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setVisibility(View.VISIBLE);
        mCustomPagerAdapter = new CustomPagerAdapter(this);
        mViewPager.setAdapter(mCustomPagerAdapter);
        mViewPager.setCurrentItem(position, true);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
                // Keeps path on the file of the selected page.
                path = paths[pos].getAbsolutePath();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gallary_image_preview, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.action_share) {
            // The authority is the package name plus ".provider", which has to match a
            // FileProvider declared for this app that covers this directory.
            Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", paths[pos]);
            Log.i("uriForFile", "" + contentUri);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            // The MIME type comes from the provider for this file's URI.
            intent.setType(getContentResolver().getType(contentUri));
            intent.putExtra(Intent.EXTRA_TEXT, "Sent By: " + getString(R.string.vault_name) + " Download Now From Google Play Store https://play.google.com/store/apps/details?id=" + this.getPackageName());
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            try {
                startActivity(intent);

            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Unable share image right now.", Toast.LENGTH_LONG).show();
            }

        }

        if (id == R.id.action_delete) {
            // Deletes the file and then relists it instead of editing the array, so paths always
            // matches the directory.
            paths[pos].delete();
            rootPath = getExternalFilesDir(getString(R.string.vault_name) + "_media/images/");
            paths = rootPath.listFiles();
            if(paths.length > 0)
            {
                mViewPager.removeAllViews();
                mCustomPagerAdapter = new CustomPagerAdapter(this);
                mViewPager.setAdapter(mCustomPagerAdapter);
                mViewPager.setCurrentItem(pos);
                // the pager clamps a position past the new end, and pos follows it
                pos = mViewPager.getCurrentItem();
            }
            else
            {
                finish();
            }
        }
        if (id == R.id.action_unhide) {
            // The pager rebuild for unhide happens in UnhideImage.onPostExecute after the
            // background copy.
            new UnhideImage().execute(paths[pos].getAbsolutePath());
        }

        // Every branch except home reaches the superclass call.
        return super.onOptionsItemSelected(item);
    }

    class CustomPagerAdapter extends PagerAdapter {

        Activity mContext;
        LayoutInflater mLayoutInflater;


        public CustomPagerAdapter(Activity context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reads the current paths, which is why each relist installs a new adapter.
            return paths.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's root view, inflated from pager_item, is the object returned by
            // instantiateItem, and the LinearLayout cast depends on that.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.pager_item, container, false);
            ImageViewTouch imageView = (ImageViewTouch) itemView.findViewById(R.id.img_touchview);
            // Also overwrites the activity's path field with the file of the page being built,
            // which can be a neighbour of the visible one.
            path = paths[position].getAbsolutePath();

            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            imageView.setVisibility(View.VISIBLE);
            // The file is decoded at full size each time the pager builds its page.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            imageView.setImageBitmap(bitmap, null, 0.0F, -1.0F);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added to the container.
            container.removeView((LinearLayout) object);
        }
    }
}
