/*
 * Shows the videos kept in the app's external files folder as a grid, where the user can add,
 * open, share, unhide or delete them. The add button starts a picker, and its result feeds
 * HideVideos. HideVideos copies each picked video into the vault folder and then removes the
 * original by several means. For removable storage it falls back to a document tree the user
 * grants through the chooser that returns with request code 42. The unhide tasks copy vault files
 * out to a public folder and delete the vault copy. The fields files, mAdapter and gridView are
 * rebuilt together after every change, because grid positions and adapter selections are indices
 * into files.
 */
package com.quarelin.calculatorphotovault;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;
import com.quarelin.calculatorphotovault.adapter.VideoAdapter;
import com.quarelin.calculatorphotovault.videopicker.Photo;
import com.quarelin.calculatorphotovault.videopicker.VideoPicker;

import jp.wasabeef.blurry.Blurry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class HideVideoActivity extends AppCompatActivity {
    /**
     * Vault folder for videos, under getExternalFilesDir. It is set in onCreate and set again on
     * every onResume.
     */
    File directory;
    VideoAdapter mAdapter;
    GridView gridView;
    /**
     * Snapshot of the vault listing. Grid positions, Gridposition and the keys of the adapter's
     * selection all index into it, so it is only ever replaced together with a new VideoAdapter.
     */
    File[] files;
    /**
     * Subfolder name used in two places: the vault path and the public unhide target path.
     */
    String folder = "videos";
    RelativeLayout lyout_novideo,lyout_main;
    /**
     * One dialog shared by all three tasks. Each onPreExecute replaces it, and the later dismiss
     * acts on whichever task created it last.
     */
    ProgressDialog pDialog;
    g interstitialAd1;
    private ActionMode.Callback modeCallBack;
    /**
     * Set by a long press. That handler returns false, so the item click that follows on release
     * still fires, and this flag makes it be ignored instead of toggling the same cell back off.
     */
    Boolean islong = false;
    /**
     * Position of the cell whose option dialog is open. The dialog's actions read files at this
     * index.
     */
    int Gridposition;
    /**
     * True while an option dialog is showing, so a second tap cannot open another one. It is
     * cleared only by the dialog's dismiss listener.
     */
    Boolean isDialog = false;
    /**
     * Labels of the option dialog. The click handler switches on the label text, so renaming one
     * also needs its case renamed.
     */
    String[] stringItems = {"Open", "Unhide", "Share", "Delete"};
    /**
     * Original file last copied by HideVideos. deleteFile acts on this field rather than on its
     * path argument, so it must be set before each call.
     */
    File fdelete;
    /**
     * Picker results, read in the background by HideVideos.
     */
    Photo[] videos;
    /**
     * Absolute paths of the originals copied in the current hide run. HideVideos clears it at
     * start, and the request-42 result reads it again to retry deleting them once a tree is
     * granted.
     */
    ArrayList<String> paths = new ArrayList<>();
    public static final int REQUEST_CODE_PICKER = 100;
    /**
     * Current contextual action mode, or null. While it is null, a tap opens the option dialog
     * instead of toggling selection.
     */
    ActionMode ActionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_video);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        if (toolbar != null) {
            toolbar.setTitle("Videos");
            setSupportActionBar(toolbar);
        }
        // The up arrow reaches onOptionsItemSelected, whose home case routes through
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        h.a(getApplicationContext(), getString(R.string.APP_ID));
        LoadAdd();
        gridView= (GridView) findViewById(R.id.grid_videos);
        lyout_novideo= (RelativeLayout) findViewById(R.id.lyout_novideos);
        lyout_main= (RelativeLayout) findViewById(R.id.activity_hide_video);
        // On first creation directory is still null. onResume computes the same path again anyway.
        if(directory==null){
            directory=getExternalFilesDir(getString(R.string.vault_name)+"_media/"+folder+"/");
        }
        Log.i("directory",""+directory.getAbsolutePath());
        // The folder is created before listing, so listFiles is called on an existing directory.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Entries come in whatever order listFiles returns, and the grid uses that order.
        files=directory.listFiles();
        Log.i("files",""+files.toString());
        mAdapter=new VideoAdapter(HideVideoActivity.this,files);
        gridView.setAdapter(mAdapter);
        modeCallBack = new SelectionCallback();
        // The placeholder layout shows only when the vault has no entries.
        if(files.length<=0){
            lyout_novideo.setVisibility(View.VISIBLE);
        }else {
            lyout_novideo.setVisibility(View.GONE);
        }
        ((FloatingActionButton) findViewById(R.id.float_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked videos come back to onActivityResult under REQUEST_CODE_PICKER.
                VideoPicker.startPhotoPickerForResult(HideVideoActivity.this, REQUEST_CODE_PICKER);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                Log.i("ActionCode",""+islong);

                // Outside action mode, a tap opens the option dialog for that cell, unless one is
                // already open.
                if(ActionCode==null) {
                    Gridposition=i;
                    if(!isDialog) {
                        isDialog = true;
                        showdialog(Gridposition);
                    }
                }else {
                    // Inside action mode, a tap toggles the cell's selection, except for the tap
                    // that ends a long press, which only resets islong.
                    if (islong==false) {
                        onListItemSelect(i);
                    }else{
                        islong=false;
                    }
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same toggle-and-sync logic as onListItemSelect. The first selected cell starts
                // the action mode, and removing the last one finishes it.
                mAdapter.toggleSelection(i);
                islong=true;
                boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;
                if (hasCheckedItems && ActionCode == null)
                    // there are some selected items, start the actionMode
                    ActionCode = startSupportActionMode(modeCallBack);
                else if (!hasCheckedItems && ActionCode != null)
                    // there no selected items, finish the actionMode
                    ActionCode.finish();

                if (ActionCode != null)
                    ActionCode.setTitle(String.valueOf(mAdapter.getSelectedCount()) + " selected");
                // Returning false lets the release also deliver an item click, which islong
                // absorbs.
                return false;
            }
        });

    }

    /**
     * Loads a banner into the layout's AdView and prepares interstitialAd1, which onBackPressed
     * may show. Each of the two gets its own request, built with the same two builder calls.
     */
    private void LoadAdd() {
        interstitialAd1=new g(this);
        interstitialAd1.a(getString(R.string.INT_ID));
        c_2 adRequest1 = new c_2.a_2()
                .b("YOUR_TEST_DEVICE_ID").b(getString(R.string.TEST_DEVICE_ID))
                .a();
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        c_2 adRequest = new c_2.a_2()
                .b("YOUR_TEST_DEVICE_ID")
                .b(getString(R.string.TEST_DEVICE_ID)).a();
        mAdView.a(adRequest);
        mAdView.setAdListener(new a_2() {
            @Override
            public void onAdLoaded() {
                // The banner becomes visible only once its load callback fires.
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        interstitialAd1.a(adRequest1);
    }

    /**
     * Writes to the private "pref" file. commit writes synchronously and its result is ignored.
     * The only key stored here is "tree", the granted SD card tree URI.
     */
    private void SavePreferences(String key, String s) {
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key,s);
        editor.commit();
    }
    /**
     * Returns s when the key is absent. HideVideos passes "nill" as the default and treats it as
     * "no tree saved yet".
     */
    private String getpreferences(String key,String s){
        SharedPreferences sharedPreferences = getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        String s1=sharedPreferences.getString(key,s);
        return s1;
    }
    @Override
    public void onBackPressed() {
        // Both Back and the toolbar up arrow come through here, so the interstitial check runs on
        // either way out.
        if (interstitialAd1.a()) {
            interstitialAd1.b();
        }
        super.onBackPressed();
    }

    /**
     * Moves the single vault video whose absolute path is params[0] out to a public folder. The
     * file is copied in 1024-byte chunks, and the vault copy is deleted only after the copy
     * completes. Any exception is logged and leaves the vault copy in place.
     */
    private class UnhideVideos extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String path=params[0];
            // For example, with an external root of /storage/emulated/0 the target is
            // /storage/emulated/0/<vault_name>/videos/.
            String targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+getString(R.string.vault_name)+File.separator+folder+File.separator;
            // The path is split at its last slash. For example, /x/y/clip.mp4 gives filename
            // clip.mp4 and sourcePath /x/y/.
            String filename=path.substring(path.lastIndexOf("/")+1);
            String sourcePath=path.substring(0,path.lastIndexOf("/")+1);
            try {
                File file=new File(targetFolder);
                if (!file.exists())
                    file.mkdirs();
                OutputStream output = null;
                InputStream input = null;
                long total = 0;
                // Used for the percentage. For a 10240-byte file, after five chunks total is 5120,
                // giving 50.
                long filesize = new File(params[0]).length();
                input = new FileInputStream(sourcePath+filename);
                output = new FileOutputStream(targetFolder+ filename);
                byte[] buffer = new byte[1024];
                int data;
                while ((data = input.read(buffer)) != -1) {
                    total += data;
                    // The percentage is published, but this task's onProgressUpdate only calls
                    // super, so its dialog shows no number.
                    publishProgress("" + (int) ((total * 100) / filesize));
                    output.write(buffer, 0, data);
                }
                output.flush();
                output.close();
                input.close();
                // Reached only after both streams closed without an exception, so an interrupted
                // copy never removes the vault file.
                new File(sourcePath+filename).delete();
                // Asks the media scanner to index the new public file so gallery apps list it.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetFolder + filename))));
            } catch (FileNotFoundException e) {
                Log.e("tag", e.getMessage());
            } catch (Exception e) {
                Log.e("tag", e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismisses the dialog and relists the vault. The new adapter starts with no
            // selection.
            pDialog.dismiss();
            Log.i("directory",""+directory.getAbsolutePath());
            files=directory.listFiles();
            mAdapter=new VideoAdapter(HideVideoActivity.this,files);
            gridView.setAdapter(mAdapter);
            if(files.length<=0){
                lyout_novideo.setVisibility(View.VISIBLE);
            }else {
                lyout_novideo.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //showing the progress dialog
            pDialog = new ProgressDialog(HideVideoActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide videos");
            pDialog.setMessage("Please Wait While Unhide Videos...");
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }
    /**
     * Unhides every selected cell, using the same per-file copy, delete and scan steps as
     * UnhideVideos. The keys of mSelectedItems are grid positions looked up in files, so files
     * must still be the listing the selection was made on.
     */
    private class UnhideVideos_multiple extends AsyncTask<String, String, String> {
        SparseBooleanArray mSelectedItems;
        public UnhideVideos_multiple(SparseBooleanArray selectedIds)
        {
            mSelectedItems=selectedIds;
        }
        @Override
        protected String doInBackground(String... params) {
            // Keys are visited from last to first. Each file succeeds or fails on its own, and a
            // failure is logged before the loop moves to the next key.
            for (int i = mSelectedItems.size() - 1; i >= 0; i--) {
                String path=files[mSelectedItems.keyAt(i)].getAbsolutePath();
                String targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+getString(R.string.vault_name)+File.separator+folder+File.separator;
                String filename=path.substring(path.lastIndexOf("/")+1);
                String sourcePath=path.substring(0,path.lastIndexOf("/")+1);
                try {
                    File file=new File(targetFolder);
                    if (!file.exists())
                        file.mkdirs();
                    OutputStream output = null;
                    InputStream input = null;
                    long total = 0;
                    // Size of the current file only, so the bar runs from 0 to 100 once per file.
                    // For example, two selected files fill the bar twice.
                    long filesize = files[mSelectedItems.keyAt(i)].length();
                    input = new FileInputStream(sourcePath+filename);
                    output = new FileOutputStream(targetFolder+ filename);
                    byte[] buffer = new byte[1024];
                    int data;
                    while ((data = input.read(buffer)) != -1) {
                        total += data;
                        publishProgress("" + (int) ((total * 100) / filesize));
                        output.write(buffer, 0, data);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    new File(sourcePath+filename).delete();
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(targetFolder + filename))));
                } catch (FileNotFoundException e) {
                    Log.e("tag", e.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            Log.i("directory",""+directory.getAbsolutePath());
            files=directory.listFiles();
            mAdapter=new VideoAdapter(HideVideoActivity.this,files);
            gridView.setAdapter(mAdapter);
            if(files.length<=0){
                lyout_novideo.setVisibility(View.VISIBLE);
            }else {
                lyout_novideo.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            //showing the progress dialog
            pDialog = new ProgressDialog(HideVideoActivity.this);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            // A horizontal bar with max 100 is used, so the percentages from doInBackground can be
            // shown.
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide videos");
            pDialog.setMessage("Please Wait While Unhide Videos...");
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // The percentage travels as text and is parsed back to an int here.
            pDialog.setProgress(Integer.parseInt(values[0]));
        }
    }

    /**
     * Contextual bar shown while cells are selected. It hides the add button when created, and
     * NullActionCode shows it again.
     */
    class SelectionCallback implements ActionMode.Callback{

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu_image, menu);
            ((FloatingActionButton) findViewById(R.id.float_add)).setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // false means the menu is left unchanged on each prepare pass.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    // Each selected position is turned into a FileProvider content URI with
                    // authority packageName + ".provider", since the vault files sit in app
                    // storage that other apps cannot open by path.
                    ArrayList<Uri> imageUris = new ArrayList<>();
                    SparseBooleanArray selected = mAdapter.getSelectedIds();
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        Uri uri= FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName() + ".provider",files[selected.keyAt(i)]);
                        imageUris.add(uri);
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    String shareBody = "Sent By: " + getString(R.string.vault_name) + " Download Now From Google Play Store https://play.google.com/store/apps/details?id="+ getPackageName();
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,shareBody);
                    // All selected files are sent under one generic video MIME type.
                    shareIntent.setType("video/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    startActivity(shareIntent);
                    mode.finish(); // Action picked, so close the CAB
                    // onDestroyActionMode also calls NullActionCode when the mode finishes.
                    // Calling it twice has no further effect.
                    NullActionCode();
                    return true;
                case R.id.action_unhide:
                    // The background task reads positions from the selection array and files, so
                    // files is not relisted here before it runs.
                    new UnhideVideos_multiple(mAdapter.getSelectedIds()).execute();
                    mode.finish();
                    NullActionCode();
                    return true;
                case R.id.action_delete:
                    SparseBooleanArray selected1 = mAdapter.getSelectedIds();
                    // Each selected vault file is deleted directly, with no confirmation, and then
                    // the grid is rebuilt from a fresh listing.
                    for (int i = (selected1.size() - 1); i >= 0; i--) {
                        files[selected1.keyAt(i)].delete();
                    }
                    Log.i("directory",""+directory.getAbsolutePath());
                    files=directory.listFiles();
                    mAdapter=new VideoAdapter(HideVideoActivity.this,files);
                    gridView.setAdapter(mAdapter);
                    if(files.length<=0){
                        lyout_novideo.setVisibility(View.VISIBLE);
                    }else {
                        lyout_novideo.setVisibility(View.GONE);
                    }
                    mode.finish();
                    NullActionCode();
                    return true;
                default:
                    NullActionCode();
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, whether from an action, Back or the done button. It
            // clears the adapter's selection and resets ActionCode.
            mAdapter.removeSelection();
            NullActionCode();
        }
    }

    /**
     * Shows the add button again and forgets the action mode, so taps go back to opening the
     * option dialog.
     */
    public void NullActionCode() {
        ((FloatingActionButton) findViewById(R.id.float_add)).setVisibility(View.VISIBLE);
        if(ActionCode!=null){
            ActionCode=null;
        }
    }

    /**
     * Keeps the action mode in step with the selection count. Removing the last selected cell
     * calls finish, which leads to onDestroyActionMode and then NullActionCode. With three cells
     * selected, the title reads "3 selected".
     */
    private void onListItemSelect(int position) {
        mAdapter.toggleSelection(position);
        boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && ActionCode == null)
            // there are some selected items, start the actionMode
            ActionCode = startSupportActionMode(modeCallBack);
        else if (!hasCheckedItems && ActionCode != null)
            // there no selected items, finish the actionMode
            ActionCode.finish();

        if (ActionCode != null)
            ActionCode.setTitle(String.valueOf(mAdapter.getSelectedCount()) + " selected");
    }
    /**
     * Blurs the whole window root with radius 25 and sampling 2, then shows the stringItems
     * options over lyout_main. The chosen label decides what happens to files[Gridposition]. Every
     * case ends with dialog.dismiss(), which fires the dismiss listener that removes the blur and
     * clears isDialog.
     */
    private void showdialog(final int Gridposition) {
        Blurry.with(HideVideoActivity.this)
                .radius(25)
                .sampling(2)
                .onto((ViewGroup) getWindow().getDecorView().getRootView());
        final com.d.b.d.a_2 dialog = new com.d.b.d.a_2(HideVideoActivity.this, stringItems, lyout_main);
        dialog.a("Select Option:");
        dialog.a(true).show();
        dialog.a(new com.d.b.b.a_2() {
            @Override
            public void onOperItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (stringItems[i]){
                    case "Open":
                        // A content URI plus a read grant lets the external player read a file in
                        // the app's own storage. If no app handles video, only a toast is shown.
                        Uri videoURI= FileProvider.getUriForFile(getApplicationContext(),getPackageName() + ".provider",files[Gridposition]);
                        Log.i("video_uri_after",""+videoURI);
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent1.setDataAndType(videoURI, "video/*");
                        try {
                            startActivity(intent1);
                        } catch (ActivityNotFoundException anfe) {
                            Toast.makeText(HideVideoActivity.this, "Cant play video this time.", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                        break;
                    case "Unhide":
                        // The grid is refreshed in the task's onPostExecute, not here.
                        new UnhideVideos().execute(files[Gridposition].getAbsolutePath());
                        dialog.dismiss();
                        break;
                    case "Share":
                        Uri videoURI1= FileProvider.getUriForFile(getApplicationContext(),getPackageName() + ".provider",files[Gridposition]);
                        // FileProvider derives the type from the file extension, so clip.mp4 gives
                        // video/mp4.
                        String extension = getContentResolver().getType(videoURI1);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType(extension);
                        String shareBody = "Sent By: " + getString(R.string.vault_name) + " Download Now From Google Play Store https://play.google.com/store/apps/details?id="+ getPackageName();
                        intent.putExtra(Intent.EXTRA_SUBJECT,shareBody);
                        intent.putExtra(Intent.EXTRA_STREAM, videoURI1);
                        try {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException anfe) {
                            Toast.makeText(HideVideoActivity.this, "Unable to share video try again.", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                        break;
                    case "Delete":
                        // The vault copy is removed at once, and files is relisted so positions
                        // match the new grid.
                        files[Gridposition].delete();
                        Log.i("directory",""+directory.getAbsolutePath());
                        files=directory.listFiles();
                        mAdapter=new VideoAdapter(HideVideoActivity.this,files);
                        gridView.setAdapter(mAdapter);
                        if(files.length<=0){
                            lyout_novideo.setVisibility(View.VISIBLE);
                        }else {
                            lyout_novideo.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                        break;
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isDialog = false;
                Blurry.delete((ViewGroup) getWindow().getDecorView().getRootView());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICKER:
                // Stores the picked items in the videos field, which HideVideos then reads in the
                // background.
                if (resultCode == RESULT_OK && data != null) {
                    videos = VideoPicker.getResultPhotos(data);
                    new HideVideos().execute();
                }
                break;
            // 42 is the request code showSelectSDCardDialog uses for the document tree chooser.
            case 42:
                if(resultCode==Activity.RESULT_OK)
                {
                    Uri treeUri = data.getData();
                    Log.i("tree",""+treeUri);
                    Log.i("path",""+treeUri.getPath());
                    if (UtilsFiles.checkIfSDCardRoot(treeUri)) {
                        // Only a card root is saved, and later hide runs read it back through
                        // getpreferences("tree", ...).
                        SavePreferences("tree", String.valueOf(treeUri));
                        // Only the read and write grant bits of the returned flags are kept,
                        // because takePersistableUriPermission accepts only those. Persisting lets
                        // the saved tree keep working in later sessions.
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                        // With the tree granted, this retries deleting the originals listed in
                        // paths by the last hide run.
                        ArrayList<String> fileNames = new ArrayList<String>();
                        ArrayList<String> dirParents = new ArrayList<String>();
                        for (String path: paths) {
                            try {
                                File f = new File(path);
                                dirParents.add(f.getParent());
                                fileNames.add(f.getName());
                            }catch(Exception e){
                                Log.i("errr",""+e);
                            }
                        }
                        // A HashSet collapses repeated parent folders. For example, three videos
                        // from one camera folder leave a single parent to list.
                        if(dirParents.size() > 1)
                        {
                            Set<String> set = new HashSet<String>();
                            set.addAll(dirParents);
                            dirParents.clear();
                            dirParents.addAll(set);
                        }
                        ArrayList<DocumentFile> dFiles = new ArrayList<DocumentFile>();
                        for(String dirParent : dirParents)
                        {
                            // A placeholder child path under each parent is passed, and the
                            // returned document is listed as that parent folder.
                            DocumentFile dtree =  UtilsFiles.getDoucumentFile(this, new File(dirParent+"/dummy.txt"), treeUri);
                            DocumentFile[] files = dtree.listFiles();
                            for (DocumentFile d: files) {
                                Log.i("fileNames", TextUtils.join(",", fileNames.toArray()));
                                Log.i("file2", d.getName());
                                // Matching is by name only, so dFiles can hold same-named files
                                // from several folders. findByPath then picks the one for each
                                // full path.
                                if(fileNames.contains(d.getName()))
                                {
                                    dFiles.add(d);
                                }
                            }
                        }
                        for (String path: paths) {
                            File f = new File(path);
                            DocumentFile wanted = UtilsFiles.findByPath(dFiles, path);
                            // delete is called only when a matching document was found.
                            boolean isDelete = wanted != null && wanted.delete();
                            if(isDelete)
                            {
                                System.out.println("file Deleted 8:" );
                                // Lets the media store drop its entry for the removed original.
                                Utils.scanDeletedMedia(HideVideoActivity.this, f, "video/*");
                            }
                        }
                    }else{
                        // A tree that is not a card root is refused. A toast is shown and the card
                        // dialog reopens so the user can pick again.
                        Toast.makeText(getApplicationContext(), "Grant Failed. Please choose the root directory of SD card", Toast.LENGTH_SHORT).show();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showSelectSDCardDialog(HideVideoActivity.this, false);
                            }
                        });
                    }
                }else{
                    // A cancelled or failed chooser result gets the same toast and the same dialog
                    // again.
                    Toast.makeText(getApplicationContext(), "Grant Failed. Please choose the root directory of SD card", Toast.LENGTH_SHORT).show();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showSelectSDCardDialog(HideVideoActivity.this, false);
                        }
                    });
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Hides every picked video. Each one is resolved to a file path, copied into the vault, and
     * its original deleted through deleteFile. If the last original is still present, a
     * DocumentFile pass deletes the originals either through a tree built from the primary storage
     * root or through the saved SD card tree. If no tree is saved yet, the user is asked to grant
     * one.
     */
    private class HideVideos extends AsyncTask<String,String,String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Both are reset so the fallback and the request-42 retry only touch originals from
            // this run.
            paths.clear();
            fdelete = null;
            //showing the progress dialog
            pDialog = new ProgressDialog(HideVideoActivity.this);
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.setTitle("Hide Videos");
            pDialog.setMessage("Please Wait While Hide Videos...");
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            pDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected String doInBackground(String... params) {
            for (int r = 0, len = videos.length; r < len; r++) {
                Boolean isfailed=false;
                Log.i("FILE_PATHS", "" + videos[r].getUri());
                // A path that cannot be resolved comes back as the text "null". That gives
                // filename "null" and an empty sourcePath, so opening it throws, and the video is
                // logged and skipped.
                String path  = getRealPathFromURI(HideVideoActivity.this,videos[r].getUri());
                Log.i("directory",""+directory.getAbsolutePath());
                String targetFolder = directory.getAbsolutePath() +"/";
                String filename=path.substring(path.lastIndexOf("/")+1);
                String sourcePath=path.substring(0,path.lastIndexOf("/")+1);
                try {

                    File file=new File(targetFolder);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    OutputStream output = null;
                    InputStream input = null;
                    long total = 0;
                    // For example, 2048 bytes after the first 1024-byte chunk gives 50.
                    long filesize = new File(path).length();
                    input = new FileInputStream(sourcePath+filename);
                    // a name already in the vault gets a number in front, so that video is kept
                    output = new FileOutputStream(UtilsFiles.freeFile(directory, filename));
                    byte[] buffer = new byte[1024];
                    int data;
                    while ((data = input.read(buffer)) != -1) {
                        total += data;
                        publishProgress("" + (int) ((total * 100) / filesize));
                        output.write(buffer, 0, data);
                    }
                    output.flush();
                    output.close();
                    input.close();
                    // only copied originals are listed for the fallback deletion below
                    paths.add(path);
                    fdelete = new File(path);
                    // fdelete was set on the previous line, and deleteFile acts on that field.
                    Boolean isDeleted=deleteFile(getApplicationContext(),path);
                    Log.i("delete",""+isDeleted);
                    // The scan targets the original's path so the media store notices the file has
                    // gone.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(sourcePath+filename))));
                }
                catch(Exception e) {
                    Log.i("tag", e.getMessage());
                }
            }
            // fdelete holds only the last original copied in the loop above (null when none was),
            // so the DocumentFile fallback runs when that one file is still on disk after the
            // direct delete.
            if (fdelete != null && fdelete.exists()) {
                // Only the first copied path decides the branch. If it lies under the primary
                // external storage root, a tree is built from that root. Otherwise the saved SD
                // card tree is needed.
                if(paths.get(0).contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                    ArrayList<String> fileNames = new ArrayList<String>();
                    ArrayList<String> dirParents = new ArrayList<String>();
                    for (String path: paths) {
                        try {
                            File f = new File(path);
                            dirParents.add(f.getParent());
                            fileNames.add(f.getName());
                        }catch(Exception e){
                            Log.i("errr",""+e);
                        }
                    }
                    if(dirParents.size() > 1)
                    {
                        Set<String> set = new HashSet<String>();
                        set.addAll(dirParents);
                        dirParents.clear();
                        dirParents.addAll(set);
                    }
                    ArrayList<DocumentFile> dFiles = new ArrayList<DocumentFile>();
                    for(String dirParent : dirParents)
                    {
                        // The root path string itself is parsed as the tree Uri handed to
                        // getDoucumentFile.
                        Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath());
                        DocumentFile dtree =  UtilsFiles.getDoucumentFile(HideVideoActivity.this, new File(dirParent+"/dummy.txt"), uri);
                        DocumentFile[] files = dtree.listFiles();
                        for (DocumentFile d: files) {
                            Log.i("fileNames", TextUtils.join(",", fileNames.toArray()));
                            Log.i("file2", d.getName());
                            if(fileNames.contains(d.getName()))
                            {
                                dFiles.add(d);
                            }
                        }
                    }
                    for (String path: paths) {
                        File f = new File(path);
                        DocumentFile wanted = UtilsFiles.findByPath(dFiles, path);
                        boolean isDelete = wanted != null && wanted.delete();
                        if(isDelete)
                        {
                            System.out.println("file Deleted 8:" );
                            Utils.scanDeletedMedia(HideVideoActivity.this, f, "video/*");
                        }
                    }
                    pDialog.dismiss();
                }else{
                    String treeUri = getpreferences("tree","nill");
                    Log.i("tree",""+treeUri);
                    // With no tree saved, the dialog closes and the user is asked to pick the card
                    // root. The request-42 result then deletes the originals still listed in
                    // paths.
                    if(treeUri.equalsIgnoreCase("nill")) {
                        pDialog.dismiss();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                showSelectSDCardDialog(HideVideoActivity.this, false);
                            }
                        });
                    }else{
                        ArrayList<String> fileNames = new ArrayList<String>();
                        ArrayList<String> dirParents = new ArrayList<String>();
                        for (String path: paths) {
                            try {
                                File f = new File(path);
                                dirParents.add(f.getParent());
                                fileNames.add(f.getName());
                            }catch(Exception e){
                                Log.i("errr",""+e);
                            }
                        }
                        if(dirParents.size() > 1)
                        {
                            Set<String> set = new HashSet<String>();
                            set.addAll(dirParents);
                            dirParents.clear();
                            dirParents.addAll(set);
                        }
                        ArrayList<DocumentFile> dFiles = new ArrayList<DocumentFile>();
                        for(String dirParent : dirParents)
                        {
                            // The saved tree string is parsed back into a Uri for each parent
                            // folder.
                            Uri uri = Uri.parse(treeUri);
                            DocumentFile dtree =  UtilsFiles.getDoucumentFile(HideVideoActivity.this, new File(dirParent+"/dummy.txt"), uri);
                            DocumentFile[] files = dtree.listFiles();
                            for (DocumentFile d: files) {
                                Log.i("fileNames", TextUtils.join(",", fileNames.toArray()));
                                Log.i("file2", d.getName());
                                if(fileNames.contains(d.getName()))
                                {
                                    dFiles.add(d);
                                }
                            }
                        }
                        for (String path: paths) {
                            File f = new File(path);
                            // Each path is paired with the DocumentFile of that path; a path with
                            // none (already deleted directly) is skipped.
                            DocumentFile wanted = UtilsFiles.findByPath(dFiles, path);
                            boolean isDelete = wanted != null && wanted.delete();
                            if(isDelete)
                            {
                                System.out.println("file Deleted 8:" );
                                Utils.scanDeletedMedia(HideVideoActivity.this, f, "video/*");
                            }
                        }
                        pDialog.dismiss();
                    }
                }
            }else{
                // The direct deletes removed the last original, so no document pass is needed.
                pDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // pDialog was already dismissed in doInBackground, so this step only relists the vault
            // and toggles the placeholder.
            super.onPostExecute(s);

            Log.i("directory",""+directory.getAbsolutePath());
            files=directory.listFiles();
            mAdapter=new VideoAdapter(HideVideoActivity.this,files);
            gridView.setAdapter(mAdapter);
            if(files.length<=0){
                lyout_novideo.setVisibility(View.VISIBLE);
            }else {
                lyout_novideo.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Tries several ways to remove fdelete. The context argument is unused, and absoluteFilePath
     * is used only for logging and for rm. HideVideos only logs the result and afterwards checks
     * fdelete.exists() itself.
     */
    public boolean deleteFile(Context context, String absoluteFilePath) {
        boolean deleted = false;
        fdelete.setWritable(true);
        if (fdelete.exists()) {
            deleted = fdelete.delete();
            if (deleted)
            {
                System.out.println("file Deleted 1:" + absoluteFilePath);
                return true;
            }
            // deleteOnExit only registers the file for deletion when the process's VM exits.
            fdelete.deleteOnExit();
            System.out.println("file not Deleted 1:" + absoluteFilePath);
            // If the file vanished in the meantime, this branch reports false.
            if (!fdelete.exists()) {
                System.out.println("file not Deleted 6:" + absoluteFilePath);
                return false;
            }
            try {
                // The canonical form resolves symbolic links, so the delete targets the real file.
                deleted = fdelete.getCanonicalFile().delete();
                if (deleted)
                {
                    System.out.println("file Deleted 2:" + absoluteFilePath);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fdelete.exists()) {
                System.out.println("file not Deleted 2:" + absoluteFilePath);
                // Context.deleteFile takes only a name and removes a file of that name from the
                // app's private files folder, not the original's folder.
                deleted = getApplicationContext()
                        .deleteFile(fdelete.getName());
                if (deleted) {
                    System.out.println("file Deleted 3:" + absoluteFilePath);
                    return true;
                }
                System.out.println("file not Deleted 3:" + absoluteFilePath);
                if (fdelete.exists()) {
                    // pass the path as a single argument so spaces cannot split it
                    String[] deleteCmd = {"rm", "-r", absoluteFilePath};
                    Runtime runtime = Runtime.getRuntime();
                    try {
                        // rm is awaited, so the existence check below sees its result
                        runtime.exec(deleteCmd).waitFor();
                    } catch (IOException | InterruptedException e) {
                        System.out.println("file not Deleted 4:" + absoluteFilePath);
                        Log.i("err",""+e);
                    }
                    // A file still present after rm means every attempt failed.
                    if (fdelete.exists()) {
                        System.out.println("file not Deleted 5:" + absoluteFilePath);
                        return false;
                    }
                    System.out.println("file not Deleted 5:" + absoluteFilePath);
                }
                return true;
            }
        }
        // Reached when the file was absent at the start, or gone by the last existence check
        // without any call having reported success.
        System.out.println("file not Deleted 5:" + absoluteFilePath);
        return false;
    }


    /**
     * Reads the MediaStore DATA column, the file path, for the picked URI. The Images constant
     * names the same column that video rows use. Any failure, including an empty cursor where
     * getString throws, returns the text "null".
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            // an empty column (a cloud video) also gives the text "null"
            return String.valueOf(cursor.getString(column_index));
        } catch (Exception e) {
            Log.i("errr",""+e);
            return "null";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        switch (item.getItemId()) {
            case android.R.id.home: {
                // The up arrow takes the same path as Back, including the interstitial check.
                onBackPressed();
                break;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Runs on every return to the screen, for example after an external player closes. It empties
     * the temp folder and rebuilds the grid from a fresh listing.
     */
    @Override
    protected void onResume() {
        //clear the temp folder
        File videoDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/.temp"+ getString(R.string.vault_name));
        if (videoDir.isDirectory()) {
            String[] children = videoDir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    // File.delete removes files and empty folders only, so a non-empty subfolder
                    // stays.
                    new File(videoDir, children[i]).delete();
                }
            }
        }
        //refresh grid
        directory=getExternalFilesDir(getString(R.string.vault_name)+"_media/"+folder+"/");
        Log.i("directory",""+directory.getAbsolutePath());
        files=directory.listFiles();
        mAdapter=new VideoAdapter(HideVideoActivity.this,files);
        gridView.setAdapter(mAdapter);
        if(files.length<=0){
            lyout_novideo.setVisibility(View.VISIBLE);
        }else {
            lyout_novideo.setVisibility(View.GONE);
        }
        // The base onResume is called only after the grid has been rebuilt.
        super.onResume();
    }

    /**
     * Shows a non-cancelable dialog asking for the SD card root. isWrite swaps in the
     * write-permission texts. The dialog is built on the passed activity, but the chooser result
     * returns to this activity.
     */
    public void showSelectSDCardDialog(final Activity activity, boolean isWrite) {
        final Dialog dialog = new Dialog(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        //inflate the layout and set it
        View temp = inflater.inflate(R.layout.select_sd_layout, null);
        dialog.setContentView(temp);
        dialog.setCancelable(false);
        TextView textView1 = (TextView) temp.findViewById(R.id.textView1);
        TextView tvDeleteManually = (TextView) temp.findViewById(R.id.tvDeleteManually);

        if(isWrite)
        {
            textView1.setText("Write Permission Required");
            tvDeleteManually.setText("USE INTERNAL INSTEAD");
        }
        // the way out of the dialog: the originals stay for the user to delete
        tvDeleteManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Closes the dialog and opens the document tree chooser. The result arrives in
        // onActivityResult under request code 42, which checks for a card root and saves the tree.
        temp.findViewById(R.id.tvSet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try
                {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    startActivityForResult(intent, 42);
                }
                catch (Exception e)
                {}
            }
        });
        dialog.show();
    }
}
