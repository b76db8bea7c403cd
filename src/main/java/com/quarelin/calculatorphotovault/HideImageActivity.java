/*
 * Keeps images in a private vault folder under the app's external files directory, shows them in a
 * grid, and moves images in and out of that folder. The floating button opens an album picker, and
 * HideImages copies each picked image into the vault and then tries to remove the source. If the
 * source survives, deletion falls back to DocumentFile, either on the primary storage path, on a
 * card tree URI saved under the "tree" preference, or after asking for one through
 * showSelectSDCardDialog and request 42. A long click starts a selection mode whose menu shares,
 * unhides (UnhideImage copies back to a public folder) or deletes vault files. Each change ends by
 * re-listing directory into files and building a new ImageAdapter, because grid positions and
 * selection keys index straight into files.
 */
package com.quarelin.calculatorphotovault;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.c.b;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.a_2;
import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.g;
import com.google.android.gms.ads.h;
import com.quarelin.calculatorphotovault.adapter.ImageAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Grid positions, selection keys and the "Position" extra sent to IMageFullPreview all index into
 * files, so files must be re-listed whenever the vault folder changes.
 */
public class HideImageActivity extends AppCompatActivity {
    /**
     * Shown when the vault listing is empty and hidden otherwise; every refresh sets it.
     */
    RelativeLayout lyout_nodata;
    /**
     * Shared by both tasks: each one's onPreExecute builds a new dialog here, and the other task's
     * dismiss calls act on whichever dialog was built last.
     */
    ProgressDialog pDialog;
    /**
     * Built in LoadAdd, which onCreate calls, and used again in onBackPressed, so it is only
     * non-null after onCreate.
     */
    g interstitialAd1;

    //for custom image picker.
    public static final int REQUEST_CODE_PICKER = 100;
    /**
     * Filled from the picker result's "images" extra and handed to HideImages, whose onPostExecute
     * clears it.
     */
    List<b> images;
    /**
     * Subfolder name joined under vault_name plus "_media" to form the vault directory.
     */
    static String folder = "images";
    /**
     * Source file of the current hide step, reset to null when a batch starts and set only after a
     * copy succeeds; deleteFile acts on this file rather than on its path argument.
     */
    File fdelete;

    //File manager
    //============
    File[] files;
    /**
     * Replaced on each refresh, so any selection held by the previous adapter is dropped with it.
     */
    ImageAdapter mAdapter;
    /**
     * The vault folder; onCreate sets it only when null, while onResume recomputes it every time.
     */
    File directory;
    GridView gridView;
    /**
     * Non-null while the selection mode is showing; the listeners use it to tell a plain tap
     * (preview) from a tap that toggles selection.
     */
    ActionMode ActionCode;
    private ActionMode.Callback modeCallBack;
    /**
     * Source paths copied so far in the current hide batch; HideImages.onPreExecute clears it, and
     * the request-42 handler walks it again after a card root is granted.
     */
    ArrayList<String> paths = new ArrayList<>();
    int Gridposition;
    /**
     * Set by the long-click listener, which returns false so the grid also delivers the click;
     * onItemClick then clears it and skips a second toggle of the same item.
     */
    Boolean islong = false;


    /**
     * Builds two ad requests: one is loaded into the AdView with id adView, whose listener makes
     * that view visible when onAdLoaded fires, and the other is passed to interstitialAd1.
     */
    private void LoadAdd() {
        interstitialAd1 = new g(this);
        interstitialAd1.a(getString(R.string.INT_ID));
        c_2 adRequest = new c_2.a_2().b("YOUR_TEST_DEVICE_ID").b(getString(R.string.TEST_DEVICE_ID)).a();

        final AdView mAdView = (AdView) findViewById(R.id.adView);
        c_2 adRequest1 = new c_2.a_2().b("YOUR_TEST_DEVICE_ID").b(getString(R.string.TEST_DEVICE_ID)).a();
        mAdView.a(adRequest1);
        a_2 listener = new a_2() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        };
        mAdView.setAdListener(listener);
        interstitialAd1.a(adRequest);
    }

    //store a string in Sharedpreferences.
    private void SavePreferences(String key, String value) {
        // Uses the same "pref" file that getpreferences reads; commit writes before returning, and
        // its boolean result is ignored.
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();

    }


    private String getpreferences(String id, String no) {
        // Returns the caller's fallback when the key is absent; HideImages passes "nill" to detect
        // that no tree URI has been saved.
        SharedPreferences sharedPreferences = getSharedPreferences("pref", MODE_PRIVATE);
        return sharedPreferences.getString(id, no);
    }


    /**
     * Toggles one grid item, starts the selection mode on the first selected item and finishes it
     * when the count drops to zero. Ending the mode leads to onDestroyActionMode and
     * NullActionCode, which clears ActionCode, so the title is only set while the mode lives; for
     * example, two selected items give "2 selected".
     */
    private void onListItemSelect(int position) {
        mAdapter.toggleSelection(position);
        boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && ActionCode == null)
            // there are some selected items, start the actionMode
            ActionCode = this.startSupportActionMode(modeCallBack);
        else if (!hasCheckedItems && ActionCode != null)
            // there no selected items, finish the actionMode
            ActionCode.finish();

        if (ActionCode != null)
            ActionCode.setTitle(String.valueOf(mAdapter
                    .getSelectedCount()) + " selected");
    }

    //show the add button again and clear the action mode
    public void NullActionCode() {
        // Undoes the hiding done in onCreateActionMode, so the add button returns whenever a mode
        // ends or a menu action finishes.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.float_add);
        fab.setVisibility(View.VISIBLE);
        if (ActionCode != null) {
            ActionCode = null;
        }
    }

    //File Delete
    public boolean deleteFile(Context context, String path) {

        // Write permission is requested first so the deletes below are not refused on a read-only
        // flag.
        fdelete.setWritable(true);
        // Tries ever more indirect ways to remove fdelete: File.delete, then the canonical file,
        // then Context.deleteFile, then an rm process. It returns true as soon as one works or the
        // file is gone, false otherwise; path is used only in log messages.
        if (fdelete.exists()) {
            if (fdelete.delete()) {
                System.out.println("file Deleted 1:" + path);
                return true;
            } else {
                // deleteOnExit only queues removal for when the process ends, so the method keeps
                // trying right away.
                fdelete.deleteOnExit();
                System.out.println("file not Deleted 1:" + path);
                if (fdelete.exists()) {
                    try {
                        // The canonical form resolves symbolic links and relative parts, so this
                        // delete can reach a different path than fdelete itself.
                        if (fdelete.getCanonicalFile().delete()) {
                            System.out.println("file Deleted 2:" + path);
                            return true;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (fdelete.exists()) {
                        System.out.println("file not Deleted 2:" + path);
                        // Context.deleteFile takes a bare name and resolves it inside the app's
                        // private files directory, not in fdelete's own folder.
                        if (getApplicationContext().deleteFile(fdelete.getName())) {
                            System.out.println("file Deleted 3:" + path);
                            return true;
                        } else {
                            System.out.println("file not Deleted 3:" + path);
                            if (fdelete.exists()) {
                                // pass the path as a single argument so spaces cannot split it
                                String[] deleteCmd = {"rm", "-r", path};
                                Runtime runtime = Runtime.getRuntime();
                                try {
                                    // waitFor blocks this thread until rm exits; its exit code is
                                    // not read, and the result comes only from the exists check
                                    // that follows.
                                    runtime.exec(deleteCmd).waitFor();
                                } catch (IOException | InterruptedException e) {
                                    System.out.println("file not Deleted 4:" + path);
                                    Log.i("err", "" + e);

                                }
                                if (fdelete.exists()) {
                                    System.out.println("file not Deleted 5:" + path);
                                    return false;
                                } else {
                                    System.out.println("file not Deleted 5:" + path);
                                    return true;
                                }

                            } else {
                                return true;
                            }
                        }
                    } else {
                        System.out.println("file not Deleted 5:" + path);
                        return false;
                    }
                } else {
                    System.out.println("file not Deleted 6:" + path);
                    return false;
                }
            }
        } else {
            // The file was already missing when the method was entered, which counts as a failure.
            System.out.println("file not Deleted 5:" + path);
            return false;
        }
    }

    //get uri path.
    public String getRealPathFromURI(Context context, Uri contentUri) {
        // Returns the DATA column of the first row for contentUri; the finally block closes the
        // cursor even when the column lookup throws.
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }


    /**
     * Handles two results: 42 is the folder picker opened by showSelectSDCardDialog, and
     * REQUEST_CODE_PICKER is the album picker opened by the floating button.
     */
    @TargetApi(19)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 42:
                if (resultCode == RESULT_OK) {

                    Uri treeUri = data.getData();
                    Log.i("tree","" + treeUri);
                    Log.i("path","" + treeUri.getPath());
                    // Only a tree that UtilsFiles accepts as a card root is kept and used for
                    // deletion; any other choice reopens the dialog.
                    boolean isExternalStorageDocument = UtilsFiles.checkIfSDCardRoot(treeUri);
                    if (isExternalStorageDocument) {
                        // Only a card root is saved under "tree"; HideImages reads it back on
                        // later batches.
                        SavePreferences("tree", String.valueOf(treeUri));

                        // Only the read and write grant bits of the returned intent are kept, and
                        // taking them as persistable lets the saved URI keep working after a
                        // restart.
                        final int takeFlags = data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                        ArrayList<String> directoriesPath = new ArrayList<>();
                        ArrayList<String> fileNames = new ArrayList<>();

                        // Each source path is split into its parent folder and its file name, so
                        // each folder is listed only once below.
                        for (String filePath : paths) {
                            try {
                                String fname = filePath;
                                File f = new File(fname);
                                directoriesPath.add(f.getParent());
                                fileNames.add(f.getName());
                            } catch (Exception e) {
                                Log.i("errr", "" + e);
                            }

                        }
                        //remove duplicates
                        if (directoriesPath.size() > 1) {
                            // A HashSet drops repeated parents but not their order; for example,
                            // /a/x.jpg, /a/y.jpg and /b/z.jpg reduce to the folders /a and /b.
                            Set<String> lhs = new HashSet<String>();
                            lhs.addAll(directoriesPath);
                            directoriesPath.clear();
                            directoriesPath.addAll(lhs);
                        }

                        ArrayList<DocumentFile> files = new ArrayList<>();

                        for (String directory : directoriesPath) {

                            // A child path made up inside the folder is passed to
                            // UtilsFiles.getDoucumentFile, and listFiles on the returned document
                            // supplies that folder's entries.
                            File dummyFile = new File(directory + "/dummy.txt");

                            DocumentFile dummyDocumentFile = UtilsFiles.getDoucumentFile(HideImageActivity.this, dummyFile, treeUri);
                            DocumentFile fromTreeUri = dummyDocumentFile;

                            for (DocumentFile file : fromTreeUri.listFiles()) {


                                Log.i("fileNames", TextUtils.join(",", fileNames.toArray()));
                                Log.i("file2", file.getName());
                                // Matching here is by name only, so a same-named entry in another
                                // listed folder is collected too; findByPath below picks by full
                                // path.
                                if (fileNames.contains(file.getName())) {
                                    files.add(file);
                                }
                            }
                        }


                        // Each path is paired with the listed document of that path; a path with
                        // none (already deleted directly) is skipped.
                        for (String files1 : paths) {
                            DocumentFile wantedFile = UtilsFiles.findByPath(files, files1);
                            boolean ok = wantedFile != null && wantedFile.delete();

                            if (ok) {
                                System.out.println("file Deleted 8:");
                                File f2 = new File(files1);
                                Utils.scanDeletedMedia(HideImageActivity.this, f2, "image/*");

                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Grant Failed. Please choose the root directory of SD card", Toast.LENGTH_SHORT).show();
                        // onActivityResult already runs on the UI thread, so the runnable runs at
                        // once and the user is asked to pick the root again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showSelectSDCardDialog(HideImageActivity.this, false);
                            }

                        });
                    }

                } else {
                    // Cancelling the folder picker (or getting no OK result) leads to the same
                    // toast and the same dialog again.
                    Toast.makeText(getApplicationContext(), "Grant Failed. Please choose the root directory of SD card", Toast.LENGTH_SHORT).show();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showSelectSDCardDialog(HideImageActivity.this, false);
                        }

                    });
                }


                break;




            case (REQUEST_CODE_PICKER): {
                // A null data or a cancelled pick starts nothing; otherwise the chosen list goes
                // straight to a new HideImages task.
                if (resultCode == RESULT_OK && data != null) {
                    images = data.getParcelableArrayListExtra("images");
                    new HideImages(images).execute();


                }
            }
        }

        // Runs for every request code, after the cases above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //unhide Images
    private class UnhideImage extends AsyncTask<String, String, String> {
        /**
         * Keys are grid positions into files as they were when the selection was made.
         */
        SparseBooleanArray mSelectedItems;

        public UnhideImage(SparseBooleanArray checked) {

            mSelectedItems = checked;
        }

        @Override
        protected String doInBackground(java.lang.String... strings) {
            // Walks the selection from the highest key down, as the share and delete actions also
            // do.
            for (int i = (mSelectedItems.size() - 1); i >= 0; i--) {
                File file = files[mSelectedItems.keyAt(i)];
                String inputPath = file.getAbsolutePath();
                String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.vault_name) + File.separator + "Images" + File.separator;
                // Splits at the last slash: for "/x/images/a.jpg" inputFile is "a.jpg" and
                // intialPath is "/x/images/", so the copy keeps the original name.
                String inputFile = inputPath.substring(inputPath.lastIndexOf("/") + 1);

                String intialPath = inputPath.substring(0, inputPath.lastIndexOf("/") + 1);

                File file2 = null;
                try {
                    // create output directory if it doesn't exist
                    File dir = new File(outputPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Progress is bytes copied times 100 over the file length: a 2048-byte file
                    // reports 50 after the first 1024-byte chunk. An empty file never enters the
                    // loop, so nothing is divided by zero.
                    long t = files[mSelectedItems.keyAt(i)].length();
                    InputStream in = new FileInputStream(intialPath + inputFile);
                    OutputStream out = new FileOutputStream(outputPath + inputFile);

                    byte[] buffer = new byte[1024];
                    int read;
                    long total = 0;
                    while ((read = in.read(buffer)) != -1) {
                        total += read;
                        publishProgress(String.valueOf((int) ((total * 100) / t)));
                        out.write(buffer, 0, read);
                    }
                    // write the output file
                    out.flush();
                    out.close();

                    // delete the original file
                    in.close();
                    file2 = new File(intialPath + inputFile);
                    // The vault copy is removed only after both streams are closed, and the result
                    // of delete is not checked.
                    file2.delete();
                    // The scan broadcast names the restored file, so a gallery can pick it up at
                    // its new public path.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath + inputFile))));
                    // scan restored file to refresh gallery

                } catch (FileNotFoundException fnfe1) {
                    Log.e("tag", fnfe1.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismisses the dialog from onPreExecute, then reloads the vault listing, which no
            // longer holds the restored files.
            pDialog.dismiss();
            files = directory.listFiles();
            mAdapter = new ImageAdapter(HideImageActivity.this, files);
            gridView.setAdapter(mAdapter);

            if (files.length <= 0) {
                lyout_nodata.setVisibility(View.VISIBLE);
            } else {
                lyout_nodata.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
            pDialog = new ProgressDialog(HideImageActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Unhide image");
            pDialog.setMessage("Please Wait While Unhide Images...");
            pDialog.show();

        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Progress values published in doInBackground are only passed to super here, so the
            // dialog text does not change.
            super.onProgressUpdate(values);
        }



    }

    @Override
    public void onBackPressed() {
        // Relies on LoadAdd having set interstitialAd1 during onCreate; both calls on it run
        // before the activity handles the back press.
        if (interstitialAd1.a()) {
            interstitialAd1.b();
        }
        super.onBackPressed();

    }

    //share, delete, unhide

    class SelectionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu_image, menu);
            // The add button stays hidden while a selection is active, and NullActionCode shows it
            // again.
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.float_add);
            fab.setVisibility(View.GONE);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed on this prepare call.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    // Each selected vault file gets a FileProvider content URI with the authority
                    // "<package>.provider", which lets the receiving app read a file in private
                    // storage.
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    SparseBooleanArray selected = mAdapter.getSelectedIds();
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        Uri ui = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext()
                                .getPackageName() + ".provider", files[selected.keyAt(i)]);
                        uris.add(ui);

                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Sent By: " + getString(R.string.vault_name) + " Download Now From Google Play Store https://play.google.com/store/apps/details?id=" + getPackageName());
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(intent);
                    mode.finish();
                    NullActionCode();
                    break;
                case R.id.action_unhide:
                    // The task reads the selection in the background while the mode ends right
                    // away on this thread.
                    new UnhideImage(mAdapter.getSelectedIds()).execute();
                    mode.finish();
                    NullActionCode();
                    break;
                case R.id.action_delete:
                    SparseBooleanArray selected1 = mAdapter.getSelectedIds();
                    // Selected files are deleted directly and without a confirmation step; the
                    // listing is then rebuilt so positions match the folder again.
                    for (int i = (selected1.size() - 1); i >= 0; i--) {
                        File selecteditem = files[selected1.keyAt(i)];
                        selecteditem.delete();
                    }
                    //refresh list view
                    files = directory.listFiles();
                    mAdapter = new ImageAdapter(HideImageActivity.this, files);
                    gridView.setAdapter(mAdapter);

                    if (files.length <= 0) {
                        lyout_nodata.setVisibility(View.VISIBLE);
                    } else {
                        lyout_nodata.setVisibility(View.GONE);
                    }
                    mode.finish();
                    NullActionCode();
                    break;


                default:
                    // Unknown items also restore the add button, and returning false reports that
                    // the click was not handled.
                    NullActionCode();
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears every mark in the adapter whenever the mode ends, whether through a menu
            // action or the back arrow.
            mAdapter.removeSelection();
            NullActionCode();
        }

    }

    //main method
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the toolbar must be set before getSupportActionBar, LoadAdd needs the
        // inflated adView, and directory must exist before it is listed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_image);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);

        if (null != toolbar) {
            toolbar.setTitle("Images");
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        h.a(getApplicationContext(), getString(R.string.APP_ID));
        LoadAdd();
        gridView = (GridView) findViewById(R.id.grid_images);
        lyout_nodata = (RelativeLayout) findViewById(R.id.lyout_noimage);

        if (directory == null) {
            // For example, with vault_name "V" this resolves to the app's external files directory
            // plus "V_media/images".
            directory = getExternalFilesDir(getString(R.string.vault_name) + "_media" + "/" + folder + "/");
        }
        Log.i("directory", "" + directory);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // listFiles gives no guaranteed order, so a grid position is only meaningful against this
        // exact array.
        files = directory.listFiles();
        Log.i("files", "" + files.toString());
        mAdapter = new ImageAdapter(this, files);
        gridView.setAdapter(mAdapter);

        // Has to be set before any long click, because the listeners pass it to
        // startSupportActionMode.
        modeCallBack = new SelectionCallback();


        if (files.length <= 0) {
            lyout_nodata.setVisibility(View.VISIBLE);
        } else {
            lyout_nodata.setVisibility(View.GONE);
        }
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.float_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker reports back through onActivityResult with REQUEST_CODE_PICKER.
                Intent intent = new Intent(HideImageActivity.this, AlbumSelectActivity.class);
                //set limit on number of images that can be selected
                intent.putExtra("limit", 20);
                startActivityForResult(intent, REQUEST_CODE_PICKER);


            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.i("ActionCode", "" + islong);
                if (ActionCode == null) {
                    Gridposition = i;
                    Intent intent = new Intent(HideImageActivity.this, IMageFullPreview.class);
                    intent.putExtra("Position", Gridposition);
                    startActivity(intent);
                } else {
                    if (!islong) {
                        onListItemSelect(i);
                    } else {
                        islong = false;
                    }
                }
            }
        });


        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                mAdapter.toggleSelection(i);
                islong = true;
                boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;
                if (hasCheckedItems && ActionCode == null)
                    // there are some selected items, start the actionMode
                    ActionCode = startSupportActionMode(modeCallBack);
                else if (!hasCheckedItems && ActionCode != null)
                    // there no selected items, finish the actionMode
                    ActionCode.finish();

                if (ActionCode != null)
                    ActionCode.setTitle(String.valueOf(mAdapter
                            .getSelectedCount()) + " selected");
                return false;
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow takes the same path as the back key, including the calls on
        // interstitialAd1.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    //refresh data
    @Override
    protected void onResume() {

        //delete hidden cache

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "/" + ".temp" + getString(R.string.vault_name));
        // Each entry of the temporary folder under primary storage is removed one level deep;
        // File.delete fails on a folder that still has contents.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    new File(dir, children[i]).delete();
                }
            }

        }
        // Recomputed on each resume, then listed again so files hidden or removed elsewhere show
        // up.
        directory = getExternalFilesDir(getString(R.string.vault_name) + "_media" + "/" + folder + "/");

        files = directory.listFiles();
        mAdapter = new ImageAdapter(this, files);
        gridView.setAdapter(mAdapter);
        if (files.length <= 0) {
            lyout_nodata.setVisibility(View.VISIBLE);
        } else {
            lyout_nodata.setVisibility(View.GONE);
        }
        // The superclass call comes after the refresh, at the end of the method.
        super.onResume();
    }


    //select sdcard alert
    public void showSelectSDCardDialog(Activity activity, boolean writePermissionNotGiven) {
        // The dialog cannot be cancelled; its two buttons are the only ways to close it.
        final Dialog dialog = new Dialog(activity);
        View root = activity.getLayoutInflater().inflate(R.layout.select_sd_layout, null);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        TextView title = (TextView) root.findViewById(R.id.textView1);
        TextView tvUseInternal = (TextView) root.findViewById(R.id.tvDeleteManually);

        // Every call in this activity passes false, so the default layout texts are shown.
        if (writePermissionNotGiven) {
            title.setText("Write Permission Required");
            tvUseInternal.setText("USE INTERNAL INSTEAD");
        }
        // the way out of the dialog: the originals stay for the user to delete
        tvUseInternal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        root.findViewById(R.id.tvSet).setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                try {
                    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // The tree picker's answer returns to onActivityResult under request 42; if no
                    // activity can handle the intent, the exception is ignored and nothing opens.
                    startActivityForResult(i, 42);
                } catch (Exception e) {
                }

            }
        });

        dialog.show();
    }


    //hide Images
    private class HideImages extends AsyncTask<String, String, String> {
        private List<b> _images = new ArrayList<b>();

        public HideImages(List<b> Images) {
            // When started from onActivityResult this is the same list object as images, and both
            // references are cleared in onPostExecute.
            _images = Images;
        }

        @Override
        protected java.lang.String doInBackground(java.lang.String... strings) {

            int siz = _images.size();
            for (int i = 0; i < siz; i++) {

                Log.i("FILE_PATHS", _images.get(i).c);
                String imagePath = _images.get(i).c;
                Log.i("directory", "" + directory.getAbsolutePath());
                String outputPath = directory.getAbsolutePath() + "/";
                // For "/storage/emulated/0/DCIM/a.jpg" inputFile is "a.jpg" and intialPath is
                // "/storage/emulated/0/DCIM/".
                String inputFile = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                String intialPath = imagePath.substring(0, imagePath.lastIndexOf("/") + 1);

                try {
                    // create output directory if it doesn't exist
                    File dir = new File(outputPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    // The same percentage formula as in UnhideImage; an empty source skips the
                    // loop, so there is no division by zero.
                    long t = new File(imagePath).length();
                    InputStream in = new FileInputStream(intialPath + inputFile);
                    // a name already in the vault gets a number in front, so that file is kept
                    OutputStream out = new FileOutputStream(UtilsFiles.freeFile(directory, inputFile));

                    byte[] buffer = new byte[1024];
                    int read;
                    long total = 0;
                    while ((read = in.read(buffer)) != -1) {
                        total += read;
                        publishProgress(String.valueOf((int) ((total * 100) / t)));
                        out.write(buffer, 0, read);
                    }
                    // write the output file
                    out.flush();
                    out.close();
                    // delete the original file
                    in.close();

                    // paths collects every copied source of the batch, so the fallback below walks
                    // all copied paths so far, including earlier iterations.
                    paths.add(imagePath);
                    // Must be assigned before deleteFile, which reads this field rather than imagePath.
                    fdelete = new File(imagePath);

                    // The returned flag is not used; the exists check after the try block decides
                    // whether the fallback runs.
                    Boolean result = deleteFile(getApplicationContext(), imagePath);

                } catch (FileNotFoundException fnfe1) {
                    Log.e("tag", fnfe1.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
                // Checks the field, which is only updated after the copy above succeeded (null
                // until one has). If the source is still there, the remaining deletion goes
                // through DocumentFile.
                if (fdelete != null && fdelete.exists()) {

                    // Only the first recorded path decides the branch, via a substring test
                    // against the primary storage path; a batch that mixes locations follows that
                    // first path.
                    if (paths.get(0).contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {

                        ArrayList<DocumentFile> files1 = new ArrayList<>();
                        ArrayList<String> fileNames = new ArrayList<>();
                        ArrayList<String> directoriesPath = new ArrayList<>();


                        for (String filePath : paths) {
                            try {
                                File f = new File(filePath);
                                directoriesPath.add(f.getParent());
                                fileNames.add(f.getName());
                            } catch (Exception e) {
                                Log.i("errr", "" + e);
                            }

                        }
                        //remove duplicates
                        if (directoriesPath.size() > 1) {
                            Set<String> lhs = new HashSet<String>();
                            lhs.addAll(directoriesPath);
                            directoriesPath.clear();
                            directoriesPath.addAll(lhs);
                        }


                        for (String directory : directoriesPath) {

                            File dummyFile = new File(directory + "/dummy.txt");
                            // On this branch the tree argument is Uri.parse of the primary storage
                            // path, not a granted content URI.
                            DocumentFile dummyDocumentFile = UtilsFiles.getDoucumentFile(HideImageActivity.this, dummyFile, Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath()));
                            DocumentFile fromTreeUri = dummyDocumentFile;

                            for (DocumentFile file : fromTreeUri.listFiles()) {

                                Log.i("fileNames", TextUtils.join(",", fileNames.toArray()));
                                Log.i("file2", file.getName());
                                if (fileNames.contains(file.getName())) {
                                    files1.add(file);
                                }
                            }
                        }


                        // The loop variable is named files and hides the activity field of the
                        // same name inside this loop.
                        for (String files : paths) {
                            DocumentFile wantedFile = UtilsFiles.findByPath(files1, files);
                            boolean ok = wantedFile != null && wantedFile.delete();

                            if (ok) {
                                System.out.println("file Deleted 8:");
                                File f2 = new File(files);
                                Utils.scanDeletedMedia(HideImageActivity.this, f2, "image/*");


                            }
                        }
                        // Dismissed here, on the worker thread, once the fallback for this step
                        // has run.
                        pDialog.dismiss();

                    } else {
                        String treeuri = getpreferences("tree", "nill");
                        Log.i("tree", "" + treeuri);
                        // "nill" is the fallback from getpreferences, meaning no card root has
                        // been saved yet.
                        if (treeuri.equalsIgnoreCase("nill")) {
                            pDialog.dismiss();
                            // The dialog must be built on the UI thread; a root chosen in it
                            // reaches onActivityResult, whose request-42 handler deletes the paths
                            // recorded by then.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSelectSDCardDialog(HideImageActivity.this, false);
                                }

                            });
                        } else {

                            // Same steps as the request-42 handler, using the stored URI instead
                            // of a freshly granted one.
                            Uri treeUri = Uri.parse(treeuri);
                            ArrayList<DocumentFile> files = new ArrayList<>();
                            ArrayList<String> directoriesPath = new ArrayList<>();
                            ArrayList<String> fileNames = new ArrayList<>();

                            for (String filePath : paths) {
                                try {
                                    File f = new File(filePath);
                                    directoriesPath.add(f.getParent());
                                    fileNames.add(f.getName());
                                } catch (Exception e) {
                                    Log.i("errr", "" + e);
                                }

                            }
                            //remove duplicates
                            if (directoriesPath.size() > 1) {
                                Set<String> lhs = new HashSet<String>();
                                lhs.addAll(directoriesPath);
                                directoriesPath.clear();
                                directoriesPath.addAll(lhs);
                            }
                            for (String directory : directoriesPath) {

                                File dummyFile = new File(directory + "/dummy.txt");
                                DocumentFile dummyDocumentFile = UtilsFiles.getDoucumentFile(HideImageActivity.this, dummyFile, treeUri);
                                DocumentFile fromTreeUri = dummyDocumentFile;

                                for (DocumentFile file : fromTreeUri.listFiles()) {


                                    Log.i("fileNames", TextUtils.join(",", fileNames.toArray()));
                                    Log.i("file2", file.getName());
                                    if (fileNames.contains(file.getName())) {
                                        files.add(file);
                                    }
                                }
                            }

                            for (String files1 : paths) {
                                DocumentFile wantedFile = UtilsFiles.findByPath(files, files1);
                                boolean ok = wantedFile != null && wantedFile.delete();

                                if (ok) {
                                    System.out.println("file Deleted 8:");
                                    File f2 = new File(files1);
                                    Utils.scanDeletedMedia(HideImageActivity.this, f2, "image/*");
                                }
                            }

                            pDialog.dismiss();
                        }
                    }
                } else if (i == siz - 1) {
                    pDialog.dismiss();
                }
            }

            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            // Runs whether or not a card dialog was shown, so the grid shows the new vault files
            // even while sources remain.
            super.onPostExecute(s);
            _images.clear();
            images.clear();


            //refresh list view
            files = directory.listFiles();
            mAdapter = new ImageAdapter(HideImageActivity.this, files);
            gridView.setAdapter(mAdapter);

            if (files.length <= 0) {
                lyout_nodata.setVisibility(View.VISIBLE);
            } else {
                lyout_nodata.setVisibility(View.GONE);
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clearing both fields keeps a previous batch's paths and last file out of the
            // fallback and the request-42 handler.
            paths.clear();
            fdelete = null;
            pDialog = new ProgressDialog(HideImageActivity.this);
            pDialog.setCancelable(false);
            pDialog.setTitle("Hide Images");
            pDialog.setMessage("Please Wait While Hide Images...");
            pDialog.show();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Only super is called, so published percentages do not change the dialog.
            super.onProgressUpdate(values);
        }

    }


}
