/*
 * Displays the static final bitmap that DashActivity left behind and offers to send the saved JPEG
 * through the system chooser. Both values come from DashActivity's static fields, so DashActivity
 * must save before this screen opens.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.SplashExit.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.ralvivan.media.mirrormagicphotoeditor.llc.DashActivity;
import com.ralvivan.media.mirrormagicphotoeditor.llc.R;

import java.io.File;

/**
 * Shows the picture DashActivity saved and shares the saved file (DashActivity.url).
 */
public class ShareActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ImageView imgShare = findViewById(R.id.imgShare);
        // Shows the bitmap held in memory, not the file on disk.
        imgShare.setImageBitmap(DashActivity.finaleditedbitmap);
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The stream extra is a file Uri built from the saved path, and the type is JPEG
                // to match the saved file.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(DashActivity.url)));
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
