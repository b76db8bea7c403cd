/*
 * Feeds a grid of files, showing each file's name, an icon chosen by extension, and a selection
 * overlay on chosen cells. Selection is a SparseBooleanArray keyed by grid position.
 * toggleSelection and removeSelection change it and trigger a redraw, and getView reads it to show
 * or hide lout_item_flag. checkext finds the extension's index in mArrayFileType, and getView
 * loads the drawable at the same index of mArrayFileTypeImage.
 */
package com.quarelin.calculatorphotovault.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quarelin.calculatorphotovault.R;

import java.io.File;

public class FileAdapter extends BaseAdapter {

    private Context context;
    private File[] Thumbs;
    private SparseBooleanArray SelectedItemIds;
    /**
     * Must stay index-aligned with mArrayFileType, with 13 entries each. For example, "pptx" at
     * index 2 maps to ic_file_ppt here.
     */
    int[] mArrayFileTypeImage = {
            R.drawable.ic_file_pdf, R.drawable.ic_file_ppt,
            R.drawable.ic_file_ppt, R.drawable.ic_file_doc,
            R.drawable.ic_file_doc, R.drawable.ic_file_xls,
            R.drawable.ic_file_txt, R.drawable.ic_file_image,
            R.drawable.ic_file_image, R.drawable.ic_file_image,
            R.drawable.ic_file_apk, R.drawable.ic_file_mp3,
            R.drawable.ic_file_mp4 };
    String[] mArrayFileType = { "pdf", "ppt", "pptx", "docx", "doc", "xls",
            "txt", "jpg", "jpeg", "png", "apk", "mp3", "mp4" };
    public FileAdapter(Context c, File[] f)
    {
        context = c;
        Thumbs =  f;
        SelectedItemIds = new SparseBooleanArray();
    }

    private static class ViewHolderItem {
        TextView txt_file_title;
        ImageView imageView;
        RelativeLayout lout_item_flag;
    }
    @Override
    public int getCount() {
        return Thumbs.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    /**
     * Only true entries are stored, and deselecting deletes the key, so size() is the count of
     * selected cells.
     */
    private void selectView(int position, boolean value)
    {
        if (value)
            SelectedItemIds.put(position, value);
        else
            SelectedItemIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return SelectedItemIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return SelectedItemIds;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderItem viewHolderItem;
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            viewHolderItem = new ViewHolderItem();

            convertView = inflater.inflate(R.layout.gridview_item_file, null);

            convertView.setTag(viewHolderItem);

        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }
        Log.i("files",""+Thumbs[position].getPath());
        viewHolderItem.imageView = (ImageView) convertView.findViewById(R.id.img_gridview_item);

        viewHolderItem.txt_file_title = (TextView) convertView.findViewById(R.id.txt_gridview_item_title);

        // The shown name is everything after the last "/" of the path, e.g. "/sdcard/docs/cv.pdf"
        // gives "cv.pdf".
        viewHolderItem.txt_file_title.setText(Thumbs[position].getPath().substring(Thumbs[position].getPath().lastIndexOf("/") + 1));
        viewHolderItem.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        int typeIndex = checkext(position);
        // -1 means the extension is not in the table, which includes files with no extension;
        // these fall back to ic_file_more.
        if (typeIndex == -1) {

            Glide.with(context).load(R.drawable.ic_file_more).into(viewHolderItem.imageView);
        } else {
            Glide.with(context).load(mArrayFileTypeImage[typeIndex]).into(viewHolderItem.imageView);
        }
        viewHolderItem.lout_item_flag = (RelativeLayout) convertView.findViewById(R.id.lout_item_flag);

        // SparseBooleanArray.get returns false for absent keys, so unselected cells hide the
        // overlay.
        viewHolderItem.lout_item_flag.setVisibility(SelectedItemIds.get(position)?View.VISIBLE:View.INVISIBLE);


        return convertView;
    }

    public void removeSelection() {
        // A new array is made, so one obtained earlier from getSelectedIds keeps the old
        // selection.
        SelectedItemIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
    public void toggleSelection(int position) {
        selectView(position, !SelectedItemIds.get(position));
    }
    /**
     * Drops any "?" query, takes the text after the last dot, then trims it at "%" or "/". For
     * example, "a/IMG.JPG?x=1" gives "jpg" and "/a/b.c/file" gives "c". Returns null when there is
     * no dot.
     */
    private String fileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            if (ext.indexOf("/") > -1) {
                ext = ext.substring(0, ext.indexOf("/"));
            }
            return ext.toLowerCase();

        }
    }

    /**
     * A linear search: "report.PDF" gives "pdf", which matches index 0. A null extension equals no
     * entry, so the loop ends with -1.
     */
    private int checkext(int position) {
        int typeIndex = -1;

        for (int i = 0; i < mArrayFileType.length; i++) {

            if (mArrayFileType[i].equals(fileExt(Thumbs[position].getPath())))
                return i;
            else
                typeIndex = -1;
        }
        return typeIndex;
    }
}
