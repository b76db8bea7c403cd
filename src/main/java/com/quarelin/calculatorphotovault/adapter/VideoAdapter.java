/*
 * Feeds a grid of video files using the same gridview_item layout as the image grid. Glide loads
 * each file into its cell, every cell shows a play icon, and selected cells get an overlay.
 * Selection lives in a SparseBooleanArray keyed by grid position; toggleSelection and
 * removeSelection change it and call notifyDataSetChanged, and getView reads it per cell. getItem
 * and getItemId carry no data, so callers work with positions.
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

import com.bumptech.glide.Glide;
import com.quarelin.calculatorphotovault.R;

import java.io.File;

public class VideoAdapter extends BaseAdapter {

    private Context context;
    private File[] Thumbs;
    private SparseBooleanArray SelectedItemIds;

    public VideoAdapter(Context c, File[] f)
    {
        context = c;
        Thumbs =  f;
        SelectedItemIds = new SparseBooleanArray();
    }

    private static class ViewHolderItem {
        ImageView imageView;
        RelativeLayout lout_item_flag;
        ImageView img_play;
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
     * Deselection deletes the key instead of storing false, which keeps size() equal to the
     * selected count.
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

            convertView = inflater.inflate(R.layout.gridview_item, null);

            convertView.setTag(viewHolderItem);

        } else {
            viewHolderItem = (ViewHolderItem) convertView.getTag();
        }
        Log.i("files",""+Thumbs[position].getPath());
        viewHolderItem.imageView = (ImageView) convertView.findViewById(R.id.img_item);
        viewHolderItem.img_play = (ImageView) convertView.findViewById(R.id.img_play);
        viewHolderItem.lout_item_flag = (RelativeLayout) convertView.findViewById(R.id.lout_item_flag);


        Glide.with(context).load("file://"+Thumbs[position].getPath()).into(viewHolderItem.imageView);
        // Positions never toggled read false from get, so their overlay stays invisible.
        int selectedFlag = (SelectedItemIds.get(position))?View.VISIBLE:View.INVISIBLE;
        // This is set on every bind, so a recycled cell always shows the play icon whatever its
        // earlier state.
        viewHolderItem.img_play.setVisibility(View.VISIBLE);
        viewHolderItem.lout_item_flag.setVisibility(selectedFlag);

        return convertView;
    }

    public void removeSelection() {
        // A fresh array is made, so one fetched earlier through getSelectedIds keeps the old
        // selection.
        SelectedItemIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }
    public void toggleSelection(int position) {
        // Flips the stored state: if position 3 is absent it reads false and becomes selected, and
        // toggling it again deletes it.
        selectView(position, !SelectedItemIds.get(position));
    }

}
