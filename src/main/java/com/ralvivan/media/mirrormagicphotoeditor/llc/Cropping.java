/*
 * Lets the user crop, rotate and pick an aspect ratio for an image taken from
 * SecondSplashActivity.firstselectedImage, then hands the result on to ImageEditorActivity1.
 * onCreate starts both interstitial ads, binds the views and loads the source image into the
 * CropImageView, or closes the screen if there is none. Every button routes to onClick. Done
 * stores the cropped bitmap in the static tempBitmap, clears the source field and opens the
 * editor. The Facebook interstitial shows as soon as it loads. The AdMob one is shown only after
 * Done, and only if it has already loaded.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralvivan.media.mirrormagicphotoeditor.llc.SplashExit.activities.SecondSplashActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.isseiaoki.simplecropview.CropImageView;

public class Cropping extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so it outlives this activity. After onCreate it holds the source image, and after
     * Done it holds the cropped result.
     */
    public static Bitmap tempBitmap;

    private ImageView buttonDone;
    private ImageView buttonCancel;
    private ImageView buttonRotateLeft;
    private ImageView buttonRotateRight;
    LinearLayout roundRatioButton;
    LinearLayout originalRatioButton;
    LinearLayout ratio75Button;
    LinearLayout ratio32Button;
    LinearLayout ratio169Button;
    LinearLayout ratio54Button;
    LinearLayout freeRatioButton;
    CropImageView cropView;


    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Must run after setContentView, because each lookup searches the inflated layout. Every
     * button shares this activity as its click listener, and the crop view starts in free mode.
     */
    private void bindViews() {
        cropView = findViewById(R.id.cropImageView);

        freeRatioButton = findViewById(R.id.ic_crop_free);
        originalRatioButton = findViewById(R.id.ic_crop_original);
        roundRatioButton = findViewById(R.id.ic__crop_round);
        ratio32Button = findViewById(R.id.ic_crop_3_2);
        ratio54Button = findViewById(R.id.ic_crop_5_4);
        ratio75Button = findViewById(R.id.ic_crop_7_5);
        ratio169Button = findViewById(R.id.ic_crop_16_9);

        cropView.setCropMode(CropImageView.CropMode.FREE);

        buttonDone = findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);

        buttonCancel = findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);

        buttonRotateLeft = findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);
        buttonRotateRight = findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);
        freeRatioButton.setOnClickListener(this);
        originalRatioButton.setOnClickListener(this);
        roundRatioButton.setOnClickListener(this);
        ratio32Button.setOnClickListener(this);
        ratio54Button.setOnClickListener(this);
        ratio75Button.setOnClickListener(this);
        ratio169Button.setOnClickListener(this);

    }

    /**
     * Must run before loadAdmobInterstitial, whose null check would otherwise skip loading.
     * Closing a shown ad starts a new load, so a later Done can show a fresh one.
     */
    private void initAdmobInterstitial(Context context) {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(context);

        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstitial));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }


        });
    }

    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();

            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Does nothing if the ad has not finished loading; it never waits for the load.
     */
    private void showAdmobIntrestitial() {

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {

            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        // The interstitial holds its listener, and with it this screen, until it is destroyed.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {

        // Any Exception or Error raised by a click, including from getCroppedBitmap, is caught
        // below, and the screen stays open with the invalid image message.
        try {
            switch (v.getId()) {
                case R.id.buttonDone:

                    // Crops the image as currently rotated and framed. If this throws, the catch
                    // below keeps the screen open and nothing after it runs.
                    tempBitmap = cropView.getCroppedBitmap();
                    // Clears the shared source so a later visit to this screen does not reuse the
                    // old image.
                    SecondSplashActivity.firstselectedImage = null;

                    startActivity(new Intent(this, ImageEditorActivity1.class));
                    // finish() returns at once, so the AdMob call below still runs after the
                    // editor has been started.
                    finish();
                    showAdmobIntrestitial();

                    break;
                case R.id.buttonCancel:
                    // Leaves tempBitmap and the shared source as they were.
                    finish();
                    break;
                case R.id.buttonRotateLeft:
                    // Turns the image 90 degrees counterclockwise; the right button turns it 90
                    // degrees clockwise.
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                case R.id.ic_crop_free:
                    cropView.setCropMode(CropImageView.CropMode.FREE);
                    break;
                case R.id.ic_crop_original:
                    // Makes the frame follow the image's own aspect ratio, which the original
                    // option relies on.
                    cropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.ic__crop_round:
                    cropView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.ic_crop_3_2:
                    // Width to height is 3:2. The 5:4 and 7:5 buttons also pass custom ratios,
                    // while 16:9 uses the library's built-in mode.
                    cropView.setCustomRatio(3, 2);
                    break;
                case R.id.ic_crop_5_4:
                    cropView.setCustomRatio(5, 4);
                    break;
                case R.id.ic_crop_7_5:
                    cropView.setCustomRatio(7, 5);
                    break;
                case R.id.ic_crop_16_9:
                    cropView.setCropMode(CropImageView.CropMode.RATIO_16_9);

                    break;
                default:
                    // Do Nothing
                    break;
            }
        } catch (Exception | Error e) {
            Toast.makeText(this, "Invalid Image Please Try Another one !!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cropping);
        // Starts loading the Facebook ad before the views are bound, so it can appear over this
        // screen once it arrives.
        showFbFullAd();
        initAdmobInterstitial(this);

        loadAdmobInterstitial();
        try {
            bindViews();

            // A null source means no image was picked. The user sees the message and the screen
            // closes before any crop.
            if (SecondSplashActivity.firstselectedImage != null) {
                tempBitmap = SecondSplashActivity.firstselectedImage;
                cropView.setImageBitmap(SecondSplashActivity.firstselectedImage);
            } else {
                Toast.makeText(this, "Invalid Image Please Try Another one !!", Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (Exception | Error e) {
        }
    }

    /**
     * The ad is kept in a field so that onDestroy can destroy it. onAdLoaded shows it as soon as
     * loading ends. All other callbacks, including errors, do nothing, so a failed load is
     * silently ignored.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
        

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {


            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            

                // Skips showing if the field was cleared or the ad reports it is not ready.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {

                    return;
                }
                interstitialAd.show();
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


}
