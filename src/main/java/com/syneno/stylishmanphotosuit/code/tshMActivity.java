/*
 * Main picker screen: it fetches a "more apps" list into a grid, loads a native ad, asks for
 * storage and camera permissions, and shows a rating dialog until the user taps Rate. The gallery,
 * camera and folder buttons stay blocked while the stored PERMISSIONS flag is not set. A gallery
 * pick is copied into tshmFileTemp and a camera shot is written there directly. The crop screen
 * then works on that file, and the decoded result goes into tshCommanUtil.img_cut before
 * tshFirst_activity opens. Back goes to BackActivity when online, and offline needs two presses
 * within three seconds.
 */
package com.syneno.stylishmanphotosuit.code;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.syneno.stylishmanphotosuit.BackActivity;
import com.syneno.stylishmanphotosuit.ConnectionDetector;
import com.syneno.stylishmanphotosuit.ExpandableHeightGridView;
import com.syneno.stylishmanphotosuit.MoreApps;
import com.syneno.stylishmanphotosuit.R;
import com.syneno.stylishmanphotosuit.code.tshcrop.tshCropImage;
import com.syneno.stylishmanphotosuit.code.tshfolder.tshfoldActivity;
import com.syneno.stylishmanphotosuit.tshFirst_activity;
import com.syneno.stylishmanphotosuit.tshliveGlobal;

import easypermissions.AfterPermissionGranted;
import easypermissions.EasyPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class tshMActivity extends AppCompatActivity {
    // Gallery copies and camera output share this one file name, so each new pick overwrites the
    // previous photo.
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    // These request codes route results in onActivityResult, in the order pick or capture, then
    // crop.
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    public static final String TAG = "MainActivity";
    // Set at the end of onCreate and reused by capture, gallery copy, crop and decode, so every
    // step works on the same file.
    private File tshmFileTemp;
    // True only during the three seconds after a first offline back press.
    boolean doubleBackToExitPressedOnce;
    // Links the permission request to the method annotated with this code.
    private static final int RC_WRITE_READ_EXTERNAL = 124;
    // The "senddata" store holds the string flags PERMISSIONS and RATING, read in the form of
    // "YES", "NO" or empty.
    SharedPreferences prefsendData;
    Dialog AboutUsDialog;
    Button btnRate;
    Button btnCancel;
    TextView Rate_title;
    Boolean isFirstRun;
    // Parallel lists filled by getAppInfo, where the same index describes the same app.
    ArrayList<String> appnames, appsLink, applogos;
    ExpandableHeightGridView appGrid;
    ConnectionDetector cd;


    // Wires the screen in order: grid, network fetch, permission request, optional rating dialog,
    // ad, button handlers, then the temp file location.
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tshactivity_choosemain);
        appGrid = findViewById(R.id.gvAppList);
        appGrid.setExpanded(true);
        appGrid.setFocusable(false);
        doubleBackToExitPressedOnce = false;
        prefsendData = this.getApplicationContext().getSharedPreferences("senddata", Context.MODE_PRIVATE);
        cd = new ConnectionDetector(tshMActivity.this);
        // The list is fetched only when connected, so offline the grid gets no adapter and stays
        // empty.
        if (cd.isConnectingToInternet()) {
            getAppInfo();
            MoreApps.getAppInfo();
        }
        // Runs on every launch and rewrites PERMISSIONS, so a permission revoked in settings flips
        // the flag back to "NO".
        ReadAndWirteExternal();
        // The dialog shows while RATING is unset, empty or "NO". Cancel writes "NO", so it returns
        // on the next launch, and only "YES" from the Rate button stops it.
        if (prefsendData.getString("RATING", "").equalsIgnoreCase("") || prefsendData.getString("RATING", "").equalsIgnoreCase("NO") || prefsendData.getString("RATING", "").isEmpty()) {
            displayRatingDialogue();
        }
        final ImageView hideit = findViewById(R.id.imghideit);
        final NativeExpressAdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
        // The placeholder image hideit is swapped for the ad only once an ad loads; if loading
        // fails, the placeholder stays visible.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                hideit.setVisibility(View.GONE);
                adView.setVisibility(View.VISIBLE);
            }
        });
        final SharedPreferences wmbPreference = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
        isFirstRun = wmbPreference.getBoolean("isFirstRun", true);
        findViewById(R.id.gallery_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tshliveGlobal.showFullAdGoogle();
                // Any value other than YES asks for permissions again instead of opening the
                // gallery, so the user must tap a second time after granting.
                if (prefsendData.getString("PERMISSIONS", "").equalsIgnoreCase("NO") || prefsendData.getString("PERMISSIONS", "").equalsIgnoreCase("") || prefsendData.getString("PERMISSIONS", "").isEmpty()) {
                    ReadAndWirteExternal();
                } else {
                    tshopenGallery();
                }
            }
        });
        findViewById(R.id.camera_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tshliveGlobal.showFullAdGoogle();
                if (prefsendData.getString("PERMISSIONS", "").equalsIgnoreCase("NO") || prefsendData.getString("PERMISSIONS", "").equalsIgnoreCase("") || prefsendData.getString("PERMISSIONS", "").isEmpty()) {
                    ReadAndWirteExternal();
                } else {
                    tshtakePicture();
                }
            }
        });
        findViewById(R.id.folder_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tshliveGlobal.showFullAdGoogle();
                if (prefsendData.getString("PERMISSIONS", "").equalsIgnoreCase("NO") || prefsendData.getString("PERMISSIONS", "").equalsIgnoreCase("") || prefsendData.getString("PERMISSIONS", "").isEmpty()) {
                    ReadAndWirteExternal();
                } else {
                    startActivity(new Intent(tshMActivity.this, tshfoldActivity.class));
                }
            }
        });
        // The temp file sits at the external storage root when it is mounted, otherwise in the
        // app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tshmFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            tshmFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
    }

    // Asks the camera app to write the full image to the temp file. Without mounted storage it
    // targets tshIntStorageContPro.CONTENT_URI instead. A missing camera app is only logged.
    private void tshtakePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri tshmImageCaptureUri;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                tshmImageCaptureUri = Uri.fromFile(tshmFileTemp);
            } else {
                tshmImageCaptureUri = tshIntStorageContPro.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tshmImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    // Opens any image picker; the chosen content Uri comes back in onActivityResult under
    // REQUEST_CODE_GALLERY.
    private void tshopenGallery() {
        Intent tshphotoPickerIntent = new Intent(Intent.ACTION_PICK);
        tshphotoPickerIntent.setType("image/*");
        startActivityForResult(tshphotoPickerIntent, REQUEST_CODE_GALLERY);
    }

    // Sends the temp file path to tshCropImage and asks for a 1:1 crop scaled to 512 by 512
    // pixels.
    private void tshstartCropImage() {
        Intent intent = new Intent(this, tshCropImage.class);
        intent.putExtra("image-path", tshmFileTemp.getPath());
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    // Moves each stage of the pipeline to the next: pick or capture, then crop, then decode and
    // open the editor screen.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result, including a user cancel, shows the invalid-image toast and skips
        // super.
        if (resultCode != RESULT_OK) {
            Toast.makeText(getApplicationContext(), R.string.image_invalid, Toast.LENGTH_LONG).show();
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                try {
                    // The picked content is copied into the temp file because the crop screen
                    // takes a file path. Try-with-resources closes both streams before the crop
                    // starts. Any failure, such as a null Uri or an I/O error, is only logged, and
                    // the crop is skipped.
                    try (InputStream tshinputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream tshfileOutputStream = new FileOutputStream(tshmFileTemp)) {
                        copyStream(tshinputStream, tshfileOutputStream);
                    }
                    tshstartCropImage();
                } catch (Exception e) {
                    Log.e(TAG, "Error while creating temp file", e);
                }
                break;
            // The camera already wrote to the temp file through EXTRA_OUTPUT, so the result Intent
            // is not read here.
            case REQUEST_CODE_TAKE_PICTURE:
                tshstartCropImage();
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // A null "image-path" ends the flow without opening the next screen.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                // Decodes the temp file itself, not the returned path; decodeFile gives null if
                // the file cannot be read.
                tshupdateImageView(BitmapFactory.decodeFile(tshmFileTemp.getPath()));
                break;
        }
        // Only reached by cases that did not return early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Copies in 1024-byte chunks until read returns -1. For example, a 2500-byte stream may be
    // written as 1024, 1024 and 452 bytes. Neither stream is flushed or closed here, so the caller
    // owns them.
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] tshbuffer = new byte[1024];
        int tshbytesRead;
        while ((tshbytesRead = input.read(tshbuffer)) != -1) {
            output.write(tshbuffer, 0, tshbytesRead);
        }
    }

    // Opens tshFirst_activity either way. Only a non-null bitmap replaces img_cut, so a failed
    // decode leaves the previous value in place.
    private void tshupdateImageView(Bitmap tshparamBitmap) {
        if (tshparamBitmap != null) {
            tshCommanUtil.img_cut = tshparamBitmap;
            startActivity(new Intent(this, tshFirst_activity.class));
        } else {
            startActivity(new Intent(this, tshFirst_activity.class));
        }
    }


    // Checks read storage, write storage and camera together. PERMISSIONS becomes YES only when
    // all three are already held. The annotation lets EasyPermissions run this method again for
    // code 124 once every permission is granted, which is how the flag turns to YES after the
    // prompt.
    @AfterPermissionGranted(RC_WRITE_READ_EXTERNAL)
    public void ReadAndWirteExternal() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            SharedPreferences.Editor editor = prefsendData.edit();
            editor.putString("PERMISSIONS", "YES");
            editor.commit();
        } else {
            // NO is stored at once, before the user answers the system prompt.
            EasyPermissions.requestPermissions(this, "This app needs access to Read Storage.", RC_WRITE_READ_EXTERNAL, perms);
            SharedPreferences.Editor editor = prefsendData.edit();
            editor.putString("PERMISSIONS", "NO");
            editor.commit();
        }
    }

    // Passes the result to EasyPermissions so it can call the annotated method for request code
    // 124.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    // Builds a new dialog on each call, titled "Love <app name>?". Both buttons save RATING before
    // they close it.
    public void displayRatingDialogue() {
        AboutUsDialog = new Dialog(tshMActivity.this, R.style.CustomTransparentPageDialog);
        // The transparent window background lets only the rate layout itself show.
        AboutUsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        AboutUsDialog.setContentView(R.layout.rate);
        btnRate = AboutUsDialog.findViewById(R.id.btnRate);
        btnCancel = AboutUsDialog.findViewById(R.id.btnCancel);
        Rate_title = AboutUsDialog.findViewById(R.id.title1);
        Rate_title.setText("Love " + getResources().getString(R.string.app_name) + "?");
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefsendData.edit();
                editor.putString("RATING", "NO");
                editor.commit();
                AboutUsDialog.cancel();
            }
        });
        btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = prefsendData.edit();
                editor.putString("RATING", "YES");
                editor.commit();
                // Opens this app's own Play Store page, built from the runtime package name.
                String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                AboutUsDialog.cancel();
            }
        });
        AboutUsDialog.show();
    }


    // Returns false when there is no active network, since getActiveNetworkInfo then gives null.
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    // Online, back never exits directly: it shows an interstitial, opens BackActivity and finishes
    // this screen. Offline, the first press arms the flag and a second press within 3000 ms exits.
    @Override
    public void onBackPressed() {
        if (isOnline()) {
            tshliveGlobal.showFullAdGoogle();
            Intent i = new Intent(this, BackActivity.class);
            startActivity(i);
            finish();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Please Click BACK Again to Exit", Toast.LENGTH_LONG).show();
            // The Handler is created on the UI thread, so the reset runs there after three
            // seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3000);
        }
    }

    // Sends a Volley GET for the app list; the URL can be overridden with the
    // moreapps.frontapp.url system property.
    public void getAppInfo() {
        String tag_json_obj = "json_obj_req";
        String url = System.getProperty("moreapps.frontapp.url", "https://api.moreapps.example/api/all/frontapp");
        StringRequest jsonObjReq = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                appnames = new ArrayList<>();
                applogos = new ArrayList<>();
                appsLink = new ArrayList<>();
                try {
                    JSONObject djobj = new JSONObject(response);
                    // Entries are added only when "user" equals "found"; any other value leaves
                    // the three lists empty.
                    if (djobj.getString("user").equalsIgnoreCase("found")) {
                        JSONArray jsonArray = djobj.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            appnames.add(object.getString("App_Name"));
                            applogos.add(object.getString("Icon"));
                            appsLink.add(object.getString("link"));
                        }
                    }
                    // The adapter is set even when the lists are empty. A JSON error or missing
                    // key jumps to the catch, and then no adapter is set.
                    appGrid.setAdapter(new BackActivityListAdapter(tshMActivity.this, appsLink, applogos, appnames));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Get More Apps  ", "Error: " + error.getMessage());
                error.getCause();
                error.printStackTrace();
            }
        });
        // 20-second timeout with Volley's default retry count and backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued through the shared tshliveGlobal instance under the tag "json_obj_req".
        tshliveGlobal.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    // Shows the fetched apps in the grid, one tile per entry, and opens an app's link when its
    // tile is tapped. It relies on the link, icon and name lists having equal length, as
    // onResponse builds them.
    public class BackActivityListAdapter extends BaseAdapter {
        View vi;
        private Activity dactivity;
        int width;
        ArrayList<String> dLink = new ArrayList();
        ArrayList<String> dName = new ArrayList();
        ArrayList<String> dIcon = new ArrayList();
        LayoutInflater inflater;
        private int imageSize;
        MediaMetadataRetriever metaRetriever, retriever = new MediaMetadataRetriever();
        SparseBooleanArray mSparseBooleanArray;

        public BackActivityListAdapter(Activity dAct, ArrayList<String> dLinkUrl, ArrayList<String> dIcon,
                                       ArrayList<String> dName) {
            dactivity = dAct;
            dLink = dLinkUrl;
            this.dName = dName;
            this.dIcon = dIcon;
            inflater = (LayoutInflater) dactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mSparseBooleanArray = new SparseBooleanArray(dLink.size());
        }

        /**
         * The count comes from the link list alone.
         */
        @Override
        public int getCount() {
            return dLink.size();
        }

        /**
         * Returns the position itself; callers get an Integer, not app data.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through ViewHolder and binds name, icon and click target for the
         * given position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            DisplayMetrics metrics = dactivity.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            int height = metrics.heightPixels;
            final ViewHolder holder;
            // Inflates only when there is no recycled row, and caches the child views in the tag
            // for later calls.
            if (row == null) {
                row = LayoutInflater.from(dactivity).inflate(R.layout.list_apps_back, parent, false);
                holder = new ViewHolder();
                holder.imgIcon = row.findViewById(R.id.imglogo);
                holder.txtname = row.findViewById(R.id.txtname);
                holder.llMain = row.findViewById(R.id.llMain);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }
            // Selecting the name lets it scroll if the row layout sets a marquee ellipsize.
            holder.txtname.setSelected(true);
            holder.txtname.setText(dName.get(position));
            // Glide loads the icon URL asynchronously and shows the launcher icon until the load
            // finishes.
            Glide.with(dactivity)
                    .load(dIcon.get(position))
                    .centerCrop()
                    .placeholder(R.drawable.ic_launcher)
                    .crossFade()
                    .into(holder.imgIcon);
            System.gc();
            // The listener is replaced on every bind, so a recycled row opens the link for its
            // current position.
            holder.llMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("" + dLink.get(position)));
                    startActivity(intent);
                }
            });
            return row;
        }

        /**
         * Caches the row's child views so findViewById runs once per inflated row.
         */
        class ViewHolder {
            ImageView imgIcon;
            TextView txtname;
            LinearLayout llMain;
        }
    }
}
