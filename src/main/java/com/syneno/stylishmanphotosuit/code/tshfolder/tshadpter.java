/*
 * Feeds an array of image file paths to a grid view. getCount takes its size from the path array.
 * Each getView call decodes the file at that position into a new 300-by-300 ImageView. getItem and
 * getItemId both return the bare position.
 */
package com.syneno.stylishmanphotosuit.code.tshfolder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class tshadpter extends BaseAdapter {
	private String[] tshfilepath;
	private String[] tshfilename;
	private Activity tshactivity;
	private static LayoutInflater laloinflater=null;

	public tshadpter(Activity a, String[] fpath,String[] fname) {
		tshactivity = a;
		tshfilepath=fpath;
		tshfilename=fname;
		laloinflater = (LayoutInflater)tshactivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return tshfilepath.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns only the position, so callers index their own copies of the path array.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// convertView is ignored, so every call builds a new ImageView and decodes the whole file
		// again, even when scrolling back to a cell.
		ImageView imageView = new ImageView(tshactivity);
		
		// decodeFile gives null for a file it cannot decode, and setImageBitmap(null) then leaves
		// that cell blank.
		Bitmap tshtsh = BitmapFactory.decodeFile(tshfilepath[position]);
		
		imageView.setLayoutParams(new AbsListView.LayoutParams(300, 300));
		imageView.setImageBitmap(tshtsh);
		return imageView;
	}
}
