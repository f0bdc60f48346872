/*
 * Opens the system content picker for images and waits for the result. It decodes the chosen image
 * into the static firstselectedImage, which is how the bitmap reaches Cropping, and then starts
 * Cropping. Cropping therefore depends on this static field being set before it starts.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.SplashExit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralvivan.media.mirrormagicphotoeditor.llc.Cropping;
import com.ralvivan.media.mirrormagicphotoeditor.llc.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Start screen: picks a photo from the gallery, decodes it into firstselectedImage and opens
 * Cropping, which reads and clears it.
 */
public class SecondSplashActivity extends AppCompatActivity {
    public static Bitmap firstselectedImage;

    /**
     * Request code that ties the picker result back to this screen in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        findViewById(R.id.btnPickPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
    }

    /**
     * A pick that cannot be opened or decoded leaves firstselectedImage null; Cropping then shows
     * its toast and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or a result without data leaves the field as it was
        // and does not open Cropping.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            // Cleared first, so a failed decode cannot leave an earlier pick in place for
            // Cropping.
            firstselectedImage = null;
            try {
                InputStream pickedStream = getContentResolver().openInputStream(data.getData());
                firstselectedImage = BitmapFactory.decodeStream(pickedStream);
                pickedStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Cropping is started whether or not decoding succeeded; the null case is left to
            // Cropping.
            startActivity(new Intent(this, Cropping.class));
        }
    }
}
