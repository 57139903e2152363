/*
 * Shows the bitmap held in SplashActivity.bmp in a crop view, lets the user pick a crop shape and
 * rotate, then writes the cropped bitmap back into that same static field and opens
 * EffectsActivity. bindViews wires every click to onClick and starts in free mode. Each shape
 * option first calls manageColorFilter to clear all highlights, then tints its own icon and label,
 * so only one option looks selected. An interstitial ad is created and loaded in onCreate, shown
 * after Done, and reloaded when closed. A RESULT_OK from EffectsActivity under request code 113
 * makes this screen report RESULT_OK too and close.
 */
package bravetor.dslrcamera.aaa_splash.activities;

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
import android.widget.TextView;
import android.widget.Toast;

import bravetor.dslrcamera.R;
import bravetor.dslrcamera.blureffects.EffectsActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the image and the crop frame; its cropped output is what Done stores.
     */
    CropImageView cropImageView;
    /**
     * Stays null until initAdmobInterstitial runs in onCreate; the load and show helpers check for
     * null first.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Reference taken from SplashActivity.bmp in onCreate, used only to seed cropImageView.
     */
    private Bitmap bitmap;

    /**
     * Tappable container of each crop-shape option; its view id selects the matching case in
     * onClick.
     */
    private LinearLayout lll_free,lll_Original,lll_1_1,lll_3_4,lll_4_3,lll_4_6,lll_6_4,lll_9_16,lll_16_9;

    /**
     * Icon and label of each option, with the same suffixes as the containers. They are recoloured
     * to mark the selected option.
     */
    private ImageView ll_free,ll_Original,ll_1_1,ll_3_4,ll_4_3,ll_4_6,ll_6_4,ll_9_16,ll_16_9;
    private TextView tv_free,tv_Original,tv_1_1,tv_3_4,tv_4_3,tv_4_6,tv_6_4,tv_9_16,tv_16_9;

    private ImageView buttonDone,buttonCancel;
    private ImageView buttonRotateLeft,buttonRotateRight;

    /**
     * Must run after setContentView, because findViewById returns null before a layout is set and
     * the setOnClickListener calls would then throw.
     */
    private void bindViews() {

        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        lll_free = (LinearLayout)findViewById(R.id.lll_free);
        lll_free.setOnClickListener(this);

        lll_Original = (LinearLayout)findViewById(R.id.lll_Original);
        lll_Original.setOnClickListener(this);

        lll_1_1 = (LinearLayout)findViewById(R.id.lll_1_1);
        lll_1_1.setOnClickListener(this);

        lll_3_4 = (LinearLayout)findViewById(R.id.lll_3_4);
        lll_3_4.setOnClickListener(this);

        lll_4_3 = (LinearLayout)findViewById(R.id.lll_4_3);
        lll_4_3.setOnClickListener(this);

        lll_4_6 = (LinearLayout)findViewById(R.id.lll_4_6);
        lll_4_6.setOnClickListener(this);

        lll_6_4 = (LinearLayout)findViewById(R.id.lll_6_4);
        lll_6_4.setOnClickListener(this);

        lll_9_16 = (LinearLayout)findViewById(R.id.lll_9_16);
        lll_9_16.setOnClickListener(this);

        lll_16_9 = (LinearLayout)findViewById(R.id.lll_16_9);
        lll_16_9.setOnClickListener(this);


        ll_free = (ImageView)findViewById(R.id.ll_free);
        ll_Original = (ImageView)findViewById(R.id.ll_Original);
        ll_1_1 = (ImageView)findViewById(R.id.ll_1_1);
        ll_3_4 = (ImageView)findViewById(R.id.ll_3_4);
        ll_4_3 = (ImageView)findViewById(R.id.ll_4_3);
        ll_4_6 = (ImageView)findViewById(R.id.ll_4_6);
        ll_6_4 = (ImageView)findViewById(R.id.ll_6_4);
        ll_9_16 = (ImageView)findViewById(R.id.ll_9_16);
        ll_16_9 = (ImageView)findViewById(R.id.ll_16_9);

        tv_free = (TextView)findViewById(R.id.tv_free);
        tv_Original = (TextView)findViewById(R.id.tv_Original);
        tv_1_1 = (TextView)findViewById(R.id.tv_1_1);
        tv_3_4 = (TextView)findViewById(R.id.tv_3_4);
        tv_4_3 = (TextView)findViewById(R.id.tv_4_3);
        tv_4_6 = (TextView)findViewById(R.id.tv_4_6);
        tv_6_4 = (TextView)findViewById(R.id.tv_6_4);
        tv_9_16 = (TextView)findViewById(R.id.tv_9_16);
        tv_16_9 = (TextView)findViewById(R.id.tv_16_9);


        // Applies the same reset, highlight and mode steps as the lll_free case in onClick, so the
        // starting state matches a tap on the free option.
        manageColorFilter();
        ll_free.setColorFilter(getResources().getColor(R.color.colorAccent));
        tv_free.setTextColor(getResources().getColor(R.color.colorAccent));
        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        // Done, Cancel and both rotate buttons share onClick, which tells them apart by view id.
        buttonDone = (ImageView)findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);


        buttonCancel = (ImageView)findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(this);

        buttonRotateLeft = (ImageView)findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);

        buttonRotateRight = (ImageView)findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);


    }

    /**
     * Takes the ad unit id from a string resource. Of the listener's overrides, only onAdClosed
     * adds work beyond calling super.
     */
    private void initAdmobInterstitial(Context ctx) {
        mInterstitialAd = new InterstitialAd(ctx);
        mInterstitialAd.setAdUnitId(ctx.getResources().getString(R.string.interstitial_full_screen));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // An interstitial can be shown only once, so a fresh one is requested after each
                // close, ready for the next Done.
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

    /**
     * Does nothing if initAdmobInterstitial has not yet created the ad.
     */
    private void loadAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Clears every icon tint and sets every label to white. Callers must call this before tinting
     * the chosen option, because calling it afterwards would erase that highlight.
     */
    private void manageColorFilter() {

        ll_free.setColorFilter(null);
        ll_Original.setColorFilter(null);
        ll_1_1.setColorFilter(null);
        ll_3_4.setColorFilter(null);
        ll_4_3.setColorFilter(null);
        ll_4_6.setColorFilter(null);
        ll_6_4.setColorFilter(null);
        ll_9_16.setColorFilter(null);
        ll_16_9.setColorFilter(null);

        tv_free.setTextColor(getResources().getColor(R.color.white));
        tv_Original.setTextColor(getResources().getColor(R.color.white));
        tv_1_1.setTextColor(getResources().getColor(R.color.white));
        tv_3_4.setTextColor(getResources().getColor(R.color.white));
        tv_4_3.setTextColor(getResources().getColor(R.color.white));
        tv_4_6.setTextColor(getResources().getColor(R.color.white));
        tv_6_4.setTextColor(getResources().getColor(R.color.white));
        tv_9_16.setTextColor(getResources().getColor(R.color.white));
        tv_16_9.setTextColor(getResources().getColor(R.color.white));

    }


    /**
     * Shows the ad only when it has finished loading. Otherwise Done carries on without an ad and
     * does not wait for one.
     */
    private void showAdmobIntrestitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * 113 is the request code Done passes when it starts EffectsActivity. Any other result, or any
     * other request code, leaves this screen open so the user can crop again.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 113:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    /**
     * Only defers to the default handling, which finishes the activity with no result set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each shape case follows the same order: reset all highlights, tint the chosen icon and
     * label, then change the crop frame.
     */
    @Override
    public void onClick(View v) {

        // Any Exception or Error thrown here, such as while building the cropped bitmap, is shown
        // as a toast, and the screen stays as it was.
        try {
            switch (v.getId()) {

                case R.id.buttonDone:

                    // The cropped bitmap replaces the one this screen was opened with, in the same
                    // static field that onCreate reads.
                    SplashActivity.bmp = cropImageView.getCroppedBitmap();

                    // The request code here must match the 113 checked in onActivityResult, or
                    // success would not close this screen.
                    startActivityForResult(new Intent(this, EffectsActivity.class), 113);

                    // Runs after the new activity is started, so any ad appears while the effects
                    // screen is opening.
                    showAdmobIntrestitial();
                    break;

                case R.id.buttonCancel:
                    // Finishes without calling setResult, so the caller receives the default
                    // RESULT_CANCELED.
                    finish();
                    break;

                case R.id.buttonRotateLeft:
                    // Turns the image by minus 90 degrees. The next case turns it by plus 90.
                    // Repeated taps keep adding to the rotation.
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;

                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;

                case R.id.lll_free:
                    manageColorFilter();
                    ll_free.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_free.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);

                    break;

                case R.id.lll_Original:
                    manageColorFilter();
                    ll_Original.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_Original.setTextColor(getResources().getColor(R.color.colorAccent));
                    // FIT_IMAGE makes the frame follow the image's own aspect ratio, which is why
                    // this option is labelled Original.
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;

                case R.id.lll_1_1:
                    manageColorFilter();
                    ll_1_1.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_1_1.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;

                case R.id.lll_3_4:
                    manageColorFilter();
                    ll_3_4.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_3_4.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;

                case R.id.lll_4_3:
                    manageColorFilter();
                    ll_4_3.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_4_3.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;

                case R.id.lll_4_6:
                    manageColorFilter();
                    ll_4_6.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_4_6.setTextColor(getResources().getColor(R.color.colorAccent));
                    // No named mode exists for 4:6, so width and height are passed as a custom
                    // ratio. For example, a frame 400 wide would be 600 tall.
                    cropImageView.setCustomRatio(4, 6);
                    break;

                case R.id.lll_6_4:
                    manageColorFilter();
                    ll_6_4.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_6_4.setTextColor(getResources().getColor(R.color.colorAccent));
                    // The reverse of the 4:6 case: a frame 600 wide would be 400 tall.
                    cropImageView.setCustomRatio(6, 4);
                    break;

                case R.id.lll_9_16:
                    manageColorFilter();
                    ll_9_16.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_9_16.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;

                case R.id.lll_16_9:
                    manageColorFilter();
                    ll_16_9.setColorFilter(getResources().getColor(R.color.colorAccent));
                    tv_16_9.setTextColor(getResources().getColor(R.color.colorAccent));
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;

                // Ids not listed here are ignored.
                default:
            }
        } catch (Exception | Error e) {
            Toast.makeText(this, "Image could not be cropped", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws. The fullscreen
        // flag is set at the same point so the layout is drawn without a status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_crop);

        // Sits outside the try, so the ad starts loading even if view binding or image setup
        // fails.
        initAdmobInterstitial(this);
        loadAdmobInterstitial();

        try {


            bindViews();


            // Whatever bitmap another screen left in the static field. It may be null if nothing
            // was stored.
            bitmap =SplashActivity.bmp;

            // Sets the image only when the view does not already show one.
            if (cropImageView.getImageBitmap()==null)
            {
                cropImageView.setImageBitmap(bitmap);
            }

        } catch (Exception | Error e) {

        }
    }
}
