/*
 * Loads a picture from storage, scales it to fit the screen, and hosts it in a HoverView whose
 * brush mode comes from a three-tab bar and an erase-size seek bar. onCreate binds the views and
 * registers a layout listener. Once the main layout has been measured, that listener reads the
 * image file, records the layout height and posts the scaling step. The scaling step builds the
 * HoverView and only then sets up the tabs and seek bar, which call into it. The shared Const
 * fields carry the fitted height and the edited result, and Done hands the result to DashActivity.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageEditorActivity1 extends AppCompatActivity {

    /**
     * First set from Cropping.tempBitmap in onCreate, then replaced by the decoded file in the
     * layout listener, and finally replaced by the scaled copy that is handed to HoverView.
     */
    Bitmap bitmap;
    double density;
    /**
     * Both are computed from screen density in setBitmapHeightAndWidth, for example 110 and 60 dp
     * at density 2.0 give 220 and 120 pixels.
     */
    int bottomBarHeight, tabBarHeight;
    /**
     * Stays null until the posted runnable in setBitmapHeightAndWidth creates it, so any listener
     * that touches it must not fire before that runnable has run.
     */
    HoverView hoverView;
    /**
     * mainLayoutHeight stays 0 until the first global layout pass stores the measured height, and
     * it becomes both the HoverView height and the cap on the image height.
     */
    int scaledWidth = 0, viewWidth, viewHeight, mainLayoutHeight = 0;


    private RelativeLayout mainLayout;

    private RelativeLayout header;
    private TextView txtTitleText;
    private LinearLayout imgDone, lnvEraseHeader, imgBack;
    private SeekBar sbEraseSize;
    private TextView txtEraseSizeMessage, txtEraseSizeCount;

    private TabLayout simpleTabLayout;

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Reads undo availability from HoverView through its activity field and only logs it; nothing
     * is undone here.
     */
    class UndoClickListener implements View.OnClickListener {

        ImageEditorActivity1 activity;

        @Override
        public void onClick(View v) {
            Log.e("TAG", "onClickUndo");
            Log.e("TAG", activity.hoverView.checkUndoEnable() ? "if" : "else");
        }
    }

    /**
     * Stores the edited image in the static Const.erase_bmp_view so the next screen can read it,
     * clears two Const flags and starts DashActivity without finishing this one.
     */
    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Const.erase_bmp_view = hoverView.save();
            Const.viewstop = false;
            Const.stop = false;
            startActivity(new Intent(ImageEditorActivity1.this, DashActivity.class));
        }
    }

    public void resetCircleSize() {
    }

    /**
     * Puts HoverView's magic threshold back to zero; it runs at the end of tab setup.
     */
    public void resetSeekBar() {

        hoverView.setMagicThreshold(0);
    }

    /**
     * Loading is deferred until layout, because scaling needs the measured height of mainLayout,
     * which is still 0 during onCreate.
     */
    private void initImageErase() {
        ViewTreeObserver vto = mainLayout.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new GlobalLayoutListener());
        }
    }

    /**
     * Tabs are added in the order Erase, Repair, Zoom, and TabSelectedListener relies on these
     * positions 0, 1 and 2 to choose the mode.
     */
    private void initTabLayout() {

        try {
            TabLayout.Tab firstTab = simpleTabLayout.newTab();
            firstTab.setText("Erase");
            firstTab.setIcon(R.drawable.erase);
            simpleTabLayout.addTab(firstTab);
            firstTab.select();

            TabLayout.Tab secondTab = simpleTabLayout.newTab();
            secondTab.setText("Repair");
            secondTab.setIcon(R.drawable.repir);
            simpleTabLayout.addTab(secondTab);
            TabLayout.Tab thirdTab = simpleTabLayout.newTab();
            thirdTab.setText("Zoom");
            thirdTab.setIcon(R.drawable.zoom);
            simpleTabLayout.addTab(thirdTab);

            // The first tab is selected before the listener is attached, so the listener does not
            // fire for it. The erase mode is set here explicitly to match.
            hoverView.switchMode(HoverView.ERASE_MODE);
            simpleTabLayout.setOnTabSelectedListener(new TabSelectedListener());
            sbEraseSize.setOnSeekBarChangeListener(new EraseSizeSeekListener());

            resetCircleSize();

            // A starting progress of 50 sets the erase offset to 50 and shows "25" as the size
            // label.
            sbEraseSize.setProgress(50);
            hoverView.setEraseOffset(sbEraseSize.getProgress());

            txtEraseSizeCount.setText(sbEraseSize.getProgress() / 2 + "");

            Log.e("TAG", "sb_offset:==>" + "");

            // Tints the progress layer with seekColor, and the thumb, secondary progress and track
            // background with white.
            changeSeekbarColor(sbEraseSize, getResources().getColor(R.color.seekColor), Color.WHITE, Color.WHITE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This call sits outside the try block, so the threshold reset still runs if tab setup
        // throws.
        resetSeekBar();
    }

    /**
     * Maps the tab position to a HoverView mode and swaps the header between the brush-size row
     * and the plain title.
     */
    class TabSelectedListener implements TabLayout.OnTabSelectedListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            switch (tab.getPosition()) {
                //erase
                case 0:
                    hoverView.switchMode(HoverView.ERASE_MODE);
                    txtTitleText.setVisibility(View.GONE);
                    lnvEraseHeader.setVisibility(View.VISIBLE);
                    txtEraseSizeMessage.setText("Eraser Brush Size");
                    break;

                // repair
                case 1:
                    hoverView.switchMode(HoverView.UNERASE_MODE);
                    txtTitleText.setVisibility(View.GONE);
                    lnvEraseHeader.setVisibility(View.VISIBLE);
                    txtEraseSizeMessage.setText("Repair Brush Size");
                    break;
                case 2: // zoom & move
                    hoverView.switchMode(HoverView.MOVING_MODE);
                    txtTitleText.setVisibility(View.VISIBLE);
                    lnvEraseHeader.setVisibility(View.GONE);
                    txtTitleText.setText("Zoom & Move");
                    break;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Stores the new threshold, reruns the magic erase or magic restore pass that matches the
     * current mode, and then redraws; other modes only keep the threshold.
     */
    class MagicSeekListener implements SeekBar.OnSeekBarChangeListener {
        ImageEditorActivity1 activity;

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            activity.hoverView.setMagicThreshold(seekBar.getProgress());
            if (activity.hoverView.getMode() == HoverView.MAGIC_MODE)
                activity.hoverView.magicEraseBitmap();
            else if (activity.hoverView.getMode() == HoverView.MAGIC_MODE_RESTORE) {
                activity.hoverView.magicRestoreBitmap();
            }
            activity.hoverView.invalidateView();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Passes the raw progress to HoverView as the erase smoothing value.
     */
    class SmoothSeekListener implements SeekBar.OnSeekBarChangeListener {

        ImageEditorActivity1 activity;

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            activity.hoverView.setEraseSmooth(progress);
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Forwards progress as the circle spacing.
     */
    class CircleSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        ImageEditorActivity1 activity;

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Circle spacing changes only in erase or repair mode.
            if (activity.hoverView.getMode() == HoverView.ERASE_MODE
                    || HoverView.UNERASE_MODE == activity.hoverView.getMode()) {
                activity.hoverView.setCircleSpace(progress);
                Log.e("OFFSET", progress + "");
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                // Global layout fires on every layout pass, so the listener removes itself first
                // and loads the image only once. Below Jelly Bean nothing at all happens.
                mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mainLayoutHeight = mainLayout.getMeasuredHeight();

                Log.e("TAG", "relative height view tree:==>" + mainLayoutHeight);
                Log.e("TAG", "isAlive baaar");

                // With a "cropfile" extra, the image is profile.png inside the directory named by
                // that extra; otherwise it is profile.png in the app-private "imageDir" directory.
                if (getIntent().hasExtra("cropfile")) {
                    try {
                        FileInputStream cropStream = new FileInputStream(new File(getIntent().getStringExtra("cropfile"), "profile.png"));
                        bitmap = BitmapFactory.decodeStream(cropStream);
                        cropStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG", "bitmap height:===>" + bitmap.getHeight());
                    Log.e("TAG", "bitmap width:===>" + bitmap.getWidth());
                    setBitmapHeightAndWidth();
                } else {
                    try {
                        ContextWrapper cw;
                        cw = new ContextWrapper(getApplicationContext());
                        File path_image = cw.getDir("imageDir", Context.MODE_PRIVATE);
                        File myPath_image = new File(path_image, "profile.png");
                        FileInputStream imageStream = new FileInputStream(myPath_image);
                        bitmap = BitmapFactory.decodeStream(imageStream);
                        imageStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setBitmapHeightAndWidth();
                }
            }

        }
    }

    /**
     * Works out the pixel sizes, then posts the scaling and view creation to mainLayout so that
     * they run after the current layout pass.
     */
    private void setBitmapHeightAndWidth() {

        density = getResources().getDisplayMetrics().density;
        bottomBarHeight = (int) (density * 110);
        tabBarHeight = (int) (density * 60);
        Log.e("TAG", "bottom bar height:==>");

        mainLayout.post(new Runnable() {
            public void run() {
                viewWidth = getResources().getDisplayMetrics().widthPixels;
                viewHeight = mainLayoutHeight;

                // Fits the image to the screen width, keeping its aspect ratio. For example, a
                // 2000x3000 bitmap on a 1080-pixel-wide screen gives 1080*3000/2000 = 1620. With a
                // mainLayoutHeight of 1500, the height is capped at 1500.
                int fittedHeight = (DisplayMetricsHandler.getScreenWidth() * bitmap.getHeight()) / bitmap.getWidth();
                if (fittedHeight <= mainLayoutHeight) {
                    Const.HEIGHT = fittedHeight;
                } else {
                    Const.HEIGHT = mainLayoutHeight;
                }


                // The width is derived back from the chosen height and rounded up. In the example
                // above, ceil(1500*2000/3000) = 1000.
                scaledWidth = (int) Math.ceil((float) Const.HEIGHT * bitmap.getWidth() / bitmap.getHeight());

                // Filtering is off, so the scaling uses nearest-neighbour sampling.
                bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, Const.HEIGHT, false);

                hoverView = new HoverView(ImageEditorActivity1.this, bitmap, scaledWidth, Const.HEIGHT, viewWidth, viewHeight);
                // HoverView fills the whole layout area, centred, and receives the smaller image
                // size and the full view size separately.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                hoverView.setLayoutParams(layoutParams);

                mainLayout.addView(hoverView);
                // The view starts in MAGIC_MODE with a circle spacing of 20.
                hoverView.switchMode(HoverView.MAGIC_MODE);
                hoverView.setCircleSpace(20);

                // Must come after hoverView exists, because tab setup calls into it. It also
                // replaces the MAGIC_MODE set above with ERASE_MODE.
                initTabLayout();
            }
        });
    }


    // For Seekbar Color Change
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void changeSeekbarColor(SeekBar seekBar, int progress, int thumb, int progressBackground) {
        // Despite their names, the last three parameters are colours. The thumb colour also tints
        // the secondary progress layer. SRC_ATOP keeps each drawable's alpha and replaces its
        // colour. The progress drawable has to be a LayerDrawable, or the cast fails.
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
        LayerDrawable ld = (LayerDrawable) seekBar.getProgressDrawable();

        Drawable d1 = ld.findDrawableByLayerId(android.R.id.progress);

        Drawable d2 = ld.findDrawableByLayerId(android.R.id.secondaryProgress);
        Drawable d3 = ld.findDrawableByLayerId(android.R.id.background);
        Drawable thumbDrawable = seekBar.getThumb();

        d1.setColorFilter(progress, mMode);
        d2.setColorFilter(thumb, mMode);
        d3.setColorFilter(progressBackground, mMode);
        thumbDrawable.setColorFilter(thumb, mMode);
        // The tinted layers are set back on the LayerDrawable under their original ids.
        ld.setDrawableByLayerId(android.R.id.progress, d1);

        ld.setDrawableByLayerId(android.R.id.secondaryProgress, d2);
        ld.setDrawableByLayerId(android.R.id.background, d3);
    }

    // Updates the erase size label and the erase offset
    class EraseSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The label shows half the progress, zero-padded to two digits, so a progress of 9
            // shows "04". The erase offset takes the raw progress.
            txtEraseSizeCount.setText(String.format("%02d", progress / 2));
            hoverView.setEraseOffset(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    // initialization of view From Xml
    public void initUI() {
        // Must run before initImageErase and initClickEvents, which use these fields.
        header = findViewById(R.id.header);
        txtTitleText = findViewById(R.id.txtTitleText);
        lnvEraseHeader = findViewById(R.id.lnvEraseHeader);
        imgBack = findViewById(R.id.imgBack);

        imgDone = findViewById(R.id.imgDone);
        mainLayout = findViewById(R.id.mainLayout);
        txtEraseSizeCount = findViewById(R.id.txtEraseSizeCount);
        sbEraseSize = findViewById(R.id.sbEraseSize);
        simpleTabLayout = findViewById(R.id.simpleTabLayout);
        txtEraseSizeMessage = findViewById(R.id.txtEraseSizeMessage);

    }

    public void initClickEvents() {
        // The Done and Back buttons are the only click listeners attached.
        imgDone.setOnClickListener(new DoneClickListener());
        imgBack.setOnClickListener(new BackClickListener());
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked, so rotation never changes the screen width used when fitting the
        // image.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_image_editor1);

        // This in-memory bitmap is overwritten once the layout listener decodes the file.
        bitmap = Cropping.tempBitmap;

        initUI();
        // For Erase Image
        initImageErase();
        initClickEvents();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // BACK sets a cancelled result and then falls through to the same finish() as HOME. Every
        // path returns false, so the event is reported as unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setResult(RESULT_CANCELED);
            case KeyEvent.KEYCODE_HOME:
                finish();
                break;
            default:
                return false;
        }
        return false;
    }
}
