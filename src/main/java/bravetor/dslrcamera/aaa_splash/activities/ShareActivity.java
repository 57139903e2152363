/*
 * Shows the image edited in ImageEditingActivity with a timed progress bar, a sideways list of
 * promoted apps, and buttons that share the image. onCreate starts loading an interstitial ad,
 * binds the views, sets up the list and picks where the app list comes from. With a connection the
 * list comes from the parser's callbacks or from Utils.splashAppLists; without one it is rebuilt
 * from JSON stored in preferences. Every share button first writes the bitmap to a PNG in the
 * external cache and wraps its file URI in an ACTION_SEND intent. A connectivity receiver lives
 * from onResume to onPause, and the interstitial is shown after leaving by Home or Back.
 */
package bravetor.dslrcamera.aaa_splash.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.dslrcamera.R;
import bravetor.dslrcamera.aaa_splash.adapter.AppLIstAdapterShare;
import bravetor.dslrcamera.aaa_splash.parser.AppList;
import bravetor.dslrcamera.aaa_splash.parser.AppListJSONParser;
import bravetor.dslrcamera.aaa_splash.parser.NetworkChangeReceiver;
import bravetor.dslrcamera.aaa_splash.parser.PreferencesUtils;
import bravetor.dslrcamera.aaa_splash.parser.Utils;
import bravetor.dslrcamera.utils.Globals;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener, AppListJSONParser.AppListListener {

    private ImageView ivFacebook, ivHome,
            shareImage, ivTwitter, ivInsta, ivWhatsapp,
            ivMore;
    private TextView txtSave;
    private ProgressBar progressBar;
    /**
     * Written by the worker thread in setProgressBar and read by Runnables posted to the main
     * thread; it only rises, from 0 to 100.
     */
    private int progressStatus = 0;
    /**
     * Created while the activity is constructed on the main thread, so Runnables posted to it run
     * on the UI thread.
     */
    private Handler handler = new Handler();
    private Bitmap bitmap;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView appListRecyclerView;
    private AppLIstAdapterShare objAppListAdapter;
    private AppListJSONParser objAppListJSONParser;
    Intent shareIntent;

    /**
     * A new receiver is made in each onResume and removed in onPause, which keeps every
     * registerReceiver matched by one unregisterReceiver.
     */
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private PreferencesUtils pref;
    /**
     * Reloaded after each dismissal, so a later show can find a fresh ad if that load succeeds.
     */
    private InterstitialAd interstitialAdFB;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout. It also creates
     * the parser and the preference helper that setNetworkdetail and showMoreApps use later, then
     * shows the image and starts the progress animation.
     */
    private void bindView() {

        objAppListJSONParser = new AppListJSONParser();
        pref = PreferencesUtils.getInstance(ShareActivity.this);

        appListRecyclerView = (RecyclerView) findViewById(R.id.rv_splash_apps);

        ivHome = (ImageView) findViewById(R.id.icHome);
        ivHome.setOnClickListener(this);

        shareImage = (ImageView) findViewById(R.id.main_share_image);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        txtSave = (TextView) findViewById(R.id.txt_save);

        ivMore = (ImageView) findViewById(R.id.ivMore);
        ivMore.setOnClickListener(this);

        ivFacebook = (ImageView) findViewById(R.id.ivFacebook);
        ivFacebook.setOnClickListener(this);

        ivTwitter = (ImageView) findViewById(R.id.ivTwitter);
        ivTwitter.setOnClickListener(this);

        ivInsta = (ImageView) findViewById(R.id.ivInsta);
        ivInsta.setOnClickListener(this);

        ivWhatsapp = (ImageView) findViewById(R.id.ivWhatsapp);
        ivWhatsapp.setOnClickListener(this);

        setImageBitmap();
        setProgressBar();
    }

    /**
     * Loading starts as soon as the ad object is built; only dismissal and errors are handled, and
     * a dismissal starts the next load.
     */
    private void loadFBInterstitialAd() {
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAdFB.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("abc", "bu" + adError.getErrorCode() + adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        interstitialAdFB.loadAd();
    }

    /**
     * Nothing is returned here; results come back through OnAppListReceived and
     * OnAppListReceivedExit.
     */
    private void requestAppList() {
        objAppListJSONParser.SelectAllApps(ShareActivity.this, Utils.strURLSplashHalf);
    }

    /**
     * Reads the static bitmap left by ImageEditingActivity; when it is null the ImageView shows no
     * image.
     */
    private void setImageBitmap() {
        bitmap = ImageEditingActivity.finalBitmap;
        shareImage.setImageBitmap(bitmap);
    }

    /**
     * The worker adds 1 every 30 ms, so the bar goes from 0 to 100 in about 100 × 30 = 3000 ms.
     * Views are only touched inside posted Runnables because they belong to the main thread, and
     * the text changes once the bar reaches 100.
     */
    private void setProgressBar() {
        new Thread(new Runnable() {
            public void run() {
                while (progressStatus < 100) {
                    progressStatus += 1;
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.post(new Runnable() {
                        public void run() {
                            // The Runnable reads the field when it runs, not when it was posted,
                            // so several may show the same or a later value.
                            progressBar.setProgress(progressStatus);
                            if (progressStatus == 100) {
                                txtSave.setText(null);
                                txtSave.setText("Image Has Been Saved.");
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Each call makes a new adapter, so a later callback or cache read replaces the list already
     * shown.
     */
    private void setRecyclerView(ArrayList<AppList> completeAppLists) {
        appListRecyclerView.setVisibility(View.VISIBLE);
        objAppListAdapter = new AppLIstAdapterShare(ShareActivity.this, completeAppLists);
        appListRecyclerView.setAdapter(objAppListAdapter);
    }

    private void setRecyclerViewLayout() {
        appListRecyclerView.setHasFixedSize(true);
        // A grid with one span that scrolls horizontally acts as a single sideways row.
        layoutManager = new GridLayoutManager(ShareActivity.this, 1, GridLayoutManager.HORIZONTAL, false);
        appListRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setRecyclerViewLayout must come before setNetworkdetail so the list has a layout manager
        // by the time an adapter is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        loadFBInterstitialAd();
        bindView();
        setRecyclerViewLayout();
        setNetworkdetail();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetworkBroadcastReceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(this);
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

    }

    public void setNetworkdetail() {
        // With a connection a fresh request is always made; when Utils.splashAppLists already
        // holds entries they are shown at once. Without a connection the list comes from the
        // stored JSON instead.
        if (Utils.CheckNet(ShareActivity.this)) {
            requestAppList();
            if (Utils.splashAppLists.size() > 0) {
                setRecyclerView(Utils.splashAppLists);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }

    }

    @Override
    public void onClick(View view) {
        // share() runs on every click, including Home, before the switch. It rewrites the file and
        // builds a new intent each time, so a package set by an earlier click is not carried over.
        // When the image cannot be written, only Home goes on.
        if (!share() && view.getId() != R.id.icHome) {
            return;
        }
        switch (view.getId()) {
            case R.id.ivMore:
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                break;
            case R.id.ivFacebook:
                // setPackage narrows the intent to one app; if it is not installed, startActivity
                // throws ActivityNotFoundException, which the catch turns into a toast. The same
                // pattern repeats for the next three buttons.
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivTwitter:
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivInsta:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ivWhatsapp:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(ShareActivity.this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.icHome:
                // NEW_TASK with CLEAR_TASK removes every activity in the task before the splash
                // screen starts; the interstitial is shown after finish, so it appears over the
                // new screen.
                Intent iSplash = new Intent(ShareActivity.this, SplashActivity.class);
                iSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(iSplash);
                finish();
                showFBInterstitial();
                break;
        }
    }

    /**
     * Returns true only once the PNG is written. The same image.png path is reused, so each click
     * overwrites the last file. PNG is lossless, so the quality value 100 has no effect. A null
     * finalBitmap throws inside the try and takes the failure path.
     */
    private boolean share() {
        Bitmap image = ImageEditingActivity.finalBitmap;
        File file = new File(getExternalCacheDir() + "/" + "image.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // A failed write, or no edited image, is shown as a toast and nothing is shared.
            Toast.makeText(ShareActivity.this, "Image could not be shared", Toast.LENGTH_LONG).show();
            return false;
        }
        // A fresh intent per call, so a package set by an earlier click never sticks.
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The shared text joins the folder name with a store link built from this app's own
        // package name.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Globals.Edit_Folder_name + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        return true;
    }

    @Override
    public void OnAppListReceived(ArrayList<AppList> completeAppLists) {
        // A null result is ignored and the current list stays. A non-null one is cached in
        // Utils.splashAppLists so the next setNetworkdetail can show it without waiting.
        if (completeAppLists != null) {
            Utils.splashAppLists = completeAppLists;
            setRecyclerView(completeAppLists);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so an activity that started this one for a result
        // receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
        showFBInterstitial();
    }

    private void showFBInterstitial() {
        // Nothing is shown while the ad is still loading or after a load error.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }

    private void showMoreApps() {
        // Offline fallback using JSON saved under splash1_json. optString returns an empty string
        // for a missing key, so the links are only replaced when present and non-empty. A missing
        // data array throws JSONException, which is printed, and the list is left unchanged; an
        // empty array also leaves it unchanged.
        String storedJson = pref.getPrefString("splash1_json");
        if (!TextUtils.isEmpty(storedJson)) {
            try {
                JSONObject jsonObject = new JSONObject(storedJson);
                if (jsonObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonObject.optString("ac_link"))) {
                    Utils.accountLink = jsonObject.optString("ac_link");
                }
                if (jsonObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonObject.optString("privacy_link"))) {
                    Utils.privacyPolicy = jsonObject.optString("privacy_link");
                }
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray.length() != 0) {
                    ArrayList<AppList> completeAppLists = objAppListJSONParser.SetAppListPropertiesFromJSONArray(jsonArray);
                    setRecyclerView(completeAppLists);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnAppListReceivedExit(ArrayList<AppList> exitAppLists) {
        if ((exitAppLists != null)) {
            Utils.exitAppLists = exitAppLists;
        }
    }
}
