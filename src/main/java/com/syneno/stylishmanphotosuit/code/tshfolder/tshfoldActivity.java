/*
 * Shows every file in an app-named folder on external storage as an image grid, with an ad banner.
 * onCreate lists the folder into parallel path and name arrays and passes them to tshadpter.
 * Tapping a cell opens a zoom dialog that decodes the same path. From the dialog the image can be
 * shared, which first inserts a copy into the media store, or deleted after a confirmation, which
 * restarts the activity so the listing is rebuilt. The array fields start empty, so when the
 * folder cannot be listed the grid is empty and the no-files message shows.
 */
package com.syneno.stylishmanphotosuit.code.tshfolder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syneno.stylishmanphotosuit.R;
import com.syneno.stylishmanphotosuit.tshliveGlobal;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class tshfoldActivity extends Activity {

	/**
	 * Parallel arrays: index i of each one refers to the same file. They start at length zero so
	 * the adapter always gets a non-null array.
	 */
	private File[] tshgpelistfile = new File[0];
	private String[] tshfilepathstr = new String[0];
	private String[] tshgpetshfilenmstr = new String[0];
	File tshfile;
	GridView tshgv;
	tshadpter tshlaloadapter;
	LinearLayout tshtxtnofav;

	private Boolean intaddmob=true;

	/**
	 * Shows the empty-folder message; it works only after onCreate has set the layout field.
	 */
	public void SetTEXTNOFAV()
	{
		tshtxtnofav.setVisibility(View.VISIBLE);
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tshactivity);
		
		// Runs after setContentView so that the whole inflated view tree gets the asset font.
		overrideFonts(this, findViewById(android.R.id.content));

		final LinearLayout llAds = findViewById(R.id.llAds);
		
		final AdView mAdView = findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder()
				.build();

		mAdView.loadAd(adRequest);

		// The ad container only becomes visible once the first ad has loaded, so a failed load
		// leaves it as the layout set it.
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				llAds.setVisibility(View.VISIBLE);
			}
		});
		
		tshtxtnofav=findViewById(R.id.ll_nofav);
		
		// The folder is created only when external storage is mounted; otherwise tshfile stays
		// null and the screen shows an empty folder.
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			// The folder is named after the app_name string and sits directly under /sdcard.
			tshfile = new File("/sdcard/" + getString(R.string.app_name));
			// The mkdirs result is not checked; it is false when the folder already exists, which
			// is the normal case after the first run.
			tshfile.mkdirs();
		} else {
			Toast.makeText(this, R.string.error_sdcard, Toast.LENGTH_LONG).show();
		}
		
		// listFiles returns null for a missing or unreadable folder, which then stays empty.
		File[] tshlistfile = tshfile == null ? null : tshfile.listFiles();
		if (tshlistfile != null) {
			tshgpelistfile = tshlistfile;
			tshfilepathstr = new String[tshgpelistfile.length];
			tshgpetshfilenmstr = new String[tshgpelistfile.length];
			// Every entry is taken with no type filter, so a file that is not an image becomes a
			// blank cell.
			for (int i = 0; i < tshgpelistfile.length; i++) {
				tshfilepathstr[i] = tshgpelistfile[i].getAbsolutePath();
				tshgpetshfilenmstr[i] = tshgpelistfile[i].getName();
			}
		}
		
		if(tshgpelistfile.length == 0)
		{
			SetTEXTNOFAV();
		}
		
			// The grid is still set up for an empty folder; the adapter then reports zero items.
			tshgv=findViewById(R.id.img_gridview);
			
			tshlaloadapter=new tshadpter(this,tshfilepathstr,tshgpetshfilenmstr);
			
			tshgv.setAdapter(tshlaloadapter);
			
			tshgv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
		        public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
		        {
					// The position indexes tshfilepathstr directly, since the adapter's getItem
					// returns only the position.
					tshzomimg(position);
		        }
			});
		}
	
	/**
	 * Walks the view tree depth first and sets the asset font on each TextView leaf, loading the
	 * Typeface again for each one. Every call has its own try, so an exception at one view is
	 * dropped there and its siblings are still visited.
	 */
	private void overrideFonts(final Context context, final View v) {
		try {
			if (v instanceof ViewGroup) {
				final ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					final View child = vg.getChildAt(i);
					overrideFonts(context, child);
				}
			} else if (v instanceof TextView) {
				((TextView) v).setTypeface(Typeface.createFromAsset(context.getAssets(), "font.ttf"));
			}
		} catch (final Exception e) {
		}
	}
	
	/**
	 * Calls the global interstitial helper first, then opens a borderless dialog with the full
	 * decoded image. The share and delete handlers capture position and the decoded bitmap.
	 */
	private void tshzomimg(final int position) 
	{
		tshliveGlobal.showFullAdGoogle();
		
		Dialog tshtshdialog = new Dialog(tshfoldActivity.this);
		tshtshdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tshtshdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		tshtshdialog.setContentView(R.layout.tshimagezoom);
		ImageView imageview = tshtshdialog.findViewById(R.id.imageView1);
		
		// Decoded once here; the share handler reuses this bitmap, so sharing re-encodes it rather
		// than copying the file.
		final Bitmap tshtsh = BitmapFactory.decodeFile(tshfilepathstr[position]);
		imageview.setImageBitmap(tshtsh);
		tshtshdialog.show();
		
		ImageView shareimage = tshtshdialog.findViewById(R.id.img_share);
		
		shareimage.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View view) 
			{
				Intent tshsharingIntent = new Intent(Intent.ACTION_SEND);
				tshsharingIntent.setType("image/jpeg");
				// Sharing first inserts a copy into the media store, so each share adds a new
				// gallery entry; a failed insert shares nothing.
				Uri tshuri = getImageUri(getApplicationContext(),tshtsh);
				if (tshuri == null) {
					Toast.makeText(tshfoldActivity.this, R.string.error_sdcard, Toast.LENGTH_LONG).show();
					return;
				}
				tshsharingIntent.putExtra(Intent.EXTRA_STREAM, tshuri);
				startActivity(Intent.createChooser(tshsharingIntent, getString(R.string.share_img)));
			}
		});
		
		ImageView deleteimage = tshtshdialog.findViewById(R.id.img_delete);

		deleteimage.setOnClickListener(new View.OnClickListener() 
		{
			@SuppressWarnings("deprecation")
			
			public void onClick(View view) 
			{
				// The message TextView is looked up only after show(), when the dialog's views
				// exist, so that it can be given the asset font.
				TextView tshtextdialog = new AlertDialog.Builder(tshfoldActivity.this).setMessage(R.string.delete_like).setTitle(R.string.delete)
						.setCancelable(true).setPositiveButton(R.string.ok, new android.content.DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface tshdialog, int id) 
					{
						// Deletes by the path captured at the tapped position; the result of
						// delete() is not checked.
						File file = new File(tshfilepathstr[position]);
						file.delete();
						tshlaloadapter.notifyDataSetChanged();
						tshgv.setAdapter(tshlaloadapter);
						// Restarting with the same intent runs onCreate again, which lists the
						// folder anew. The adapter's arrays are fixed, so notifying it alone would
						// still show the deleted file.
						Intent intent = getIntent();
						finish();
						startActivity(intent);
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface tshdialog, int which) 
					{
						tshdialog.dismiss();
					}
				}).show().findViewById(android.R.id.message);
				
				tshtextdialog.setTypeface(Typeface.createFromAsset(tshfoldActivity.this.getAssets(), "font.ttf"));
			}
		});
	}
	
	/**
	 * Inserts the bitmap into the media store with the title "Title" and no description. Returns
	 * the content URI string that comes back, parsed into a Uri.
	 */
	public Uri getImageUri(Context inContext, Bitmap tshinImage) 
	{
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    tshinImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	    String path = android.provider.MediaStore.Images.Media.insertImage(inContext.getContentResolver(), tshinImage, "Title", null);
	    // insertImage returns null when the insert fails.
	    return path == null ? null : Uri.parse(path);
	}
	
	public void onBackPressed() 	
	{
		// Cleared before the default back handling finishes the activity.
		intaddmob=false;
		super.onBackPressed();
	}
	
}
