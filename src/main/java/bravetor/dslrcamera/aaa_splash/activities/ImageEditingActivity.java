/*
 * Photo editing screen: it shows a bitmap taken from SplashActivity, applies effect, brightness
 * and contrast color filters to that image, and layers image and text stickers over it inside
 * main_frm. Toolbar taps go through onClick, which highlights the chosen tool and either opens its
 * bottom panel through openAnimaion, opens the sticker dialog, or launches the text screen whose
 * result comes back through onActivityResult. mCurrentView marks the one sticker in edit mode,
 * mStickers records the added stickers, and mainMatrix holds the brightness offset. Saving draws
 * main_frm into a bitmap on the UI thread, trims transparent edges and writes a JPEG on a
 * background thread, then opens the share screen, whose OK result closes this screen. An
 * interstitial ad is loaded at start and shown after a save when ready.
 */
package bravetor.dslrcamera.aaa_splash.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import bravetor.dslrcamera.R;
import bravetor.dslrcamera.aaa_splash.Interface.OnTouch;
import bravetor.dslrcamera.aaa_splash.adapter.EffectAdapter;
import bravetor.dslrcamera.aaa_splash.adapter.StickerAdapter;
import bravetor.dslrcamera.aaa_splash.view.Effects;
import bravetor.dslrcamera.aaa_splash.view.HorizontalListView;
import bravetor.dslrcamera.aaa_splash.view.StickerView;
import bravetor.dslrcamera.utils.Globals;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageEditingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Image being edited; set from the static SplashActivity.bmp in onCreate and replaced by a
     * gallery pick in onActivityResult.
     */
    Bitmap baseBitmap;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; the share
     * screen uses the literal 112 instead of a constant.
     */
    private static final int RE_GALLERY = 2;
    private static final int REQ_SHARE = 1;
    private static final int REQUEDT_CODE_ADD_TEXT = 7;
    /**
     * Absolute path of the last saved JPEG, written by saveImage before the file itself is
     * written.
     */
    public static String urlForShareImage;
    /**
     * Static so it outlives the save task; holds the drawn frame first, then its trimmed copy once
     * doInBackground finishes.
     */
    public static Bitmap finalBitmap;
    private HorizontalListView hlv_effect, hlv_sticker;
    private ImageView iv_img, iv1, iv2, iv3, iv4, iv5;
    private TextView tv1, tv2, tv3, tv4, tv5;
    private LinearLayout ll_bottom, ll_brightness, ll_sticker, ll_cont, ll_effect;
    private SeekBar seek_bright, seek_cont;
    private Animation anim_bottom_top;

    /**
     * Identity 4x5 color matrix: rows R, G, B, A, and the fifth column is an additive offset. Only
     * setBrightness writes to it, and only the R, G and B offsets, so the scale entries stay at 1.
     */
    public float[] mainMatrix = new float[]{
            1, 0, 0, 0, 0,
            0, 1, 0, 0, 0,
            0, 0, 1, 0, 0,
            0, 0, 0, 1, 0,
    };
    private EffectAdapter effectAdapter;
    private StickerAdapter stickerAdapter;
    /**
     * Thumbnail ids for the effect strip; the clicked position selects the effect in
     * setEffectList.
     */
    private ArrayList<Integer> effectList = new ArrayList<Integer>();
    private ArrayList<Integer> stickerList1 = new ArrayList<Integer>();
    private ArrayList<Integer> stickerList2 = new ArrayList<Integer>();
    private ArrayList<Integer> stickerList3 = new ArrayList<Integer>();
    private int stickerId;
    /**
     * The sticker in edit mode, or null before any sticker is added; setCurrentEdit and the onEdit
     * callbacks switch it so at most one sticker is in edit mode.
     */
    private StickerView mCurrentView;
    /**
     * Image and text stickers added to main_frm in insertion order; delete callbacks remove
     * entries and onTop moves one to the end.
     */
    private ArrayList<View> mStickers = new ArrayList<View>();
    private InterstitialAd mInterstitialAdMob;
    /**
     * Holds iv_img with the stickers on top, and is the view drawn into the saved bitmap.
     */
    private FrameLayout main_frm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_editing);

        // Must be set before bindView, because bindMiddle puts it on iv_img.
        baseBitmap = SplashActivity.bmp;

        // The ad must be assigned first, since loadAdmobAd calls loadAd on this field.
        mInterstitialAdMob = createAdmobAd();
        loadAdmobAd();
        bindView();
    }


    private void bindView() {

        bindMiddle();
        bindBottom();

    }

    private void bindMiddle() {

        main_frm = (FrameLayout) findViewById(R.id.main_frm);
        // A tap on empty frame space takes the current sticker out of edit mode.
        main_frm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touchListener.removeBorder();
            }
        });
        iv_img = (ImageView) findViewById(R.id.iv_img);
        iv_img.setImageBitmap(baseBitmap);

    }

    private void bindBottom() {
        seek_bright = (SeekBar) findViewById(R.id.seek_bright);
        // Each seek bar is looked up before its listener is attached; the helper methods read the
        // fields directly.
        seek_bright_change();
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        ll_brightness = (LinearLayout) findViewById(R.id.ll_brightness);
        ll_sticker = (LinearLayout) findViewById(R.id.ll_sticker);
        hlv_sticker = (HorizontalListView) findViewById(R.id.hlv_sticker);
        ll_cont = (LinearLayout) findViewById(R.id.ll_cont);
        seek_cont = (SeekBar) findViewById(R.id.seek_cont);
        seek_cont_Change();
        ll_effect = (LinearLayout) findViewById(R.id.ll_effect);
        hlv_effect = (HorizontalListView) findViewById(R.id.hlv_effect);
        // Fills and wires the effect strip, so hlv_effect must already be found.
        setEffectList();

        iv1 = (ImageView) findViewById(R.id.iv1);
        iv2 = (ImageView) findViewById(R.id.iv2);
        iv3 = (ImageView) findViewById(R.id.iv3);
        iv4 = (ImageView) findViewById(R.id.iv4);
        iv5 = (ImageView) findViewById(R.id.iv5);

        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);

    }

    private void setEffectList() {
        // Eighteen entries, all the same drawable, used only as thumbnails.
        for (int i = 0; i < 18; i++) {
            effectList.add(R.drawable.s1);
        }
        effectAdapter = new EffectAdapter(this, effectList);
        hlv_effect.setAdapter(effectAdapter);
        hlv_effect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the clicked item and redraws the strip so the highlight moves to it.
                effectAdapter.selectedPosition(position);
                effectAdapter.notifyDataSetChanged();

                // Positions map to Effects methods out of numeric order, e.g. position 3 calls
                // applyEffect22, 8 calls applyEffect21, 11 calls applyEffect20 and 13 calls
                // applyEffect19. Each call works on iv_img itself.
                if (position == 0) {
                    Effects.applyEffectNone(iv_img);
                } else if (position == 1) {
                    Effects.applyEffect1(iv_img);
                } else if (position == 2) {
                    Effects.applyEffect2(iv_img);
                } else if (position == 3) {
                    Effects.applyEffect22(iv_img);
                } else if (position == 4) {
                    Effects.applyEffect4(iv_img);
                } else if (position == 5) {
                    Effects.applyEffect5(iv_img);
                } else if (position == 6) {
                    Effects.applyEffect6(iv_img);
                } else if (position == 7) {
                    Effects.applyEffect7(iv_img);
                } else if (position == 8) {
                    Effects.applyEffect21(iv_img);
                } else if (position == 9) {
                    Effects.applyEffect9(iv_img);
                } else if (position == 10) {
                    Effects.applyEffect10(iv_img);
                } else if (position == 11) {
                    Effects.applyEffect20(iv_img);
                } else if (position == 12) {
                    Effects.applyEffect12(iv_img);
                } else if (position == 13) {
                    Effects.applyEffect19(iv_img);
                } else if (position == 14) {
                    Effects.applyEffect14(iv_img);
                } else if (position == 15) {
                    Effects.applyEffect15(iv_img);
                } else if (position == 16) {
                    Effects.applyEffect16(iv_img);
                } else if (position == 17) {
                    Effects.applyEffect17(iv_img);
                } else if (position == 18) {
                    Effects.applyEffect18(iv_img);
                }

            }
        });
    }

    /**
     * Resets all five toolbar icons and labels to white; onClick calls this first and then tints
     * only the chosen tool with the accent color.
     */
    private void manageIconClick() {
        iv1.setColorFilter(getResources().getColor(R.color.white));
        iv2.setColorFilter(getResources().getColor(R.color.white));
        iv3.setColorFilter(getResources().getColor(R.color.white));
        iv4.setColorFilter(getResources().getColor(R.color.white));
        iv5.setColorFilter(getResources().getColor(R.color.white));
        tv1.setTextColor(getResources().getColor(R.color.white));
        tv2.setTextColor(getResources().getColor(R.color.white));
        tv3.setTextColor(getResources().getColor(R.color.white));
        tv4.setTextColor(getResources().getColor(R.color.white));
        tv5.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {

        // Reset before the switch, so at most one tool stays highlighted after any tap.
        manageIconClick();

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;


            case R.id.iv_save:
                // The current sticker leaves edit mode and the panels are hidden before the save
                // task draws main_frm into the saved bitmap.
                touchListener.removeBorder();
                ll_bottom.clearAnimation();
                ll_bottom.setVisibility(View.GONE);
                ll_sticker.setVisibility(View.GONE);
                ll_brightness.setVisibility(View.GONE);
                ll_effect.setVisibility(View.GONE);

                Create_save_image();
                break;

            case R.id.iv_effect:
                iv1.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv1.setTextColor(getResources().getColor(R.color.colorAccent));
                touchListener.removeBorder();
                // openAnimaion hides every panel first, so the effect panel ends up the only one
                // visible.
                openAnimaion();
                ll_effect.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_brightness:

                iv2.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv2.setTextColor(getResources().getColor(R.color.colorAccent));
                touchListener.removeBorder();
                openAnimaion();
                ll_brightness.setVisibility(View.VISIBLE);

                break;


            case R.id.iv_text:

                iv3.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv3.setTextColor(getResources().getColor(R.color.colorAccent));
                touchListener.removeBorder();
                // Text is entered on a separate screen; its result arrives in onActivityResult
                // under REQUEDT_CODE_ADD_TEXT.
                ll_bottom.setVisibility(View.GONE);
                Intent intent = new Intent(this, AddTextActivity.class);
                startActivityForResult(intent, REQUEDT_CODE_ADD_TEXT);

                break;

            case R.id.iv_sticker:

                iv4.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv4.setTextColor(getResources().getColor(R.color.colorAccent));
                touchListener.removeBorder();
                openAnimaion();
                // openAnimaion already hid this panel; stickers are picked from the dialog
                // instead.
                ll_sticker.setVisibility(View.GONE);
                showStickerDialog();

                break;

            case R.id.iv_contarst:


                iv5.setColorFilter(getResources().getColor(R.color.colorAccent));
                tv5.setTextColor(getResources().getColor(R.color.colorAccent));
                touchListener.removeBorder();
                openAnimaion();
                ll_cont.setVisibility(View.VISIBLE);

                break;


        }
    }

    /**
     * Shows the bottom container and hides the brightness, effect, contrast and sticker panels;
     * the caller then shows its own panel. The slide-in animation is reloaded and replayed on each
     * call.
     */
    private void openAnimaion() {
        ll_bottom.setVisibility(View.VISIBLE);
        ll_brightness.setVisibility(View.GONE);
        ll_effect.setVisibility(View.GONE);
        ll_sticker.setVisibility(View.GONE);
        ll_cont.setVisibility(View.GONE);

        anim_bottom_top = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.bottom_to_top);
        ll_bottom.startAnimation(anim_bottom_top);
    }

    /**
     * Takes the previous sticker out of edit mode before marking the new one, so at most one
     * sticker is in edit mode. stickerView must be non-null.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Same steps as setCurrentEdit, used for text stickers.
     */
    private void setCurrentEditForText(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    private void Create_save_image() {
        // A new task is created on each call, since an AsyncTask instance can run only once.
        new SaveTAskAsynk().execute();
    }

    /**
     * Three stages: onPreExecute on the UI thread draws the frame, doInBackground trims and writes
     * it, and onPostExecute, back on the UI thread, opens the share screen.
     */
    private class SaveTAskAsynk extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            // The frame is drawn here, on the UI thread; doInBackground only trims and saves.
            finalBitmap = getMainFrameBitmap(main_frm);

            // Shown until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(ImageEditingActivity.this);
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs the trim and save in sequence. finalBitmap is static and holds the trimmed
            // result once this finishes.
            publishProgress("Sleeping...");
            finalBitmap = trimTransparent(finalBitmap);
            saveImage(finalBitmap);
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Request code 112 is handled in onActivityResult, where an OK result also finishes
            // this activity.
            startActivityForResult(new Intent(ImageEditingActivity.this, ShareActivity.class), 112);
            // Shows the ad only if it has already loaded; otherwise nothing is shown.
            showAdmobInterstitial();
        }
    }

    private void saveImage(Bitmap finalBitmap) {

        // The folder sits under the external storage root with the name from
        // Globals.Edit_Folder_name; mkdirs does nothing when it already exists.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File myDir = new File(root + "/" + Globals.Edit_Folder_name);
        myDir.mkdirs();

        // Names have one-second resolution, so two saves in the same second get the same name and
        // the second overwrites the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String fname = timeStamp + ".jpeg";
        File file = new File(myDir, fname);
        file.renameTo(file);
        String mypath = "file://" + root + "/" + Globals.Edit_Folder_name + fname;
        // Set before writing, so it holds this path even when the write below fails.
        urlForShareImage = root + "/" + Globals.Edit_Folder_name + fname;
        Log.d("cache uri=", mypath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            // Asks the media scanner to index the new file so gallery apps can list it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void seek_bright_change() {

        seek_bright.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Shifts progress so that progress 0 maps to an offset of -125 in
                // setBrightness. Every 1 of progress raises the offset by 1.
                int brightness = progress + 130;
                // Example: progress 100 gives 230, which setBrightness turns into an offset of -25
                // on each channel.
                setBrightness(iv_img, brightness);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void seek_cont_Change() {

        seek_cont.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Integer division makes steps of 25: progress 0 to 24 gives 0, which leaves
                // colours unchanged, 25 to 49 gives 1, and 50 to 74 gives 2.
                progress = progress / 25;

                setContrast(iv_img, progress);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case RE_GALLERY:
                    // If decoding throws, baseBitmap stays null and setImageBitmap(null) leaves
                    // iv_img empty.
                    baseBitmap = null;
                    Uri uri = data.getData();
                    try {
                        baseBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    iv_img.setImageBitmap(baseBitmap);

                    break;

                case REQUEDT_CODE_ADD_TEXT:
                    touchListener.removeBorder();
                    // The text arrives as a bitmap in the static AddTextActivity.textBitmap and
                    // becomes a sticker that fills the frame, centered.
                    final StickerView stickerView = new StickerView(this);
                    stickerView.setBitmap(AddTextActivity.textBitmap);

                    FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    main_frm.addView(stickerView, p);
                    mStickers.add(stickerView);

                    stickerView.setInEdit(true);
                    // Takes the previously current sticker out of edit mode and makes this one
                    // current.
                    setCurrentEditForText(stickerView);

                    stickerView.setOperationListener(new StickerView.OperationListener() {
                        @Override
                        public void onDeleteClick() {

                            // Removes the sticker from both the list and the frame.
                            mStickers.remove(stickerView);
                            main_frm.removeView(stickerView);

                        }

                        @Override
                        public void onEdit(StickerView stickerView) {
                            // mCurrentView is non-null here, because this sticker was made current
                            // when it was added.
                            mCurrentView.setInEdit(false);
                            mCurrentView = stickerView;
                            mCurrentView.setInEdit(true);
                        }

                        @Override
                        public void onTop(StickerView stickerView) {
                            // Moves the sticker to the end of mStickers; returns early when it is
                            // already last.
                            int position = mStickers.indexOf(stickerView);
                            if (position == mStickers.size() - 1) {
                                return;
                            }
                            StickerView stickerTemp = (StickerView) mStickers.remove(position);

                            mStickers.add(mStickers.size(), stickerTemp);
                        }
                    });

                    break;


                // Share screen result: passes OK on to this activity's caller and closes it.
                case 112:

                    setResult(Activity.RESULT_OK);
                    finish();
                    break;

                case REQ_SHARE:
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }
        }

    }

    // Crops the bitmap to the bounds of its non-transparent pixels, or returns null if there are none.
    Bitmap trimTransparent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        int smallX = 0;
        int largeX = -1;
        int smallY = 0;
        int largeY = -1;
        int i, j;

        // The minimums start at width and height and the maximums at -1, so the first visible
        // pixel sets all four; if none is found, largeX stays below smallX and null is returned.
        smallX = imgWidth;
        smallY = imgHeight;

        // Find smallest and largest X, Y of non-transparent pixels.
        for (i = 0; i < bmp.getHeight(); i++) {
            for (j = 0; j < bmp.getWidth(); j++) {

                // Shift binds tighter than &, so this reads the alpha byte; any alpha above 0
                // counts, even almost transparent pixels. getPixel is called once per pixel, width
                // times height calls.
                if ((bmp.getPixel(j, i) >> 24 & 0xff) > 0) {
                    if (j < smallX) smallX = j;
                    if (j > largeX) largeX = j;
                    if (i < smallY) smallY = i;
                    if (i > largeY) largeY = i;
                }
            }
        }

        // Example: a 100x50 bitmap whose only visible pixels are at (10,5) and (20,8) gives smallX
        // 10, largeX 20, smallY 5, largeY 8, so an 11x4 crop starting at (10,5).
        if (largeX >= smallX && largeY >= smallY)
            return Bitmap.createBitmap(bmp, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
        else
            return null;
    }

    private Bitmap getMainFrameBitmap(FrameLayout mainFrame) {
        // The frame must be laid out, since Bitmap.createBitmap throws for a zero width or height.
        // ARGB_8888 keeps alpha so trimTransparent can find the empty edges.
        Bitmap b = Bitmap.createBitmap(mainFrame.getWidth(), mainFrame.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        // Draws the frame and its children, including iv_img with its current color filter and
        // every sticker, into the bitmap.
        mainFrame.draw(c);
        return b;
    }

    private void showAdmobInterstitial() {
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    private InterstitialAd createAdmobAd() {

        InterstitialAd ad = new InterstitialAd(this);
        ad.setAdUnitId(getString(R.string.interstitial_full_screen));
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Loads a fresh ad after each close so one can be ready for the next save.
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {

            }
        });
        return ad;
    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }


    void setContrast(ImageView imageView, float contrast) {
        // Example: contrast 2 gives scale 3 and translate (-1.5 + 0.5) * 255 = -255, so a channel
        // value of 128 becomes 3 * 128 - 255 = 129. Mid grey stays near the middle while other
        // values spread apart. Contrast 0 gives scale 1 and translate 0, which leaves colours
        // unchanged.
        float scale = contrast + 1f;

        float translate = (-.5f * scale + .5f) * 255.f;

        // A new matrix on each call that leaves the alpha row as identity; it does not read
        // mainMatrix, so any brightness offset is absent from this filter.
        float[] array = new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0

        };

        ColorMatrix colorMatrix = new ColorMatrix(array);

        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Shared by the frame tap, the toolbar and the text result to take the current sticker out of
     * edit mode; does nothing while no sticker exists.
     */
    OnTouch touchListener = new OnTouch() {
        @Override
        public void removeBorder() {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }

        }
    };


    /**
     * Opens a full-screen translucent dialog with three sticker tabs over one grid; choosing a
     * grid item adds that sticker to the frame and closes the dialog.
     */
    public void showStickerDialog() {

        // Each list setter clears before adding, so opening the dialog again does not duplicate
        // entries.
        setArraylistForSticker2();
        setArraylistForSticker3();

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sticker_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);


        final LinearLayout stickerLayout1, stickerLayout2, stickerLayout3;

        stickerLayout1 = (LinearLayout) dialog.findViewById(R.id.ll_sticker1);
        stickerLayout2 = (LinearLayout) dialog.findViewById(R.id.ll_sticker2);
        stickerLayout3 = (LinearLayout) dialog.findViewById(R.id.ll_sticker3);
        final LinearLayout bottomLayout1 = (LinearLayout) dialog.findViewById(R.id.ll_bootom_1);
        final LinearLayout bottomLayout2 = (LinearLayout) dialog.findViewById(R.id.ll_bootom_2);
        final LinearLayout bottomLayout3 = (LinearLayout) dialog.findViewById(R.id.ll_bootom_3);

        ImageView btn_back_dlg = (ImageView) dialog.findViewById(R.id.back_dialog);
        btn_back_dlg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The first tab is selected by default: its list is filled and its tab gets the accent
        // color.
        setArraylistForSticker1();
        bottomLayout1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        bottomLayout2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        bottomLayout3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        stickerAdapter = new StickerAdapter(this, stickerList1);
        GridView stickerGrid = (GridView) dialog.findViewById(R.id.gridStickerList);
        stickerGrid.setAdapter(stickerAdapter);
        // The position indexes stickerList1, which matches the adapter set just above.
        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addStickerView(stickerList1.get(position));
                dialog.dismiss();
            }
        });

        // Each tab refills its list, colors itself with the accent and the other two with the
        // primary color, and swaps both the grid adapter and its click listener so positions index
        // the matching list.
        stickerLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setArraylistForSticker1();
                bottomLayout1.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                bottomLayout2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomLayout3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, stickerList1);
                GridView stickerGrid = (GridView) dialog.findViewById(R.id.gridStickerList);
                stickerGrid.setAdapter(stickerAdapter);
                stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        addStickerView(stickerList1.get(position));
                        dialog.dismiss();
                    }
                });

            }
        });

        stickerLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setArraylistForSticker2();
                bottomLayout1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomLayout2.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                bottomLayout3.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, stickerList2);
                GridView stickerGrid = (GridView) dialog.findViewById(R.id.gridStickerList);
                stickerGrid.setAdapter(stickerAdapter);
                stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        addStickerView(stickerList2.get(position));
                        dialog.dismiss();
                    }
                });

            }
        });

        stickerLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setArraylistForSticker3();
                bottomLayout1.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomLayout2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                bottomLayout3.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                stickerAdapter = new StickerAdapter(ImageEditingActivity.this, stickerList3);
                GridView stickerGrid = (GridView) dialog.findViewById(R.id.gridStickerList);
                stickerGrid.setAdapter(stickerAdapter);
                stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        addStickerView(stickerList3.get(position));
                        dialog.dismiss();
                    }
                });

            }
        });
        dialog.show();
    }

    /**
     * Builds a sticker from a drawable id, wires its delete, edit and bring-to-top callbacks, adds
     * it over the whole frame and makes it the current sticker.
     */
    private void addStickerView(int idInt) {

        final StickerView stickerView = new StickerView(this);
        stickerView.setImageResource(idInt);

        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {

                mStickers.remove(stickerView);
                main_frm.removeView(stickerView);

            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Safe from null because addStickerView made a sticker current before any callback
                // can fire.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                int position = mStickers.indexOf(stickerView);
                if (position == mStickers.size() - 1) {
                    return;
                }
                StickerView stickerTemp = (StickerView) mStickers.remove(position);

                mStickers.add(mStickers.size(), stickerTemp);
            }
        });

        main_frm.addView(stickerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mStickers.add(stickerView);
        // Runs after the sticker is in the frame and the list, and takes the previous sticker out
        // of edit mode.
        setCurrentEdit(stickerView);
    }


    /**
     * Refills the first tab with twenty ids, s1 to s20.
     */
    private void setArraylistForSticker1() {

        stickerList1.clear();

        stickerList1.add(R.drawable.s1);
        stickerList1.add(R.drawable.s2);
        stickerList1.add(R.drawable.s3);
        stickerList1.add(R.drawable.s4);
        stickerList1.add(R.drawable.s5);
        stickerList1.add(R.drawable.s6);
        stickerList1.add(R.drawable.s7);
        stickerList1.add(R.drawable.s8);
        stickerList1.add(R.drawable.s9);
        stickerList1.add(R.drawable.s10);
        stickerList1.add(R.drawable.s11);
        stickerList1.add(R.drawable.s12);
        stickerList1.add(R.drawable.s13);
        stickerList1.add(R.drawable.s14);
        stickerList1.add(R.drawable.s15);
        stickerList1.add(R.drawable.s16);
        stickerList1.add(R.drawable.s17);
        stickerList1.add(R.drawable.s18);
        stickerList1.add(R.drawable.s19);
        stickerList1.add(R.drawable.s20);
    }

    /**
     * Refills the second tab with twenty-five ids, c1 to c25.
     */
    private void setArraylistForSticker2() {

        stickerList2.clear();

        stickerList2.add(R.drawable.c1);
        stickerList2.add(R.drawable.c2);
        stickerList2.add(R.drawable.c3);
        stickerList2.add(R.drawable.c4);
        stickerList2.add(R.drawable.c5);
        stickerList2.add(R.drawable.c6);
        stickerList2.add(R.drawable.c7);
        stickerList2.add(R.drawable.c8);
        stickerList2.add(R.drawable.c9);
        stickerList2.add(R.drawable.c10);
        stickerList2.add(R.drawable.c11);
        stickerList2.add(R.drawable.c12);
        stickerList2.add(R.drawable.c13);
        stickerList2.add(R.drawable.c14);
        stickerList2.add(R.drawable.c15);
        stickerList2.add(R.drawable.c16);
        stickerList2.add(R.drawable.c17);
        stickerList2.add(R.drawable.c18);
        stickerList2.add(R.drawable.c19);
        stickerList2.add(R.drawable.c20);
        stickerList2.add(R.drawable.c21);
        stickerList2.add(R.drawable.c22);
        stickerList2.add(R.drawable.c23);
        stickerList2.add(R.drawable.c24);
        stickerList2.add(R.drawable.c25);

    }

    /**
     * Refills the third tab with twenty-four ids, b1 to b24.
     */
    private void setArraylistForSticker3() {

        stickerList3.clear();

        stickerList3.add(R.drawable.b1);
        stickerList3.add(R.drawable.b2);
        stickerList3.add(R.drawable.b3);
        stickerList3.add(R.drawable.b4);
        stickerList3.add(R.drawable.b5);
        stickerList3.add(R.drawable.b6);
        stickerList3.add(R.drawable.b7);
        stickerList3.add(R.drawable.b8);
        stickerList3.add(R.drawable.b9);
        stickerList3.add(R.drawable.b10);
        stickerList3.add(R.drawable.b11);
        stickerList3.add(R.drawable.b12);
        stickerList3.add(R.drawable.b13);
        stickerList3.add(R.drawable.b14);
        stickerList3.add(R.drawable.b15);
        stickerList3.add(R.drawable.b16);
        stickerList3.add(R.drawable.b17);
        stickerList3.add(R.drawable.b18);
        stickerList3.add(R.drawable.b19);
        stickerList3.add(R.drawable.b20);
        stickerList3.add(R.drawable.b21);
        stickerList3.add(R.drawable.b22);
        stickerList3.add(R.drawable.b23);
        stickerList3.add(R.drawable.b24);
    }

    /**
     * Writes the brightness offset into the translate column of the shared 4x5 matrix: indices 4,
     * 9 and 14 are the R, G and B offsets. Example: brightness 130 gives -125, so each channel is
     * lowered by 125, and brightness 255 gives 0, which leaves colours unchanged. The filter goes
     * on iv_img and replaces whatever colour filter the view held, so a later contrast change
     * discards this one and the reverse.
     */
    private void setBrightness(ImageView img, int brightness) {
        float offset = brightness - 255f;
        mainMatrix[4] = offset;
        mainMatrix[9] = offset;
        mainMatrix[14] = offset;

        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(mainMatrix);
        iv_img.setColorFilter(colorFilter);
    }

}
