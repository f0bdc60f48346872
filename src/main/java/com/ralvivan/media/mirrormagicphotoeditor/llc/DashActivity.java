/*
 * Runs the photo editing screen. The photo in Const.erase_bmp_view is scaled by setEditBitmap and
 * then redrawn into one of the echo layouts by EffectTask, which runs renderEffect on a worker
 * thread and shows the result in the pixels view. The tool buttons handled in onClick(View) toggle
 * which bottom strip is visible and call back_gallery, echo_gallery, frame_gallery or
 * back_sticker. Those calls set the gallery, echo and frame_bool flags, and onClick(View, int)
 * reads the flags to decide what a tapped strip item changes. Text is composed in a full-screen
 * dialog built by textDialog and styled through the nested listener classes, then captured as a
 * bitmap and added to canvasView as a StickerView, in the same way as picked stickers. Saving
 * draws rel_main into finaleditedbitmap, writes it as a JPEG through saveImage, leaves the path in
 * the static url and opens ShareActivity.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralvivan.media.mirrormagicphotoeditor.llc.Adapter.ColorAdapter;
import com.ralvivan.media.mirrormagicphotoeditor.llc.Adapter.FontAdapter;
import com.ralvivan.media.mirrormagicphotoeditor.llc.Adapter.HorizontallistviewAdapter;
import com.ralvivan.media.mirrormagicphotoeditor.llc.Model.ColorItem;
import com.ralvivan.media.mirrormagicphotoeditor.llc.Model.FontItem;
import com.ralvivan.media.mirrormagicphotoeditor.llc.Model.EchoEffectModel;
import com.ralvivan.media.mirrormagicphotoeditor.llc.Model.Sticker;
import com.ralvivan.media.mirrormagicphotoeditor.llc.SplashExit.activities.ShareActivity;
import com.ralvivan.media.mirrormagicphotoeditor.llc.touchlistener.MultiTouchListener;
import com.ralvivan.media.mirrormagicphotoeditor.llc.view.HorizontalListView;
import com.ralvivan.media.mirrormagicphotoeditor.llc.view.TouchEchoImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for the tool buttons, as the seek bar listener for the text
 * dialog's size, opacity and two shadow bars, and as the item listener for the background, echo
 * and frame strips. The two echo seek bars get their own anonymous listeners in onCreate. Every
 * one of these callbacks runs on the main thread; only renderEffect, called from EffectTask, runs
 * off it.
 */
public class DashActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, HorizontalListView.OnListItemClickListener {

    /**
     * saveImage assigns this before it writes the file, so the value changes even on a save that
     * then returns false. It holds an absolute path, not a URI.
     */
    public static String url;
    /**
     * Set to a snapshot of rel_main each time save is tapped. Because the field is static, the
     * bitmap stays reachable after this activity starts ShareActivity.
     */
    public static Bitmap finaleditedbitmap;
    /**
     * originalBitmap is the scaled photo that every effect mode draws from. editedBitmap is set to
     * the same object in setEditBitmap. displayBitmap holds the latest result of renderEffect,
     * which that method also returns to EffectTask.
     */
    public Bitmap originalBitmap, editedBitmap, displayBitmap;
    private TextView textView;
    private int textStyle = Typeface.NORMAL; // 0: Normal, 1: Bold, 2: Italic, 3: Bold & Italic
    /**
     * Records the last mode that renderEffect drew. An unknown mode leaves it unchanged. Each
     * EffectTask keeps its own copy of the mode it was asked to render.
     */
    private int effectMode = 1;
    private Gallery colorGallery, fontGallery, shadowcolorGallery;
    private CheckBox colorCheckBox;
    private ColorAdapter colorAdapter, shadowColorAdapter;
    private FontAdapter fontAdapter;
    /**
     * Besides setting the preview's text size, this value sets the band of the vertical gradient
     * in applyTextGradient, which runs from y = textSize to y = 2 * textSize.
     */
    private int textSize = 30;
    /**
     * Shadow offset in pixels, applied to both x and y. It comes from the offset seek bar through
     * progress / 5 - 10, so it ranges from -10 upward.
     */
    private int shadowOffset = 0;
    /**
     * Shadow blur radius, taken from the radius seek bar as progress / 5 with integer division.
     */
    private int shadowBlur = 0;
    private Typeface currentTypeface;
    /**
     * True while the first color swatch is active. TextColorListener then writes the tapped color
     * into textColorStart; when false it writes into textColorEnd.
     */
    private boolean singleColorMode = true;
    /**
     * These hold color strings from R.array.colorArray rather than ints. They are parsed with
     * Color.parseColor each time they are applied, so a malformed entry throws at that point, not
     * when the dialog is built.
     */
    private String textColorStart, textColorEnd, shadowColor;
    /**
     * When true, the gradient uses textColorStart at both ends, which gives a flat single color.
     * The colorCheckBox clears it so that the gradient runs from start to end.
     */
    private boolean useSameColor = true;
    private SeekBar seekBar, seek_bar_space, seek_bar_trans, textOpacitySeekBar, shadwoXYSeekBar, shadowRadiosSeekBar;
    /**
     * Rebuilt from R.array.FontFamily every time textDialog opens. Each item's selected flag
     * drives the highlight in fontGallery.
     */
    ArrayList<FontItem> fontItems = new ArrayList<FontItem>();
    /**
     * Rebuilt from R.array.colorArray every time textDialog opens. The text color adapter and the
     * shadow color adapter are both given this same list, so they share the same item objects and
     * selected flags.
     */
    ArrayList<ColorItem> colorItems = new ArrayList<ColorItem>();
    /**
     * Index in fontItems of the last font tapped. It starts at 0, which matches the first font
     * that textDialog preselects.
     */
    private int selectedFontIndex;
    /**
     * Value of the spacing seek bar, added to the horizontal step of most echo layouts. It is
     * reset to 0 in onCreate before the first render.
     */
    int echoSpacing = 0;
    /**
     * Strip position of the last tapped echo thumbnail. renderEffect uses it directly as its mode
     * number. It starts at 1, so the first render in onCreate draws layout 1.
     */
    int echoType = 1;
    /**
     * Value of the transparency seek bar, passed unchanged to EchoEffectModel.computeAlphaLevels
     * and to the EchoEffectModel echo methods. It starts at 60 until the bar is first moved.
     */
    int transparency = 60;
    /**
     * Replaced with new full-size params for each sticker, so every StickerView spans all of
     * canvasView.
     */
    RelativeLayout.LayoutParams lp = null;
    private HorizontallistviewAdapter horizontallistviewAdapter;
    private MyAdapter myAdapter;
    private RelativeLayout rel_back, rel_gallery;
    private RelativeLayout rel_text;
    private GridView gridView;
    private RecyclerView recyclerView;
    private HorizontalListView list_horizontallist_view_sticker;
    private HorizontalListView list_horizontallist_view_back;
    private HorizontalListView list_horizontallist_view_echo;
    private HorizontalListView list_horizontallist_view_frame;
    private RelativeLayout rel_echo_effect, saveRL;
    private RelativeLayout rel_erase;
    private RelativeLayout rel_frame;
    private RelativeLayout rel_sticker;
    private RelativeLayout rel_main;
    private ImageView img_main_background;
    private ImageView frame;
    private TouchEchoImageView pixels;
    private RelativeLayout canvasView;
    /**
     * The one sticker in edit mode. It is null until the first sticker is added. After that
     * nothing sets it back to null: removeBorder only switches edit mode off, and a deleted
     * sticker stays referenced here.
     */
    public StickerView mCurrentView = null;
    /**
     * Full-size backgrounds. Entry i must match thumbnail i in background_gallery_thumb, because
     * onClick(View, int) uses the thumbnail's position to index this array. Both arrays have 16
     * entries.
     */
    private int[] background_gallery = new int[]{R.drawable.back_1, R.drawable.back_2, R.drawable.back_3,
            R.drawable.back_4, R.drawable.back_5, R.drawable.back_6, R.drawable.back_7, R.drawable.back_8, R.drawable.back_9, R.drawable.back_10, R.drawable.back_11, R.drawable.back_12, R.drawable.back_13, R.drawable.back_14, R.drawable.back_15, R.drawable.back_16};
    /**
     * Thumbnails shown in the background strip. Their order defines which full background each
     * position selects.
     */
    private int[] background_gallery_thumb = new int[]{R.drawable.thumb_back_1, R.drawable.thumb_back_2,
            R.drawable.thumb_back_3, R.drawable.thumb_back_4, R.drawable.thumb_back_5, R.drawable.thumb_back_6, R.drawable.thumb_back_7, R.drawable.thumb_back_8, R.drawable.thumb_back_9, R.drawable.thumb_back_10, R.drawable.thumb_back_11, R.drawable.thumb_back_12, R.drawable.thumb_back_13, R.drawable.thumb_back_14, R.drawable.thumb_back_15, R.drawable.thumb_back_16};
    /**
     * Thumbnails for the echo strip. A tapped position p is passed to renderEffect as mode p, so
     * these 14 entries map to modes 0 to 13, in that order.
     */
    private int[] echo_gallery = new int[]{R.drawable.echoeffect_0, R.drawable.echoeffect_1,
            R.drawable.echoeffect_2, R.drawable.echoeffect_3, R.drawable.echoeffect_4, R.drawable.echoeffect_5, R.drawable.echoeffect_6, R.drawable.echoeffect_7,
            R.drawable.echoeffect_8, R.drawable.echoeffect_9, R.drawable.echoeffect_10, R.drawable.echoeffect_11, R.drawable.echoeffect_12, R.drawable.echoeffect_13};
    /**
     * Views inside the text dialog. They are looked up again every time textDialog runs, so they
     * always refer to the latest dialog.
     */
    private ImageView inputKet, btn_cancel, btn_font, btn_textColor, btn_textStyle, btn_singleColor, btn_multiColor, btn_done, btn_singleColor_seleted, btn_multiColor_seleted;
    private Button btn_ok;
    private Dialog mDialog;
    private AlertDialog alertDialog;
    private LinearLayout textStyleLayout, fontLayout, colorLayout;
    private RelativeLayout textviewLayout;
    /**
     * Built with the field initializers, before onCreate runs. It only stores the activity and
     * reads the dialog's buttons at click time, after textDialog has assigned them.
     */
    View.OnClickListener toolClickListener = new ToolClickListener(this);
    private StickersAdapter mAdapter;

    /**
     * Recreated by every showFbFullAd call and destroyed in onDestroy.
     */
    private InterstitialAd interstitialAd;
    /**
     * At most one of echo, gallery and frame_bool is true. back_gallery, echo_gallery and
     * frame_gallery each set their own flag, and back_sticker clears all three. onClick(View, int)
     * reads them to learn which strip sent the tap.
     */
    private boolean echo;
    private boolean gallery;
    private boolean frame_bool;
    /**
     * Frames in strip order. Position 0 is the no-frame choice: onClick(View, int) shows
     * R.drawable.trans for it instead of border_0.
     */
    private int[] frame_gallery = new int[]{R.drawable.border_0, R.drawable.border_1, R.drawable.border_2, R.drawable.border_3, R.drawable.border_4, R.drawable.border_5, R.drawable.border_6, R.drawable.border_7, R.drawable.border_8, R.drawable.border_9, R.drawable.border_10, R.drawable.border_11, R.drawable.border_12};
    /**
     * Thumbnails for the frame strip, in the same order as frame_gallery, with 13 entries each.
     */
    private int[] frame_gallery_thumb = new int[]{R.drawable.border_0_thumb, R.drawable.thumb_border_1, R.drawable.thumb_border_2, R.drawable.thumb_border_3, R.drawable.thumb_border_4, R.drawable.thumb_border_5, R.drawable.thumb_border_6, R.drawable.thumb_border_7, R.drawable.thumb_border_8, R.drawable.thumb_border_9, R.drawable.thumb_border_10, R.drawable.thumb_border_11, R.drawable.thumb_border_12};
    /**
     * Set in onCreate, together with maxHeight, to 320 dp converted to pixels. It is the longest
     * side that setEditBitmap scales a non-square photo to.
     */
    private int maxWidth;
    private int maxHeight;

    /**
     * Opens the asset at a path relative to the assets root and decodes it. It returns null when
     * the asset cannot be opened or read, and returns whatever BitmapFactory.decodeStream gives
     * otherwise, which is null for data it cannot decode.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();

        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap, background first
     * and then the view itself. The view must already be laid out: a width or height of 0 makes
     * createBitmap throw IllegalArgumentException.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Returns the text dialog's three panels and their tab icons to the unselected state.
     * ToolClickListener calls this before it shows one panel with its hover icon, so at most one
     * tab looks active.
     */
    static void hideEditPanels(DashActivity activity) {
        activity.colorLayout.setVisibility(View.GONE);
        activity.fontLayout.setVisibility(View.GONE);
        activity.textStyleLayout.setVisibility(View.GONE);
        activity.btn_font.setImageResource(R.drawable.btn_text_style);
        activity.btn_textColor.setImageResource(R.drawable.btn_paint);
        activity.btn_textStyle.setImageResource(R.drawable.btn_text_glow);
    }

    /**
     * Wraps a text bitmap in a StickerView that fills canvasView and makes it the current edit
     * target. The delete callback removes exactly this view from canvasView. The edit callback
     * moves edit mode from the previous current view to the one that was touched.
     */
    private void addStickerView(final Bitmap bitmap) {
        final StickerView mStickerView = new StickerView(this);
        mStickerView.setBitmap(bitmap);
        mStickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                canvasView.removeView(mStickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Stores the bitmap this sticker was created from, not the view's current state,
                // in the static CommanUtils field.
                CommanUtils.styled_text_image = bitmap;
                // mCurrentView cannot be null here, because setCurrentEdit assigned it when the
                // first sticker was added and nothing resets it to null.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
            }
        });
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        canvasView.addView(mStickerView, lp);
        setCurrentEdit(mStickerView);
    }

    /**
     * Works the same way as addStickerView but is used for picked stickers. The only difference is
     * that editing records the bitmap in CommanUtils.styled_stiker_image instead of
     * styled_text_image.
     */
    private void addStickerView_Sticker(final Bitmap bitmap) {
        final StickerView mStickerView = new StickerView(this);
        mStickerView.setBitmap(bitmap);
        mStickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                canvasView.removeView(mStickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                CommanUtils.styled_stiker_image = bitmap;
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
            }
        });
        lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        canvasView.addView(mStickerView, lp);
        setCurrentEdit(mStickerView);
    }

    /**
     * Sets up background mode, so that a tap on position p shows background_gallery[p]. Each call
     * builds a new adapter over the 16 thumbnails and registers this activity as the strip's item
     * listener again.
     */
    private void back_gallery() {
        gallery = true;
        echo = false;
        frame_bool = false;
        horizontallistviewAdapter = new HorizontallistviewAdapter(this, background_gallery_thumb);
        list_horizontallist_view_back.setAdapter(horizontallistviewAdapter);
        list_horizontallist_view_back.registerListItemClickListener(this);

    }

    /**
     * Fills the sticker category row with five categories. Each Sticker supplies a drawable for
     * its icon and a size, which StickersAdapter passes to MyAdapter as the item count for that
     * category's grid. With all three mode flags cleared, strip taps in onClick(View, int) change
     * nothing until another tool is chosen.
     */
    private void back_sticker() {
        gallery = false;
        echo = false;
        frame_bool = false;
        final List<Sticker> stickerTypeList = new ArrayList<>();
        stickerTypeList.add(new Sticker(R.drawable.c1, 40));
        stickerTypeList.add(new Sticker(R.drawable.c2, 31));
        stickerTypeList.add(new Sticker(R.drawable.c3, 26));
        stickerTypeList.add(new Sticker(R.drawable.c4, 26));
        stickerTypeList.add(new Sticker(R.drawable.c5, 26));

        // A new adapter and layout manager are built on each tap of the sticker tool. The row is
        // therefore rebuilt even when the tap is hiding it.
        mAdapter = new StickersAdapter(stickerTypeList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Sets up echo mode, so that a tap on position p starts an EffectTask for mode p. The strip's
     * adapter and listener are rebuilt on every call.
     */
    private void echo_gallery() {
        gallery = false;
        echo = true;
        frame_bool = false;
        horizontallistviewAdapter = new HorizontallistviewAdapter(this, echo_gallery);
        list_horizontallist_view_echo.setAdapter(horizontallistviewAdapter);
        list_horizontallist_view_echo.registerListItemClickListener(this);
    }

    /**
     * Sets up frame mode, so that a tap on position p sets the frame overlay from frame_gallery,
     * with position 0 showing no frame. The strip's adapter and listener are rebuilt on every
     * call.
     */
    private void frame_gallery() {
        gallery = false;
        echo = false;
        frame_bool = true;
        horizontallistviewAdapter = new HorizontallistviewAdapter(this, frame_gallery_thumb);
        list_horizontallist_view_frame.setAdapter(horizontallistviewAdapter);
        list_horizontallist_view_frame.registerListItemClickListener(this);
    }

    /**
     * Renders an ImageView into a bitmap. A view that has never been measured, such as the
     * detached ImageView used when the text dialog's OK button is pressed, is first measured with
     * the WRAP_CONTENT constants and laid out at the origin. A view that has been measured is
     * drawn at its current size and bounds.
     */
    private Bitmap loadBitmapFromView(ImageView view) {
        Bitmap returnedBitmap;
        Canvas canvas;
        // A measured height of 0 or less means no measure pass has happened yet, so the measured
        // width and height cannot be used for the bitmap until measure runs.
        if (view.getMeasuredHeight() <= 0) {
            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas = new Canvas(returnedBitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        } else {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                    view.getHeight(), Bitmap.Config.ARGB_8888);

            canvas = new Canvas(returnedBitmap);
            view.layout(view.getLeft(), view.getTop(), view.getRight(),
                    view.getBottom());
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    // Draws the echo layout chosen by effectMode from scaled and faded copies of the photo.
    private Bitmap renderEffect(int effectMode, int spacing,
                                int transparency) {
        // Called from EffectTask.doInBackground. Mode 0 shows the photo unchanged, inset by 35 px
        // of padding. Only modes 0 and 1 touch the padding, so the other modes keep whichever
        // padding the last of those two set. Views may only be touched on the main thread, so the
        // padding is posted there.
        if (effectMode == 0) {
            try {
                this.pixels.post(() -> pixels.setPadding(35, 35, 35, 35));
                this.displayBitmap = null;
                this.effectMode = effectMode;
                // displayBitmap points to the same object as originalBitmap, not a copy, so mode 0
                // shows the scaled photo itself.
                this.displayBitmap = this.originalBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (effectMode == 1) {
            this.pixels.post(() -> pixels.setPadding(0, 0, 0, 0));
            this.displayBitmap = null;
            this.effectMode = effectMode;
            // Every layout draws onto a transparent canvas the size of originalBitmap. Any piece
            // placed past the right or bottom edge is clipped, and areas no piece covers stay
            // transparent inside pixels.
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            // Separate copies let each faded piece go through EchoEffectModel on its own bitmap.
            // smallBitmap itself is drawn last and without alpha, so it lies on top of the two
            // faded pieces.
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            // getHeight() / 4 is integer division before the float widening. For example, a small
            // height of 301 gives 75, not 75.25.
            float spacing_between_y = smallBitmap.getHeight() / 4;
            // This is the horizontal step unit: half the small width plus the spacing bar. A width
            // of 300 with spacing 20 gives 150 + 20 = 170.
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            // The array is built for two levels, but only index 1 is used in this mode, for both
            // side pieces.
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 2);
            Bitmap fadedBitmap = EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap2, 3), alphaLevels[1]);
            double y = spacing_between_y;
            // Truncated to whole pixels. With y = 75, this gives (int) 105.0 = 105.
            float top = (int) (y * 1.4);
            canvas.drawBitmap(fadedBitmap, 0.0F, top, null);
            double x = spacing_between_x;
            // The right piece's left edge is 2.46x + x = 3.46x. With x = 170 that is about 588.2
            // px.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap1, 3), alphaLevels[1]),
                    (float) (2.46 * x + x), top, null);
            // The unfaded middle piece goes at (int)(1.4x) + spacing / 3.33. With x = 170 and
            // spacing 20 that is 238 + about 6.0 = about 244.0. Its top is (int)(0.7 * 75) = 52.
            canvas.drawBitmap(smallBitmap, (int) (x * 1.4) + (float) (spacing / 3.33), (int) (y * 0.7), null);
            // Assigned only after all drawing is finished, so the field never holds a half-drawn
            // canvas from this branch.
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 2) {
            // Uses the same three pieces as mode 1, but the faded side pieces sit lower, at
            // (int)(2y). For y = 75 that is 150 instead of the 105 used by mode 1. The middle
            // piece keeps its top at (int)(0.7y).
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            float spacing_between_y = smallBitmap.getHeight() / 4;
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 2);
            float top = (int) (spacing_between_y * 2.0F);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap2, 3), alphaLevels[1]),
                    0.0F, top, null);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap1, 3), alphaLevels[1]),
                    (float) (2.46 * x + x), top, null);
            canvas.drawBitmap(smallBitmap, (int) (x * 1.4) + (float) (spacing / 3.33),
                    (int) (spacing_between_y * 0.7), null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 3) {
            // All three pieces share one top edge, (int)y, so the row is level. The horizontal
            // positions are the same as in modes 1 and 2.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 4;
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 2);
            float top = (int) spacing_between_y;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap2, 3), alphaLevels[1]),
                    0.0F, top, null);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap1, 3), alphaLevels[1]),
                    (float) (2.46 * x + x), top, null);
            canvas.drawBitmap(smallBitmap, (int) (x * 1.4) + (float) (spacing / 3.33), top, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 4) {
            // This inverts mode 2: the faded side pieces sit high at (int)(0.7y) and the unfaded
            // middle piece sits low at (int)(2y). With y = 75 those tops are 52 and 150.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 4;
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 2);
            float top = (int) (spacing_between_y * 0.7);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap2, 3), alphaLevels[1]),
                    0.0F, top, null);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap1, 3), alphaLevels[1]),
                    (float) (2.46 * x + x), top, null);
            canvas.drawBitmap(smallBitmap, (int) (x * 1.4) + (float) (spacing / 3.33),
                    (int) (spacing_between_y * 2.0F), null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 5) {
            // Five pieces around the middle. Four are rotated by 300, 330, 60 and 30 degrees
            // through EchoEffectModel.rotateBitmap. The 300 and 60 degree pieces use alpha index
            // 2, the 330 and 30 degree pieces use index 1, and the unrotated copyBitmap2 is drawn
            // last with index 0.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            // Unlike modes 1 to 4, the vertical unit here is half the small height. A height of
            // 300 gives 150, so the first piece's top is 2.15 * 150 = 322.5.
            float spacing_between_y = smallBitmap.getHeight() / 2;
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            // spacing / 3.33 is floating-point division because 3.33 is a double. Spacing 10 adds
            // about 3.0 px and spacing 0 adds nothing.
            float offset = (float) (spacing / 3.33);
            // The array is built for three levels, and this mode uses indices 0, 1 and 2.
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 3);
            Bitmap rotatedBitmap = EchoEffectModel.applyAlpha(EchoEffectModel.rotateBitmap(smallBitmap, 300.0F,
                    smallBitmap.getWidth() / 2, smallBitmap.getHeight()), alphaLevels[2]);
            double y = spacing_between_y;
            canvas.drawBitmap(rotatedBitmap, spacing_between_x, (float) (2.15 * y), null);
            double x = spacing_between_x;
            // Both 330 and 30 degree pieces share this top, 1.78y. With y = 150 that is 267.0.
            float sideTop = (float) (y * 1.78);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.rotateBitmap(copyBitmap1, 330.0F,
                    rotatedBitmap.getWidth() / 2, copyBitmap1.getHeight()), alphaLevels[1]), (float) (1.36 * x) + offset,
                    sideTop, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.rotateBitmap(copyBitmap4, 60.0F,
                    rotatedBitmap.getWidth() / 2, rotatedBitmap.getHeight()), alphaLevels[2]), (float) (2.73 * x) + offset,
                    (float) (2.14 * y), null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.rotateBitmap(copyBitmap3, 30.0F,
                    rotatedBitmap.getWidth() / 2, rotatedBitmap.getHeight()), alphaLevels[1]), (float) (2.36 * x) + offset,
                    sideTop, null);
            // copyBitmap2 is drawn last without rotation. Its top is y * 2.01, slightly below the
            // 1.78y of the inner pair.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[0]), (float) (x * 2.23) + offset,
                    (float) (y * 2.01), null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 6) {
            // A three-piece version of mode 5. The 300 degree and 60 degree pieces both use alpha
            // index 1, and copyBitmap1 is drawn last with no rotation and no fade.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 2;
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 3);
            Bitmap rotatedBitmap = EchoEffectModel.applyAlpha(EchoEffectModel.rotateBitmap(smallBitmap, 300.0F,
                    smallBitmap.getWidth() / 2, smallBitmap.getHeight()), alphaLevels[1]);
            double y = spacing_between_y;
            canvas.drawBitmap(rotatedBitmap, spacing_between_x, (float) (2.15 * y), null);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.rotateBitmap(copyBitmap2, 60.0F,
                    rotatedBitmap.getWidth() / 2, rotatedBitmap.getHeight()), alphaLevels[1]), (float) (2.73 * x) + offset,
                    (float) (2.14 * y), null);
            // The unfaded piece is drawn last so it covers the rotated pieces where they overlap.
            canvas.drawBitmap(copyBitmap1, (float) (x * 2.23) + offset, (float) (y * 2.01), null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 7) {
            // Ten copies stepping to the right in half-unit steps, from 0 to 4.5x, with tops that
            // rise and then fall in units of height / 20. They are drawn from copyBitmap9 (alpha
            // index 9, furthest right) down to the unfaded smallBitmap at the left edge, so copies
            // further left cover those to their right.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap5 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap6 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap7 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap8 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap9 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            // Vertical unit for modes 7 to 14, using integer division before widening. A small
            // height of 300 gives 15, so the lowest copy's top is 12 * 15 = 180.
            float spacing_between_y = smallBitmap.getHeight() / 20;
            int width = smallBitmap.getWidth();
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 10);
            // (int)(width / 2.23) truncates before spacing is added. A width of 300 gives 134 +
            // spacing.
            double x = (int) (width / 2.23) + spacing;
            // The left edge is (int)(4.5x) + offset. With x = 134 and spacing 0 that is 603.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap9, alphaLevels[9]), (int) (x * 4.5) + offset,
                    12.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap8, alphaLevels[8]), (int) (4.0 * x) + offset,
                    10.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap7, alphaLevels[7]), (int) (3.5 * x) + offset,
                    8.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap6, alphaLevels[6]), (int) (3.0 * x) + offset,
                    6.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap5, alphaLevels[5]), (int) (2.5 * x) + offset,
                    4.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap4, alphaLevels[4]), (int) (x * 2.0) + offset,
                    2.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[3]), (int) (1.5 * x) + offset,
                    spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]), (int) (1.0 * x) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[1]), (int) (x * 0.5) + offset,
                    0.0F, null);
            // smallBitmap is drawn last with no alpha, one vertical unit down, at the left edge.
            canvas.drawBitmap(smallBitmap, 0.0F, spacing_between_y, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 8) {
            // A five-copy version of mode 7 that keeps every other step: 1x, 2x, 3x and 4x at tops
            // 0, 2y, 6y and 10y, using alpha indices 1 to 4. The unfaded smallBitmap sits at the
            // left edge, one unit down.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 20;
            // The step unit is the same as in mode 7, (int)(width / 2.23) + spacing.
            float spacing_between_x = (int) (smallBitmap.getWidth() / 2.23) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 5);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap4, alphaLevels[4]), (int) (4.0 * x) + offset,
                    10.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[3]), (int) (3.0 * x) + offset,
                    6.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]), (int) (x * 2.0) + offset,
                    2.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[1]), (int) (x * 1.0) + offset,
                    0.0F, null);
            canvas.drawBitmap(smallBitmap, 0.0F, spacing_between_y, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 9) {
            // This reverses mode 7's fade order. smallBitmap at the left edge gets alpha index 9,
            // the indices count down toward the right, and copyBitmap9 at 4.5x is drawn last with
            // no fade. The heights are the same as in mode 7.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            // Passes 5 rather than 3 to scaleDown, so the piece size and the step units derived
            // from it differ from the neighbouring modes.
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 5);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap5 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap6 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap7 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap8 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap9 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 20;
            int width = smallBitmap.getWidth();
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 10);
            // smallBitmap is faded and drawn first, at the bottom-left, so every later copy covers
            // it where they overlap.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(smallBitmap, alphaLevels[9]), 0.0F,
                    12.0F * spacing_between_y, null);
            double x = (int) (width / 2.23) + spacing;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[8]), (int) (0.5 * x) + offset,
                    10.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[7]), (int) (1.0 * x) + offset,
                    8.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[6]), (int) (1.5 * x) + offset,
                    6.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap4, alphaLevels[5]), (int) (x * 2.0) + offset,
                    4.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap5, alphaLevels[4]), (int) (2.5 * x) + offset,
                    2.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap6, alphaLevels[3]), (int) (3.0 * x) + offset,
                    spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap7, alphaLevels[2]), (int) (3.5 * x) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap8, alphaLevels[1]), (int) (4.0 * x) + offset,
                    0.0F, null);
            // The only unfaded piece, drawn last at the right end, one vertical unit down.
            canvas.drawBitmap(copyBitmap9, (int) (x * 4.5) + offset, spacing_between_y, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 10) {
            // A five-copy version of mode 9. Pieces at 0.5x, 1.5x, 2.5x and 3.5x use alpha indices
            // 4 down to 1 with tops 10y, 6y, 2y and 0, and copyBitmap4 sits unfaded at 4.5x, one
            // unit down.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 20;
            float spacing_between_x = (int) (smallBitmap.getWidth() / 2.23) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 5);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(smallBitmap, alphaLevels[4]), (int) (0.5 * x) + offset,
                    10.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[3]), (int) (1.5 * x) + offset,
                    6.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]), (int) (2.5 * x) + offset,
                    2.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[1]), (int) (3.5 * x) + offset,
                    0.0F, null);
            canvas.drawBitmap(copyBitmap4, (int) (x * 4.5) + offset, spacing_between_y, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 11) {
            // Uses the same fade order as mode 9, but the heights run the other way. Pieces rise
            // from one unit down at the left to 12 units down at the right, where the unfaded
            // copyBitmap9 is drawn last.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap5 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap6 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap7 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap8 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap9 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 20;
            int width = smallBitmap.getWidth();
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 10);
            // The left-most piece uses alpha index 9 and is drawn first, under everything else.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(smallBitmap, alphaLevels[9]), 0.0F, spacing_between_y, null);
            double x = (int) (width / 2.23) + spacing;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[8]), (int) (x * 0.5) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[7]), (int) (x * 1.0) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[6]), (int) (1.5 * x) + offset,
                    spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap4, alphaLevels[5]), (int) (x * 2.0) + offset,
                    2.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap5, alphaLevels[4]), (int) (2.5 * x) + offset,
                    spacing_between_y * 4.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap6, alphaLevels[3]), (int) (3.0 * x) + offset,
                    6.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap7, alphaLevels[2]), (int) (3.5 * x) + offset,
                    8.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap8, alphaLevels[1]), (int) (4.0 * x) + offset,
                    10.0F * spacing_between_y, null);
            canvas.drawBitmap(copyBitmap9, (int) (x * 4.5) + offset, spacing_between_y * 12.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 12) {
            // A five-copy version of mode 11. Pieces at 0.5x to 3.5x use alpha indices 4 down to 1
            // with tops 0, y, 4y and 8y, and copyBitmap4 is unfaded at 4.5x, 12 units down.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 20;
            float spacing_between_x = (int) (smallBitmap.getWidth() / 2.23) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 5);
            double x = spacing_between_x;
            // The first piece here is offset by 0.5x, unlike mode 11, which starts at the left
            // edge.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(smallBitmap, alphaLevels[4]), (int) (0.5 * x) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[3]), (int) (x * 1.5) + offset,
                    spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]), (int) (2.5 * x) + offset,
                    4.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[1]), (int) (3.5 * x) + offset,
                    8.0F * spacing_between_y, null);
            canvas.drawBitmap(copyBitmap4, (int) (x * 4.5) + offset, spacing_between_y * 12.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 13) {
            // Uses mode 7's fade order, with index 9 at the right and the unfaded smallBitmap at
            // the left, but with mirrored heights. The right-hand copies sit near the top and the
            // unfaded piece sits lowest, at 12 units down.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap5 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap6 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap7 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap8 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap9 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 20;
            int width = smallBitmap.getWidth();
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 10);
            double x = (int) (width / 2.23) + spacing;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap9, alphaLevels[9]), (int) (x * 4.5) + offset,
                    spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap8, alphaLevels[8]), (int) (x * 4.0) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap7, alphaLevels[7]), (int) (3.5 * x) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap6, alphaLevels[6]), (int) (3.0 * x) + offset,
                    spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap5, alphaLevels[5]), (int) (2.5 * x) + offset,
                    2.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap4, alphaLevels[4]), (int) (x * 2.0) + offset,
                    spacing_between_y * 4.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[3]), (int) (1.5 * x) + offset,
                    6.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]), (int) (1.0 * x) + offset,
                    8.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[1]), (int) (x * 0.5) + offset,
                    10.0F * spacing_between_y, null);
            // Drawn last at the bottom-left, 12 units down, with no fade.
            canvas.drawBitmap(smallBitmap, 0.0F, spacing_between_y * 12.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 14) {
            // A five-copy version of mode 13. Pieces at 4x, 3x, 2x and 1x use alpha indices 4 down
            // to 1 with tops 0, y, 4y and 8y, and the unfaded smallBitmap sits at the left edge,
            // 12 units down.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 20;
            float spacing_between_x = (int) (smallBitmap.getWidth() / 2.23) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 5);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap4, alphaLevels[4]), (int) (4.0 * x) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[3]), (int) (3.0 * x) + offset,
                    spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]), (int) (x * 2.0) + offset,
                    4.0F * spacing_between_y, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[1]), (int) (x * 1.0) + offset,
                    8.0F * spacing_between_y, null);
            canvas.drawBitmap(smallBitmap, 0.0F, spacing_between_y * 12.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 15) {
            // Every piece is on the top edge. The step unit is half the small width plus spacing,
            // and copies sit at 2x, 1.5x, 1x and 0.5x with alpha indices 4 down to 1. The unfaded
            // smallBitmap is drawn last at the left edge.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            // Passes 2 to scaleDown, as mode 16 also does. Modes 15 and 16 are the only ones that
            // pass 2.
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 2);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 5);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap4, alphaLevels[4]), (int) (x * 2.0) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[3]), (int) (x * 1.5) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]), (int) (1.0 * x) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[1]), (int) (x * 0.5) + offset,
                    0.0F, null);
            // Drawn last, so the unfaded piece covers the left part of every faded copy that
            // overlaps it.
            canvas.drawBitmap(smallBitmap, 0.0F, 0.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 16) {
            // This reverses mode 15. The faded smallBitmap (index 4) is at the left edge, copies
            // at 0.5x, 1x and 1.5x use indices 3 to 1, and copyBitmap4 is drawn last with no fade
            // at 2x.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 2);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap3 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap4 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 5);
            // The left-most piece is faded and drawn first, so the others cover it.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(smallBitmap, alphaLevels[4]), 0.0F, 0.0F, null);
            double x = spacing_between_x;
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[3]), (int) (x * 0.5) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]), (int) (1.0 * x) + offset,
                    0.0F, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap3, alphaLevels[1]), (int) (1.5 * x) + offset,
                    0.0F, null);
            // The right-most piece is the only one without alpha, and it lies on top.
            canvas.drawBitmap(copyBitmap4, (int) (x * 2.0) + offset, 0.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 17) {
            // Draws a V shape five times using three bitmaps. fadedBitmap (index 2) is drawn at
            // both outer top positions and halfFadedBitmap (index 1) at both inner ones, one unit
            // down. The unfaded copyBitmap2 sits in the middle, two units down.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            // The vertical unit here is a tenth of the small height. A height of 300 gives 30, so
            // the middle piece's top is 60.
            float spacing_between_y = smallBitmap.getHeight() / 10;
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 3);
            Bitmap fadedBitmap = EchoEffectModel.applyAlpha(smallBitmap, alphaLevels[2]);
            canvas.drawBitmap(fadedBitmap, 0.0F, 0.0F, null);
            Bitmap halfFadedBitmap = EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[1]);
            canvas.drawBitmap(halfFadedBitmap, spacing_between_x, spacing_between_y, null);
            // The same faded bitmap is drawn a second time. Canvas.drawBitmap reads the bitmap
            // without changing it, so one faded copy serves both outer positions.
            canvas.drawBitmap(fadedBitmap, 4.0F * spacing_between_x + offset, 0.0F, null);
            canvas.drawBitmap(halfFadedBitmap, 3.0F * spacing_between_x + offset, spacing_between_y, null);
            canvas.drawBitmap(copyBitmap2, spacing_between_x * 2.0F + offset, spacing_between_y * 2.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 18) {
            // Inverts mode 17's layering. The middle piece (index 2) is drawn first and lowest,
            // then the index-1 pair one unit down, and then the unfaded smallBitmap at both top
            // corners. Because the corner pieces come last, they cover whatever they overlap.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 10;
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 3);
            // The middle piece is the only draw in this mode that uses alpha index 2.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(copyBitmap2, alphaLevels[2]),
                    spacing_between_x * 2.0F + offset, 2.0F * spacing_between_y, null);
            Bitmap halfFadedBitmap = EchoEffectModel.applyAlpha(copyBitmap1, alphaLevels[1]);
            canvas.drawBitmap(halfFadedBitmap, spacing_between_x, spacing_between_y, null);
            canvas.drawBitmap(halfFadedBitmap, 3.0F * spacing_between_x, spacing_between_y, null);
            // smallBitmap is drawn twice without fading, at the left edge and at 4x + offset.
            canvas.drawBitmap(smallBitmap, 0.0F, 0.0F, null);
            canvas.drawBitmap(smallBitmap, spacing_between_x * 4.0F + offset, 0.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 19) {
            // The unfaded smallBitmap goes at the top-left. Two more copies go to its right,
            // passed through shrinkBitmap with 6 and 3 and faded with indices 1 and 2, at
            // (int)(2.5x) + offset and (int)(4.6x) + offset.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 4;
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 3);
            canvas.drawBitmap(smallBitmap, 0.0F, 0.0F, null);
            double x = spacing_between_x;
            double y = spacing_between_y;
            // With x = 170 and spacing 20, the left edge is (int)425.0 + about 6.0, so about
            // 431.0. The top is (int)(0.7 * 75) = 52.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap1, 6), alphaLevels[1]),
                    (int) (2.5 * x) + offset, (int) (0.7 * y), null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap2, 3), alphaLevels[2]),
                    (int) (3.6 * x + x) + offset, (int) (y * 1.4), null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 20) {
            // A mirrored version of mode 19. The shrink-3 copy sits at the left edge, the shrink-6
            // copy at (int)(1.8x), and the unfaded smallBitmap is on the top edge at 4x + offset.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            Bitmap dstBitmap = Bitmap.createBitmap(this.originalBitmap.getWidth(),
                    this.originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBitmap);
            Bitmap smallBitmap = EchoEffectModel.scaleDown(this.originalBitmap, 3);
            Bitmap copyBitmap1 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            Bitmap copyBitmap2 = smallBitmap.copy(smallBitmap.getConfig(), smallBitmap.isMutable());
            float spacing_between_y = smallBitmap.getHeight() / 4;
            float spacing_between_x = (float) (smallBitmap.getWidth() / 2) + spacing;
            float offset = (float) (spacing / 3.33);
            int[] alphaLevels = EchoEffectModel.computeAlphaLevels(transparency, 3);
            double y = spacing_between_y;
            // offset is added to this piece's top as well, so the spacing bar moves it down as
            // well as the others to the right.
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap2, 3), alphaLevels[2]),
                    0.0F, (int) (1.4 * y) + offset, null);
            canvas.drawBitmap(EchoEffectModel.applyAlpha(EchoEffectModel.shrinkBitmap(copyBitmap1, 6), alphaLevels[1]),
                    (int) (spacing_between_x * 1.8) + offset, (int) (y * 0.7), null);
            // 3x + x puts the unfaded piece at 4x. With x = 170 and spacing 20 that is 680 + about
            // 6.0.
            canvas.drawBitmap(smallBitmap, 3.0F * spacing_between_x + spacing_between_x + offset, 0.0F, null);
            this.displayBitmap = dstBitmap;
        } else if (effectMode == 21) {
            // The last four layouts are built entirely inside EchoEffectModel, from the full-size
            // originalBitmap, using the same spacing and transparency.
            this.displayBitmap = null;
            this.effectMode = effectMode;
            this.displayBitmap = EchoEffectModel.echoMirrorRight(
                    this.originalBitmap, spacing, transparency);
        } else if (effectMode == 22) {
            this.displayBitmap = null;
            this.effectMode = effectMode;
            this.displayBitmap = EchoEffectModel.echoMirrorLeft(
                    this.originalBitmap, spacing, transparency);
        } else if (effectMode == 23) {
            this.displayBitmap = null;
            this.effectMode = effectMode;
            this.displayBitmap = EchoEffectModel.echoFiveStep(
                    this.originalBitmap, spacing, transparency);
        } else if (effectMode == 24) {
            this.displayBitmap = null;
            this.effectMode = effectMode;
            this.displayBitmap = EchoEffectModel.echoFiveStepReverse(
                    this.originalBitmap, spacing, transparency);
        } else {
            // Any other mode, including a negative one, shows the scaled photo unchanged.
            // effectMode and the padding keep their previous values.
            this.displayBitmap = null;
            this.displayBitmap = this.originalBitmap;
        }
        // EffectTask hands this result to onPostExecute, which shows it in pixels on the main
        // thread.
        return displayBitmap;
    }

    /**
     * Scales the photo so its longer side equals maxWidth or maxHeight while keeping the aspect
     * ratio. For example, with maxWidth 960, a 2000x1000 photo gives a ratio of 2000 / 960 ≈ 2.083
     * and a 960x480 result. A square photo becomes 600x600 regardless of the limits. A null bitmap
     * leaves every field and the view unchanged.
     */
    private void setEditBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            int newWidth = 600;
            int newHeight = 600;
            // The longer side decides which limit is used. Because maxWidth and maxHeight are
            // equal, portrait and landscape photos are capped at the same length.
            if (width > height) {
                float ratio = width / ((float) maxWidth);
                newWidth = maxWidth;
                newHeight = (int) (height / ratio);
            } else if (height > width) {
                float ratio = height / ((float) maxHeight);
                newHeight = maxHeight;
                newWidth = (int) (width / ratio);
            } else {
                // In the square case newWidth keeps its starting value of 600, so the result is
                // 600x600.
                newHeight = newWidth;

            }

            // Filtering is turned on for smoother scaling. originalBitmap now holds the scaled
            // copy, and every effect mode draws from it.
            originalBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight,
                    true);
            this.editedBitmap = originalBitmap;
            this.displayBitmap = originalBitmap;

            // pixels shows the unprocessed photo at first. The EffectTask started at the end of
            // onCreate then replaces it with the layout for echoType.
            pixels.setImageBitmap(this.editedBitmap);
            // A new MultiTouchListener is attached on every call, and it handles all touches on
            // pixels.
            MultiTouchListener multiTouchListener = new MultiTouchListener();
            pixels.setOnTouchListener(multiTouchListener);
        }

    }

    /**
     * Dismisses and cancels alertDialog, then drops the reference, so a second call does nothing.
     * Exceptions are only printed.
     */
    private void dismissAlert() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                alertDialog.cancel();
                alertDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the current sticker out of edit mode without clearing mCurrentView, so
     * setCurrentEdit and the onEdit callbacks can still reach it later.
     */
    private void removeBorder() {
        if (mCurrentView != null)
            mCurrentView.setInEdit(false);
    }

    /**
     * Writes to a "Mirror Magic Photo Editor" folder in external storage under a
     * yyyyMMdd_HHmmss.jpg name. Two saves within the same second therefore write the same file.
     * JPEG has no alpha channel, so transparent areas lose their transparency. Errors are
     * printed and give false.
     */
    private boolean saveImage(Bitmap finalBitmap) {
        Log.v("TAG", "saveImageInCache is called");
        File root = Environment.getExternalStorageDirectory();
        File myDir = new File(root.getAbsolutePath() + "/Mirror Magic Photo Editor");
        // The result is ignored. If the folder cannot be created, the FileOutputStream constructor
        // throws, the exception is caught, and the method returns false.
        myDir.mkdirs();
        Date d = new Date();
        String s = new SimpleDateFormat("yyyyMMdd_HHmmss").format(d);
        String fname = s + ".jpg";
        File file = new File(myDir, fname);
        // Built from the same root path and file name as file, so the scan request names exactly
        // the image written below.
        String file_name_for_media_scan = "file://" + root.getAbsolutePath()
                + "/Mirror Magic Photo Editor/" + fname;
        url = root.getAbsolutePath() + "/Mirror Magic Photo Editor/" + fname;
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting. The stream is flushed and closed before the
            // scan request is sent.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            // Asks the media scanner to index the new image so other apps can list it. This is
            // reached only when writing and closing finished without an exception.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .parse(file_name_for_media_scan)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Moves edit mode to the given view. The previous current view, if any, is switched off first,
     * so only one sticker is in edit mode at a time.
     */
    private void setCurrentEdit(StickerView mCurrentView) {
        if (this.mCurrentView != null) {
            this.mCurrentView.setInEdit(false);
        }
        this.mCurrentView = mCurrentView;
        mCurrentView.setInEdit(true);
    }

    /**
     * Creates a new interstitial, loads it, and shows it from onAdLoaded as soon as loading
     * finishes. onCreate calls this once. The callbacks for display, dismissal, errors, clicks and
     * impressions are empty, so a failed load shows nothing and changes nothing else.
     */
    private void showFbFullAd() {
        // The placement id comes from a string resource.
        interstitialAd = new InterstitialAd(DashActivity.this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown only when this field still refers to a loaded ad. Otherwise the
                // callback returns without doing anything.
                if (interstitialAd != null) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        return;
                    }
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onDestroy() {
        // The interstitial holds its listener, and with it this screen, until it is destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * Builds and shows a new full-screen dialog each time the text tool is tapped. It opens in
     * typing mode, with the edit box, done and cancel showing. Done copies the typed text into the
     * preview and switches to styling mode, cancel switches without copying, and the keyboard
     * button returns to typing mode. OK captures the styled preview as a sticker on canvasView.
     */
    @SuppressLint("ResourceType")
    private void textDialog() {
        // Besides hiding the title bar, the dialog gets a transparent window background, so only
        // the layout's own backgrounds are visible.
        mDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Panning keeps the dialog's layout at full size when the soft keyboard opens, moving the
        // window instead of resizing it.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mDialog.setContentView(R.layout.activity_text);
        btn_cancel = mDialog.findViewById(R.id.btn_cancel);
        btn_done = mDialog.findViewById(R.id.btn_done);
        btn_ok = mDialog.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is captured from its drawing cache into a new, never-attached
                // ImageView. loadBitmapFromView measures and lays that view out before drawing it.
                // The resulting bitmap becomes a new sticker and is also stored in
                // CommanUtils.styled_text_image.
                ImageView imgv = new ImageView(getApplicationContext());
                // Builds the drawing cache so that getDrawingCache returns the preview as it is
                // currently drawn, with its font, gradient, shadow and alpha.
                textView.buildDrawingCache();
                imgv.setImageBitmap(textView.getDrawingCache());
                imgv.setVisibility(View.GONE);
                Bitmap styled_text_image = loadBitmapFromView(imgv);
                CommanUtils.styled_text_image = styled_text_image;
                addStickerView(styled_text_image);
                mDialog.dismiss();
            }
        });
        // These lookups must finish before the listeners below run, because those listeners read
        // the fields on every click.
        textviewLayout = mDialog.findViewById(R.id.textviewLayout);
        textView = mDialog.findViewById(R.id.textView);
        final EditText editText = mDialog.findViewById(R.id.edt_text_msg);

        inputKet = mDialog.findViewById(R.id.inputKet);
        btn_font = mDialog.findViewById(R.id.btn_font);
        btn_textColor = mDialog.findViewById(R.id.btn_textColor);
        btn_textStyle = mDialog.findViewById(R.id.btn_textStyle);
        fontLayout = mDialog.findViewById(R.id.fontLayout);
        colorLayout = mDialog.findViewById(R.id.colorLayout);
        textStyleLayout = mDialog.findViewById(R.id.textStyleLayout);
        btn_singleColor = mDialog.findViewById(R.id.btn_singleColor);
        btn_singleColor_seleted = mDialog.findViewById(R.id.btn_singleColor_seleted);
        btn_multiColor = mDialog.findViewById(R.id.btn_multiColor);
        btn_multiColor_seleted = mDialog.findViewById(R.id.btn_multiColor_seleted);

        // A view holds one click listener. btn_done's listener is set again further down, and that
        // later listener is the one that runs. The other buttons keep toolClickListener.
        btn_done.setOnClickListener(toolClickListener);
        btn_font.setOnClickListener(toolClickListener);
        btn_textColor.setOnClickListener(toolClickListener);
        btn_textStyle.setOnClickListener(toolClickListener);
        btn_singleColor.setOnClickListener(toolClickListener);
        btn_multiColor.setOnClickListener(toolClickListener);

        // Sets the starting state, typing mode: edit box, done and cancel showing, and the style
        // tabs, panels and preview hidden.
        editText.setVisibility(View.VISIBLE);
        btn_done.setVisibility(View.VISIBLE);
        btn_cancel.setVisibility(View.VISIBLE);

        fontLayout.setVisibility(View.GONE);
        colorLayout.setVisibility(View.GONE);
        textStyleLayout.setVisibility(View.GONE);
        btn_font.setVisibility(View.GONE);
        btn_textStyle.setVisibility(View.GONE);
        btn_textColor.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        // Returns to typing mode. The text already typed stays in the edit box.
        inputKet.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                editText.setVisibility(View.VISIBLE);
                btn_done.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);

                fontLayout.setVisibility(View.GONE);
                colorLayout.setVisibility(View.GONE);
                textStyleLayout.setVisibility(View.GONE);
                btn_font.setVisibility(View.GONE);
                btn_textStyle.setVisibility(View.GONE);
                btn_textColor.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
            }
        });
        // Switches to styling mode and copies the typed text into the preview. It opens the font
        // panel but does not reset the tab icons.
        btn_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setVisibility(View.GONE);
                btn_done.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);

                fontLayout.setVisibility(View.VISIBLE);
                btn_font.setVisibility(View.VISIBLE);
                btn_textStyle.setVisibility(View.VISIBLE);
                btn_textColor.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
                // The preview text is set only here. Cancel switches modes without this step, so
                // the preview keeps its earlier text.
                textView.setText(editText.getText().toString());
            }
        });
        // Shows the same styling layout as done but leaves the preview text unchanged.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setVisibility(View.GONE);
                btn_done.setVisibility(View.GONE);
                btn_cancel.setVisibility(View.GONE);

                fontLayout.setVisibility(View.VISIBLE);
                btn_font.setVisibility(View.VISIBLE);
                btn_textStyle.setVisibility(View.VISIBLE);
                btn_textColor.setVisibility(View.VISIBLE);
                textView.setVisibility(View.VISIBLE);
            }
        });
        // Clearing first means reopening the dialog rebuilds the list instead of appending a
        // second copy of every font.
        fontItems.clear();
        String fonts[] = getResources().getStringArray(R.array.FontFamily);

        for (String font : fonts) {
            fontItems.add(new FontItem(font));
        }

        colorItems.clear();

        String colors[] = getResources().getStringArray(R.array.colorArray);
        for (String color : colors) {
            colorItems.add(new ColorItem(color));
        }

        // Item 0 is preselected before setFonts, so the adapter receives the flags already set.
        fontAdapter = new FontAdapter(this);
        fontGallery = mDialog.findViewById(R.id.fontGallery);
        fontGallery.setAdapter(fontAdapter);
        // Skips preselection when the font array is empty.
        if (fontItems.size() > 0) {
            fontItems.get(0).selected = true;
        }
        fontAdapter.setFonts(fontItems);
        fontGallery.setOnItemClickListener(new FontItemListener(this));

        colorAdapter = new ColorAdapter(this);
        colorGallery = mDialog.findViewById(R.id.colorGallery);
        colorGallery.setAdapter(colorAdapter);

        if (colorItems.size() > 0) {
            colorItems.get(0).selected = true;
        }

        colorAdapter.setColors(colorItems);
        colorGallery.setOnItemClickListener(new TextColorListener(this));

        // The first two colors become the gradient's start and end. The color array needs at least
        // two entries at this point.
        textColorStart = colorAdapter.getColorItem(0).color;
        textColorEnd = colorAdapter.getColorItem(1).color;

        // Tints the two swatch buttons with those colors. A string that Color.parseColor rejects
        // throws IllegalArgumentException, which is caught and printed, leaving the buttons
        // untinted.
        try {
            btn_singleColor.setColorFilter(Color.parseColor(textColorStart));
            btn_multiColor.setColorFilter(Color.parseColor(textColorEnd));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is a separate adapter over the same colorItems list, so selection flags changed
        // from either strip show up in both.
        shadowColorAdapter = new ColorAdapter(this);
        shadowcolorGallery = mDialog
                .findViewById(R.id.shadowcolorGallery);
        shadowcolorGallery.setAdapter(shadowColorAdapter);

        shadowColorAdapter.setColors(colorItems);
        shadowcolorGallery.setOnItemClickListener(new ShadowColorListener(this));
        // The shadow color starts as the adapter's item 20, so the color array needs at least 21
        // entries.
        shadowColor = shadowColorAdapter.getColorItem(20).color;

        // The size, opacity, shadow offset and shadow radius bars all go to this activity's
        // onProgressChanged, which tells them apart by view id.
        seekBar = mDialog.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);

        textOpacitySeekBar = mDialog
                .findViewById(R.id.textOpacitySeekBar);
        textOpacitySeekBar.setOnSeekBarChangeListener(this);

        shadwoXYSeekBar = mDialog.findViewById(R.id.shadwoXYSeekBar);
        shadwoXYSeekBar.setOnSeekBarChangeListener(this);

        shadowRadiosSeekBar = mDialog
                .findViewById(R.id.shadowRadiosSeekBar);
        shadowRadiosSeekBar.setOnSeekBarChangeListener(this);

        // Checked means two colors, with a gradient from textColorStart to textColorEnd. Unchecked
        // repeats textColorStart at both ends, giving a flat fill.
        colorCheckBox = mDialog.findViewById(R.id.colorCheckBox);
        colorCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                if (checkBox.isChecked()) {
                    useSameColor = false;
                    applyTextGradient(textColorStart, textColorEnd);
                } else {
                    useSameColor = true;
                    applyTextGradient(textColorStart, textColorStart);
                }
            }
        });

        // Applies the first font from the assets and the initial gradient. createFromAsset throws
        // a RuntimeException when the font file cannot be loaded; the exception is caught, so the
        // dialog still opens with the default typeface.
        try {
            currentTypeface = Typeface.createFromAsset(getAssets(),
                    fontAdapter.getFontItem(0).fontName);
            textView.setTypeface(currentTypeface);
            if (useSameColor) {
                applyTextGradient(textColorStart, textColorStart);
            } else {
                applyTextGradient(textColorStart, textColorEnd);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        mDialog.show();
    }

    /**
     * Renders rel_main into a bitmap in the same way as the ImageView overload: measured and laid
     * out first if it has no measured height, otherwise drawn at its current bounds. If allocating
     * the full-size bitmap throws OutOfMemoryError, a bitmap with a quarter of each side is
     * allocated instead.
     */
    public Bitmap loadBitmapFromView() {
        RelativeLayout b = rel_main;
        // A measured height of 0 or less means no measure pass has run, so the view is measured
        // with the WRAP_CONTENT constants before its size is read.
        if (b.getMeasuredHeight() <= 0) {
            b.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            Bitmap p = null;
            try {
                p = Bitmap.createBitmap(b.getMeasuredWidth(),
                        b.getMeasuredHeight(),
                        Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // A quarter of each side is one sixteenth of the memory. For example, 1080x1920
                // falls back to 270x480.
                p = Bitmap.createBitmap(b.getMeasuredWidth() / 4,
                        b.getMeasuredHeight() / 4,
                        Bitmap.Config.ARGB_8888);
            }
            Canvas c = new Canvas(p);
            b.layout(0, 0, b.getMeasuredWidth(), b.getMeasuredHeight());
            b.draw(c);
            return p;
        }
        Bitmap p = null;

        try {
            p = Bitmap.createBitmap(b.getWidth(),
                    b.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            p = Bitmap.createBitmap(b.getWidth() / 4,
                    b.getHeight() / 4, Bitmap.Config.ARGB_8888);
        }
        Canvas c = new Canvas(p);
        b.layout(b.getLeft(), b.getTop(), b.getRight(),
                b.getBottom());
        b.draw(c);
        return p;
    }

    /**
     * Paints the text through a vertical linear gradient from y = textSize to y = 2 * textSize,
     * clamped outside that band. With textSize 30, the text is pure start color above y 30 and
     * pure end color below y 60. Passing the same color twice gives a flat fill. A color string
     * that Color.parseColor rejects throws here, uncaught.
     */
    public final void applyTextGradient(String startcolor, String endcolor) {

        textView.getPaint().setShader(
                new LinearGradient(0, textSize, 0, textSize * 2,

                        new int[]{Color.parseColor(startcolor),
                                Color.parseColor(endcolor)}, new float[]{0, 1},
                        Shader.TileMode.CLAMP));
        // The paint's stroke width matters only for stroke-style drawing. invalidate is needed
        // because changing the paint directly does not redraw the view.
        textView.getPaint().setStrokeWidth(5);
        textView.invalidate();
    }

    /**
     * Each tool button hides the other bottom strips and toggles its own. A hidden strip becomes
     * visible and a visible one is hidden, and the tool's setup method runs in both cases. The
     * text tool hides every strip and opens the dialog. The erase button only hides the strips,
     * and onCreate hides that button.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_gallery:
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_echo.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_echo.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_frame.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_frame.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_sticker.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_sticker.setVisibility(View.GONE);
                }
                // Tapping the same tool twice hides its strip. The check is for GONE specifically,
                // so an INVISIBLE strip would also be hidden.
                if (list_horizontallist_view_back.getVisibility() == View.GONE) {
                    list_horizontallist_view_back.setVisibility(View.VISIBLE);
                } else {
                    list_horizontallist_view_back.setVisibility(View.GONE);
                }
                // Runs after the toggle, so the adapter and mode flags are reset even when the
                // strip has just been hidden.
                back_gallery();
                break;
            case R.id.rel_text:
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_back.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_back.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_echo.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_echo.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_frame.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_frame.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_sticker.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_sticker.setVisibility(View.GONE);
                }
                // A new dialog is built on every tap, so settings made in an earlier dialog are
                // not carried over.
                textDialog();
                break;
            case R.id.rel_echo_effect:

                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }

                if (list_horizontallist_view_back.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_back.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_frame.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_frame.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_sticker.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_sticker.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_echo.getVisibility() == View.GONE) {
                    list_horizontallist_view_echo.setVisibility(View.VISIBLE);
                } else {
                    list_horizontallist_view_echo.setVisibility(View.GONE);
                }

                echo_gallery();
                break;
            // Only hides the other strips. It changes no mode flag and opens nothing.
            case R.id.rel_erase:
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }

                if (list_horizontallist_view_back.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_back.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_echo.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_echo.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_frame.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_frame.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_sticker.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_sticker.setVisibility(View.GONE);
                }
                break;
            case R.id.rel_sticker:
                if (list_horizontallist_view_back.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_back.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_echo.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_echo.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_frame.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_frame.setVisibility(View.GONE);
                }
                if (list_horizontallist_view_sticker.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_sticker.setVisibility(View.GONE);
                }
                if (recyclerView.getVisibility() == View.GONE) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                // Sets up the category row and clears the strip mode flags, so later taps on the
                // horizontal lists change nothing until another tool is chosen.
                back_sticker();
                break;

            case R.id.rel_frame:
                if (list_horizontallist_view_back.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_back.setVisibility(View.GONE);
                }
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }

                if (list_horizontallist_view_echo.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_echo.setVisibility(View.GONE);
                }

                if (list_horizontallist_view_sticker.getVisibility() == View.VISIBLE) {
                    list_horizontallist_view_sticker.setVisibility(View.GONE);
                }

                if (list_horizontallist_view_frame.getVisibility() == View.GONE) {
                    list_horizontallist_view_frame.setVisibility(View.VISIBLE);
                } else {
                    list_horizontallist_view_frame.setVisibility(View.GONE);
                }
                frame_gallery();
                break;
        }
    }

    /**
     * Handles item taps from the background, echo and frame strips. The flags from the last
     * back_gallery, echo_gallery or frame_gallery call decide what changes. After the sticker tool
     * all three flags are false, and a tap does nothing.
     */
    @Override
    public void onClick(View itemView, int position) {
        if (gallery) {
            img_main_background.setImageResource(background_gallery[position]);
        }
        else if (echo) {
            // position is used as the renderEffect mode directly, so the thumbnail order defines
            // which layout each item draws. Every tap starts a new EffectTask with the current
            // spacing and transparency.
            echoType = position;
            new EffectTask(this, echoType,
                    echoSpacing, transparency).execute();
        }else if (frame_bool){
            // Position 0 stands for no frame and shows the trans drawable. Every other position
            // shows the border at the same index.
            if (position == 0){
                frame.setImageResource(R.drawable.trans);
            }else{
                frame.setImageResource(frame_gallery[position]);
            }
        }

    }

    /**
     * Builds the screen. It starts the interstitial load, computes the photo size limit, and wires
     * the tool buttons and seek bars. It then begins in background mode with that strip visible
     * and back_2 as the background, takes the photo from Const.erase_bmp_view, and starts the
     * first echo render.
     */
    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dash_layout);
        showFbFullAd();

        // Uses the system's display metrics, so the limit follows the device density rather than
        // any resources this app overrides.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        // Converts 320 dp to pixels: 320 * densityDpi / 160. A 480 dpi screen gives 3.0 * 320 =
        // 960 px.
        float px = 320 * (densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        maxWidth = maxHeight = (int) px;

        rel_back = findViewById(R.id.rel_back);
        rel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        gridView = findViewById(R.id.gridView);
        recyclerView = findViewById(R.id.recycler_view);
        // setBackground exists only from API 16 (Jelly Bean), so older devices keep the background
        // set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            recyclerView.setBackground(getResources().getDrawable(R.drawable.icon_back));
        }

        recyclerView.setVisibility(View.GONE);


        list_horizontallist_view_sticker = findViewById(R.id.list_horizontallist_view_sticker);
        list_horizontallist_view_sticker.setVisibility(View.GONE);

        list_horizontallist_view_back = findViewById(R.id.list_horizontallist_view_back);
        // The background strip is the only one visible at start. back_gallery below gives it an
        // adapter and sets gallery mode to match.
        list_horizontallist_view_back.setVisibility(View.VISIBLE);

        list_horizontallist_view_echo = findViewById(R.id.list_horizontallist_view_echo);
        list_horizontallist_view_echo.setVisibility(View.GONE);

        list_horizontallist_view_frame = findViewById(R.id.list_horizontallist_view_frame);
        list_horizontallist_view_frame.setVisibility(View.GONE);

        rel_gallery = findViewById(R.id.rel_gallery);
        rel_text = findViewById(R.id.rel_text);
        saveRL = findViewById(R.id.saveRL);
        rel_echo_effect = findViewById(R.id.rel_echo_effect);
        rel_erase = findViewById(R.id.rel_erase);
        rel_sticker = findViewById(R.id.rel_sticker);
        rel_frame = findViewById(R.id.rel_frame);
        rel_main = findViewById(R.id.rel_main);

        // Must run after the strip fields are found, because it sets the adapter on
        // list_horizontallist_view_back.
        back_gallery();
        // Touching the canvas takes the current sticker out of edit mode. Returning false lets the
        // touch continue to the view's other handling.
        rel_main.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                removeBorder();
                return false;
            }
        });
        // Saving is tied to the save button, and ShareActivity opens only after the file has been
        // written.
        saveRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is switched off before the capture, so the snapshot is taken with no
                // sticker in edit mode.
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);

                // getBitmapFromView draws rel_main at its on-screen size, including the
                // background, the photo, the frame and every sticker it contains.
                finaleditedbitmap = getBitmapFromView(rel_main);
                // When saveImage returns false the user stays on this screen. No message is shown.
                if (saveImage(finaleditedbitmap)) {
                    Intent i = new Intent(DashActivity.this, ShareActivity.class);
                    startActivity(i);
                }
            }
        });
        seek_bar_space = findViewById(R.id.seek_bar_space);
        seek_bar_trans = findViewById(R.id.seek_bar_trans);
        // Every progress change starts a new EffectTask. execute queues tasks on AsyncTask's
        // serial executor, so a drag renders every intermediate value in order, and the last task
        // to finish is the latest value.
        seek_bar_trans.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                transparency = progress;
                // The task takes the current echoType and echoSpacing together with the new
                // transparency, so the chosen layout is redrawn rather than reset.
                new EffectTask(DashActivity.this, echoType,
                        echoSpacing, transparency).execute();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Works the same way as the transparency bar, but for spacing: each change re-renders the
        // current layout with the new value.
        seek_bar_space.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                echoSpacing = progress;
                new EffectTask(DashActivity.this, echoType,
                        echoSpacing, transparency).execute();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        canvasView = findViewById(R.id.canvasView);
        canvasView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                removeBorder();
                return false;
            }
        });
        img_main_background = findViewById(R.id.img_main_background);
        // The starting background is background_gallery[1], the second entry, not the first.
        img_main_background.setImageResource(background_gallery[1]);
        // Returning true consumes touches on the background image, so they stop here after edit
        // mode is cleared.
        img_main_background.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                removeBorder();
                // Unlike the touch listeners on rel_main and canvasView, this one consumes the
                // event.
                return true;
            }
        });

        frame = findViewById(R.id.frame);
        pixels = findViewById(R.id.pixels);


        rel_gallery.setOnClickListener(this);
        rel_text.setOnClickListener(this);
        rel_echo_effect.setOnClickListener(this);
        rel_erase.setOnClickListener(this);
        // The erase button stays hidden, so its case in onClick(View) cannot be reached from the
        // screen.
        rel_erase.setVisibility(View.GONE);
        rel_sticker.setOnClickListener(this);
        rel_frame.setOnClickListener(this);
        // The photo comes from the static Const.erase_bmp_view. setEditBitmap then replaces
        // originalBitmap with the scaled copy. When the static is null, nothing is scaled and
        // originalBitmap stays null.
        originalBitmap = Const.erase_bmp_view;
        setEditBitmap(originalBitmap);
        echoSpacing = 0;
        // First render, drawn with echoType 1, spacing 0 and transparency 60.
        new EffectTask(this, echoType,
                echoSpacing, transparency).execute();
    }

    /**
     * Handles the text dialog's four seek bars, identified by view id. The two echo bars have
     * their own listeners and never reach this method.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        switch (seekBar.getId()) {
            case R.id.seekBar:
                textSize = progress;
                // setTextSize(float) treats the value as scaled pixels, so progress 30 shows 30 sp
                // text.
                textView.setTextSize(textSize);
                break;
            case R.id.textOpacitySeekBar:
                try {
                    // Maps progress to alpha by dividing by 100. For example, 40 gives 0.4 and 100
                    // gives a fully opaque preview.
                    textView.setAlpha((float) progress / 100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.shadwoXYSeekBar:
                // Integer division maps progress to an offset from -10 upward. 0 gives -10, 49
                // gives -1, 50 gives 0 and 100 gives 10. The same value is used for x and y, so
                // the shadow moves diagonally.
                shadowOffset = progress / 5 - 10;
                textView.setShadowLayer(shadowBlur, shadowOffset, shadowOffset,
                        Color.parseColor(shadowColor));
                textView.invalidate();
                break;

            case R.id.shadowRadiosSeekBar:
                // progress / 5 with integer division. Values 0 to 4 give radius 0, which Paint
                // treats as removing the shadow layer, and 100 gives 20.
                shadowBlur = progress / 5;
                textView.setShadowLayer(shadowBlur, shadowOffset, shadowOffset,
                        Color.parseColor(shadowColor));
                textView.invalidate();
                break;
            default:
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Applies the style chosen at index which: 0 normal, 1 bold, 2 italic, 3 bold italic. It then
     * closes alertDialog. Styles 1 to 3 are derived from the current typeface. Normal reloads the
     * selected font's file from the assets and sets that typeface instead.
     */
    static class StyleDialogListener implements DialogInterface.OnClickListener {
        DashActivity activity;

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 3:

                    activity.textStyle = Typeface.BOLD_ITALIC;
                    activity.textView.setTypeface(
                            activity.textView.getTypeface(), Typeface.BOLD_ITALIC);
                    activity.textView.invalidate();

                    break;
                case 2:

                    activity.textStyle = Typeface.ITALIC;
                    activity.textView.setTypeface(
                            activity.textView.getTypeface(), Typeface.ITALIC);
                    activity.textView.invalidate();
                    break;
                case 1:

                    activity.textStyle = Typeface.BOLD;
                    activity.textView.setTypeface(
                            activity.textView.getTypeface(), Typeface.BOLD);
                    activity.textView.invalidate();
                    break;
                case 0:
                    activity.textStyle = Typeface.NORMAL;
                    activity.textView.setTypeface(
                            activity.textView.getTypeface(), Typeface.NORMAL);
                    // Marks the selected font and redraws the font strip before the font file is
                    // loaded again for the plain style.
                    activity.fontItems.get(activity.selectedFontIndex).selected = true;

                    activity.fontAdapter.setFonts(activity.fontItems);

                    activity.currentTypeface = Typeface.createFromAsset(activity
                            .getAssets(), activity.fontAdapter.getFontItem(
                            activity.selectedFontIndex).fontName);
                    activity.textView.setTypeface(activity.currentTypeface);
                    activity.textView.invalidate();
                    break;
            }
            activity.dismissAlert();
        }
    }

    /**
     * Mirrors the inline listener that textDialog sets on colorCheckBox: checked sets up a
     * two-color gradient, unchecked a flat textColorStart fill.
     */
    class CheckBoxListener implements View.OnClickListener {
        DashActivity activity;

        @Override
        public final void onClick(View v) {
            CheckBox checkBox = (CheckBox) v;
            if (checkBox.isChecked()) {
                activity.useSameColor = false;
                activity.applyTextGradient(activity.textColorStart,
                        activity.textColorEnd);
            } else {
                activity.useSameColor = true;
                activity.applyTextGradient(activity.textColorStart,
                        activity.textColorStart);
            }
        }
    }

    /**
     * Makes the tapped font the only selected one, redraws the font strip, and stores the index so
     * StyleDialogListener can reload the same file. It then applies the font named by the item.
     * createFromAsset throws for a file it cannot load, and that exception is not caught here.
     */
    class FontItemListener implements AdapterView.OnItemClickListener {

        final DashActivity activity;

        FontItemListener(DashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
            for (int i = 0; i < activity.fontItems.size(); i++) {
                activity.fontItems.get(i).selected = false;
            }
            // Set before the typeface is loaded, so the index changes even when loading then
            // throws.
            activity.selectedFontIndex = position;
            activity.fontItems.get(position).selected = true;

            activity.fontAdapter.setFonts(activity.fontItems);

            activity.currentTypeface = Typeface.createFromAsset(activity
                    .getAssets(), activity.fontAdapter.getFontItem(position).fontName);
            activity.textView.setTypeface(activity.currentTypeface);
        }

    }

    /**
     * Writes the tapped color into the start or end slot according to singleColorMode, reapplies
     * the gradient, and re-tints both swatch buttons. The selection flags are in colorItems, which
     * the shadow adapter shares, so the shadow strip sees the same selection.
     */
    class TextColorListener implements AdapterView.OnItemClickListener {

        final DashActivity activity;

        TextColorListener(DashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
            Log.i("check", "in textcolor text" + position);
            for (int i = 0; i < activity.colorItems.size(); i++) {
                activity.colorItems.get(i).selected = false;
            }

            activity.colorItems.get(position).selected = true;

            activity.colorAdapter.setColors(activity.colorItems);

            // In multi-color mode with the check box cleared, the new end color is stored, but the
            // text keeps a flat start color until the box is checked.
            if (activity.singleColorMode) {
                activity.textColorStart = activity.colorAdapter.getColorItem(position).color;
            } else {
                activity.textColorEnd = activity.colorAdapter.getColorItem(position).color;
            }

            // useSameColor is checked, not singleColorMode, so the check box alone decides whether
            // the text shows one color or two.
            if (activity.useSameColor) {
                activity.applyTextGradient(activity.textColorStart,
                        activity.textColorStart);
            } else {
                activity.applyTextGradient(activity.textColorStart,
                        activity.textColorEnd);
            }
            try {
                activity.btn_singleColor.setColorFilter(Color
                        .parseColor(activity.textColorStart));
                activity.btn_multiColor.setColorFilter(Color
                        .parseColor(activity.textColorEnd));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Sets the shadow color, removes the gradient shader and paints the text in flat
     * textColorStart. After a shadow color is picked, any two-color gradient is gone until a text
     * color or the check box is tapped again, since both of those call applyTextGradient.
     */
    class ShadowColorListener implements AdapterView.OnItemClickListener {

        final DashActivity activity;

        ShadowColorListener(DashActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long id) {
            for (int i = 0; i < activity.colorItems.size(); i++) {
                activity.colorItems.get(i).selected = false;
            }

            activity.colorItems.get(position).selected = true;

            activity.shadowColorAdapter.setColors(activity.colorItems);

            activity.shadowColor = activity.shadowColorAdapter.getColorItem(
                    position).color;

            // Without removing the shader, the gradient would override the flat color set just
            // below.
            activity.textView.getPaint().setShader(null);

            activity.textView.setShadowLayer(activity.shadowBlur,
                    activity.shadowOffset, activity.shadowOffset,
                    Color.parseColor(activity.shadowColor));
            activity.textView.setTextColor(Color
                    .parseColor(activity.textColorStart));
            activity.textView.invalidate();
        }

    }

    /**
     * Switches the text dialog's tabs (font, color, style) and the single or multi color swatch.
     * It compares the clicked view with the activity's fields by identity, so those fields must
     * refer to the current dialog's views. Each tab calls hideEditPanels first, so only one panel
     * is visible at a time.
     */
    class ToolClickListener implements View.OnClickListener {

        final DashActivity activity;

        ToolClickListener(DashActivity activity) {
            this.activity = activity;
        }

        @SuppressLint("WrongConstant")
        @Override
        public final void onClick(View v) {
            // Each tab branch returns after it is handled, so only one branch runs per click.
            if (v == activity.btn_font) {
                DashActivity
                        .hideEditPanels(activity);
                activity.fontLayout.setVisibility(View.VISIBLE);
                activity.btn_font.setImageResource(R.drawable.btn_text_style_hover);
                return;
            }
            if (v == activity.btn_textColor) {
                DashActivity
                        .hideEditPanels(activity);
                activity.colorLayout.setVisibility(View.VISIBLE);
                // Opening the color tab always shows the single-color marker, while the multi
                // marker and singleColorMode keep their values. Both markers can then be visible
                // at once.
                activity.btn_singleColor_seleted.setVisibility(View.VISIBLE);
                activity.btn_textColor.setImageResource(R.drawable.btn_paint_hover);

                return;
            }
            if (v == activity.btn_textStyle) {
                DashActivity
                        .hideEditPanels(activity);
                activity.textStyleLayout.setVisibility(View.VISIBLE);
                activity.btn_textStyle.setImageResource(R.drawable.btn_text_glow_hover);
                return;
            }
            // The swatch buttons decide which color slot the next tap in the color strip writes.
            // They do not change the text by themselves.
            if (v == activity.btn_singleColor) {
                activity.btn_singleColor_seleted.setVisibility(View.VISIBLE);
                activity.btn_multiColor_seleted.setVisibility(View.GONE);
                activity.singleColorMode = true;
                activity.btn_singleColor.setImageResource(R.drawable.btn_color1_hover);
                activity.btn_multiColor.setImageResource(R.drawable.btn_color2);

                return;
            }
            if (v == activity.btn_multiColor) {
                Log.e("22", "22222222--");
                activity.btn_multiColor_seleted.setVisibility(View.VISIBLE);
                activity.btn_singleColor_seleted.setVisibility(View.GONE);
                activity.singleColorMode = false;
                activity.btn_singleColor.setImageResource(R.drawable.btn_color1);
                activity.btn_multiColor.setImageResource(R.drawable.btn_color2_hover);
            }

        }
    }

    /**
     * Grid of stickers for one category. The files are count PNGs named 0.png to count-1.png in
     * the asset folder named by the category number. Tapping one hides the grid, decodes that file
     * from the assets, and adds it to canvasView as a sticker.
     */
    private class MyAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(DashActivity.this);
        Context context;
        int count;
        int folder;
        int pathIndex = 0;

        /**
         * folder is the category position plus one, as passed by StickersAdapter. It forms the
         * first part of every asset path.
         */
        MyAdapter(Context context, int count, int folder) {
            this.context = context;
            this.count = count;
            this.folder = folder;
        }

        private class ViewHolder {
            ImageView imageView;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            return count;
        }


        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates a row only when there is no view to recycle. A recycled view keeps its
            // holder in the tag.
            if (view == null) {
                view = inflater.inflate(R.layout.sticker_category_item_view, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.imageView = view.findViewById(R.id.imgSticker);
                view.setTag(viewHolder);
            } else viewHolder = (ViewHolder) view.getTag();
            // Glide loads this position's asset into the ImageView, replacing any image left from
            // the position the view showed before.
            Glide.with(DashActivity.this).load("file:///android_asset/" + folder + "/" + position + ".png").into(viewHolder.imageView);

            Log.e("path", "file:///android_asset/" + folder + "/" + ++pathIndex + ".png");
            // A new click listener is attached on every bind, so a recycled view always acts on
            // its current position.
            view.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    gridView.setVisibility(View.GONE);
                    pathIndex = position;
                    // getBitmapFromAsset returns null when the asset cannot be opened, and that
                    // value is passed on to addStickerView_Sticker unchanged.
                    CommanUtils.styled_stiker_image = getBitmapFromAsset(DashActivity.this, folder + "/" + position + ".png");
                    addStickerView_Sticker(CommanUtils.styled_stiker_image);
                }
            });
            return view;
        }
    }

    /**
     * Horizontal row of sticker categories. Tapping a category toggles the sticker grid and gives
     * it a new MyAdapter for folder position + 1, with that category's size as the item count.
     */
    public class StickersAdapter extends RecyclerView.Adapter<StickersAdapter.MyViewHolder> {

        private List<Sticker> StickersList;

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public ImageView imgSticker;

            public MyViewHolder(View view) {
                super(view);
                imgSticker = view.findViewById(R.id.imgSticker);

            }
        }

        public StickersAdapter(List<Sticker> StickersList) {
            this.StickersList = StickersList;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {


            // stickerId is loaded by Glide as a resource id for the category icon.
            Glide.with(DashActivity.this).load(StickersList.get(position).stickerId).into(holder.imgSticker);
            holder.imgSticker.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    // The grid toggles on every category tap. A tap on a different category while
                    // the grid is visible hides it, even though the new adapter is still set.
                    if (gridView.getVisibility() == View.GONE) {
                        gridView.setVisibility(View.VISIBLE);
                    } else
                        gridView.setVisibility(View.GONE);
                    // A new adapter is created on each tap. Folders start at 1 because position 0
                    // maps to folder 1.
                    myAdapter = new MyAdapter(DashActivity.this, StickersList.get(position).size, position + 1);
                    gridView.setAdapter(myAdapter);
                    Log.e("position", "" + position);

                }
            });
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sticker_category_item_view, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return StickersList.size();
        }
    }

    /**
     * Runs renderEffect on a worker thread with the mode, spacing and transparency captured when
     * the task was created. It shows the bitmap in pixels on the main thread, or a short "Empty"
     * toast when the result is null. renderEffect sets displayBitmap and effectMode from the
     * worker thread, and pixels is updated only on the main thread.
     */
    public class EffectTask extends AsyncTask<Void, Void, Bitmap> {
        int effectMode = 1;
        int spacing = 0;
        int transparency = 0;
        ProgressDialog progressDialog = new ProgressDialog(DashActivity.this);
        DashActivity activity;

        public EffectTask(DashActivity activity, int effectMode,
                          int spacing, int transparency) {
            this.activity = activity;
            this.effectMode = effectMode;
            this.spacing = spacing;
            this.transparency = transparency;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // The work runs off the main thread. The views are touched only through the padding
            // posts inside renderEffect and through onPostExecute.
            return activity.renderEffect(effectMode,
                    spacing, transparency);
        }

        /**
         * AsyncTask calls this on the main thread after doInBackground returns, passing its result
         * straight on.
         */
        @Override
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Bitmap dstBmp) {
            showResult(dstBmp);
        }

        @SuppressLint("WrongConstant")
        protected void showResult(Bitmap dstBmp) {
            super.onPostExecute(dstBmp);
            // A null result leaves pixels showing its previous image.
            if (dstBmp != null) {
                activity.pixels.setImageBitmap(dstBmp);
            } else
                Toast.makeText(activity, "Empty", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
