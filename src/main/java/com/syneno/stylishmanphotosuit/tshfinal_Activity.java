/*
 * Editing screen that shows the shared photo in tshCommanUtil.final_bitmap as the background of
 * relAllDraw, lets the user stack movable stickers (emoji drawables or a cut-out bitmap) and one
 * text label on top, swaps that background for 640×640 filtered copies, and saves the composite as
 * a JPEG. Stickers go into tshmContentRootView and are tracked in tshmViews. tshmCurrentView and
 * tshmcutimageview each hold a sticker in edit mode, and every add or edit switch turns the other
 * off, so at most one shows its edit state. The text dialog keeps font index and color in the
 * application object livemGlobal until OK applies them. Saving clears edit mode, draws relAllDraw
 * into a bitmap, writes it under a folder named after the app and moves on to tshfoldActivity.
 */
package com.syneno.stylishmanphotosuit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.myandroid.views.MultiTouchListener;
import com.syneno.stylishmanphotosuit.code.tshCommanUtil;
import com.syneno.stylishmanphotosuit.code.tshUtil;
import com.syneno.stylishmanphotosuit.code.tshcolorpicker.tshliveColorPickerDialog;
import com.syneno.stylishmanphotosuit.code.tshfilter.tshThumbnailCallback;
import com.syneno.stylishmanphotosuit.code.tshfilter.tshThumbnailItem;
import com.syneno.stylishmanphotosuit.code.tshfilter.tshThumbnailsAdapter;
import com.syneno.stylishmanphotosuit.code.tshfilter.tshThumbnailsManager;
import com.syneno.stylishmanphotosuit.code.tshfolder.tshfoldActivity;
import com.syneno.stylishmanphotosuit.code.tshview.liveAutoResizeTextView;
import com.syneno.stylishmanphotosuit.code.tshview.tshStickerView;
import com.syneno.stylishmanphotosuit.code.tshview.tshStickerViewimage;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimerTask;

public class tshfinal_Activity extends AppCompatActivity implements tshThumbnailCallback {
    static {
        // Runs once when the class is initialized, so the native library is loaded before onCreate
        // or any filter code in this class runs.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Request code checked in onActivityResult; an image returned with it is copied into
     * tshmFileTemp before being decoded.
     */
    private static final int GALLERY_CODE = 201;
    /**
     * File name for tshmFileTemp, which is put on external storage when it is mounted and in the
     * app's internal files directory otherwise.
     */
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * The relForSave container that holds the text frame and every sticker; reset empties it and
     * then adds livefrotext back.
     */
    private RelativeLayout tshmContentRootView;
    ImageView tshemoji;
    ImageView tshtext;
    private ImageView tshivreset;
    int tshmCurrentEffect;
    ImageView tshigsave, tshimgshare;
    HorizontalScrollView tshhvemoji;
    ImageView tshimgaftsave;
    Typeface tf;
    tshliveGlobal livemGlobal;
    EditText et_view;
    private Activity activity;
    RelativeLayout tshgpephotosort;
    private View mAddBubble;
    int index = 0;
    private File tshmFileTemp;
    private RecyclerView thumbListView;
    private int tshmImageWidth, tshmImageHeight;
    Bitmap tsheffectbitmap = null;
    private ImageView placeHolderImageView;
    RelativeLayout tshrelAllDraw;
    /**
     * saveBitmap only shows its bitmap while this is true, and clears it once shown, so each set
     * allows a single preview update.
     */
    boolean tshvishalstate = false;
    /**
     * Empty until the first save; the first save stores its timestamp here, so later saves from
     * the same instance reuse the name and write to the same file.
     */
    private String tshsavephotoname = "";
    private View tshmAddSticker;
    /**
     * Stickers in the order they were added; delete removes an entry and onTop moves one to the
     * end of this list.
     */
    private ArrayList<View> tshmViews;
    private EffectContext tshmEffectContext;
    private Effect tshmEffect;
    FrameLayout livefrotext;
    /**
     * Two texture ids that applyEffect passes as the effect's input (index 0) and output (index
     * 1).
     */
    private int[] tshmTextures = new int[2];
    private boolean mInitialized = false;
    private volatile boolean saveFrame;
    /**
     * The drawable or bitmap sticker currently in edit mode; stays null until the first such
     * sticker is added.
     */
    private tshStickerView tshmCurrentView;
    /**
     * The tshStickerViewimage sticker in edit mode; it is set only by setCurrentEdit1 or that
     * sticker's onEdit.
     */
    private tshStickerViewimage tshmcutimageview;
    Spinner livemSpinner_text_style;
    liveAutoResizeTextView livemTv_text;
    ImageButton livemIbtn_color_text;
    private Boolean intaddmob = true;
    /**
     * Font asset names; the spinner position stored in livemGlobal indexes this array, so it must
     * stay within 0 to 7.
     */
    String[] style = {"1.ttf", "2.ttf", "3.ttf", "4.ttf", "5.ttf", "6.ttf",
            "7.ttf", "8.ttf"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tshactivity_final);

        activity = this;
        // The banner container llAds is only made visible after onAdLoaded fires, so no empty ad
        // strip shows if loading fails.
        AdView mAdView = findViewById(R.id.adView);
        final LinearLayout llAds = findViewById(R.id.llAds);
        final AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                llAds.setVisibility(View.VISIBLE);
            }
        });
        tshliveGlobal.showFullAdGoogle();
        // Applies font.ttf to every TextView under the content view before any dialog or sticker
        // exists; views added later keep their own typeface.
        overrideFonts(this, findViewById(android.R.id.content));
        tf = Typeface.createFromAsset(getAssets(), "font.ttf");
        livemGlobal = (tshliveGlobal) getApplication();
        // The temp file goes to external storage only when it is mounted, otherwise to internal
        // storage, so the gallery copy always has a writable target.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            tshmFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            tshmFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
        // The text label is built in code and placed in frame_txt, which the reset handler
        // rebuilds the same way.
        livemTv_text = new liveAutoResizeTextView(getApplicationContext());
        livefrotext = findViewById(R.id.frame_txt);
        livefrotext.addView(livemTv_text);
        tshmCurrentEffect = 0;
        tshrelAllDraw = findViewById(R.id.relAllDraw);
        // final_bitmap has to be set before this screen starts, because both this background and
        // the filter thumbnails are built from it.
        tshrelAllDraw.setBackgroundDrawable(new BitmapDrawable(tshCommanUtil.final_bitmap));
        tshgpephotosort = findViewById(R.id.photosortr);
        tshigsave = findViewById(R.id.imgChSave);
        tshimgshare = findViewById(R.id.imgChShare);
        tshhvemoji = findViewById(R.id.hvemoji);
        tshimgaftsave = findViewById(R.id.imgAfterSave);
        // Save hides the emoji strip first, then renders relAllDraw to a file and leaves this
        // screen.
        tshigsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tshliveGlobal.showFullAdGoogle();
                hideall();
                generateBitmap();
            }
        });
        // Share only opens tshfoldActivity; nothing is saved or sent from here.
        tshimgshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tshliveGlobal.showFullAdGoogle();
                startActivity(new Intent(tshfinal_Activity.this,
                        tshfoldActivity.class));
            }
        });
        tshivreset = findViewById(R.id.ivreset);
        tshivreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tshliveGlobal.showFullAdGoogle();

                // Either sticker field may still be null when no sticker of that kind was added;
                // the empty catch lets the reset carry on.
                try {
                    tshmCurrentView.setenable(false);
                    tshmcutimageview.setenable(false);
                } catch (Exception e) {
                }
                // A new label replaces the old one, dropping its text, typeface, color and touch
                // listener.
                livefrotext.removeAllViews();
                livemTv_text = new liveAutoResizeTextView(getApplicationContext());
                livemTv_text.setText("");
                livefrotext.addView(livemTv_text);
                // Clearing relForSave removes every sticker; livefrotext is added back right away
                // so text can still be placed.
                tshmContentRootView.removeAllViews();
                tshmContentRootView.addView(livefrotext);
                // The filtered preview is dropped and the unfiltered final_bitmap is restored,
                // using setBackground from API 16 and the older setBackgroundDrawable below that.
                tsheffectbitmap = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tshrelAllDraw.setBackground(new BitmapDrawable(tshCommanUtil.final_bitmap));
                } else {
                    tshrelAllDraw.setBackgroundDrawable(new BitmapDrawable(tshCommanUtil.final_bitmap));
                }
            }
        });
        // Assigned after the reset listener is created but before any click can run, so that
        // handler sees the container.
        tshmContentRootView = findViewById(R.id.relForSave);
        tshemoji = findViewById(R.id.ivemoji);
        tshtext = findViewById(R.id.ivtext);
        tshemoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tshliveGlobal.showFullAdGoogle();
                // The emoji button toggles the strip: showing it hides the other panels through
                // hideall, and a second tap hides it.
                if (tshhvemoji.getVisibility() == View.GONE) {
                    hideall();
                    tshhvemoji.setVisibility(View.VISIBLE);
                } else {
                    tshhvemoji.setVisibility(View.GONE);
                }
            }
        });
        // The list must exist before onResume can add a cut-out sticker through addStickerView.
        tshmViews = new ArrayList<View>();

        tshtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tshliveGlobal.showFullAdGoogle();
                addtxt(view);
            }
        });
        // Builds the filter thumbnail row once the layout is inflated.
        initUIWidgets();
    }

    public void setCurrentEffect(int effect) {
        tshmCurrentEffect = effect;
    }

    /**
     * Only the emoji strip is hidden; save calls this before rendering.
     */
    public void hideall() {
        tshhvemoji.setVisibility(View.GONE);
    }

    protected void onResume() {
        // tshUtil.flag marks that a bitmap may be waiting in img_cut; it is added once as a
        // sticker, and clearing img_cut and the flag stops the next resume from adding it again.
        // Any exception is swallowed so the screen still resumes.
        try {
            if (tshUtil.flag) {

                if (tshCommanUtil.img_cut != null) {
                    addStickerView(tshCommanUtil.img_cut);
                    tshCommanUtil.img_cut = null;
                }
                tshUtil.flag = false;
            }

        } catch (Exception e) {
        }

        super.onResume();
    }

    /**
     * Shows a non-cancelable dialog prefilled with the label's current text; spinner and color
     * changes go straight into livemGlobal, but the label only changes on OK, and Cancel just
     * closes the dialog.
     */
    public void addtxt(View view) {
        final Dialog livedialog = new Dialog(this);
        livedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        livedialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        livedialog.setContentView(R.layout.tshlivetext_custom_dialog);
        livedialog.setCancelable(false);
        et_view = livedialog.findViewById(R.id.et_view);
        // The prefill is the trimmed current text, so an empty label gives an empty field.
        et_view.setText("" + livemTv_text.getText().toString().trim());
        livedialog.setTitle(R.string.text_appe);
        livedialog.show();
        livemSpinner_text_style = livedialog
                .findViewById(R.id.spinner_text_style);
        livemIbtn_color_text = livedialog
                .findViewById(R.id.ibtn_color_text);
        livemSpinner_text_style.setAdapter(new MyAdapter(
                tshfinal_Activity.this, R.layout.tshlivespinner_row, style));
        livemSpinner_text_style
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
                        // Only the index is stored; OK later reads it to pick style[position].
                        livemGlobal.setPosition(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // The color button starts by showing the color held in livemGlobal, which is kept across
        // dialogs.
        livemIbtn_color_text.setBackgroundColor(livemGlobal.getColor());
        livemIbtn_color_text
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showColorPickerDialogDemo();
                    }
                });
        Button btncancel = livedialog.findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                livedialog.dismiss();
            }
        });
        Button btnok = livedialog.findViewById(R.id.btn_ok);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK applies the stored color, the font style[position] loaded fresh from assets,
                // and the trimmed text from the field.
                livemTv_text.setTextColor(livemGlobal.getColor());
                livemTv_text.setTypeface(Typeface.createFromAsset(getAssets(),
                        style[livemGlobal.getPosition()]));
                livemTv_text.setText(et_view.getText().toString().trim());
                livedialog.dismiss();
            }
        });
        // Size and touch listener are set each time the dialog opens; setOnTouchListener replaces
        // the previous listener, so only one is ever attached.
        livemTv_text.setTextSize(100);
        livemTv_text.setOnTouchListener(new MultiTouchListener());
    }

    /**
     * Spinner adapter whose rows all show the same sample string, each drawn in the font at its
     * position, for both the closed spinner and its dropdown.
     */
    public class MyAdapter extends ArrayAdapter<String> {
        public MyAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        /**
         * A row is inflated on every call and convertView is ignored, so each call also loads the
         * row's typeface from assets again.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View liverow = inflater.inflate(R.layout.tshlivespinner_row, parent, false);
            TextView label = liverow.findViewById(R.id.textView1);
            label.setText(R.string.suit_editor_hit_txt);
            label.setTypeface(Typeface.createFromAsset(getAssets(), style[position]));
            return liverow;
        }
    }

    /**
     * The picker starts from the stored color; a pick updates the dialog button and livemGlobal at
     * once, while the label waits for OK.
     */
    public void showColorPickerDialogDemo() {
        tshliveColorPickerDialog dialog = new tshliveColorPickerDialog(this, livemGlobal.getColor(),
                new tshliveColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        livemIbtn_color_text.setBackgroundColor(color);
                        livemGlobal.setColor(color);

                    }
                });
        dialog.show();
    }

    /* From here and below : Related to Filters */
    private void initUIWidgets() {
        // Looks up the thumbnails RecyclerView, then configures and fills it.
        thumbListView = findViewById(R.id.thumbnails);
        initHorizontalList();
    }

    private void initHorizontalList() {
        // A horizontal layout starting at item 0; fixed size lets the list skip re-measuring when
        // its content changes.
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(tshfinal_Activity.this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.scrollToPosition(0);
        thumbListView.setLayoutManager(layoutManager);
        thumbListView.setHasFixedSize(true);
        bindDataToAdapter();
    }

    private void bindDataToAdapter() {
        // Posting to a Handler built on the UI thread runs this after onCreate returns; the
        // TimerTask is only used as a Runnable here.
        new Handler().post(new TimerTask() {
            @Override
            public void run() {
                // A single 640×640 copy is shared by all six items; the aspect ratio is not kept,
                // so a 1280×720 photo is squeezed to a square, and filter false means no bilinear
                // smoothing.
                Bitmap thumbImage = Bitmap.createScaledBitmap(tshCommanUtil.final_bitmap, 640, 640, false);

                tshThumbnailItem t1 = new tshThumbnailItem();
                tshThumbnailItem t2 = new tshThumbnailItem();
                tshThumbnailItem t3 = new tshThumbnailItem();
                tshThumbnailItem t4 = new tshThumbnailItem();
                tshThumbnailItem t5 = new tshThumbnailItem();
                tshThumbnailItem t6 = new tshThumbnailItem();

                t1.image = thumbImage;
                t2.image = thumbImage;
                t3.image = thumbImage;
                t4.image = thumbImage;
                t5.image = thumbImage;
                t6.image = thumbImage;

                // Clearing first keeps a second bind from doubling the list; items are added in
                // order, so t1 with no filter is position 0 and the five filters follow.
                tshThumbnailsManager.clearThumbs();
                tshThumbnailsManager.addThumb(t1); // Original Image

                t2.filter = SampleFilters.getStarLitFilter();
                tshThumbnailsManager.addThumb(t2);

                t3.filter = SampleFilters.getBlueMessFilter();
                tshThumbnailsManager.addThumb(t3);

                t4.filter = SampleFilters.getAweStruckVibeFilter();
                tshThumbnailsManager.addThumb(t4);

                t5.filter = SampleFilters.getLimeStutterFilter();
                tshThumbnailsManager.addThumb(t5);

                t6.filter = SampleFilters.getNightWhisperFilter();
                tshThumbnailsManager.addThumb(t6);

                // activity is this instance, so thumbnail clicks come back to onThumbnailClick.
                tshThumbnailsAdapter adapter = new tshThumbnailsAdapter(tshThumbnailsManager.processThumbs(getApplication()),
                        (tshThumbnailCallback) tshfinal_Activity.this.activity);
                thumbListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onThumbnailClick(Filter filter) {
        // Each click filters a fresh 640×640 scaled copy of final_bitmap rather than the current
        // background, so picking filter B after A shows only B.
        tshrelAllDraw.setBackgroundDrawable(new BitmapDrawable(filter.processFilter(Bitmap.createScaledBitmap(tshCommanUtil.final_bitmap, 640, 640, false))));
    }
    /* From here and above : Related to Filters */


    private void overrideFonts(final Context context, final View v) {
        // Depth-first walk: ViewGroups recurse into each child, TextViews and their subclasses
        // such as Button and EditText get font.ttf, and any exception ends the walk without
        // notice.
        try {
            if (v instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) v;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    overrideFonts(context, child);
                }
            } else if (v instanceof TextView) {
                ((TextView) v).setTypeface(Typeface.createFromAsset(
                        context.getAssets(),
                        "font.ttf"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Empty handler; any click routed here does nothing.
     */
    public void topBtnOnclick(View v) {

    }

    /**
     * Wraps a bitmap in a tshStickerView, adds it over the whole container, appends it to
     * tshmViews and makes it the one sticker in edit mode.
     */
    private void addStickerView(Bitmap bitmap) {
        final tshStickerView tshstickerView = new tshStickerView(this);
        tshstickerView.setBitmap(bitmap);
        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }
        tshstickerView.setOperationListener(new tshStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                tshmViews.remove(tshstickerView);
                tshmContentRootView.removeView(tshstickerView);
            }

            @Override
            public void onEdit(tshStickerView tshstickerView) {
                if (tshmcutimageview != null) {
                    tshmcutimageview.setInEdit(false);
                }
                // tshmCurrentView is not null-checked here; a sticker was made current when it was
                // added, so this relies on that earlier setCurrentEdit.
                tshmCurrentView.setInEdit(false);
                tshmCurrentView = tshstickerView;
                tshmCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(tshStickerView tshstickerView) {
                // If the sticker is already last nothing changes; otherwise it moves to the end,
                // e.g. [A, B, C] with A on top gives [B, C, A].
                int position = tshmViews.indexOf(tshstickerView);
                if (position == tshmViews.size() - 1) {
                    return;
                }
                View tmp = tshmViews.remove(position);
                tshmViews.add(tshmViews.size(), tmp);
            }
        });

        // MATCH_PARENT gives the sticker the whole container to draw and be moved in.
        tshmContentRootView.addView(tshstickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tshmViews.add(tshstickerView);
        setCurrentEdit(tshstickerView);
    }

    /**
     * Same as the bitmap sticker path, but builds a tshStickerViewimage, which then becomes
     * tshmcutimageview through setCurrentEdit1.
     */
    private void addStickerViewimage(Bitmap bitmap) {
        final tshStickerViewimage tshstickerView = new tshStickerViewimage(this);
        tshstickerView.setBitmap(bitmap);
        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }
        tshstickerView.setOperationListener(new tshStickerViewimage.OperationListener() {
            @Override
            public void onDeleteClick() {
                tshmViews.remove(tshstickerView);
                tshmContentRootView.removeView(tshstickerView);
            }

            @Override
            public void onEdit(tshStickerViewimage tshstickerView) {
                if (tshmCurrentView != null) {
                    tshmCurrentView.setInEdit(false);
                }
                // No null check on tshmcutimageview; this sticker became it when added, so it is
                // set by the time onEdit fires.
                tshmcutimageview.setInEdit(false);
                tshmcutimageview = tshstickerView;
                tshmcutimageview.setInEdit(true);
            }

            @Override
            public void onTop(tshStickerViewimage tshstickerView) {
                int position = tshmViews.indexOf(tshstickerView);
                if (position == tshmViews.size() - 1) {
                    return;
                }
                View tmp = tshmViews.remove(position);
                tshmViews.add(tshmViews.size(), tmp);
            }
        });

        tshmContentRootView.addView(tshstickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tshmViews.add(tshstickerView);
        setCurrentEdit1(tshstickerView);
    }

    /**
     * Resource-based sticker used by setemoji; same listeners and edit handling as the bitmap
     * version.
     */
    private void addStickerView(int id) {
        final tshStickerView tshstickerView = new tshStickerView(this);
        tshstickerView.setImageResource(id);
        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }
        tshstickerView.setOperationListener(new tshStickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                tshmViews.remove(tshstickerView);
                tshmContentRootView.removeView(tshstickerView);
            }

            @Override
            public void onEdit(tshStickerView tshstickerView) {
                if (tshmcutimageview != null) {
                    tshmcutimageview.setInEdit(false);
                }
                tshmCurrentView.setInEdit(false);
                tshmCurrentView = tshstickerView;
                tshmCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(tshStickerView tshstickerView) {
                int position = tshmViews.indexOf(tshstickerView);
                if (position == tshmViews.size() - 1) {
                    return;
                }
                View tmp = tshmViews.remove(position);
                tshmViews.add(tshmViews.size(), tmp);
            }
        });
        tshmContentRootView.addView(tshstickerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tshmViews.add(tshstickerView);
        setCurrentEdit(tshstickerView);
    }

    /**
     * Turns off edit mode on both current fields before selecting the new sticker, so only one
     * sticker of either kind is ever in edit mode.
     */
    private void setCurrentEdit(tshStickerView tshstickerView) {
        if (tshmCurrentView != null) {
            tshmCurrentView.setInEdit(false);
        }
        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }
        tshmCurrentView = tshstickerView;
        tshstickerView.setInEdit(true);
    }

    /**
     * Counterpart of setCurrentEdit for tshStickerViewimage, storing the sticker in
     * tshmcutimageview instead.
     */
    private void setCurrentEdit1(tshStickerViewimage tshstickerView) {
        if (tshmCurrentView != null) {
            tshmCurrentView.setInEdit(false);
        }
        if (tshmcutimageview != null) {
            tshmcutimageview.setInEdit(false);
        }
        tshmcutimageview = tshstickerView;
        tshstickerView.setInEdit(true);
    }

    /**
     * Edit mode is cleared first so selection state is not drawn into the output; each try keeps a
     * null field from stopping the save.
     */
    private void generateBitmap() {
        try {
            tshmCurrentView.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tshmcutimageview.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The pattern gives eight date digits, an underscore and six time digits; it is used only
        // when no name was stored yet.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String str = "";
        if (tshsavephotoname.length() <= 0) {
            str = timeStamp;
            tshsavephotoname = str;
        } else {
            str = tshsavephotoname;
        }
        File myDir = new File("/sdcard/" + getString(R.string.app_name));
        File file = new File(myDir, str + ".jpg");
        // mkdirs creates the app folder if needed and returns false if it already exists, which
        // the code does not check.
        myDir.mkdirs();

        // The bitmap takes relAllDraw's current pixel size, so this needs a laid-out view;
        // Bitmap.createBitmap rejects a width or height of 0.
        Bitmap b = Bitmap.createBitmap(findViewById(R.id.relAllDraw)
                .getWidth(), findViewById(R.id.relAllDraw).getHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);

        // draw renders the background (photo or filtered preview) and all child views, including
        // the stickers and text.
        findViewById(R.id.relAllDraw).draw(c);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The JPEG is encoded at quality 100 into memory first, and then the bytes are written to
        // the file in one call.
        b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(stream.toByteArray());
            fo.close();
            Toast.makeText(tshfinal_Activity.this,
                    R.string.save_success, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(tshfinal_Activity.this,
                    R.string.error_sdcard, Toast.LENGTH_LONG).show();
            return;
        }
        // Only a written file leads on; CLEAR_TOP plus finish leaves this screen off the back stack.
        Intent intent = new Intent(tshfinal_Activity.this, tshfoldActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Renders only relForSave, meaning its children and its own background, into a new ARGB_8888
     * bitmap that the caller receives and owns.
     */
    private Bitmap generateBitmap1() {
        try {
            tshmCurrentView.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tshmcutimageview.setInEdit(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = Bitmap.createBitmap(tshmContentRootView.getWidth(),
                tshmContentRootView.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(bitmap);

        tshmContentRootView.draw(c);

        return bitmap;
    }

    /**
     * Same naming, folder and JPEG writing as generateBitmap, but for a given bitmap and without
     * leaving the screen.
     */
    private void generateBitmap3(Bitmap bitmap) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String str = "";
        if (tshsavephotoname.length() <= 0) {
            str = timeStamp;
            tshsavephotoname = str;
        } else {
            str = tshsavephotoname;
        }
        File myDir = new File("/sdcard/" + getString(R.string.app_name));
        File file = new File(myDir, str + ".jpg");
        myDir.mkdirs();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        try {
            file.createNewFile();
            FileOutputStream fo = new FileOutputStream(file);
            fo.write(stream.toByteArray());
            Toast.makeText(tshfinal_Activity.this, R.string.save_success, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps each emoji button viv1 to viv50 to the drawable with the same number and adds it as a
     * sticker; some entries request a full-screen ad first, and unknown ids do nothing.
     */
    public void setemoji(View view) {
        switch (view.getId()) {
            case R.id.viv1:
                addStickerView(R.drawable.tshemoji1);
                break;
            case R.id.viv2:
                addStickerView(R.drawable.tshemoji2);
                break;
            case R.id.viv3:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji3);
                break;
            case R.id.viv4:
                addStickerView(R.drawable.tshemoji4);
                break;
            case R.id.viv5:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji5);
                break;
            case R.id.viv6:
                addStickerView(R.drawable.tshemoji6);
                break;
            case R.id.viv7:
                addStickerView(R.drawable.tshemoji7);
                break;
            case R.id.viv8:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji8);
                break;
            case R.id.viv9:
                addStickerView(R.drawable.tshemoji9);
                break;
            case R.id.viv10:
                addStickerView(R.drawable.tshemoji10);
                break;
            case R.id.viv11:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji11);
                break;
            case R.id.viv12:
                addStickerView(R.drawable.tshemoji12);
                break;
            case R.id.viv13:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji13);
                break;
            case R.id.viv14:
                addStickerView(R.drawable.tshemoji14);
                break;
            case R.id.viv15:
                addStickerView(R.drawable.tshemoji15);
                break;
            case R.id.viv16:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji16);
                break;
            case R.id.viv17:
                addStickerView(R.drawable.tshemoji17);
                break;
            case R.id.viv18:
                addStickerView(R.drawable.tshemoji18);
                break;
            case R.id.viv19:
                addStickerView(R.drawable.tshemoji19);
                break;
            case R.id.viv20:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji20);
                break;
            case R.id.viv21:
                addStickerView(R.drawable.tshemoji21);
                break;
            case R.id.viv22:
                addStickerView(R.drawable.tshemoji22);
                break;
            case R.id.viv23:
                addStickerView(R.drawable.tshemoji23);
                break;
            case R.id.viv24:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji24);
                break;
            case R.id.viv25:
                addStickerView(R.drawable.tshemoji25);
                break;
            case R.id.viv26:
                addStickerView(R.drawable.tshemoji26);
                break;
            case R.id.viv27:
                addStickerView(R.drawable.tshemoji27);
                break;
            case R.id.viv28:
                addStickerView(R.drawable.tshemoji28);
                break;
            case R.id.viv29:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji29);
                break;
            case R.id.viv30:
                addStickerView(R.drawable.tshemoji30);
                break;
            case R.id.viv31:
                addStickerView(R.drawable.tshemoji31);
                break;
            case R.id.viv32:
                addStickerView(R.drawable.tshemoji32);
                break;
            case R.id.viv33:
                addStickerView(R.drawable.tshemoji33);
                break;
            case R.id.viv34:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji34);
                break;
            case R.id.viv35:
                addStickerView(R.drawable.tshemoji35);
                break;
            case R.id.viv36:
                addStickerView(R.drawable.tshemoji36);
                break;
            case R.id.viv37:
                addStickerView(R.drawable.tshemoji37);
                break;
            case R.id.viv38:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji38);
                break;
            case R.id.viv39:
                addStickerView(R.drawable.tshemoji39);
                break;
            case R.id.viv40:
                addStickerView(R.drawable.tshemoji40);
                break;
            case R.id.viv41:
                addStickerView(R.drawable.tshemoji41);
                break;
            case R.id.viv42:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji42);
                break;
            case R.id.viv43:
                addStickerView(R.drawable.tshemoji43);
                break;
            case R.id.viv44:
                addStickerView(R.drawable.tshemoji44);
                break;
            case R.id.viv45:
                addStickerView(R.drawable.tshemoji45);
                break;
            case R.id.viv46:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji46);
                break;
            case R.id.viv47:
                addStickerView(R.drawable.tshemoji47);
                break;
            case R.id.viv48:
                addStickerView(R.drawable.tshemoji48);
                break;
            case R.id.viv49:
                addStickerView(R.drawable.tshemoji49);
                break;
            case R.id.viv50:
                tshliveGlobal.showFullAdGoogle();
                addStickerView(R.drawable.tshemoji50);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // intaddmob is cleared before finishing; the super call then finishes the activity as
        // well.
        intaddmob = false;
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK) {
            try {
                // The picked image is copied to a real file first, because orignal reads EXIF
                // through a file path.
                InputStream inputStream = getContentResolver().openInputStream(data.getData());
                FileOutputStream fileOutputStream = new FileOutputStream(tshmFileTemp);
                copyStream(inputStream, fileOutputStream);
                fileOutputStream.close();
                inputStream.close();
                // The decoded, upright bitmap is left in img_cut for the crop screen; onResume
                // only adds it as a sticker once tshUtil.flag is set.
                tshCommanUtil.img_cut = orignal(tshmFileTemp.getPath());
                startActivity(new Intent(tshfinal_Activity.this, CropImage.class));
            } catch (Exception e) {
            }
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // For request code 2 the image is read from a fixed path rather than from the intent.
            tshCommanUtil.img_cut = orignal("/sdcard/Android/data/demo.jpg");
            startActivity(new Intent(tshfinal_Activity.this, CropImage.class));
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        String[] filePath = {android.provider.MediaStore.Images.Media.DATA};
                        // Queries the DATA column of the returned uri and reads the first row as a
                        // file path, then sets the decoded file as relForSave's background.
                        Cursor c = getContentResolver().query(data.getData(),
                                filePath, null, null, null);
                        c.moveToFirst();
                        String picturePath = c.getString(c
                                .getColumnIndex(filePath[0]));
                        c.close();
                        tshmContentRootView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(picturePath)));
                    } catch (Exception e) {
                        return;
                    }

                    break;

                default:
                    break;
            }
        }
        switch (requestCode) {
            case 1:
                String[] filePath = {android.provider.MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(data.getData(),
                        filePath, null, null, null);
                c.moveToFirst();
                String picturePath = c.getString(c
                        .getColumnIndex(filePath[0]));
                c.close();
                tshmContentRootView.setBackgroundDrawable(new BitmapDrawable(getResources(), BitmapFactory.decodeFile(picturePath)));
                break;

        }
    }

    private void applyEffect() {
        // Runs tshmEffect from texture 0 into texture 1 at the stored image size; tshmEffect and
        // both textures must be set up before this is called.
        tshmEffect.apply(tshmTextures[0], tshmImageWidth, tshmImageHeight, tshmTextures[1]);
    }

    private void saveBitmap(final Bitmap bitmap) {
        // The ImageView update is posted to the main looper, so this can be called from any
        // thread; the flag is cleared on the UI thread once the bitmap is shown.
        if (tshvishalstate) {
            new Handler(Looper.getMainLooper()).post(new TimerTask() {
                @Override
                public void run() {
                    tshimgaftsave.setImageBitmap(bitmap);
                    tshvishalstate = false;
                }
            });
        }
    }
    // ********* Global and Common functions *****

    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        // Copies in 1024-byte chunks until read returns -1, e.g. 2500 bytes are written as 1024,
        // 1024 and 452; neither stream is closed, so the caller has to close both.
        byte[] tshbuffer = new byte[1024];
        int tshbytesRead;
        while ((tshbytesRead = input.read(tshbuffer)) != -1) {
            output.write(tshbuffer, 0, tshbytesRead);
        }
    }

    /**
     * Decodes the file and rotates it by its EXIF orientation for 90, 180 and 270 only; any other
     * value, including mirrored ones, comes back unrotated. On any exception the bitmap as decoded
     * is returned, which is null if decoding failed.
     */
    public Bitmap orignal(String photoPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
        ExifInterface ei;
        try {
            ei = new ExifInterface(photoPath);
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    bitmap = rotateImage(bitmap, 90, photoPath);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    bitmap = rotateImage(bitmap, 180, photoPath);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    bitmap = rotateImage(bitmap, 270, photoPath);
                    break;
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * path is not used; the matrix rotation with filtering gives a new bitmap, and 90 or 270
     * degrees swap the sides, e.g. 400×300 becomes 300×400.
     */
    public static Bitmap rotateImage(Bitmap src, float degree, String path) {

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }
}
