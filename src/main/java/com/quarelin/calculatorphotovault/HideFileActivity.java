/*
 * Keeps a folder of hidden files under the app's external files directory and shows it as a grid.
 * onCreate makes the folder and calls refresh, which re-lists the folder into the shared files
 * array and builds a fresh FileAdapter over it. A pick returns to onActivityResult, which copies
 * the document into the folder, deletes it from its provider and refreshes. A long press starts a
 * SelectionCallback action mode; each of its actions reads selected grid positions from the
 * adapter, indexes them into files and then refreshes, so files must stay unchanged between
 * selecting and acting.
 */
package com.quarelin.calculatorphotovault;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quarelin.calculatorphotovault.adapter.FileAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Hidden files: a grid of the vault's files folder. The add button picks any file with the system
 * picker and moves it into the vault; a tap opens a file, a long press selects files for share,
 * unhide (moved to <external>/<vault_name>/Files/) and delete.
 */
public class HideFileActivity extends AppCompatActivity {
    /**
     * Ties the ACTION_OPEN_DOCUMENT result back to onActivityResult; results with any other code
     * go only to super.
     */
    public static final int REQUEST_CODE_PICKER = 100;
    File directory;
    /**
     * The folder snapshot taken by refresh. Grid positions and selection keys index into it, so it
     * is replaced only together with mAdapter.
     */
    File[] files;
    FileAdapter mAdapter;
    GridView gridView;
    RelativeLayout lyout_nofile;
    /**
     * Non-null only while the selection action mode is showing. The click listener uses it to
     * choose between opening and selecting, and onDestroyActionMode sets it back to null.
     */
    ActionMode ActionCode;
    /**
     * Set by a long press, so that the tap delivered for the same touch does not toggle the item
     * straight back off.
     */
    Boolean islong = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_file);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setTitle("Files");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        gridView = (GridView) findViewById(R.id.grid_files);
        lyout_nofile = (RelativeLayout) findViewById(R.id.lyout_nofiles);
        // The folder lies inside the app-specific external directory; mkdirs below covers the case
        // where it does not yet exist.
        directory = getExternalFilesDir(getString(R.string.vault_name) + "_media/files/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Must run before any listener fires, because the handlers index into files and mAdapter.
        refresh();

        findViewById(R.id.float_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets the user choose any openable document. The Uri that comes back is a
                // document Uri, which the later DocumentsContract.deleteDocument call needs.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, REQUEST_CODE_PICKER);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With no action mode, a tap opens the file at that position; during a selection
                // it toggles the item instead.
                if (ActionCode == null) {
                    openFile(files[i]);
                } else if (!islong) {
                    onListItemSelect(i);
                } else {
                    // The click that follows a long press is swallowed once.
                    islong = false;
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                islong = true;
                onListItemSelect(i);
                // Returning false leaves the event unconsumed, so the grid's click listener also
                // runs for this press, and islong absorbs that click.
                return false;
            }
        });
    }

    private void refresh() {
        // The order is whatever listFiles returns, and grid positions follow this array.
        files = directory.listFiles();
        mAdapter = new FileAdapter(this, files);
        gridView.setAdapter(mAdapter);
        // The empty-state layout shows only when the folder holds no files.
        lyout_nofile.setVisibility(files.length <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles one position, starts the action mode on the first selection and finishes it once the
     * count drops to zero. For example, select two items and then unselect both: the title reads 1
     * selected, 2 selected, 1 selected, and then the mode closes.
     */
    private void onListItemSelect(int position) {
        mAdapter.toggleSelection(position);
        boolean hasCheckedItems = mAdapter.getSelectedCount() > 0;
        if (hasCheckedItems && ActionCode == null)
            ActionCode = startSupportActionMode(new SelectionCallback());
        else if (!hasCheckedItems && ActionCode != null)
            ActionCode.finish();

        if (ActionCode != null)
            ActionCode.setTitle(String.valueOf(mAdapter.getSelectedCount()) + " selected");
    }

    private void openFile(File file) {
        // The file is handed out through the app's FileProvider under the authority
        // <package>.provider with a temporary read grant, so the viewer never needs a file path.
        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider derives the MIME type from the file name's extension.
        intent.setDataAndType(uri, getContentResolver().getType(uri));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles ACTION_VIEW for this type.
            Toast.makeText(this, "No app can open this file.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies in to target in 1 KB chunks and writes only the bytes each read returned. For
     * example, a 1500-byte file takes reads of 1024 and 476, then -1. Both streams are closed
     * after the last chunk, so callers hand over in.
     */
    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.close();
        in.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICKER && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Used as the name only when the display-name query gives no cursor or no row.
            String name = uri.getLastPathSegment();
            // Asks the provider for the document's display name, the name the user saw in the
            // picker.
            Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
                cursor.close();
            }
            try {
                // a name already in the vault gets a number in front, so that file is kept
                copy(getContentResolver().openInputStream(uri), UtilsFiles.freeFile(directory, name));
                // the original goes only once its copy is complete
                DocumentsContract.deleteDocument(getContentResolver(), uri);
            } catch (Exception e) {
                // Any failure is only logged, and the refresh below still runs.
                Log.e("tag", "" + e);
            }
            refresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //share, delete, unhide
    class SelectionCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Shows the share, unhide and delete menu and hides the add button while a selection
            // is active; onDestroyActionMode shows the button again.
            mode.getMenuInflater().inflate(R.menu.action_menu_image, menu);
            findViewById(R.id.float_add).setVisibility(View.GONE);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the mode that its menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The keys are grid positions, which index into files as listed at the last refresh.
            SparseBooleanArray selected = mAdapter.getSelectedIds();
            switch (item.getItemId()) {
                case R.id.action_share:
                    ArrayList<Uri> uris = new ArrayList<>();
                    for (int i = 0; i < selected.size(); i++) {
                        // Each file becomes a provider Uri, covered by the read grant added below,
                        // as in openFile.
                        uris.add(FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".provider", files[selected.keyAt(i)]));
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("*/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    startActivity(intent);
                    break;
                case R.id.action_unhide:
                    // Unhidden files go to a folder in shared external storage named after the
                    // vault, outside the app's own directory.
                    File target = new File(Environment.getExternalStorageDirectory(), getString(R.string.vault_name) + "/Files");
                    target.mkdirs();
                    for (int i = 0; i < selected.size(); i++) {
                        File file = files[selected.keyAt(i)];
                        try {
                            // The original is deleted only after its copy returns; if the copy
                            // throws, the file stays in the vault. FileOutputStream truncates an
                            // existing file of the same name in the target.
                            copy(new FileInputStream(file), new File(target, file.getName()));
                            file.delete();
                        } catch (IOException e) {
                            Log.e("tag", "" + e);
                        }
                    }
                    break;
                case R.id.action_delete:
                    for (int i = 0; i < selected.size(); i++) {
                        // Deletion is immediate; nothing is copied anywhere first.
                        files[selected.keyAt(i)].delete();
                    }
                    break;
                default:
                    // Unknown items return false without finishing the mode or refreshing.
                    return false;
            }
            // Finishing the mode leads to onDestroyActionMode, and refresh then re-lists the
            // folder so moved or deleted files leave the grid.
            mode.finish();
            refresh();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the adapter's selection, restores the add button and nulls ActionCode, so
            // taps open files again.
            mAdapter.removeSelection();
            findViewById(R.id.float_add).setVisibility(View.VISIBLE);
            ActionCode = null;
        }
    }
}
