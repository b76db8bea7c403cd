/*
 * Feeds a grid of image files: Glide loads each file's picture into its cell by path, and
 * lout_item_flag is shown over selected cells. Selection is a SparseBooleanArray keyed by
 * position. toggleSelection and removeSelection change it before asking for a redraw, and getView
 * reads it for each cell.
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

public class ImageAdapter extends BaseAdapter {

	private Context context;
	private File[] Thumbs;
	private SparseBooleanArray SelectedItemIds;

	public ImageAdapter(Context c, File[] f)
	{
		context = c;
		Thumbs =  f;
		SelectedItemIds = new SparseBooleanArray();
	}

	private static class ViewHolderItem {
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
	 * Only true entries are kept, so getSelectedCount equals the number of selected cells.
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

		viewHolderItem.lout_item_flag = (RelativeLayout) convertView.findViewById(R.id.lout_item_flag);

		Glide.with(context).load("file://"+Thumbs[position].getPath()).into(viewHolderItem.imageView);

		// get defaults to false for positions never toggled, leaving their overlay invisible.
		viewHolderItem.lout_item_flag.setVisibility(SelectedItemIds.get(position)?View.VISIBLE:View.INVISIBLE);


		return convertView;
	}

	public void removeSelection() {
		// The array is replaced, not cleared, so one taken earlier from getSelectedIds still holds
		// the old positions.
		SelectedItemIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}
	public void toggleSelection(int position) {
		// A missing key reads as false, so the first toggle of a position selects it.
		selectView(position, !SelectedItemIds.get(position));
	}

}
