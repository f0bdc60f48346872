/*
 * Exercises DashActivity's sticker and text tools. Setup places a blank 90x60 bitmap in
 * Const.erase_bmp_view before building the activity and keeps the canvasView group that stickers
 * are added to. addSticker opens a category from the recycler, checks how many items its grid
 * shows and clicks one; savedCentre clicks save and reads the centre of
 * DashActivity.finaleditedbitmap. The text test goes through the text dialog's tabs, checking each
 * control's effect on the preview TextView, then adds the text to the canvas and saves.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Stickers and styled text added to the echo editor's canvas.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTextTest {
    private DashActivity dash;
    private ViewGroup canvas;

    @Before
    public void open() {
        // A new ARGB_8888 bitmap is fully transparent, so the saved pixels come only from the
        // stickers.
        Const.erase_bmp_view = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        dash = Robolectric.buildActivity(DashActivity.class).setup().get();
        canvas = (ViewGroup) dash.findViewById(R.id.canvasView);
    }

    private void idle() {
        // Runs pending main-thread work, so recycler holders are bound and new stickers laid out
        // before they are clicked or saved.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addSticker(int category, int item) {
        RecyclerView categories = (RecyclerView) dash.findViewById(R.id.recycler_view);
        idle();
        // findViewHolderForAdapterPosition finds only bound holders, which is why idle runs first.
        categories.findViewHolderForAdapterPosition(category).itemView.findViewById(R.id.imgSticker).performClick();
        GridView grid = (GridView) dash.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Expected item counts for categories 0 to 4, indexed by the category being opened.
        assertEquals(new int[]{40, 31, 26, 26, 26}[category], grid.getAdapter().getCount());
        // getView builds the item's view on the spot, and clicking it adds that sticker without
        // the grid being laid out.
        grid.getAdapter().getView(item, null, grid).performClick();
        idle();
    }

    /** The centre of the saved canvas, where a new sticker sits. */
    private int savedCentre() {
        dash.findViewById(R.id.saveRL).performClick();
        // Saving also removes the edit border, which the later touches depend on.
        return DashActivity.finaleditedbitmap.getPixel(canvas.getWidth() / 2, canvas.getHeight() / 2);
    }

    private boolean touch(View view, float x, float y) {
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    @Test
    public void stickersFromTwoCategoriesAreAddedSavedAndDeleted() {
        dash.findViewById(R.id.rel_sticker).performClick();
        assertEquals(5, ((RecyclerView) dash.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        addSticker(0, 3);
        addSticker(1, 2);
        assertEquals(2, canvas.getChildCount());
        // The delete handle sits on the top-left corner of the 32 px sticker, centred on the canvas.
        float left = canvas.getWidth() / 2f - 16, top = canvas.getHeight() / 2f - 16;
        // Children follow the order of adding, so the first sticker is at index 0, below the
        // second.
        View first = canvas.getChildAt(0), second = canvas.getChildAt(1);
        // The second took the edit border, so the first's corner selects it instead of deleting it.
        assertTrue(touch(first, left, top));
        assertEquals(2, canvas.getChildCount());
        // The saved centre shows the second sticker on top; its asset is category 1, item 2, read
        // at its own centre (16, 16) of 32.
        assertEquals(DashActivity.getBitmapFromAsset(dash, "2/2.png").getPixel(16, 16), savedCentre());

        // Save took the border off; a touch selects, the next deletes only that sticker.
        touch(second, left, top);
        // The first touch puts the second sticker in edit and the second touch hits its delete
        // handle, leaving only the first, whose asset "1/3.png" now shows at the centre.
        touch(second, left, top);
        assertEquals(1, canvas.getChildCount());
        assertEquals(first, canvas.getChildAt(0));
        assertEquals(DashActivity.getBitmapFromAsset(dash, "1/3.png").getPixel(16, 16), savedCentre());
    }

    /**
     * Full scan that returns as soon as one pixel matches the colour exactly; an empty bitmap
     * gives false.
     */
    private boolean hasPixel(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (bitmap.getPixel(x, y) == color) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void styledTextIsAddedAsASticker() {
        dash.findViewById(R.id.rel_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        ((EditText) dialog.findViewById(R.id.edt_text_msg)).setText("Echo");
        // Done copies the typed message into the preview TextView and shows it.
        dialog.findViewById(R.id.btn_done).performClick();
        TextView text = (TextView) dialog.findViewById(R.id.textView);
        assertEquals("Echo", text.getText().toString());
        assertEquals(View.VISIBLE, text.getVisibility());

        dialog.findViewById(R.id.btn_font).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.fontLayout).getVisibility());
        Typeface first = text.getTypeface();
        AdapterView<?> fonts = (AdapterView<?>) dialog.findViewById(R.id.fontGallery);
        // Choosing font 1 must change the preview's typeface from the default.
        fonts.performItemClick(null, 1, 1);
        assertNotEquals(first, text.getTypeface());

        dialog.findViewById(R.id.btn_textStyle).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.fontLayout).getVisibility());
        ((SeekBar) dialog.findViewById(R.id.seekBar)).setProgress(20);
        // The test pins these mappings: size progress 20 gives 20 sp in pixels, and opacity
        // progress 50 gives alpha 0.5.
        assertEquals(20 * dash.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
        ((SeekBar) dialog.findViewById(R.id.textOpacitySeekBar)).setProgress(50);
        assertEquals(0.5f, text.getAlpha(), 0.001);
        ((SeekBar) dialog.findViewById(R.id.shadwoXYSeekBar)).setProgress(75);
        ((SeekBar) dialog.findViewById(R.id.shadowRadiosSeekBar)).setProgress(25);
        ((AdapterView<?>) dialog.findViewById(R.id.shadowcolorGallery)).performItemClick(null, 3, 3);
        // Shadow progress 75 gives dx 5, radius progress 25 gives radius 5, and shadow colour item
        // 3 gives the parsed colour.
        assertEquals(5, text.getShadowDx(), 0.001);
        assertEquals(5, text.getShadowRadius(), 0.001);
        assertEquals(Color.parseColor("#E91E63"), text.getShadowColor());
        ((SeekBar) dialog.findViewById(R.id.textOpacitySeekBar)).setProgress(100);
        ((SeekBar) dialog.findViewById(R.id.shadowRadiosSeekBar)).setProgress(0);

        // Opacity is back at 100 and the shadow radius at 0, so the gradient's exact start colour
        // can appear in the saved picture.
        dialog.findViewById(R.id.btn_textColor).performClick();
        AdapterView<?> colors = (AdapterView<?>) dialog.findViewById(R.id.colorGallery);
        // Colour item 2, then the check box and the multi-colour tab, then item 7, leaves the
        // paint with a LinearGradient.
        colors.performItemClick(null, 2, 2);
        dialog.findViewById(R.id.colorCheckBox).performClick();
        dialog.findViewById(R.id.btn_multiColor).performClick();
        colors.performItemClick(null, 7, 7);
        // The shadow colour cleared the shader; the gradient (#F44336 to #2196F3) is back on.
        assertTrue(text.getPaint().getShader() instanceof LinearGradient);
        idle();

        // OK closes the dialog and adds the styled text to the canvas as a single StickerView.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, canvas.getChildCount());
        assertTrue(canvas.getChildAt(0) instanceof StickerView);
        idle();
        dash.findViewById(R.id.saveRL).performClick();
        // The gradient's start colour appears exactly somewhere in the saved canvas.
        assertTrue(hasPixel(DashActivity.finaleditedbitmap, Color.parseColor("#F44336")));
    }
}
