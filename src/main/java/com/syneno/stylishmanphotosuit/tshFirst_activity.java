/*
 * Editing screen that places a cut-out photo, drawn by a PaintView, over a chosen suit overlay and
 * background, then renders the composed layout to a bitmap. onCreate binds the views and adds a
 * PaintView built from tshCommanUtil.img_cut to _root; init then wires the buttons and seek bars.
 * Suit and background choices arrive through suitclick and onBackChange, and gallery images return
 * through onActivityResult. Done stores the rendered bitmap in tshCommanUtil.final_bitmap before
 * opening tshfinal_Activity. Most actions pass through the static adsCount counter, which shows a
 * full-screen ad on every second counted action.
 */
package com.syneno.stylishmanphotosuit;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.syneno.stylishmanphotosuit.code.tshCommanUtil;
import com.syneno.stylishmanphotosuit.code.tshview.PaintView;

public class tshFirst_activity extends AppCompatActivity {
    /**
     * Static, so the count carries over between instances of this screen. With the pattern used
     * here, 0 becomes 1 with no ad; at 1 an ad is shown and the count resets to 0.
     */
    public static int adsCount = 0;
    ViewGroup _root;
    /**
     * Toggled by both ll_move and ll_erase and passed to paintView after each toggle.
     */
    boolean iserase = false;
    PaintView paintView;
    ImageView iv_background, img_overlay, iv_reset, iv_done, iv_opacity;
    HorizontalScrollView linBacks;
    LinearLayout ll_erase, ll_move;
    AppCompatSeekBar seekBar_cursor, sb_opacity, sb_contrast;
    RelativeLayout relSeekBarcursor, relAllDraw, rl_opacity_contrast;
    private Boolean intaddmob = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tshactivity_first_activity);

        // The ad container is made visible only once an ad has loaded.
        final LinearLayout llAds = findViewById(R.id.llAds);
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                llAds.setVisibility(View.VISIBLE);
            }
        });

        _root = findViewById(R.id.rootview);
        img_overlay = findViewById(R.id.img_overlay);
        linBacks = findViewById(R.id.linBacks);
        iv_background = findViewById(R.id.iv_background);
        iv_reset = findViewById(R.id.iv_reset);
        iv_done = findViewById(R.id.iv_done);
        iv_opacity = findViewById(R.id.iv_opacity);
        ll_erase = findViewById(R.id.ll_erase);
        ll_move = findViewById(R.id.ll_move);
        seekBar_cursor = findViewById(R.id.seekBar_cursor);
        sb_opacity = findViewById(R.id.sb_opacity);
        sb_contrast = findViewById(R.id.sb_contrast);
        relSeekBarcursor = findViewById(R.id.relSeekBarcursor);
        relAllDraw = findViewById(R.id.relAllDraw);
        rl_opacity_contrast = findViewById(R.id.rl_opacity_contrast);
        // The PaintView receives _root as well as the cut image. iv_reset repeats this
        // construction to start over.
        paintView = new PaintView(tshFirst_activity.this, tshCommanUtil.img_cut, _root);
        _root.addView(paintView);
        // Listeners are attached only after every view field has been bound above.
        init();
    }

    private void init() {
        ll_move.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counted ad step, repeated in each handler with the same logic as showAds.
                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }
                // Flips the mode and shows the cursor size bar. It then swaps the visible button
                // to erase and hides the background and opacity panels.
                iserase = !iserase;
                paintView.seterase(iserase);
                relSeekBarcursor.setVisibility(View.VISIBLE);
                ll_erase.setVisibility(View.VISIBLE);
                ll_move.setVisibility(View.GONE);
                linBacks.setVisibility(View.GONE);
                rl_opacity_contrast.setVisibility(View.GONE);
            }
        });

        ll_erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }
                // Mirrors ll_move: flips the mode back, hides the cursor size bar and shows the
                // move button again.
                iserase = !iserase;
                paintView.seterase(iserase);

                relSeekBarcursor.setVisibility(View.GONE);
                ll_move.setVisibility(View.VISIBLE);
                ll_erase.setVisibility(View.GONE);
                linBacks.setVisibility(View.GONE);
                rl_opacity_contrast.setVisibility(View.GONE);
            }
        });

        seekBar_cursor.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // The progress value is passed straight through as the cursor size.
                paintView.set_cursor_size(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Ads are counted when the finger lifts off the bar, not on every progress change.
                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }
            }
        });

        sb_opacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Maps progress to alpha on _root: 50 gives 0.5, and 100 gives full opacity.
                _root.setAlpha(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }
            }
        });

        sb_contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                // Progress is passed unchanged as the PaintView contrast.
                paintView.set_contrast(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }
            }
        });

        iv_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }

                // Toggles the background strip. Opening it closes the opacity panel, so only one
                // panel shows at a time.
                if (linBacks.getVisibility() == View.VISIBLE) {
                    linBacks.setVisibility(View.GONE);
                } else {
                    rl_opacity_contrast.setVisibility(View.GONE);
                    linBacks.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_opacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }

                // Toggles the opacity panel; the background strip is closed either way.
                if (rl_opacity_contrast.getVisibility() == View.VISIBLE) {
                    rl_opacity_contrast.setVisibility(View.GONE);

                } else {
                    rl_opacity_contrast.setVisibility(View.VISIBLE);
                }
                linBacks.setVisibility(View.GONE);
            }
        });

        iv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }

                // Reset discards the current PaintView with its edits and builds a fresh one from
                // img_cut. Opacity returns to 1.0, the opacity bar to 100 and the cursor bar to
                // 60.
                _root.removeAllViews();
                _root.setAlpha(1.0f);
                // A progress change fires that bar's listener, so this also sets the alpha through
                // onProgressChanged.
                sb_opacity.setProgress(100);
                seekBar_cursor.setProgress(60);
                paintView = new PaintView(tshFirst_activity.this, tshCommanUtil.img_cut, _root);
                _root.addView(paintView);
                // Both views are invalidated so the new PaintView draws at once.
                _root.invalidate();
                paintView.invalidate();
            }
        });

        iv_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adsCount == 1) {
                    tshliveGlobal.showFullAdGoogle();
                    adsCount = 0;
                } else {
                    adsCount++;
                }

                // The bitmap is handed over through a static field, so it must be set before
                // tshfinal_Activity starts.
                tshCommanUtil.final_bitmap = generateBitmap();
                Intent mIntent = new Intent(tshFirst_activity.this, tshfinal_Activity.class);
                startActivity(mIntent);
            }
        });
    }

    /**
     * Shows a full-screen ad on every second call: at adsCount 1 an ad is shown and the count
     * resets to 0; otherwise the count rises by one.
     */
    public void showAds() {
        if (adsCount == 1) {
            tshliveGlobal.showFullAdGoogle();
            adsCount = 0;
        } else {
            adsCount++;
        }
    }

    /**
     * Click handler for the suit thumbnails; each case sets the overlay shown in img_overlay. Some
     * cases call showFullAdGoogle directly, which shows an ad on every click and leaves adsCount
     * unchanged.
     */
    public void suitclick(View view) {
        switch (view.getId()) {

            case R.id.iv_suit1:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni1);
                break;

            case R.id.iv_suit2:
                // Direct call: an ad is shown on every click, bypassing the counter.
                tshliveGlobal.showFullAdGoogle();
                img_overlay.setImageResource(R.drawable.tshuni2);
                break;

            case R.id.iv_suit3:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni3);
                break;

            case R.id.iv_suit4:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni4);
                break;

            case R.id.iv_suit5:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni5);
                break;

            case R.id.iv_suit6:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni6);
                break;

            case R.id.iv_suit7:
                tshliveGlobal.showFullAdGoogle();
                img_overlay.setImageResource(R.drawable.tshuni7);
                break;

            case R.id.iv_suit8:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni8);
                break;

            case R.id.iv_suit9:
                tshliveGlobal.showFullAdGoogle();
                img_overlay.setImageResource(R.drawable.tshuni9);
                break;

            case R.id.iv_suit10:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni10);
                break;

            case R.id.iv_suit11:
                tshliveGlobal.showFullAdGoogle();
                img_overlay.setImageResource(R.drawable.tshuni11);
                break;

            case R.id.iv_suit12:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni12);
                break;

            case R.id.iv_suit13:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni13);
                break;

            case R.id.iv_suit14:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni14);
                break;

            case R.id.iv_suit15:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni15);
                break;

            case R.id.iv_suit16:
                tshliveGlobal.showFullAdGoogle();
                img_overlay.setImageResource(R.drawable.tshuni16);
                break;

            case R.id.iv_suit17:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni17);
                break;

            case R.id.iv_suit18:
                tshliveGlobal.showFullAdGoogle();
                img_overlay.setImageResource(R.drawable.tshuni18);
                break;

            case R.id.iv_suit19:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni19);
                break;

            case R.id.iv_suit20:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni20);
                break;

            case R.id.iv_suit21:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni21);
                break;

            case R.id.iv_suit22:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni22);
                break;

            case R.id.iv_suit23:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni23);
                break;

            case R.id.iv_suit24:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni24);
                break;

            case R.id.iv_suit25:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni25);
                break;

            case R.id.iv_suit26:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni26);
                break;

            case R.id.iv_suit27:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni27);
                break;

            case R.id.iv_suit28:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni28);
                break;

            case R.id.iv_suit29:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni29);
                break;

            case R.id.iv_suit30:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni30);
                break;

            case R.id.iv_suit31:

                showAds();
                img_overlay.setImageResource(R.drawable.tshuni31);
                break;

            case R.id.iv_suit32:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni32);
                break;

            case R.id.iv_suit33:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni33);
                break;

            case R.id.iv_suit34:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni34);
                break;

            case R.id.iv_suit35:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni35);
                break;

            case R.id.iv_suit36:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni36);
                break;

            case R.id.iv_suit37:
                showAds();
                img_overlay.setImageResource(R.drawable.tshuni37);
                break;
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        // Request code 1 is the gallery pick started in onBackChange. The chosen image's file path
        // is read through the DATA column, decoded, and set as the background of relAllDraw.
        if (resCode == RESULT_OK) {
            switch (reqCode) {
                case 1:
                    try {
                        String[] projection = {MediaStore.Images.Media.DATA};

                        // Queries the returned content URI for only the file path column; the
                        // cursor is moved to its first row before reading.
                        Cursor cursor = getContentResolver().query(data.getData(),
                                projection, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(projection[0]);
                        String picturePath = cursor.getString(columnIndex);
                        cursor.close();

                        Bitmap srcBmp = BitmapFactory.decodeFile(picturePath);
                        // The decoded bitmap becomes the background drawable of relAllDraw, so it
                        // appears behind the overlay and the PaintView.
                        relAllDraw.setBackgroundDrawable(new BitmapDrawable(getResources(), srcBmp));

                    } catch (Exception ex) {
                        // Any failure in the lookup or decode shows a toast and returns before the
                        // code below runs.
                        Toast.makeText(this, R.string.image_invalid, Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;
            }
        }

        // a cancelled pick returns no data
        if (data == null) {
            return;
        }

        // Runs for any result code once data is present. With RESULT_OK, case 1 repeats the lookup
        // above on the same URI.
        switch (reqCode) {
            case 1:
                String[] projection = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(data.getData(),
                        projection, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(projection[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap srcBmp = BitmapFactory.decodeFile(picturePath);
                relAllDraw.setBackgroundDrawable(new BitmapDrawable(getResources(), srcBmp));
                break;
        }
    }

    /**
     * Click handler for the background thumbnails. Each preset sets a drawable on relAllDraw, and
     * the gallery entry launches a picker whose result returns with request code 1.
     */
    public void onBackChange(View view) {
        switch (view.getId()) {
            case R.id.btnBack0:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback0);
                break;

            case R.id.btnBack1:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback1);

                break;

            case R.id.btnBack2:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback2);

                break;

            case R.id.btnBack3:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback3);

                break;

            case R.id.btnBack4:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback4);

                break;

            case R.id.btnBack5:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback5);

                break;

            case R.id.btnBack6:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback6);

                break;

            case R.id.btnBack7:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback7);

                break;

            case R.id.btnBack8:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback8);

                break;

            case R.id.btnBack9:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback9);

                break;

            case R.id.btnBack10:
                showAds();
                relAllDraw.setBackgroundResource(R.drawable.tshback10);

                break;

            case R.id.btnBackGallery:
                showAds();
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                // Request code 1 must match the case handled in onActivityResult.
                startActivityForResult(Intent.createChooser(i, "Choose Image"), 1);
                break;
        }
    }

    /**
     * Draws relAllDraw and everything inside it into a new ARGB_8888 bitmap of the same size, at 4
     * bytes per pixel, so a 1080 by 1920 view takes about 8.3 MB. The view must already be laid
     * out, because createBitmap rejects a zero width or height.
     */
    private Bitmap generateBitmap() {
        Bitmap newbitmap = Bitmap.createBitmap(
                relAllDraw.getWidth(),
                relAllDraw.getHeight(),
                Bitmap.Config.ARGB_8888);
        relAllDraw.draw(new Canvas(newbitmap));
        return newbitmap;
    }

    @Override
    public void onBackPressed() {
        intaddmob = false;
        super.onBackPressed();
    }
}
