/*
 * A list adapter that shows each SMSItemGetterSetter as a row with its name, its description
 * converted from HTML, and at most one image. The row image is chosen smallest-first (thumb,
 * medium, large, full), the reverse of the full-screen pager's order.
 */
package com.lanrozo.sm5app;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ssard.hjok.R;

import imageloader.ImageLoader;

import java.util.ArrayList;

public class SMSItemAdapter extends ArrayAdapter<SMSItemGetterSetter> implements Filterable {

	private Activity activity;
	private ArrayList<SMSItemGetterSetter> entries;
	/**
	 * The constructor sets this and entries to the same list reference, and the superclass is
	 * given that same list.
	 */
	private ArrayList<SMSItemGetterSetter> originalEntries;
	
	ImageLoader imageloader;

	public SMSItemAdapter(Activity a, int textViewResourceId, ArrayList<SMSItemGetterSetter> entries) {
		super(a, textViewResourceId, entries);
		this.entries = entries;
		this.activity = a;
		this.originalEntries = entries;
		imageloader = new ImageLoader(activity);
		
	}
	
	/**
	 * Points entries back at originalEntries. Rows are read through getItem, so this field does
	 * not affect getView.
	 */
	public void resetData() {
		this.entries = originalEntries;
	}

	public static class ViewHolder {
		public TextView itemName;
		public TextView itemDesc;
		public ImageView ivListItem;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and a new holder. The holder is stored as the tag, but
		// convertView is not reused here.
		LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.sms_item_row, null);
		final ViewHolder holder = new ViewHolder();
		holder.itemName = (TextView) v.findViewById(R.id.catName);
		holder.itemDesc = (TextView) v.findViewById(R.id.catDesc);
		holder.ivListItem = (ImageView) v.findViewById(R.id.ivListItem);
		
		v.setTag(holder);
		final SMSItemGetterSetter item_entry = getItem(position);
		// A null item leaves the row with its layout default text and image.
		if (item_entry != null) {
			holder.itemName.setText(Html.fromHtml(item_entry.getItemName()));
			holder.itemDesc.setText(Html.fromHtml(item_entry.getItemDesc()));
			
			if (item_entry.getThumbImage() != null) {
				imageloader.DisplayImage(item_entry.getThumbImage(), holder.ivListItem);
				holder.ivListItem.setVisibility(View.VISIBLE);
			} else if (item_entry.getMediumImage() != null) {
				imageloader.DisplayImage(item_entry.getMediumImage(), holder.ivListItem);
				holder.ivListItem.setVisibility(View.VISIBLE);
			} else if (item_entry.getLargeImage() != null) {
				imageloader.DisplayImage(item_entry.getLargeImage(), holder.ivListItem);
				holder.ivListItem.setVisibility(View.VISIBLE);
			} else if (item_entry.getFullImage() != null) {
				imageloader.DisplayImage(item_entry.getFullImage(), holder.ivListItem);
				holder.ivListItem.setVisibility(View.VISIBLE);
			} else {
				holder.ivListItem.setVisibility(View.GONE);
			}
		}
		return v;
	}

}
