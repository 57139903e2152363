/*
 * Takes the picture left in SplashActivity.bmp, scales it to fit the screen above a 111 dp bottom
 * strip, and on a background task builds five blurred copies of it: fast, radial, Gaussian, box
 * and pixelated. The chosen blur is shown in overlayImage over the sharp picture in baseImageView.
 * One of five drawer views (circle, rect, eraser, blur eraser, cut) is shown at a time, picked by
 * drawMode and the bottom tabs, and decides where the blur shows. The blur choice lives as five
 * "yes"/"no" strings in the "MY_PREFS_NAME" preferences, which both intil and the task read.
 * Tapping done captures completeLayout into SplashActivity.bmp and opens ImageEditingActivity with
 * request 112. A RESULT_OK reply to that request closes this screen with RESULT_OK as well.
 */
package bravetor.dslrcamera.blureffects;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.dslrcamera.R;
import bravetor.dslrcamera.aaa_splash.activities.ImageEditingActivity;
import bravetor.dslrcamera.aaa_splash.activities.SplashActivity;
import bravetor.dslrcamera.utils.ExifUtils;
import bravetor.dslrcamera.utils.GPUImageFilterTools;
import bravetor.dslrcamera.utils.ImageUtils;
import bravetor.dslrcamera.utils.RadialBlur;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGaussianBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;

/**
 * The activity is the listener for its own tabs, blur thumbnails, undo/redo buttons and seek bars.
 * onClick and onProgressChanged pick the action by the view id, so a new control needs both a
 * listener and a case.
 */
public class EffectsActivity extends  Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	public static Bitmap withoutwatermark;
	/**
	 * The 60 is only a starting value. onCreate replaces it with getValueOfFocusRadius, and the
	 * result goes to every drawer view through setValuesOnCanvas.
	 */
	float focusRadius = 60.0F;
	ImageView linearIcon,freestyleIcon,blurOptionsIcon,blurIcon,eraseIcon,circleIcon,backView,pixelBlurView,boxBlurView;
	/**
	 * onCreate overwrites the 4 with baseAlpha + 1 before the first radius is computed.
	 */
	int focusDivisor= 4;
	/**
	 * Stays true until the first background run has built all five blurs. After that run,
	 * blurInBackground builds only the selected blur.
	 */
	boolean needsBlurs = true;
	int bitmapHeight=0;LinearLayout cutLayout;
	int bitmapWidth=0;
	 /**
	  * Writes to the same "MY_PREFS_NAME" file that prefs reads. onClick commits all five blur
	  * keys together.
	  */
	 SharedPreferences.Editor prefsEditor;
	 RelativeLayout cuteLayout;	SharedPreferences defaultPrefs;
	private InterstitialAd interstitialAdFB;

	/**
	 * Parallel to layArrTxt by index: setSelected colours layArrTxt[i] when layArr[i] has the
	 * given id.
	 */
	private View[] layArr=new View[6];
	SharedPreferences           prefs;
	private TextView[] layArrTxt=new TextView[6];	RelativeLayout completeLayout;
	/**
	 * baseAlpha is both the alpha floor in setBlurOpacity and the base of focusDivisor in onCreate.
	 * Changing it moves both.
	 */
	int baseAlpha=1;
	/**
	 * onCreate replaces the 2 with 65 dp in pixels. Only the circle and rect views receive it.
	 */
	int canvasOffset=2;
	/**
	 * Parallel to up_setArr: setSelectedImg shows seek_setArr[i] only while up_setArr[i] is the
	 * selected thumbnail.
	 */
	private View[] seek_setArr=new View[5];	RelativeLayout blurTypeLayout;
	/**
	 * Set to "yes" only by the blur-type tab in cutePasteErase mode, where that tab has already
	 * put the cut view in MODE 0. saveImage reads it to decide whether to switch MODE for the
	 * capture and back again.
	 */
	String cutFlag="no";	RelativeLayout eraseLayout, blurEraseLayout;
	/**
	 * Holds one of "circle", "Ract", "Erase", "BlurErase" or "cutePasteErase". The string chains
	 * in setBlurOpacity, the blur-type tab and saveImage compare against these exact spellings.
	 */
	String drawMode="circle";
	/**
	 * Guards the BlurTask start in intil: intil clears it when it starts a task, and
	 * showBlurResult sets it back to true.
	 */
	boolean needsLoad = true;
	private View[] up_setArr=new View[5];
	/**
	 * The bounds used for every resizeBitmap call in this class. availableHeight is the display
	 * height minus 111 dp.
	 */
	float screenWidth, availableHeight;
	SeekBar clearSeek, clearSeek1;
	SeekBar maskSeek, maskSeek1;
	ImageView doneView;
	Animation shakeAnimation;Button undoButton, redoButton, undoButton1, redoButton1, undoButton2, redoButton2;
	TextView undoText, redoText, undoText1, redoText1, undoText2, redoText2;
	LinearLayout logoLayout;

	ImageView baseImageView, overlayImage, fastBlurView, radialBlurView, gaussianBlurView;

	DrawerEraserView eraserView;
	DrawerCircleView circleView;
	DrawerRectView rectView;
	DrawerBlurEraserView blurEraserView;
	DrawerCutBlurView cutBlurView;

	/**
	 * originalBitmap is the resized source that every blur is made from. displayBitmap is the
	 * current blur resized to the screen bounds. savedBitmap is the last capture made by
	 * saveImage.
	 */
	Bitmap originalBitmap, fastBlurBitmap, radialBlurBitmap, gaussianBitmap, boxBlurBitmap,
			pixelBlurBitmap, savedBitmap, displayBitmap;
	TextView insideText, outsideText;

	/**
	 * Runs on the BlurTask worker thread. It builds a fresh GPUImage each call, sets a box blur
	 * with adjuster value 500 and returns a new bitmap filtered from originalBitmap;
	 * originalBitmap itself is left as it is.
	 */
	private Bitmap boxBlur() {
		GPUImage mGPUImage = new GPUImage(this);
		GPUImageBoxBlurFilter filter = new GPUImageBoxBlurFilter();
		mGPUImage.setFilter(filter);
		GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
		mFilterAdjuster.adjust(500);
		mGPUImage.requestRender();
		return mGPUImage.getBitmapWithFilterApplied(originalBitmap);

	}

	/**
	 * Called when a thumbnail is tapped, with a blur that BlurTask has already built. It rescales
	 * that blur to the screen bounds and passes it to the circle, rect, eraser and blur-eraser
	 * views, while the cut view keeps its own picture. Both eraser views get their current brush
	 * and mask seek values.
	 */
	private void showChosenBlur(Bitmap bitmap) {
		displayBitmap = ImageUtils.resizeBitmap(bitmap, (int) screenWidth, (int) availableHeight);
		overlayImage.setImageBitmap(displayBitmap);

		circleView.setValuesOnCanvas1(displayBitmap);
		rectView.setValuesOnCanvas1(displayBitmap);
		eraserView.setValuesOnCanvas(displayBitmap, overlayImage, focusRadius, clearSeek.getProgress(), maskSeek.getProgress(), true);
		blurEraserView.setValuesOnCanvas(displayBitmap, overlayImage, focusRadius, clearSeek1.getProgress(), maskSeek1.getProgress(), true);
	}

	/**
	 * The alpha is baseAlpha + progress. With the bars' maximum of 254 that gives 1 to 255, so the
	 * blur never goes fully transparent; for example, progress 127 gives alpha 128. In Erase mode
	 * the overlay is hidden and the eraser view is faded instead. The other four modes fade
	 * overlayImage, and an unknown drawMode changes nothing.
	 */
	private void setBlurOpacity(int progress) {
		if (drawMode.equals("Erase")) {
			overlayImage.setVisibility(View.GONE);
			eraserView.setAlpha(baseAlpha + progress);
		} else if (drawMode.equals("BlurErase")) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setAlpha(baseAlpha + progress);
		} else if (drawMode.equals("circle")) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setAlpha(baseAlpha + progress);
		} else if (drawMode.equals("Ract")) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setAlpha(baseAlpha + progress);
		} else if (drawMode.equals("cutePasteErase")) {
			overlayImage.setVisibility(View.VISIBLE);
			overlayImage.setAlpha(baseAlpha + progress);
		}
	}

	/**
	 * Has the same structure as boxBlur but uses a Gaussian blur with adjuster value 100. It also
	 * runs on the task's worker thread.
	 */
	private Bitmap gaussinBlur() {
		GPUImage mGPUImage = new GPUImage(this);
		GPUImageGaussianBlurFilter filter = new GPUImageGaussianBlurFilter();
		mGPUImage.setFilter(filter);
		GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
		mFilterAdjuster.adjust(100);
		mGPUImage.requestRender();
		return mGPUImage.getBitmapWithFilterApplied(originalBitmap);

	}

	/**
	 * Divides the shorter side by focusDivisor using integer division, so the result is truncated
	 * before it becomes a float. For a 1080x1440 portrait picture with divisor 2 the radius is
	 * 540; with the initial divisor 4 it would be 270. With no bitmap it falls back to the last
	 * stored bitmapHeight, which is 0 before any bitmap has been measured.
	 */
	private float getValueOfFocusRadius() {
		if (originalBitmap != null) {
			bitmapWidth = originalBitmap.getWidth();
			bitmapHeight = originalBitmap.getHeight();
			if (bitmapWidth>bitmapHeight) { // landscape mode
				focusRadius = bitmapHeight / focusDivisor;
			} else if (bitmapHeight>bitmapWidth) { // portrait mode
				focusRadius = bitmapWidth / focusDivisor;
			} else if (bitmapHeight==bitmapWidth) { // square mode
				focusRadius = bitmapWidth / focusDivisor;
			}
		} else {
			focusRadius = bitmapHeight / focusDivisor;
		}
		return focusRadius;
	}

	/**
	 * onCreate calls this once, after the drawer views and the brush and mask seek bars exist. The
	 * task it starts reads all of them when it finishes.
	 */
	private void intil() {
		cuteLayout =(RelativeLayout)findViewById(R.id.layCute);
		fastBlurView 				= 	(ImageView) 		findViewById(R.id.img11);
		radialBlurView 				= 	(ImageView) 		findViewById(R.id.img22);
		gaussianBlurView 			= 	(ImageView) 		findViewById(R.id.img33);
		boxBlurView 				= 	(ImageView) 		findViewById(R.id.img44);
		pixelBlurView 				= 	(ImageView) 		findViewById(R.id.img55);
		// The index order here pairs each thumbnail with a seek bar in seek_setArr: line with
		// seek_motion, simple with seek_gausian, glassrine with seek_line, box with seek_box, pixl
		// with seek_pixcel.
		up_setArr[0] =   			findViewById(R.id.imag_blur_line);
		up_setArr[1] =    			findViewById(R.id.imag_blur_simple);
		up_setArr[2] =    			findViewById(R.id.imag_blur_glassrine);
		up_setArr[3] =    			findViewById(R.id.imag_blur_box);
		up_setArr[4] =    			findViewById(R.id.imag_blur_pixl);
		
		seek_setArr[0] = findViewById(R.id.seek_motion);
		seek_setArr[1] = findViewById(R.id.seek_gausian);
		seek_setArr[2] = findViewById(R.id.seek_line);
		seek_setArr[3] = findViewById(R.id.seek_box);
		seek_setArr[4] = findViewById(R.id.seek_pixcel);
		
		findViewById(R.id.layCircle).setOnClickListener(this);
		findViewById(R.id.layRect).setOnClickListener(this);
		findViewById(R.id.layErase).setOnClickListener(this);
		findViewById(R.id.layBlurErase).setOnClickListener(this);
		findViewById(R.id.layBlurType).setOnClickListener(this);
		findViewById(R.id.layCute).setOnClickListener(this);

		// The same six tab ids, in the same order as layArrTxt below. setSelected depends on that
		// order.
		layArr[0] = 				findViewById(R.id.layCircle);
		layArr[1] = 				findViewById(R.id.layRect);
		layArr[2] = 				findViewById(R.id.layErase);
		layArr[3] = 				findViewById(R.id.layBlurErase);
		layArr[4] = 				findViewById(R.id.layBlurType);
		layArr[5] = 				findViewById(R.id.layCute);
		
		
		
		layArrTxt[0] = (TextView) findViewById(R.id.txtCir);
		layArrTxt[1] = (TextView) findViewById(R.id.txtLinr);
		layArrTxt[2] = (TextView) findViewById(R.id.txtErar);
		layArrTxt[3] = (TextView) findViewById(R.id.txtblr);
		layArrTxt[4] = (TextView) findViewById(R.id.txtOptn);
		layArrTxt[5] = (TextView) findViewById(R.id.txtCute);

		
		circleIcon = (ImageView) findViewById(R.id.img1);
		linearIcon = (ImageView) findViewById(R.id.img2);
		eraseIcon = (ImageView) findViewById(R.id.img3);
		blurIcon = (ImageView) findViewById(R.id.img4);
		blurOptionsIcon = (ImageView) findViewById(R.id.img5);
		freestyleIcon = (ImageView) findViewById(R.id.img6);
		// Three undo/redo sets: the unsuffixed set belongs to the eraser view, suffix 1 to the
		// blur eraser and suffix 2 to the cut view. Each tab's UndoRedoListener updates its own
		// set.
		undoButton = (Button) findViewById(R.id.undo);
		redoButton = (Button) findViewById(R.id.redo);
		undoButton1 = (Button) findViewById(R.id.undo1);
		redoButton1 = (Button) findViewById(R.id.redo1);
		undoButton2 = (Button) findViewById(R.id.undo2);
		redoButton2 = (Button) findViewById(R.id.redo2);
		undoText = (TextView) findViewById(R.id.txt_undo);
		redoText = (TextView) findViewById(R.id.txt_redo);
		undoText1 = (TextView) findViewById(R.id.txt_undo1);
		redoText1 = (TextView) findViewById(R.id.txt_redo1);
		undoText2 = (TextView) findViewById(R.id.txt_undo2);
		redoText2 = (TextView) findViewById(R.id.txt_redo2);
		
		SeekBar   seek_motion= (SeekBar)findViewById(R.id.seek_motion);
		SeekBar   seek_gausian= (SeekBar)findViewById(R.id.seek_gausian);
		SeekBar   seek_line= (SeekBar)findViewById(R.id.seek_line);
		SeekBar   seek_box= (SeekBar)findViewById(R.id.seek_box);
		SeekBar   seek_pixcel= (SeekBar)findViewById(R.id.seek_pixcel);

		// Each bar is filled to 254 before its listener is attached below, so these values do not
		// reach setBlurOpacity. 254 + baseAlpha gives a starting alpha of 255.
		seek_motion.setMax(254);
		seek_motion.setProgress(254);
		seek_gausian.setMax(254);
		seek_gausian.setProgress(254);
		seek_line.setMax(254);
		seek_line.setProgress(254);
		seek_box.setMax(254);
		seek_box.setProgress(254);
		seek_pixcel.setMax(254);
		seek_pixcel.setProgress(254);
		
		seek_motion.setOnSeekBarChangeListener(this);
		seek_gausian.setOnSeekBarChangeListener(this);
		seek_line.setOnSeekBarChangeListener(this);
		seek_box.setOnSeekBarChangeListener(this);
		seek_pixcel.setOnSeekBarChangeListener(this);
		
		// prefs reads and prefsEditor writes the same private file.
		prefsEditor=getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE).edit();
		prefs=getSharedPreferences("MY_PREFS_NAME", MODE_PRIVATE);
		// With none of the five keys stored as "yes", the default selects the glass option and
		// writes "glass" as "yes".
		if(prefs.getString("line", "").equals("yes")){
			// When more than one key holds "yes", this chain takes the first: line, simple, glass,
			// box, then pixl. The thumbnail taps in onClick write all five keys together, so after
			// any tap exactly one is "yes".
			setSelectedImg(R.id.imag_blur_line);
		}
		else if(prefs.getString("simple", "").equals("yes")){
			setSelectedImg(R.id.imag_blur_simple);
		}
		else if(prefs.getString("glass", "").equals("yes")){
			setSelectedImg(R.id.imag_blur_glassrine);
		}
		else if(prefs.getString("box", "").equals("yes")){
			setSelectedImg(R.id.imag_blur_box);
		}
		else if(prefs.getString("pixl", "").equals("yes")){
			setSelectedImg(R.id.imag_blur_pixl);
		}
		else{
			setSelectedImg(R.id.imag_blur_glassrine);
			prefsEditor.putString("glass", "yes");
            prefsEditor.commit();
		}
		// load the blurred images
		if (needsLoad) {
			// The string array reaches doInBackground, but blurInBackground does not read it.
			// needsLoad is cleared right after, so a second intil call cannot start a second task.
			new BlurTask().execute(new String[]{""});
			needsLoad = false;
		}
	}
	/**
	 * Loads one interstitial, using the placement id from the fb_interstitial string. The listener
	 * loads a fresh ad after each dismissal, so a later save can show one again. Errors are only
	 * logged.
	 */
	private void loadFBInterstitialAd(){
		interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
		interstitialAdFB.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
				// Interstitial ad displayed callback
			}

			// The reload here keeps an ad on hand for showFBInterstitial, which shows an ad only
			// once isAdLoaded is true.
			@Override
			public void onInterstitialDismissed(Ad ad) {
				// Interstitial dismissed callback
				interstitialAdFB.loadAd();
			}

			// The error code and message are logged and nothing else happens, so no ad is shown
			// until a later load succeeds.
			@Override
			public void onError(Ad ad, AdError adError) {
				// Ad error callback
				Log.e("abc","bu"+adError.getErrorCode()+adError.getErrorMessage());
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ad loaded callback
			}

			@Override
			public void onAdClicked(Ad ad) {
				// Ad clicked callback
			}
			@Override
			public void onLoggingImpression(Ad ad) {
				// Ad impression logged callback
			}
		});
		interstitialAdFB.loadAd();
	}

	/**
	 * A raw AsyncTask. A non-cancelable progress dialog covers the screen while the blurs are
	 * built on a worker thread, then the result is shown on the UI thread. The blurred bitmaps are
	 * stored in activity fields from the worker thread and read in onPostExecute.
	 */
	private class BlurTask extends AsyncTask{
		ProgressDialog waitDialog;
		Bitmap resultBitmap;
		@Override
		protected void onPreExecute() {
			waitDialog = new ProgressDialog(EffectsActivity.this);
			waitDialog.setMessage(getResources().getString(R.string.plzwait));
			waitDialog.setCancelable(false); waitDialog.show();
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return  blurInBackground((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showBlurResult((Bitmap) result);
		}

		/**
		 * Builds the blur chosen in prefs first and returns it; on the first run it also builds
		 * the other four for the thumbnails. Keys are checked in the order simple, line, glass,
		 * box, and any other state falls through to the pixelated blur. Example: with only glass
		 * "yes" the Gaussian blur is returned, and fast, radial, box and pixel are filled in
		 * alongside it.
		 */
		protected Bitmap blurInBackground(String... params) {
			String simple=prefs.getString("simple", "");
			String line=prefs.getString("line", "");
			String box=prefs.getString("box", "");
			String glass=prefs.getString("glass", "");

			if(simple.equals("yes")){
				fastBlurBitmap = ExifUtils.fastblur1(originalBitmap,  1, 60);
				resultBitmap = fastBlurBitmap;
				if (needsBlurs) {
					// The radial blur is centred on the middle of the picture, at width / 2 and
					// height / 2.
					radialBlurBitmap = RadialBlur.doRadialBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
					gaussianBitmap = gaussinBlur();
					boxBlurBitmap = boxBlur();
					pixelBlurBitmap = pxlrBlur();
					needsBlurs = false;
				}
			}
			else if(line.equals("yes")){
				radialBlurBitmap = RadialBlur.doRadialBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
				resultBitmap = radialBlurBitmap;
				if (needsBlurs) {
					fastBlurBitmap = ExifUtils.fastblur1(originalBitmap,  1, 60);
					gaussianBitmap = gaussinBlur();
					boxBlurBitmap = boxBlur();
					pixelBlurBitmap = pxlrBlur();
					needsBlurs = false;
				}
			}
			else if(glass.equals("yes")){
				gaussianBitmap =gaussinBlur();
				resultBitmap = gaussianBitmap;
				if (needsBlurs) {
					fastBlurBitmap = ExifUtils.fastblur1(originalBitmap,  1, 60);
					radialBlurBitmap = RadialBlur.doRadialBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
					boxBlurBitmap = boxBlur();
					pixelBlurBitmap = pxlrBlur();
					needsBlurs = false;
				}
			}
			else if(box.equals("yes")){
				boxBlurBitmap = boxBlur();
				resultBitmap = boxBlurBitmap;
				if (needsBlurs) {
					fastBlurBitmap = ExifUtils.fastblur1(originalBitmap,  1, 60);
					radialBlurBitmap = RadialBlur.doRadialBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
					gaussianBitmap = gaussinBlur();
					pixelBlurBitmap = pxlrBlur();
					needsBlurs = false;
				}
			}
			else{
				pixelBlurBitmap = pxlrBlur();
				resultBitmap = pixelBlurBitmap;
				if (needsBlurs) {
					fastBlurBitmap = ExifUtils.fastblur1(originalBitmap,  1, 60);
					radialBlurBitmap = RadialBlur.doRadialBlur(originalBitmap, originalBitmap.getWidth() / 2, originalBitmap.getHeight() / 2, 0.02f);
					gaussianBitmap = gaussinBlur();
					boxBlurBitmap = boxBlur();
					needsBlurs = false;
				}
			}
			return resultBitmap;
		}

		/**
		 * Runs on the UI thread once the blurs are built. It closes the dialog, sizes
		 * completeLayout to the resized blur, fills the five thumbnails and gives every drawer
		 * view the new bitmap and focus radius. It then repeats the cut view setup from onCreate
		 * and redraws all five views.
		 */
		protected void showBlurResult(Bitmap resultBitmap) {
			waitDialog.dismiss();

			displayBitmap = ImageUtils.resizeBitmap(resultBitmap, (int) screenWidth, (int) availableHeight);

			Log.e("width now 2",displayBitmap.getWidth() + " ," + displayBitmap.getHeight());
			float activityHalfHeight = displayBitmap.getHeight() / 2;
			float bitmapHalfHeigth = displayBitmap.getHeight() / 2;
			if (activityHalfHeight > bitmapHalfHeigth) {
			}

			//Adding Height & Width to Layout
			completeLayout.getLayoutParams().width = displayBitmap.getWidth();
			completeLayout.getLayoutParams().height = displayBitmap.getHeight();
			completeLayout.requestLayout();
			completeLayout.postInvalidate();
			
			// The overlay gets the result as built, while completeLayout has just been sized to
			// the resized copy.
			overlayImage.setImageBitmap(resultBitmap);
			fastBlurView.setImageBitmap(fastBlurBitmap);
			radialBlurView.setImageBitmap(radialBlurBitmap);
			gaussianBlurView.setImageBitmap(gaussianBitmap);
			boxBlurView.setImageBitmap(boxBlurBitmap);
			pixelBlurView.setImageBitmap(pixelBlurBitmap);
			// Re-arms the guard in intil now that this task is done.
			needsLoad = true;

			// The blur eraser view draws the sharp original, while overlayImage holds the blur
			// above it.
			blurEraserView.setImageBitmap(originalBitmap);
			circleView.setValuesOnCanvas(canvasOffset, displayBitmap, overlayImage, focusRadius, screenWidth);
			rectView.setValuesOnCanvas(canvasOffset, displayBitmap, overlayImage, focusRadius, screenWidth);
			eraserView.setValuesOnCanvas(displayBitmap, overlayImage, focusRadius, clearSeek.getProgress(), maskSeek.getProgress(), true);
			blurEraserView.setValuesOnCanvas(displayBitmap, overlayImage, focusRadius, clearSeek1.getProgress(), maskSeek1.getProgress(), false);

			cutBlurView.setImageBitmap(originalBitmap);
			cutBlurView.enableTouchClear(false);
			cutBlurView.setMODE(3);
			cutBlurView.setRadius(20);
			cutBlurView.setOffset(0);
			cutBlurView.invalidate();

			circleView.invalidate();
			blurEraserView.invalidate();
			rectView.invalidate();
			eraserView.invalidate();
			cutBlurView.invalidate();
		}
	}

	/**
	 * 112 is the request code that saveImage uses to open the editor. A RESULT_OK reply closes
	 * this screen too and passes RESULT_OK on to whatever opened it. Any other result, such as
	 * backing out of the editor, leaves the user here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 112:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Tints all six tab icons white. Each tab handler calls this first and then tints its own icon
	 * with colorAccent; the reverse order would wipe out the accent.
	 */
	private void mangeFilter() {
		circleIcon.setColorFilter(getResources().getColor(R.color.white));
		linearIcon.setColorFilter(getResources().getColor(R.color.white));
		eraseIcon.setColorFilter(getResources().getColor(R.color.white));
		blurIcon.setColorFilter(getResources().getColor(R.color.white));
		blurOptionsIcon.setColorFilter(getResources().getColor(R.color.white));
		freestyleIcon.setColorFilter(getResources().getColor(R.color.white));}

	/**
	 * Every clickable control in the screen comes here, and the view id picks the branch: cut
	 * inside/outside, back, the three undo/redo sets, done, the five blur thumbnails and the six
	 * tabs.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
		// Shows the overlay and sets the cut view to its inside mode. Any exception is only
		// printed, so a failed tap leaves the state as it was.
		case R.id.lay_cutInside:
			try
			{
				overlayImage.setVisibility(View.VISIBLE);
				cutBlurView.enableInsideCut(true);
			}
			catch (IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;

		case R.id.lay_cutOutside:
			try
			{
				overlayImage.setVisibility(View.VISIBLE);
				cutBlurView.enableInsideCut(false);
			}
			catch (IndexOutOfBoundsException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;
		case R.id.back:
			onBackPressed();
			break;

		// Posts the redo to the UI thread, where views must be changed. The worker thread then
		// waits 500 ms before closing the dialog, so the dialog stays up for about that long
		// whatever the redo costs.
		case R.id.redo:
			final ProgressDialog progressDialogRedo	 = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.undoing) + "...", true); // redo
			progressDialogRedo.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								eraserView.redoChange();
							}
						});

						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialogRedo.dismiss();
				}
			}).start();
			break;

		// The same pattern as redo, applied to the blur eraser view.
		case R.id.redo1:
			final ProgressDialog progressDialogRedo1	 = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.undoing) + "...", true); // redo
			progressDialogRedo1.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								blurEraserView.redoChange();
							}
						});

						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialogRedo1.dismiss();
				}
			}).start();
			break;

		// The same pattern, applied to the cut view.
		case R.id.redo2:
			final ProgressDialog progressDialogRedo2	 = ProgressDialog.show(EffectsActivity.this, "", getString(R.string.redoing) + "...", true); // redo
			progressDialogRedo2.setCancelable(false);

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cutBlurView.redoChange();
							}
						});

						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialogRedo2.dismiss();
				}
			}).start();
			break;

		// Undo for the eraser view: the change is posted to the UI thread, and the dialog closes
		// after a 500 ms wait on the worker thread.
		case R.id.undo:
			final ProgressDialog progressDialogUndo 	= ProgressDialog.show(EffectsActivity.this, "", getString(R.string.undoing) + "...", true); // undo
			progressDialogUndo.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								eraserView.undoChange();
							}
						});

						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialogUndo.dismiss();
				}
			}).start();
			break;

		// Undo for the blur eraser view, with the same 500 ms dialog wait.
		case R.id.undo1:
			final ProgressDialog progressDialogUndo1 	= ProgressDialog.show(EffectsActivity.this, "", getString(R.string.undoing) + "...", true); // undo
			progressDialogUndo1.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								blurEraserView.undoChange();
							}
						});

						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialogUndo1.dismiss();
				}
			}).start();
			break;

		// Undo for the cut view, with the same 500 ms dialog wait.
		case R.id.undo2:

			final ProgressDialog progressDialogUndo2 	= ProgressDialog.show(EffectsActivity.this, "", getString(R.string.undoing) + "...", true); // undo
			progressDialogUndo2.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cutBlurView.undoChange();
							}
						});

						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
					progressDialogUndo2.dismiss();
				}
			}).start();
			break;
		// In cutePasteErase mode, when getPathIs reports true, the inside and outside labels shake
		// and nothing is saved. In every other case saveImage runs.
		case R.id.done:
			if (cutBlurView.getPathIs() && drawMode.equals("cutePasteErase")) {
				insideText.startAnimation(shakeAnimation);
				outsideText.startAnimation(shakeAnimation);
			} else {
				saveImage();
			}
			break;
			
		// Each thumbnail tap writes all five keys with only its own set to "yes", so intil and
		// blurInBackground later find exactly one selection. It then shows the blur that BlurTask
		// stored for that option.
		case R.id.imag_blur_line:
			setSelectedImg(R.id.imag_blur_line);
			prefsEditor.putString("simple", "no");
			prefsEditor.putString("line", "yes");
			prefsEditor.putString("glass", "no");
			prefsEditor.putString("box", "no");
			prefsEditor.putString("pixl", "no");
			prefsEditor.commit();
			showChosenBlur(radialBlurBitmap);
			break;
			
		case R.id.imag_blur_simple:
			setSelectedImg(R.id.imag_blur_simple);
			prefsEditor.putString("simple", "yes");
			prefsEditor.putString("line", "no");
			prefsEditor.putString("glass", "no");
			prefsEditor.putString("box", "no");
			prefsEditor.putString("pixl", "no");
			prefsEditor.commit();
			showChosenBlur(fastBlurBitmap);
			break;
			
		case R.id.imag_blur_glassrine:
			setSelectedImg(R.id.imag_blur_glassrine);
			prefsEditor.putString("simple", "no");
			prefsEditor.putString("line", "no");
			prefsEditor.putString("glass", "yes");
			prefsEditor.putString("box", "no");
			prefsEditor.putString("pixl", "no");
			prefsEditor.commit();
			showChosenBlur(gaussianBitmap);
			break;
			
		case R.id.imag_blur_box:
			setSelectedImg(R.id.imag_blur_box);
			prefsEditor.putString("simple", "no");
			prefsEditor.putString("line", "no");
			prefsEditor.putString("glass", "no");
			prefsEditor.putString("box", "yes");
			prefsEditor.putString("pixl", "no");
			prefsEditor.commit();
			showChosenBlur(boxBlurBitmap);
			break;
			
		case R.id.imag_blur_pixl:
			setSelectedImg(R.id.imag_blur_pixl);
			prefsEditor.putString("simple", "no");
			prefsEditor.putString("line", "no");
			prefsEditor.putString("glass", "no");
			prefsEditor.putString("box", "no");
			prefsEditor.putString("pixl", "yes");
			prefsEditor.commit();
			showChosenBlur(pixelBlurBitmap);
			break;
			
		// Starts blur-erasing from scratch: clears the view's change history, resets it to the
		// sharp original and binds its undo/redo state to the buttons with suffix 1.
		case R.id.layBlurErase:
			blurEraserView.clearAllChanges();
			blurEraserView.setImageBitmap(originalBitmap);
			blurEraserView.invalidate();
			// Both branches call setBGDrawable and pass the flag and the remaining step count, so
			// the button's enabled state and the count text always match the view's history.
			blurEraserView.setUndoRedoListener(new DrawerBlurEraserView.UndoRedoListener()
			{
				@Override
				public void enableUndo(boolean isEnable, final int stepsLeft)
				{
					if (isEnable)
					{
						setBGDrawable(undoText1, stepsLeft, undoButton1, R.drawable.undo, true);
					}
					else
					{
						setBGDrawable(undoText1, stepsLeft, undoButton1, R.drawable.undo, false);
					}
				}

				@Override
				public void enableRedo(boolean isEnable, final int stepsLeft)
				{
					if (isEnable)
					{
						setBGDrawable(redoText1, stepsLeft, redoButton1, R.drawable.redo, true);
					}
					else
					{

						setBGDrawable(redoText1, stepsLeft, redoButton1, R.drawable.redo, false);
					}

				}
			});
			
			circleIcon.setBackgroundResource(R.drawable.circle_wh);
			linearIcon.setBackgroundResource(R.drawable.linear_wh);
			eraseIcon.setBackgroundResource(R.drawable.erase_wh);
			blurIcon.setBackgroundResource(R.drawable.blur_bl);
			// mangeFilter must run before the accent tint, because it resets every icon to white.
			mangeFilter();blurIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
			blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
			freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
			drawMode = "BlurErase";
			cutFlag = "no";
			// The overlay goes back to the resized current blur, so the blur eraser works on the
			// blur chosen last.
			overlayImage.setImageBitmap(displayBitmap);
			overlayImage.setVisibility(View.VISIBLE);
			eraseLayout.setVisibility(View.GONE);
			blurEraseLayout.setVisibility(View.VISIBLE);
			blurTypeLayout.setVisibility(View.GONE);
			cutLayout.setVisibility(View.GONE);
			setSelected(R.id.layBlurErase);
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.VISIBLE);
			cutBlurView.setVisibility(View.GONE);
			Log.e("s4", prefs.getString("pblur", ""));
			break;
			
		// Opens the blur-type panel without changing drawMode, so the drawing view of the current
		// mode stays on screen under the panel. In cutePasteErase mode it also sets cutFlag to
		// "yes" and puts the cut view in MODE 0, which saveImage then leaves in place.
		case R.id.layBlurType:
			circleIcon.setBackgroundResource(R.drawable.circle_wh);
			linearIcon.setBackgroundResource(R.drawable.linear_wh);
			eraseIcon.setBackgroundResource(R.drawable.erase_wh);
			blurIcon.setBackgroundResource(R.drawable.blur_wh);
			blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_bl);
			mangeFilter();blurOptionsIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
			freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
			cutLayout.setVisibility(View.GONE);
			if (drawMode.equals("Erase")) {
				overlayImage.setVisibility(View.GONE);
				eraseLayout.setVisibility(View.GONE);
				blurEraseLayout.setVisibility(View.GONE);
				eraserView.setImageBitmap(displayBitmap);
				eraserView.setVisibility(View.VISIBLE);

				circleView.setVisibility(View.GONE);
				rectView.setVisibility(View.GONE);

				blurEraserView.setVisibility(View.GONE);
				cutBlurView.setVisibility(View.GONE);
			} else if (drawMode.equals("BlurErase")) {
				overlayImage.setVisibility(View.VISIBLE);
				eraseLayout.setVisibility(View.GONE);
				blurEraseLayout.setVisibility(View.GONE);

				eraserView.setVisibility(View.GONE);
				circleView.setVisibility(View.GONE);
				rectView.setVisibility(View.GONE);

				blurEraserView.setVisibility(View.VISIBLE);
				cutBlurView.setVisibility(View.GONE);
			} else if (drawMode.equals("circle")) {
				// Cancels any pending fadeTimer on both shape views, then sets the circle's mask,
				// border and handle paints back to full alpha 255 and redraws it.
				if (rectView.fadeTimer != null) {
					rectView.fadeTimer.cancel();
				}
				if (circleView.fadeTimer != null) {
					circleView.fadeTimer.cancel();
				}
				circleView.setVisibility(View.VISIBLE);
				circleView.maskPaint.setAlpha(255);
				circleView.borderPaint.setAlpha(255);
				circleView.handlePaint.setAlpha(255);
				circleView.invalidate();
				overlayImage.setVisibility(View.VISIBLE);
				
				eraseLayout.setVisibility(View.GONE);
				blurEraseLayout.setVisibility(View.GONE);

				circleView.setVisibility(View.VISIBLE);

				eraserView.setVisibility(View.GONE);
				blurEraserView.setVisibility(View.GONE);
				cutBlurView.setVisibility(View.GONE);
				rectView.setVisibility(View.GONE);				
				
			} else if (drawMode.equals("Ract")) {
				// Does the same for the rect view: both timers are cancelled, then its three
				// paints are set to 255 before it is shown.
				if (rectView.fadeTimer != null) {
					rectView.fadeTimer.cancel();
				}
				if (circleView.fadeTimer != null) {
					circleView.fadeTimer.cancel();
				}
				rectView.maskPaint.setAlpha(255);
				rectView.borderPaint.setAlpha(255);
				rectView.handlePaint.setAlpha(255);
				rectView.invalidate();
				overlayImage.setVisibility(View.VISIBLE);
				eraseLayout.setVisibility(View.GONE);
				blurEraseLayout.setVisibility(View.GONE);

				rectView.setVisibility(View.VISIBLE);
				circleView.setVisibility(View.GONE);
				eraserView.setVisibility(View.GONE);
				blurEraserView.setVisibility(View.GONE);
				cutBlurView.setVisibility(View.GONE);
			}
			else if (drawMode.equals("cutePasteErase"))
			{
				// Marks that MODE 0 was set here, so saveImage neither sets it again nor switches
				// it back to 3 after the capture.
				cutFlag = "yes";
				cutBlurView.setMODE(0);
				cutBlurView.invalidate();
				overlayImage.setVisibility(View.VISIBLE);
				eraseLayout.setVisibility(View.GONE);
				blurEraseLayout.setVisibility(View.GONE);

				eraserView.setVisibility(View.GONE);
				circleView.setVisibility(View.GONE);
				rectView.setVisibility(View.GONE);
				blurEraserView.setVisibility(View.GONE);

				cutBlurView.setVisibility(View.VISIBLE);

			}

			blurTypeLayout.setVisibility(View.VISIBLE);
			setSelected(R.id.layBlurType);
			Log.e("s6", prefs.getString("blurtype", ""));
			break;
			
		// The circle tab. It hides every panel and the other drawing views, keeps the overlay
		// visible, then cancels the fade timers and shows the circle view at full paint alpha.
		case R.id.layCircle:
			drawMode = "circle";
			cutFlag = "no";
			eraseLayout.setVisibility(View.GONE);
			blurEraseLayout.setVisibility(View.GONE);
			blurTypeLayout.setVisibility(View.GONE);
			cutLayout.setVisibility(View.GONE);
			overlayImage.setVisibility(View.VISIBLE);
			circleIcon.setBackgroundResource(R.drawable.circle_bl);mangeFilter();
			circleIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
			linearIcon.setBackgroundResource(R.drawable.linear_wh);
			eraseIcon.setBackgroundResource(R.drawable.erase_wh);
			blurIcon.setBackgroundResource(R.drawable.blur_wh);
			blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
			freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
			setSelected(R.id.layCircle);
			rectView.setVisibility(View.GONE);
			
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
			if (rectView.fadeTimer != null) {
				rectView.fadeTimer.cancel();
			}
			if (circleView.fadeTimer != null) {
				circleView.fadeTimer.cancel();
			}
			circleView.setVisibility(View.VISIBLE);
			circleView.maskPaint.setAlpha(255);
			circleView.borderPaint.setAlpha(255);
			circleView.handlePaint.setAlpha(255);
			circleView.invalidate();
			Log.e("s1", prefs.getString("circle", ""));
			break;
			
		// Starts a new cut: clears the cut view's history, resets it to MODE 3 with the sharp
		// original and binds undo/redo to the buttons with suffix 2. Touch clearing is turned on
		// only here; onCreate and showBlurResult turn it off.
		case R.id.layCute:
			cutBlurView.clearAllChanges();
			cutBlurView.setMODE(3);
			cutBlurView.setImageBitmap(originalBitmap);
			cutBlurView.invalidate();
			cutBlurView.setUndoRedoListener(new DrawerCutBlurView.UndoRedoListener()
			{
				@Override
				public void enableUndo(boolean isEnable, final int stepsLeft)
				{
					if (isEnable)
					{
						setBGDrawable(undoText2, stepsLeft, undoButton2, R.drawable.undo, true);
					}
					else
					{
						setBGDrawable(undoText2, stepsLeft, undoButton2, R.drawable.undo, false);
					}
				}

				@Override
				public void enableRedo(boolean isEnable, final int stepsLeft)
				{
					if (isEnable)
					{
						setBGDrawable(redoText2, stepsLeft, redoButton2, R.drawable.redo, true);
					}
					else
					{

						setBGDrawable(redoText2, stepsLeft, redoButton2, R.drawable.redo, false);
					}
				}
			});
	
			overlayImage.setImageBitmap(displayBitmap);
			overlayImage.setVisibility(View.VISIBLE);
			drawMode = "cutePasteErase";
			cutFlag = "no";
			circleIcon.setBackgroundResource(R.drawable.circle_wh);
			linearIcon.setBackgroundResource(R.drawable.linear_wh);
			eraseIcon.setBackgroundResource(R.drawable.erase_wh);
			blurIcon.setBackgroundResource(R.drawable.blur_wh);
			blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
			freestyleIcon.setBackgroundResource(R.drawable.freestyle_bl);
			mangeFilter();freestyleIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
			eraseLayout.setVisibility(View.GONE);
			blurEraseLayout.setVisibility(View.GONE);
			blurTypeLayout.setVisibility(View.GONE);
			cutLayout.setVisibility(View.VISIBLE);
			setSelected(R.id.layCute);
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.VISIBLE);
			cutBlurView.enableTouchClear(true);
			Log.e("s5", prefs.getString("cut", ""));
			break;

		// The erase tab clears the eraser's history and binds undo/redo to the unsuffixed buttons.
		// The eraser view then draws displayBitmap itself, so overlayImage is hidden while this
		// mode is active.
		case R.id.layErase:
			eraserView.clearAllChanges();
			eraserView.invalidate();
			eraserView.setUndoRedoListener(new DrawerEraserView.UndoRedoListener()
			{
				@Override
				public void enableUndo(boolean isEnable, final int stepsLeft)
				{
					if (isEnable)
					{
						setBGDrawable(undoText, stepsLeft, undoButton, R.drawable.undo, true);
					}
					else
					{
						setBGDrawable(undoText, stepsLeft, undoButton, R.drawable.undo, false);
					}
				}

				@Override
				public void enableRedo(boolean isEnable, final int stepsLeft)
				{
					if (isEnable)
					{
						setBGDrawable(redoText, stepsLeft, redoButton, R.drawable.redo, true);
					}
					else
					{
						setBGDrawable(redoText, stepsLeft, redoButton, R.drawable.redo, false);
					}
				}
			});
			circleIcon.setBackgroundResource(R.drawable.circle_wh);
			linearIcon.setBackgroundResource(R.drawable.linear_wh);
			eraseIcon.setBackgroundResource(R.drawable.erase_bl);mangeFilter();
			eraseIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
			blurIcon.setBackgroundResource(R.drawable.blur_wh);
			blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
			freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
			eraserView.setImageBitmap(displayBitmap);
			drawMode = "Erase";
			cutFlag = "no";
			overlayImage.setVisibility(View.GONE);
			eraseLayout.setVisibility(View.VISIBLE);
			blurEraseLayout.setVisibility(View.GONE);
			blurTypeLayout.setVisibility(View.GONE);
			cutLayout.setVisibility(View.GONE);
			setSelected(R.id.layErase);
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
			eraserView.setVisibility(View.VISIBLE);
			Log.e("s3", prefs.getString("pfocus", ""));
			break;

		// The rect tab mirrors the circle tab: drawMode becomes "Ract", the fade timers are
		// cancelled and the rect view is shown at full paint alpha.
		case R.id.layRect:
			drawMode = "Ract";
			cutFlag = "no";
			eraseLayout.setVisibility(View.GONE);
			blurEraseLayout.setVisibility(View.GONE);
			blurTypeLayout.setVisibility(View.GONE);
			cutLayout.setVisibility(View.GONE);
			circleIcon.setBackgroundResource(R.drawable.circle_wh);
			linearIcon.setBackgroundResource(R.drawable.linear_bl);mangeFilter();
			linearIcon.setColorFilter(getResources().getColor(R.color.colorAccent));
			eraseIcon.setBackgroundResource(R.drawable.erase_wh);
			blurIcon.setBackgroundResource(R.drawable.blur_wh);
			blurOptionsIcon.setBackgroundResource(R.drawable.blur_options_wh);
			freestyleIcon.setBackgroundResource(R.drawable.freestyl_wh);
			setSelected(R.id.layRect);
			if (rectView.fadeTimer != null) {
				rectView.fadeTimer.cancel();
			}
			if (circleView.fadeTimer != null) {
				circleView.fadeTimer.cancel();
			}
			overlayImage.setVisibility(View.VISIBLE);
			circleView.setVisibility(View.GONE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
			rectView.setVisibility(View.VISIBLE);
			rectView.maskPaint.setAlpha(255);
			rectView.borderPaint.setAlpha(255);
			rectView.handlePaint.setAlpha(255);
			rectView.invalidate();
			Log.e("s2", prefs.getString("ract", ""));
			break;
		}

	}

	/**
	 * The order here matters. Window flags come before setContentView. The picture is checked for
	 * null both before and after resizing, and the activity closes if either check fails. The
	 * focus radius is set before the drawer views receive it, and intil runs only after every view
	 * it or its task touches has been found.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is why
		// this call comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_add_overlays);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		loadFBInterstitialAd();
		// 65 dp becomes 195 px at density 3. The circle and rect views receive it through
		// setValuesOnCanvas.
		canvasOffset = PhotoBlurConstant.dpToPx(this, 65);

		backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// The bottom 111 dp is kept out of the image area. Example: a 1920 px tall display at
		// density 3 leaves 1920 - 333 = 1587 px.
		availableHeight = metrics.heightPixels - ImageUtils.dpToPx(this, 111);
		overlayImage = (ImageView) findViewById(R.id.overlay_image);
		completeLayout = (RelativeLayout) findViewById(R.id.complete_image);
		// The picture arrives through a static field, not through the Intent. A null here shows a
		// toast and closes the screen before any view is used.
		originalBitmap = SplashActivity.bmp;
		if(originalBitmap==null){
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		doneView = (ImageView) findViewById(R.id.done);
		doneView.setOnClickListener(this);

		// Every blur is made from this resized copy, so the blurs, the drawer views and
		// completeLayout all share its size.
		originalBitmap = ImageUtils.resizeBitmap(originalBitmap, (int) screenWidth, (int) availableHeight);
		
		if(originalBitmap==null){
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// baseAlpha is 1, so focusDivisor becomes 2 and replaces the initial 4. The focus radius
		// is then half the shorter side of the resized picture, the one the views draw on.
		focusDivisor = baseAlpha + 1;
		focusRadius = getValueOfFocusRadius();

		// The runnable runs after onCreate returns. By then baseImageView, assigned further down
		// in onCreate, is set. It sizes the frame to the resized original bitmap.
		completeLayout.post(new Runnable() {
			@Override
			public void run() {
				completeLayout.getLayoutParams().width = originalBitmap.getWidth();
				completeLayout.getLayoutParams().height = originalBitmap.getHeight();
				completeLayout.requestLayout();
				completeLayout.postInvalidate();

				baseImageView.setVisibility(View.VISIBLE);
				overlayImage.setVisibility(View.VISIBLE);
			}
		});

		circleView = (DrawerCircleView) findViewById(R.id.drawView);
		rectView = (DrawerRectView) findViewById(R.id.drawRectView);
		eraserView = (DrawerEraserView) findViewById(R.id.drawEraserView);
		blurEraserView = (DrawerBlurEraserView) findViewById(R.id.myBlurEraserView);
		cutBlurView = (DrawerCutBlurView) findViewById(R.id.myCutBlurView);
		cutBlurView.setOffset(0);
		baseImageView = (ImageView) findViewById(R.id.imageView);
		logoLayout = (LinearLayout) findViewById(R.id.logo_ll);
		eraseLayout = (RelativeLayout) findViewById(R.id.lay_erase);
		blurEraseLayout = (RelativeLayout) findViewById(R.id.lay_erase1);
		blurTypeLayout = (RelativeLayout) findViewById(R.id.lay_blrType);
		cutLayout = (LinearLayout) findViewById(R.id.lay_cut);
		clearSeek = (SeekBar) findViewById(R.id.clear_seek);
		clearSeek1 = (SeekBar) findViewById(R.id.clear_seek1);

		maskSeek = (SeekBar) findViewById(R.id.mask_seek);
		maskSeek1 = (SeekBar) findViewById(R.id.mask_seek1);
		// The listeners are attached before setMax and setProgress, so those calls already reach
		// onProgressChanged. clearSeek at 15 sets the eraser brushSize to 15. The mask bars have
		// no case there and change nothing.
		clearSeek.setOnSeekBarChangeListener(this);
		clearSeek1.setOnSeekBarChangeListener(this);
		maskSeek.setOnSeekBarChangeListener(this);
		maskSeek1.setOnSeekBarChangeListener(this);
		clearSeek.setMax(50);
		clearSeek.setProgress(15);
		clearSeek1.setMax(50);
		clearSeek1.setProgress(15);
		maskSeek.setMax(15);
		maskSeek.setProgress(15);
		maskSeek1.setMax(15);
		maskSeek1.setProgress(15);
		displayBitmap = ImageUtils.resizeBitmap(originalBitmap, (int) screenWidth, (int) availableHeight);
		if(originalBitmap==null){
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.picUpImg), Toast.LENGTH_SHORT).show();
			finish();
		}
		overlayImage.setImageBitmap(displayBitmap);
		baseImageView.setImageBitmap(originalBitmap);
		float activityHalfHeight = displayBitmap.getHeight() / 2;
		float bitmapHalfHeigth = displayBitmap.getHeight() / 2;
		if (activityHalfHeight > bitmapHalfHeigth) {
		}

		circleView.setValuesOnCanvas(canvasOffset, displayBitmap, overlayImage, focusRadius, screenWidth);
		rectView.setValuesOnCanvas(canvasOffset, displayBitmap, overlayImage, focusRadius, screenWidth);
		eraserView.setValuesOnCanvas(displayBitmap, overlayImage, focusRadius, clearSeek.getProgress(), maskSeek.getProgress(), true);
		blurEraserView.setValuesOnCanvas(displayBitmap, overlayImage, focusRadius, clearSeek.getProgress(), maskSeek1.getProgress(), false);
		
		cutBlurView.setImageBitmap(originalBitmap);
		cutBlurView.enableTouchClear(false);
		cutBlurView.setMODE(3);
		cutBlurView.setRadius(20);
		cutBlurView.setOffset(0);
		cutBlurView.invalidate();

		// The shake animation used on the inside and outside labels when done is refused in cut
		// mode.
		shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake1);
		insideText = (TextView) findViewById(R.id.txtInside);
		outsideText = (TextView) findViewById(R.id.txtOutside);

		// intil fills layArr, so setSelected must run after it. Starting on the circle tab matches
		// the initial drawMode of "circle".
		intil();
		setSelected(R.id.layCircle);

		findViewById(R.id.lay_cutInside).setOnClickListener(this);
		findViewById(R.id.lay_cutOutside).setOnClickListener(this);

	}

	/**
	 * The brush bars set the matching eraser's brushSize. Progress 0 is skipped, so the brush
	 * never becomes 0 and keeps its last value. All five blur bars go to setBlurOpacity, which
	 * acts on the current drawMode rather than the bar that moved.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		switch (seekBar.getId()) {
		case R.id.clear_seek:
			if (progress != 0) {
				eraserView.brushSize = progress;
				eraserView.invalidate();
			}
			break;
			
		case R.id.clear_seek1:
			if (progress != 0) {
				blurEraserView.brushSize = progress;
				blurEraserView.invalidate();
			}
			break;
		case R.id.seek_motion:
			setBlurOpacity(progress);
			
			break;
			
		case R.id.seek_gausian:
			setBlurOpacity(progress);
			
			break;
			
		case R.id.seek_line:
			setBlurOpacity(progress);
			
			break;
			
		case R.id.seek_box:
			setBlurOpacity(progress);
			
			break;
			
		case R.id.seek_pixcel:
			setBlurOpacity(progress);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Every case breaks without doing anything, so all the work happens in onProgressChanged.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		switch (seekBar.getId()) {
		case R.id.clear_seek:
			break;
			
		case R.id.clear_seek1:
	
			break;
			
		case R.id.seek_motion:
						
			break;
			
		case R.id.seek_gausian:
			break;
			
		case R.id.seek_line:
			break;
			
		case R.id.seek_box:

			break;
			
		case R.id.seek_pixcel:
			break;
		default:
			break;
		}

	}

	/**
	 * Has the same structure as boxBlur but uses a pixelation filter with adjuster value 10,
	 * applied to originalBitmap on the worker thread.
	 */
	private Bitmap pxlrBlur() {
		GPUImage mGPUImage = new GPUImage(this);
		GPUImagePixelationFilter filter = new GPUImagePixelationFilter();
		mGPUImage.setFilter(filter);
		GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
		mFilterAdjuster.adjust(10);
		mGPUImage.requestRender();
		return mGPUImage.getBitmapWithFilterApplied(originalBitmap);
	}

	/**
	 * Captures what completeLayout shows, hands it to the editor and then restores the screen. In
	 * cutePasteErase mode with cutFlag "no", the cut view is put in MODE 0 only for the capture
	 * and returned to MODE 3 afterwards. The capture is stored in SplashActivity.bmp before
	 * ImageEditingActivity starts with request 112.
	 */
	private void saveImage() {

		if (drawMode.equals("cutePasteErase") && cutFlag.equals("no")) {
			cutBlurView.setMODE(0);
			cutBlurView.invalidate();
		}

		// onClick runs on the UI thread, and runOnUiThread runs its task at once when called from
		// that thread. So the circle and rect handles are hidden before the drawing cache is taken
		// and do not appear in the saved picture.
		runOnUiThread(new Runnable() {
			public void run() {
				circleView.setVisibility(View.GONE);
				rectView.setVisibility(View.GONE);
			}
		}); 

		completeLayout.setDrawingCacheEnabled(true);
		// The cache is copied because turning the drawing cache off just below drops it. The copy has
		// the size given to completeLayout, which is the displayed bitmap.
		Bitmap bmp = Bitmap.createBitmap(completeLayout.getDrawingCache());
		completeLayout.setDrawingCacheEnabled(false);

		logoLayout.setVisibility(View.VISIBLE);
		logoLayout.setDrawingCacheEnabled(true);
		logoLayout.setDrawingCacheEnabled(false);
		logoLayout.setVisibility(View.GONE);
		savedBitmap = bmp;
		
		// Shows the drawing view that matches drawMode again, because the step above hid the
		// circle and rect views for the capture.
		if (drawMode.equals("circle")) {
			circleView.setVisibility(View.VISIBLE);
			rectView.setVisibility(View.GONE);
					
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
		} else if (drawMode.equals("Ract")) {
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.VISIBLE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
		} else if (drawMode.equals("Erase")) {
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.VISIBLE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.GONE);
		} else if (drawMode.equals("BlurErase")) {
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.VISIBLE);
			cutBlurView.setVisibility(View.GONE);
		} else if (drawMode.equals("cutePasteErase")) {
			overlayImage.setVisibility(View.VISIBLE);
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
			eraserView.setVisibility(View.GONE);
			blurEraserView.setVisibility(View.GONE);
			cutBlurView.setVisibility(View.VISIBLE);
		} else {
			circleView.setVisibility(View.GONE);
			rectView.setVisibility(View.GONE);
		}

		// The editor reads the capture from this static field, as this activity read its own
		// input.
		SplashActivity.bmp=savedBitmap;
		Intent i = new Intent(this,ImageEditingActivity.class);
		// 112 is the code that onActivityResult checks before closing this screen.
		startActivityForResult(i, 112);

		// Returns the cut view to MODE 3 only when the switch at the top of this method was made
		// for this capture.
		if (cutBlurView.getMODE() == 0 && cutFlag.equals("no")) {
			cutBlurView.setMODE(3);
			cutBlurView.invalidate();
		}
		// Shows an interstitial only if one has already loaded. Otherwise nothing is shown.
		showFBInterstitial();

	}
	private void showFBInterstitial(){
		if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
			interstitialAdFB.show();
		}
	}
	/**
	 * Colours the label of the tab with this id in selected_icon_color and every other label
	 * white. It relies on layArr and layArrTxt having been filled by intil.
	 */
	public void setSelected(int id) {
	for (int i = 0; i < layArr.length; i++) {
		if (layArr[i].getId() == id) {
			layArrTxt[i].setTextColor(getResources().getColor(R.color.selected_icon_color));
		} else {
			layArrTxt[i].setTextColor(Color.WHITE);
					}
				}
	}
	
	/**
	 * Gives the matching thumbnail border_2 and shows its paired seek bar; every other thumbnail
	 * gets border_1 and its bar is hidden. An id that is not in up_setArr leaves every thumbnail
	 * unselected and every bar hidden.
	 */
	public void setSelectedImg(int id) {
		for (int i = 0; i < up_setArr.length; i++) {
			if (up_setArr[i].getId() == id) {
				up_setArr[i].setBackgroundResource(R.drawable.border_2);
				seek_setArr[i].setVisibility(View.VISIBLE);
			} else {
				up_setArr[i].setBackgroundResource(R.drawable.border_1);
				seek_setArr[i].setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Runs through runOnUiThread, so a call from any thread ends with the change applied on the UI
	 * thread. The background drawable is the same in both states; only the enabled flag and the
	 * step count shown in tVal change.
	 */
	public void setBGDrawable(final TextView tVal, final int stepsLeft, final Button btn, final int drawableId, final boolean isEnable) {
		runOnUiThread(new Runnable() {
			public void run() {
				btn.setBackgroundResource(drawableId);
				btn.setEnabled(isEnable);
				tVal.setText(String.valueOf(stepsLeft));
			}
		});

	}
	
}
