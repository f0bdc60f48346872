/*
 * Drives the cropping view with a source image in which every pixel records where it came from.
 * After each change of mode, ratio or rotation, it checks the crop's size and the source position
 * of its top-left pixel. This pins down frame size, centring and rotation direction without
 * comparing whole images.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View.MeasureSpec;

import com.isseiaoki.simplecropview.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageViewTest {

    private CropImageView view;
    private Bitmap source;

    /** A 300x200 source whose every pixel encodes its own x (red + blue * 256) and y (green). */
    @Before
    public void setUp() {
        // The colour channels carry the position: red holds the low byte of x, blue the high byte
        // and green holds y. For x=299, red is 43 and blue is 1.
        int[] pixels = new int[300 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 300; x++) {
                pixels[y * 300 + x] = Color.argb(255, x & 0xFF, y, x >> 8);
            }
        }
        source = Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888);
        view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(source);
    }

    /** The source position a crop pixel came from. */
    private static int[] from(Bitmap crop, int x, int y) {
        int c = crop.getPixel(x, y);
        // Reverses the encoding: 43 + 1 * 256 gives back 299.
        return new int[] {Color.red(c) + Color.blue(c) * 256, Color.green(c)};
    }

    /** Size and source position of the crop's top-left pixel. */
    private int[] crop() {
        // The crop is taken without laying out the view, so only the source size sets the frame.
        Bitmap crop = view.getCroppedBitmap();
        int[] origin = from(crop, 0, 0);
        return new int[] {crop.getWidth(), crop.getHeight(), origin[0], origin[1]};
    }

    @Test
    public void ratiosGiveLargestCentredFrame() {
        view.setCropMode(CropImageView.CropMode.FREE);
        // FREE starts at the whole 300x200 image. For 16:9, 300 * 9 / 16 = 168.75 rounds to 169
        // rows, and the 31 spare rows leave the frame starting at row 15.
        assertArrayEquals(new int[] {300, 200, 0, 0}, crop());
        view.setCropMode(CropImageView.CropMode.RATIO_16_9);
        assertArrayEquals(new int[] {300, 169, 0, 15}, crop());
        view.setCropMode(CropImageView.CropMode.FIT_IMAGE);
        assertArrayEquals(new int[] {300, 200, 0, 0}, crop());
        view.setCustomRatio(5, 4);
        // 5:4 at full height 200 is 250 wide, centred with (300 - 250) / 2 = 25 columns on each
        // side. A 3:2 ratio matches the source exactly.
        assertArrayEquals(new int[] {250, 200, 25, 0}, crop());
        view.setCustomRatio(3, 2);
        assertArrayEquals(new int[] {300, 200, 0, 0}, crop());
    }

    @Test
    public void circleIsCentredSquareClearOutside() {
        view.setCropMode(CropImageView.CropMode.CIRCLE);
        Bitmap crop = view.getCroppedBitmap();
        // The circle uses the largest centred square, 200x200, starting at column 50.
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
        assertEquals(Bitmap.Config.ARGB_8888, crop.getConfig());
        // Pixels in the square's corners, outside the circle, are fully transparent.
        assertEquals(0, Color.alpha(crop.getPixel(3, 3)));
        assertEquals(255, Color.alpha(crop.getPixel(100, 100)));
        // The square's centre comes from the source's centre, (150,100).
        assertArrayEquals(new int[] {150, 100}, from(crop, 100, 100));
    }

    @Test
    public void rotationTurnsSourceBothWays() {
        view.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
        // Clockwise: the top-left now comes from the source's bottom-left.
        assertArrayEquals(new int[] {200, 300, 0, 199}, crop());
        // The view's drawable is replaced by the turned bitmap, not just drawn rotated.
        assertEquals(200, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        // The frame follows the turned image: 16:9 of 200x300 is 200x113 from row 93 down,
        // which came from source column 93.
        view.setCropMode(CropImageView.CropMode.RATIO_16_9);
        assertArrayEquals(new int[] {200, 113, 93, 199}, crop());

        // Two counter-clockwise turns: a quarter counter-clockwise from the start, so the
        // top-left comes from the source's top-right.
        view.setCropMode(CropImageView.CropMode.FREE);
        view.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        view.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
        assertArrayEquals(new int[] {200, 300, 299, 0}, crop());
    }

    @Test
    public void drawDimsOutsideTheFrame() {
        view.setCustomRatio(5, 4);
        // The view is laid out at the image's own size, so screen pixels line up one to one with
        // image pixels.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 200);
        Bitmap shown = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // Inside the frame (x 25..275) the image shows as is; left of it it is dimmed.
        assertEquals(source.getPixel(150, 100), shown.getPixel(150, 100));
        assertNotEquals(source.getPixel(10, 100), shown.getPixel(10, 100));
        // The test expects the frame's white border line at its left edge, x=25.
        assertEquals(Color.WHITE, shown.getPixel(25, 100));
    }
}
