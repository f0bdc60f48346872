/*
 * Covers the path from the launcher through cropping to the share screen. png writes a solid blue
 * PNG of a given size into a temporary folder. pick clicks the launcher's pick button, checks the
 * content request, returns the file's Uri as the result and hands back the intent the launcher
 * then started. crop builds Cropping from that intent, clicks the given buttons and then Done, and
 * returns the frame it produced. Screens pass data through static fields, namely
 * SecondSplashActivity.firstselectedImage, Cropping.tempBitmap, DashActivity.url and
 * DashActivity.finaleditedbitmap, which the tests read and set directly.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.ralvivan.media.mirrormagicphotoeditor.llc.SplashExit.activities.SecondSplashActivity;
import com.ralvivan.media.mirrormagicphotoeditor.llc.SplashExit.activities.ShareActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Picks a photo at the launcher, crops it, and shares the saved picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCropShareTest {
    /**
     * The rule creates a fresh folder for each test and deletes it, along with every file png
     * makes, afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File png(int width, int height) throws Exception {
        File file = folder.newFile();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless and ignores the quality argument, so the decoded picture has exactly the
        // written size.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Picks the file at the launcher and returns the activity the pick started. */
    private Intent pick(File file) {
        SecondSplashActivity splash = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        splash.findViewById(R.id.btnPickPhoto).performClick();
        // Robolectric only records the content request; receiveResult then delivers the file as if
        // a picker had chosen it.
        Intent request = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void pickDecodesThePhotoAndOpensCropping() throws Exception {
        assertEquals(Cropping.class.getName(), pick(png(30, 20)).getComponent().getClassName());
        // The decoded picture keeps the file's dimensions, in landscape and in portrait.
        assertEquals(30, SecondSplashActivity.firstselectedImage.getWidth());
        pick(png(12, 40));
        assertEquals(40, SecondSplashActivity.firstselectedImage.getHeight());

        File broken = folder.newFile();
        // Three bytes are not a decodable image, so the launcher still opens Cropping but leaves
        // firstselectedImage null; Cropping then shows the toast and finishes.
        new FileOutputStream(broken).write(new byte[]{1, 2, 3});
        Intent next = pick(broken);
        assertNull(SecondSplashActivity.firstselectedImage);
        Cropping cropping = Robolectric.buildActivity(Cropping.class, next).setup().get();
        assertEquals("Invalid Image Please Try Another one !!", ShadowToast.getTextOfLatestToast());
        assertTrue(cropping.isFinishing());
    }

    /** Picks a 300x200 photo at the launcher, then crops it in the Cropping screen the pick opened. */
    private Bitmap crop(int... buttons) throws Exception {
        Cropping cropping = Robolectric.buildActivity(Cropping.class, pick(png(300, 200))).setup().get();
        for (int id : buttons) {
            cropping.findViewById(id).performClick();
        }
        // Done starts the eraser and clears firstselectedImage, so the crop result can only be
        // read from Cropping.tempBitmap.
        cropping.findViewById(R.id.buttonDone).performClick();
        assertEquals(ImageEditorActivity1.class.getName(),
                shadowOf(cropping).getNextStartedActivity().getComponent().getClassName());
        assertNull(SecondSplashActivity.firstselectedImage);
        return Cropping.tempBitmap;
    }

    @Test
    public void cropHandsTheFrameOnToTheEraser() throws Exception {
        // 7:5 on a 300x200 photo keeps the full height of 200 and sets the width to 200 x 7 / 5 =
        // 280.
        Bitmap ratio = crop(R.id.ic_crop_7_5);
        assertEquals(280, ratio.getWidth());
        assertEquals(200, ratio.getHeight());
        // The round crop is 200 wide, the shorter side, and its corner pixel (1, 1) lies outside
        // the circle, so it is transparent.
        Bitmap round = crop(R.id.ic__crop_round);
        assertEquals(200, round.getWidth());
        assertEquals(0, Color.alpha(round.getPixel(1, 1)));
        // Rotating first makes the photo 200x300; 5:4 then keeps the full width of 200 and sets
        // the height to 200 x 4 / 5 = 160.
        Bitmap turned = crop(R.id.buttonRotateRight, R.id.ic_crop_5_4);
        assertEquals(200, turned.getWidth());
        assertEquals(160, turned.getHeight());
    }

    @Test
    public void shareShowsAndSendsTheSavedPicture() throws Exception {
        File saved = png(20, 10);
        // The share screen reads both fields: url for the file to send and finaleditedbitmap for
        // the preview.
        DashActivity.url = saved.getAbsolutePath();
        DashActivity.finaleditedbitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView preview = (ImageView) share.findViewById(R.id.imgShare);
        assertEquals(DashActivity.finaleditedbitmap, ((BitmapDrawable) preview.getDrawable()).getBitmap());

        share.findViewById(R.id.btnShare).performClick();
        // Share starts a chooser wrapping an ACTION_SEND of type image/jpeg, with the file's Uri
        // as the stream extra.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
