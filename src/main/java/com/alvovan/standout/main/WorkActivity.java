/*
 * Runs a photo editing screen: it shows the bitmap MainActivity left in its static sharedBitmap
 * field, applies one GPU filter at a time to it, lays one of 46 tinted shape drawables over it,
 * and saves the square layout as a PNG in a StandOut folder under DCIM. onCreate wires the views
 * in a fixed order: setupButtons starts ThumbnailTask, whose onPreExecute creates the renderer the
 * filter buttons use, and setupImageViews then selects shape 1. Two preference stores decide what
 * is shown. "openPage" in StandOutPref hides the watermark views. "isAdsDisabled" in the default
 * store hides the badge views, leaves the logo strip out of saved images and skips the
 * interstitial. Saving runs on a worker thread behind a progress dialog, and that dialog's dismiss
 * listener reports the outcome and opens ShareImageActivity.
 */
package com.alvovan.standout.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alvovan.standout.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.BillingErrors;
import unnamed.BitmapSizing;
import unnamed.ColorPickerDialog;
import unnamed.CustomFilter;
import unnamed.FilterFactory;
import unnamed.FilterFactory.FilterType;
import unnamed.GpuImageRenderer;
import unnamed.ImageTouchHandler;
import unnamed.PurchaseManager;

/**
 * Acts as its own click listener: onClick dispatches by view id for the back, remove-ads, done,
 * color picker and 46 shape views, while the filter buttons get anonymous listeners in
 * setupButtons.
 */
public class WorkActivity extends Activity implements View.OnClickListener{

    /**
     * previewImage shows the original or the filtered photo; overlayImage holds the selected shape
     * drawable, tinted with overlayColor.
     */
    ImageView previewImage,overlayImage;
    /**
     * Source image for every filter tap, for the reset button, for showThumbnails and for
     * ThumbnailTask; it is read once in onCreate from MainActivity.sharedBitmap.
     */
    Bitmap originalBitmap;
    RelativeLayout mainLayout;
    LinearLayout logoLayout;
    /**
     * Twenty-five filter buttons plus resetButton, found by id in setupButtons; once ThumbnailTask
     * finishes, each shows a 206 by 206 preview of its own effect as its background.
     */
    Button sepiaButton, grayscaleButton, embossButton,
            highlightShadowButton,rgbButton,monochromeButton,whiteBalanceButton,vignetteButton,
            toneCurveButton,lookupAmatorkaButton,gaussianBlurButton,resetButton,dilationButton,kuwaharaButton,rgbDilationButton,
            toonButton,hueButton,bulgeDistortionButton,exposureButton,swirlButton,falseColorButton,colorBalanceButton,
            levelsFilterMinButton,pixelationButton,gammaButton,posterizeButton;
    /**
     * One view per shape choice, where index k holds the view with id imgg followed by k+1;
     * showThumbnails puts the original photo into all 46.
     */
    private ImageView[] thumbnailViews = new ImageView[46];
    SeekBar seekBar;
    /**
     * Renderer shared by the filter buttons. ThumbnailTask.onPreExecute creates it on the UI
     * thread during execute(), so it exists before setupButtons installs the listeners that call
     * it.
     */
    GpuImageRenderer gpuRenderer;
    /**
     * Bitmap the save thread writes; saveImage assigns it before it starts that thread.
     */
    Bitmap resultBitmap;
    /**
     * Highlight frames behind the 46 shape choices, where index k holds the view with id imgLay
     * followed by k+1; highlightLayer colors the matching frame and clears the rest.
     */
    private View[] layerViews = new View[46];
    /**
     * Display size in pixels, taken in onCreate. screenWidth sets both sides of mainLayout;
     * availableHeight is the display height less the pixel value BitmapSizing returns for 105 dp.
     */
    float screenWidth, availableHeight;
    /**
     * Index last passed to selectShape, which is 1 to 46 when the call comes from onClick or
     * setupImageViews.
     */
    int currentShape;
    InterstitialAd interstitialAd;

    /**
     * Two groups of views that are hidden separately: watermarkViews, ids _img6 to _img10, follow
     * the openPage preference; adBadgeViews, ids _img11 to _img46, follow isAdsDisabled.
     */
    private ImageView[] watermarkViews = new ImageView[5], adBadgeViews = new ImageView[36];
    /**
     * Full path of the file the save thread last wrote, or null when that write failed; the
     * progress dialog's dismiss listener reads it.
     */
    String savedPath;
    /**
     * appPrefs is the private StandOutPref store that holds "openPage"; defaultPrefs is the app's
     * default store and is read for "isAdsDisabled".
     */
    SharedPreferences appPrefs, defaultPrefs;
    /**
     * Editor on the same StandOutPref file that appPrefs reads; commit() writes to disk before it
     * returns.
     */
    SharedPreferences.Editor prefsEditor;
    String prefsName = "StandOutPref";
    /**
     * ARGB tint for overlayImage. It starts as opaque white and changes only through
     * setOverlayColor.
     */
    private int overlayColor;
    /**
     * Gates the done button: while it is false, the btn_done case does not save. selectShape sets
     * it, and the rate button and the receiver set it back to true.
     */
    boolean canSave = true;
    /**
     * Purchase helper: set up in onCreate, started by the remove-ads button, given activity
     * results in onActivityResult and disposed in onDestroy.
     */
    PurchaseManager billingHelper;

    /**
     * Handles the "Remove_Watermark" broadcast registered in onCreate. It acts only when the
     * default preferences already hold isAdsDisabled as true, so that flag must be stored before
     * the broadcast is sent. It then hides the badge views, stores openPage so that
     * setupImageViews hides the watermark on later launches, and hides the watermark views now.
     */
    private BroadcastReceiver removeWatermarkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
                canSave = true;
                hideAdBadges();
                prefsEditor.putString("openPage", "yes");
                prefsEditor.commit();
                canSave = true;
                hideWatermarkViews();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);

        // Opaque white is 0xFFFFFFFF, so the first shape drawn by selectShape is tinted white.
        overlayColor = Color.parseColor("#ffffff");

        // defaultPrefs must be assigned before the receiver is registered, because onReceive reads
        // it.
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        billingHelper = new PurchaseManager(this);
        billingHelper.startSetup();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(removeWatermarkReceiver, new IntentFilter("Remove_Watermark"));


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        availableHeight = metrics.heightPixels - BitmapSizing.dpToPx(this, 105);

        // appPrefs and prefsEditor use the same file, so values committed through the editor are
        // seen by appPrefs.getString. setupImageViews reads appPrefs, so both must be set before
        // it runs.
        appPrefs =  getSharedPreferences(prefsName, Context.MODE_PRIVATE);

        prefsEditor= getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();

        // Must be set before setupButtons, because ThumbnailTask.onPreExecute scales this bitmap
        // immediately.
        originalBitmap = MainActivity.sharedBitmap;


        mainLayout = (RelativeLayout) findViewById(R.id.lay_main);

        //Changing Layout Width and Height to a square
        mainLayout.getLayoutParams().width = (int) screenWidth;
        // Height equals width, so a capture of mainLayout in saveImage is a square screenWidth
        // pixels on each side; requestLayout applies the changed params.
        mainLayout.getLayoutParams().height = (int) screenWidth;
        mainLayout.postInvalidate();
        mainLayout.requestLayout();

        // The logo strip stays hidden except during the capture in saveImage.
        logoLayout = (LinearLayout) findViewById(R.id.logo_ll);


        previewImage = (ImageView) findViewById(R.id.image);
        overlayImage = (ImageView) findViewById(R.id.imgUpper);
        // The unfiltered photo stays in the preview until a filter button is tapped.
        previewImage.setImageBitmap(originalBitmap);

        // setupButtons must run first: it starts ThumbnailTask, which creates gpuRenderer.
        // setupImageViews then fills the view arrays and selects shape 1.
        setupButtons();
        setupImageViews();

        previewImage.setOnTouchListener(new ImageTouchHandler().createListener(true));

        // The ad unit id, taken from a string resource, is set before the first loadAd call.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // An interstitial shows once per load, so each close starts a new load; that lets isLoaded
        // report a ready ad at the next save.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });

        // First load, so an ad can be ready by the time the first save completes.
        loadAd();



    }

    /**
     * Finds the seek bar and the 26 preview buttons, starts ThumbnailTask to render their
     * backgrounds, and gives each button a click listener. The task starts before the listeners
     * are set, and its onPreExecute creates gpuRenderer synchronously, so no listener can meet a
     * null renderer.
     */
    private void setupButtons() {
        seekBar = (SeekBar) findViewById(R.id.seek);
        // Starts at 50. Its listener below ignores every change, so the value has no effect in
        // this class.
        seekBar.setProgress(50);
        resetButton = (Button) findViewById(R.id.eCancel1);
        sepiaButton = (Button) findViewById(R.id.e1);
        hueButton = (Button) findViewById(R.id.e2);
        pixelationButton = (Button) findViewById(R.id.e3);
        grayscaleButton = (Button) findViewById(R.id.e4);
        gammaButton = (Button) findViewById(R.id.e5);
        posterizeButton = (Button) findViewById(R.id.e6);
        embossButton = (Button) findViewById(R.id.e7);
        highlightShadowButton = (Button) findViewById(R.id.e8);
        rgbButton = (Button) findViewById(R.id.e9);
        monochromeButton = (Button) findViewById(R.id.e10);
        whiteBalanceButton = (Button) findViewById(R.id.e11);
        vignetteButton = (Button) findViewById(R.id.e12);
        toneCurveButton = (Button) findViewById(R.id.e13);
        lookupAmatorkaButton = (Button) findViewById(R.id.e14);
        gaussianBlurButton = (Button) findViewById(R.id.e15);
        dilationButton = (Button) findViewById(R.id.e16);
        kuwaharaButton = (Button) findViewById(R.id.e17);
        rgbDilationButton = (Button) findViewById(R.id.e18);
        toonButton = (Button) findViewById(R.id.e19);
        bulgeDistortionButton = (Button) findViewById(R.id.e20);
        exposureButton = (Button) findViewById(R.id.e21);
        swirlButton = (Button) findViewById(R.id.e22);
        falseColorButton = (Button) findViewById(R.id.e23);
        colorBalanceButton = (Button) findViewById(R.id.e24);
        levelsFilterMinButton = (Button) findViewById(R.id.e25);
        // execute() runs onPreExecute on this thread before it returns, which assigns
        // WorkActivity.gpuRenderer; the listeners below depend on that.
        new ThumbnailTask().execute();

        // Reset puts the untouched original back in the preview without touching the renderer.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                previewImage.setImageBitmap(originalBitmap);
            }
        });
        // Each filter listener builds a fresh filter, installs it on the shared renderer and
        // renders originalBitmap, never the current preview. Taps therefore replace the effect
        // instead of stacking: sepia followed by grayscale shows grayscale alone.
        sepiaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.SEPIA));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        hueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.HUE));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        pixelationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.PIXELATION));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        grayscaleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.GRAYSCALE));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        gammaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.GAMMA));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        posterizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.POSTERIZE));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        embossButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.EMBOSS));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        highlightShadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.HIGHLIGHT_SHADOW));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        rgbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.RGB));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        monochromeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.MONOCHROME));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        whiteBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.WHITE_BALANCE));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.VIGNETTE));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        toneCurveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.TONE_CURVE));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        lookupAmatorkaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.LOOKUP_AMATORKA));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        gaussianBlurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.GAUSSIAN_BLUR));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        dilationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.DILATION));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        kuwaharaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.KUWAHARA));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        rgbDilationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.RGB_DILATION));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        toonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.TOON));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        bulgeDistortionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.BULGE_DISTORTION));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.EXPOSURE));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        swirlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.SWIRL));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });

        falseColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.FALSE_COLOR));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        colorBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.COLOR_BALANCE));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });
        levelsFilterMinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.LEVELS_FILTER_MIN));
                previewImage.setImageBitmap(gpuRenderer.processBitmap(originalBitmap));
            }

        });


        // All three callbacks are empty, so dragging the bar changes nothing.
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );
    }

    /**
     * Collects 46 highlight frames, 46 thumbnails, 5 watermark views and 36 badge views into
     * arrays; in the first two groups, index k matches id number k+1. It then fills the
     * thumbnails, selects shape 1 with frame 0 highlighted, and hides watermarks or badges as the
     * stored preferences require.
     */
    private void setupImageViews() {
        layerViews[0] = findViewById(R.id.imgLay1);
        layerViews[1] = findViewById(R.id.imgLay2);
        layerViews[2] = findViewById(R.id.imgLay3);
        layerViews[3] = findViewById(R.id.imgLay4);
        layerViews[4] = findViewById(R.id.imgLay5);
        layerViews[5] = findViewById(R.id.imgLay6);
        layerViews[6] = findViewById(R.id.imgLay7);
        layerViews[7] = findViewById(R.id.imgLay8);
        layerViews[8] = findViewById(R.id.imgLay9);
        layerViews[9] = findViewById(R.id.imgLay10);
        layerViews[10] = findViewById(R.id.imgLay11);
        layerViews[11] = findViewById(R.id.imgLay12);
        layerViews[12] = findViewById(R.id.imgLay13);
        layerViews[13] = findViewById(R.id.imgLay14);
        layerViews[14] = findViewById(R.id.imgLay15);
        layerViews[15] = findViewById(R.id.imgLay16);
        layerViews[16] = findViewById(R.id.imgLay17);
        layerViews[17] = findViewById(R.id.imgLay18);
        layerViews[18] = findViewById(R.id.imgLay19);
        layerViews[19] = findViewById(R.id.imgLay20);
        layerViews[20] = findViewById(R.id.imgLay21);
        layerViews[21] = findViewById(R.id.imgLay22);
        layerViews[22] = findViewById(R.id.imgLay23);
        layerViews[23] = findViewById(R.id.imgLay24);
        layerViews[24] = findViewById(R.id.imgLay25);
        layerViews[25] = findViewById(R.id.imgLay26);
        layerViews[26] = findViewById(R.id.imgLay27);
        layerViews[27] = findViewById(R.id.imgLay28);
        layerViews[28] = findViewById(R.id.imgLay29);
        layerViews[29] = findViewById(R.id.imgLay30);
        layerViews[30] = findViewById(R.id.imgLay31);
        layerViews[31] = findViewById(R.id.imgLay32);
        layerViews[32] = findViewById(R.id.imgLay33);
        layerViews[33] = findViewById(R.id.imgLay34);
        layerViews[34] = findViewById(R.id.imgLay35);
        layerViews[35] = findViewById(R.id.imgLay36);
        layerViews[36] = findViewById(R.id.imgLay37);
        layerViews[37] = findViewById(R.id.imgLay38);
        layerViews[38] = findViewById(R.id.imgLay39);
        layerViews[39] = findViewById(R.id.imgLay40);
        layerViews[40] = findViewById(R.id.imgLay41);
        layerViews[41] = findViewById(R.id.imgLay42);
        layerViews[42] = findViewById(R.id.imgLay43);
        layerViews[43] = findViewById(R.id.imgLay44);
        layerViews[44] = findViewById(R.id.imgLay45);
        layerViews[45] = findViewById(R.id.imgLay46);

        thumbnailViews[0] = (ImageView) findViewById(R.id.imgg1);
        thumbnailViews[1] = (ImageView) findViewById(R.id.imgg2);
        thumbnailViews[2] = (ImageView) findViewById(R.id.imgg3);
        thumbnailViews[3] = (ImageView) findViewById(R.id.imgg4);
        thumbnailViews[4] = (ImageView) findViewById(R.id.imgg5);
        thumbnailViews[5] = (ImageView) findViewById(R.id.imgg6);
        thumbnailViews[6] = (ImageView) findViewById(R.id.imgg7);
        thumbnailViews[7] = (ImageView) findViewById(R.id.imgg8);
        thumbnailViews[8] = (ImageView) findViewById(R.id.imgg9);
        thumbnailViews[9] = (ImageView) findViewById(R.id.imgg10);
        thumbnailViews[10] = (ImageView) findViewById(R.id.imgg11);
        thumbnailViews[11] = (ImageView) findViewById(R.id.imgg12);
        thumbnailViews[12] = (ImageView) findViewById(R.id.imgg13);
        thumbnailViews[13] = (ImageView) findViewById(R.id.imgg14);
        thumbnailViews[14] = (ImageView) findViewById(R.id.imgg15);
        thumbnailViews[15] = (ImageView) findViewById(R.id.imgg16);
        thumbnailViews[16] = (ImageView) findViewById(R.id.imgg17);
        thumbnailViews[17] = (ImageView) findViewById(R.id.imgg18);
        thumbnailViews[18] = (ImageView) findViewById(R.id.imgg19);
        thumbnailViews[19] = (ImageView) findViewById(R.id.imgg20);
        thumbnailViews[20] = (ImageView) findViewById(R.id.imgg21);
        thumbnailViews[21] = (ImageView) findViewById(R.id.imgg22);
        thumbnailViews[22] = (ImageView) findViewById(R.id.imgg23);
        thumbnailViews[23] = (ImageView) findViewById(R.id.imgg24);
        thumbnailViews[24] = (ImageView) findViewById(R.id.imgg25);
        thumbnailViews[25] = (ImageView) findViewById(R.id.imgg26);
        thumbnailViews[26] = (ImageView) findViewById(R.id.imgg27);
        thumbnailViews[27] = (ImageView) findViewById(R.id.imgg28);
        thumbnailViews[28] = (ImageView) findViewById(R.id.imgg29);
        thumbnailViews[29] = (ImageView) findViewById(R.id.imgg30);
        thumbnailViews[30] = (ImageView) findViewById(R.id.imgg31);
        thumbnailViews[31] = (ImageView) findViewById(R.id.imgg32);
        thumbnailViews[32] = (ImageView) findViewById(R.id.imgg33);
        thumbnailViews[33] = (ImageView) findViewById(R.id.imgg34);
        thumbnailViews[34] = (ImageView) findViewById(R.id.imgg35);
        thumbnailViews[35] = (ImageView) findViewById(R.id.imgg36);
        thumbnailViews[36] = (ImageView) findViewById(R.id.imgg37);
        thumbnailViews[37] = (ImageView) findViewById(R.id.imgg38);
        thumbnailViews[38] = (ImageView) findViewById(R.id.imgg39);
        thumbnailViews[39] = (ImageView) findViewById(R.id.imgg40);
        thumbnailViews[40] = (ImageView) findViewById(R.id.imgg41);
        thumbnailViews[41] = (ImageView) findViewById(R.id.imgg42);
        thumbnailViews[42] = (ImageView) findViewById(R.id.imgg43);
        thumbnailViews[43] = (ImageView) findViewById(R.id.imgg44);
        thumbnailViews[44] = (ImageView) findViewById(R.id.imgg45);
        thumbnailViews[45] = (ImageView) findViewById(R.id.imgg46);

        watermarkViews[0] = (ImageView) findViewById(R.id._img6);
        watermarkViews[1] = (ImageView) findViewById(R.id._img7);
        watermarkViews[2] = (ImageView) findViewById(R.id._img8);
        watermarkViews[3] = (ImageView) findViewById(R.id._img9);
        watermarkViews[4] = (ImageView) findViewById(R.id._img10);

        adBadgeViews[0] = (ImageView) findViewById(R.id._img11);
        adBadgeViews[1] = (ImageView) findViewById(R.id._img12);
        adBadgeViews[2] = (ImageView) findViewById(R.id._img13);
        adBadgeViews[3] = (ImageView) findViewById(R.id._img14);
        adBadgeViews[4] = (ImageView) findViewById(R.id._img15);
        adBadgeViews[5] = (ImageView) findViewById(R.id._img16);
        adBadgeViews[6] = (ImageView) findViewById(R.id._img17);
        adBadgeViews[7] = (ImageView) findViewById(R.id._img18);
        adBadgeViews[8] = (ImageView) findViewById(R.id._img19);
        adBadgeViews[9] = (ImageView) findViewById(R.id._img20);
        adBadgeViews[10] = (ImageView) findViewById(R.id._img21);
        adBadgeViews[11] = (ImageView) findViewById(R.id._img22);
        adBadgeViews[12] = (ImageView) findViewById(R.id._img23);
        adBadgeViews[13] = (ImageView) findViewById(R.id._img24);
        adBadgeViews[14] = (ImageView) findViewById(R.id._img25);
        adBadgeViews[15] = (ImageView) findViewById(R.id._img26);
        adBadgeViews[16] = (ImageView) findViewById(R.id._img27);
        adBadgeViews[17] = (ImageView) findViewById(R.id._img28);
        adBadgeViews[18] = (ImageView) findViewById(R.id._img29);
        adBadgeViews[19] = (ImageView) findViewById(R.id._img30);
        adBadgeViews[20] = (ImageView) findViewById(R.id._img31);
        adBadgeViews[21] = (ImageView) findViewById(R.id._img32);
        adBadgeViews[22] = (ImageView) findViewById(R.id._img33);
        adBadgeViews[23] = (ImageView) findViewById(R.id._img34);
        adBadgeViews[24] = (ImageView) findViewById(R.id._img35);
        adBadgeViews[25] = (ImageView) findViewById(R.id._img36);
        adBadgeViews[26] = (ImageView) findViewById(R.id._img37);
        adBadgeViews[27] = (ImageView) findViewById(R.id._img38);
        adBadgeViews[28] = (ImageView) findViewById(R.id._img39);
        adBadgeViews[29] = (ImageView) findViewById(R.id._img40);
        adBadgeViews[30] = (ImageView) findViewById(R.id._img41);
        adBadgeViews[31] = (ImageView) findViewById(R.id._img42);
        adBadgeViews[32] = (ImageView) findViewById(R.id._img43);
        adBadgeViews[33] = (ImageView) findViewById(R.id._img44);
        adBadgeViews[34] = (ImageView) findViewById(R.id._img45);
        adBadgeViews[35] = (ImageView) findViewById(R.id._img46);



        // showThumbnails needs thumbnailViews filled above; selectShape(1) loads drawable shaped_1
        // into the overlay.
        showThumbnails();
        selectShape(1);

        // Highlights frame 0, the frame for the shape 1 just selected; an exception here is
        // swallowed and leaves no frame highlighted.
        if (layerViews != null) {
            try {
                layerViews[0].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            } catch (Exception e) {
            }
        } else {
            layerViews[1].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // A stored openPage value, written by the rate button or the remove-watermark receiver,
        // keeps the watermark views hidden across launches.
        if (appPrefs.getString("openPage", null) != null) {
            hideWatermarkViews();
        }

        // The badges stay hidden for as long as isAdsDisabled is stored as true.
        if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
            hideAdBadges();
        }


    }

    /**
     * Handles clicks by view id. Every case from img1 to img46 does the same two steps with N from
     * 1 to 46: it highlights frame imgLayN and loads shape N.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Back behaves like the system back key.
                WorkActivity.this.onBackPressed();
                break;
            case R.id.btn_remove_ads:
                // The purchase flow reports back through onActivityResult.
                billingHelper.purchasePremium();
                break;

            case R.id.btn_done:
                if (canSave) {
                    saveImage();
                    break;
                }
                // when saving is blocked, falls through to the color picker
            case R.id.color_picker:
                // The picker opens on the current overlayColor. Each change is applied at once
                // through setOverlayColor, and cancelling keeps the last color applied.
                ColorPickerDialog dialog = new ColorPickerDialog(this, overlayColor, new ColorPickerDialog.ColorPickerListener() {
                    @Override
                    public void onCancel(ColorPickerDialog dialog) {
                    }

                    @Override
                    public void onColorChanged(ColorPickerDialog dialog, int color) {
                        setOverlayColor(color);
                    }
                });
                dialog.show();
                break;
            case R.id.img1:
                // Example: tapping img1 colors layerViews[0] and loads drawable shaped_1.
                highlightLayer(R.id.imgLay1);
                selectShape(1);
                break;

            case R.id.img2:
                highlightLayer(R.id.imgLay2);
                selectShape(2);
                break;
            case R.id.img3:
                highlightLayer(R.id.imgLay3);
                selectShape(3);
                break;
            case R.id.img4:
                highlightLayer(R.id.imgLay4);
                selectShape(4);
                break;
            case R.id.img5:
                highlightLayer(R.id.imgLay5);
                selectShape(5);
                break;
            case R.id.img6:
                highlightLayer(R.id.imgLay6);
                selectShape(6);
                break;
            case R.id.img7:
                highlightLayer(R.id.imgLay7);
                selectShape(7);
                break;
            case R.id.img8:
                highlightLayer(R.id.imgLay8);
                selectShape(8);
                break;
            case R.id.img9:
                highlightLayer(R.id.imgLay9);
                selectShape(9);
                break;
            case R.id.img10:
                highlightLayer(R.id.imgLay10);
                selectShape(10);
                break;
            case R.id.img11:
                highlightLayer(R.id.imgLay11);
                selectShape(11);
                break;
            case R.id.img12:
                highlightLayer(R.id.imgLay12);
                selectShape(12);
                break;

            case R.id.img13:
                highlightLayer(R.id.imgLay13);
                selectShape(13);
                break;
            case R.id.img14:
                highlightLayer(R.id.imgLay14);
                selectShape(14);
                break;
            case R.id.img15:
                highlightLayer(R.id.imgLay15);
                selectShape(15);
                break;
            case R.id.img16:
                highlightLayer(R.id.imgLay16);
                selectShape(16);
                break;
            case R.id.img17:
                highlightLayer(R.id.imgLay17);
                selectShape(17);
                break;
            case R.id.img18:
                highlightLayer(R.id.imgLay18);
                selectShape(18);
                break;
            case R.id.img19:
                highlightLayer(R.id.imgLay19);
                selectShape(19);
                break;
            case R.id.img20:
                highlightLayer(R.id.imgLay20);
                selectShape(20);
                break;
            case R.id.img21:
                highlightLayer(R.id.imgLay21);
                selectShape(21);
                break;
            case R.id.img22:
                highlightLayer(R.id.imgLay22);
                selectShape(22);
                break;

            case R.id.img23:
                highlightLayer(R.id.imgLay23);
                selectShape(23);
                break;
            case R.id.img24:
                highlightLayer(R.id.imgLay24);
                selectShape(24);
                break;
            case R.id.img25:
                highlightLayer(R.id.imgLay25);
                selectShape(25);
                break;
            case R.id.img26:
                highlightLayer(R.id.imgLay26);
                selectShape(26);
                break;
            case R.id.img27:
                highlightLayer(R.id.imgLay27);
                selectShape(27);
                break;
            case R.id.img28:
                highlightLayer(R.id.imgLay28);
                selectShape(28);
                break;
            case R.id.img29:
                highlightLayer(R.id.imgLay29);
                selectShape(29);
                break;
            case R.id.img30:
                highlightLayer(R.id.imgLay30);
                selectShape(30);
                break;
            case R.id.img31:
                highlightLayer(R.id.imgLay31);
                selectShape(31);
                break;
            case R.id.img32:
                highlightLayer(R.id.imgLay32);
                selectShape(32);
                break;

            case R.id.img33:
                highlightLayer(R.id.imgLay33);
                selectShape(33);
                break;
            case R.id.img34:
                highlightLayer(R.id.imgLay34);
                selectShape(34);
                break;
            case R.id.img35:
                highlightLayer(R.id.imgLay35);
                selectShape(35);
                break;
            case R.id.img36:
                highlightLayer(R.id.imgLay36);
                selectShape(36);
                break;
            case R.id.img37:
                highlightLayer(R.id.imgLay37);
                selectShape(37);
                break;
            case R.id.img38:
                highlightLayer(R.id.imgLay38);
                selectShape(38);
                break;
            case R.id.img39:
                highlightLayer(R.id.imgLay39);
                selectShape(39);
                break;
            case R.id.img40:
                highlightLayer(R.id.imgLay40);
                selectShape(40);
                break;
            case R.id.img41:
                highlightLayer(R.id.imgLay41);
                selectShape(41);
                break;
            case R.id.img42:
                highlightLayer(R.id.imgLay42);
                selectShape(42);
                break;

            case R.id.img43:
                highlightLayer(R.id.imgLay43);
                selectShape(43);
                break;
            case R.id.img44:
                highlightLayer(R.id.imgLay44);
                selectShape(44);
                break;
            case R.id.img45:
                highlightLayer(R.id.imgLay45);
                selectShape(45);
                break;
            case R.id.img46:
                highlightLayer(R.id.imgLay46);
                selectShape(46);
                break;
        }
    }
    // Asks the user to rate the app
    public void showRateDialog(final Activity activity) {

        // No-title dialog built from custom_dialog; it is cancelable, so the back key closes it
        // and nothing is stored.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.custom_dialog);
        // Onclick on Cancel
        Button laterButton = (Button) dialog.findViewById(R.id.btn_no);
        // Later only closes the dialog. Nothing is stored, so selectShape can show the dialog
        // again.
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Onclick on Rate Now
        Button rateButton = (Button) dialog.findViewById(R.id.btn_yes);
        rateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // openPage works as a one-time flag: the first tap on rate stores it, opens the
                // store page and enables saving, and later taps only close the dialog.
                String restoredText = appPrefs.getString("openPage", null);
                Log.e("restoredText", "" + restoredText);

                if (restoredText == null) {
                    // Stored before the store page opens, so setupImageViews hides the watermark
                    // on the next launch even if this screen is not resumed.
                    prefsEditor.putString("openPage", "yes");
                    prefsEditor.commit();
                    // The store page is addressed by this app's own package name.
                    String storeUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
                    startActivity(browse);
                    canSave = true;
                    hideWatermarkViews();
                }
                // Dismiss runs whether or not openPage was already stored.
                dialog.dismiss();
            }
        });

        // The style sets the enter and exit animation for this dialog window only.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_;
        dialog.show();
    }

    /**
     * Stores the color and retints the overlay. The int goes through a hex string and is parsed
     * back: opaque white, -1, becomes "ffffffff", and "#ffffffff" parses to the same value.
     */
    private void setOverlayColor(int color) {
        overlayColor = color;
        overlayImage.setColorFilter(Color.parseColor("#" + Integer.toHexString(color)));
    }

    /**
     * Loads drawable shaped_ plus the index into the overlay, tints it with overlayColor and
     * records the index; index 0 loads shaped_1 but records 0. Example: index 12 looks up
     * shaped_12 among this package's drawables.
     */
    private void selectShape(int index) {
        String shapeName = "shaped_" + String.valueOf((index == 0) ? 1 : index);
        int resID = getResources().getIdentifier(shapeName, "drawable", getPackageName());
        overlayImage.setImageResource(resID);
        overlayImage.setColorFilter(Color.parseColor("#" + Integer.toHexString(overlayColor)));
        currentShape = index;

        // onClick and setupImageViews pass only 1 to 46, so those calls take this branch and
        // enable saving.
        if (index <= 46) {
            canSave = true;
        } else {
            // Above 46, a stored openPage enables saving and hides the watermark; without it the
            // rate dialog opens and saving stays blocked until its rate button is tapped.
            if (appPrefs.getString("openPage", null) != null) {
                canSave = true;
                hideWatermarkViews();
            } else {
                WorkActivity.this.showRateDialog(WorkActivity.this);
                canSave = false;
            }
        }
    }

    /**
     * Walks all 46 frames, giving the frame whose id equals layerId the primary dark color and
     * every other frame the trans color, so the previous highlight is cleared in the same pass.
     * Example: highlightLayer(R.id.imgLay3) colors layerViews[2]. An id that matches no frame
     * clears them all.
     */
    public void highlightLayer(int layerId) {
        for (int j=0;j<layerViews.length;j++){
            if (layerViews[j].getId() == layerId) {
                layerViews[j].setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                layerViews[j].setBackgroundColor(getResources().getColor(R.color.trans));
            }
        }
    }
// all the thumbnails
    public void showThumbnails() {
        for(ImageView imageView:thumbnailViews){
            // Each of the 46 views gets the full-size original bitmap, shown at whatever size the
            // view is laid out.
            imageView.setImageBitmap(originalBitmap);
        }
    }
// Hiding the Watermark Views
    public void hideWatermarkViews() {
        // This hides the views in watermarkViews, which is the set the rate and remove-watermark
        // paths act on.
        for (ImageView watermarkView : watermarkViews) {
            watermarkView.setVisibility(View.GONE);
        }
    }
    // Hiding the Adbadges
    public void hideAdBadges() {
        // This hides the views in adBadgeViews, the set tied to the "isAdsDisabled" preference.
        for (ImageView adBadgeView : adBadgeViews) {
            adBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a new bitmap that is borderSize larger on every side, filled with color, with
     * inBitmap drawn at offset (borderSize, borderSize) in inBitmap's config. Example: a 200 by
     * 200 thumbnail with border 3 becomes 206 by 206, and the picture covers pixels 3 to 202 in
     * each direction. inBitmap itself is not changed.
     */
    private Bitmap addBorder(Bitmap inBitmap, int borderSize, int color) {
        Bitmap outBitmap = Bitmap.createBitmap(inBitmap.getWidth() + borderSize * 2, inBitmap.getHeight() + borderSize * 2, inBitmap.getConfig());
        Canvas canvas = new Canvas(outBitmap);
        canvas.drawColor(color);
        canvas.drawBitmap(inBitmap, borderSize, borderSize, null);
        return outBitmap;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes on to the billing helper, so the purchase flow started by
        // purchasePremium can finish.
        super.onActivityResult(requestCode, resultCode, data);

// Pass on the activity result to the helper for handling
        billingHelper.handleActivityResult
                (requestCode, resultCode, data);
    }

    //save image
    private void saveImage() {
        // Captures what mainLayout currently draws; the cache is turned on only for as long as it
        // takes to read it.
        mainLayout.setDrawingCacheEnabled(true);
        Bitmap upperBitmap = Bitmap.createBitmap(mainLayout.getDrawingCache());
        mainLayout.setDrawingCacheEnabled(false);

        // The logo strip is shown only for its capture and is hidden again straight after, within
        // the same call.
        logoLayout.setVisibility(View.VISIBLE);
        logoLayout.setDrawingCacheEnabled(true);
        Bitmap lowerBitmap = Bitmap.createBitmap(logoLayout.getDrawingCache());
        logoLayout.setDrawingCacheEnabled(false);
        logoLayout.setVisibility(View.GONE);

        // With isAdsDisabled set, the file holds only the layout capture; otherwise
        // BitmapSizing.combine joins it with the logo capture.
        if (defaultPrefs.getBoolean("isAdsDisabled", false)) {
            resultBitmap = upperBitmap;
        } else {
            resultBitmap = BitmapSizing.combine(upperBitmap, lowerBitmap);

        }
        // Not cancelable, so the user waits for the worker thread, which dismisses the dialog when
        // it is done.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Saving image..");
        dialog.setCancelable(false);
        dialog.show();

        Thread saveThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // StandOut folder in the public DCIM directory; File resolves the child
                    // against the parent, so the leading slash still places it inside DCIM.
                    File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "/StandOut");
                    if (!f.exists()) {
                        // mkdirs is tried only when the folder is missing; if it fails, the UI
                        // thread shows the error and closes the dialog, and this thread stops.
                        if (!f.mkdirs()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Can't create directory to save image.", Toast.LENGTH_LONG).show();
                                    // Nothing was saved, so the dialog closes without the
                                    // saved toast and share screen of its dismiss listener.
                                    dialog.setOnDismissListener(null);
                                    dialog.dismiss();
                                }
                            });
                            return;
                        }
                    }
                    // Named Photo_ followed by the current time in milliseconds, so saves made in
                    // different milliseconds go to different files.
                    String name = "Photo_" + System.currentTimeMillis() + ".png";
                    // savedPath is a field, so the dismiss listener can read it. It must be
                    // assigned before the dialog is dismissed, or the toast and share screen get
                    // the previous value.
                    savedPath = f.getPath() + File.separator + name;
                    // file and savedPath name the same location.
                    File file = new File(savedPath);
                    try {
                        // createNewFile runs only when the file is absent; the FileOutputStream
                        // below truncates any file that already exists.
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        FileOutputStream ostream = new FileOutputStream(file);
                        try {
                            // compress returns false on failure; turning that into an IOException
                            // sends it to the catch below, which clears savedPath. PNG is
                            // lossless, so the quality value of 100 has no effect.
                            if (!resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream)) {
                                throw new IOException("Can't write " + savedPath);
                            }
                            ostream.flush();
                        } finally {
                            // close runs even when compress or flush throws.
                            ostream.close();
                        }
                        // The scanner broadcast and the MediaStore insert both make the new file
                        // visible to gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        addToGallery(new File(savedPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // No image was written: the dismiss listener says so and opens nothing.
                        savedPath = null;
                    }
                    // The one-second pause keeps the progress dialog visible after the write;
                    // dismissing it then triggers the listener set below.
                    Thread.sleep(1000);
                    dialog.dismiss();
                } catch (Exception ex) {

                }
            }
        });
        saveThread.start();
        // Runs on the UI thread when the dialog closes, after either a successful or a failed
        // write; the directory-failure path removes this listener before it dismisses.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A null path means the write failed, so only a failure toast is shown and nothing
                // opens.
                if (savedPath == null) {
                    Toast.makeText(getApplicationContext(), "Can't save image.", Toast.LENGTH_LONG).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), getString(R.string.saved) + " " + savedPath, Toast.LENGTH_SHORT).show();

                // ShareImageActivity receives the plain file path under the extra key "uri".
                Intent i = new Intent(WorkActivity.this, ShareImageActivity.class);
                i.putExtra("uri", savedPath);
                startActivity(i);

                // The interstitial appears after the share screen starts, and only when ads are
                // not disabled and an ad has finished loading; otherwise nothing waits for one.
                if (!defaultPrefs.getBoolean("isAdsDisabled", false)) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A BillingException from dispose is only printed, so unregistering the receiver still
        // runs.
        try {
            billingHelper.dispose();
        } catch (BillingErrors.BillingException e) {
            e.printStackTrace();
        }
        // Matches the registerReceiver call in onCreate; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(removeWatermarkReceiver);
    }

    private void addToGallery(File file) {
        // Adds a row for the file to the external images table, with its absolute path and the PNG
        // MIME type; the returned Uri is not kept.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }


    /**
     * This task renders one preview per filter button in the background, and onPostExecute then
     * sets them as the button backgrounds. It renders on a renderer of its own, so a filter tap
     * while it runs can't swap the filter of a thumbnail, nor a thumbnail the filter of the tap.
     */
    class ThumbnailTask extends AsyncTask<Void, Void, Void> {

        /**
         * Shadows the activity's field, so inside this class gpuRenderer means this private
         * renderer and the outer one needs WorkActivity.this.
         */
        private final GpuImageRenderer gpuRenderer = new GpuImageRenderer(getApplicationContext());

        /**
         * One working bitmap per button. onPreExecute points all of them at the same scaled image,
         * and doInBackground replaces each with its own bordered render.
         */
        Bitmap sepiaThumb, plainThumb, grayscaleThumb, embossThumb,
                highlightShadowThumb,rgbThumb,monochromeThumb,whiteBalanceThumb,vignetteThumb,
                toneCurveThumb,lookupThumb,gaussianThumb,dilationThumb,kuwaharaThumb,rgbDilationThumb,
                toonThumb,hueThumb,bulgeThumb,exposureThumb,swirlThumb,falseColorThumb,colorBalanceThumb,
                levelsThumb,pixelationThumb,gammaThumb,posterizeThumb;

        /**
         * Runs on the UI thread inside execute(), before setupButtons continues.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Scaled to exactly 200 by 200 without filtering and without keeping the aspect ratio,
            // so a photo that is not square is stretched.
            Bitmap thumbImage = Bitmap.createScaledBitmap(originalBitmap, 200, 200, false);
            // All 26 fields share this one input; doInBackground replaces each of them before
            // onPostExecute reads it.
            plainThumb = thumbImage;
            sepiaThumb = thumbImage;
            grayscaleThumb = thumbImage;
            gammaThumb = thumbImage;
            posterizeThumb = thumbImage;
            embossThumb = thumbImage;
            highlightShadowThumb = thumbImage;
            rgbThumb = thumbImage;
            monochromeThumb = thumbImage;
            whiteBalanceThumb = thumbImage;
            vignetteThumb = thumbImage;
            toneCurveThumb = thumbImage;
            lookupThumb = thumbImage;
            gaussianThumb = thumbImage;
            dilationThumb = thumbImage;
            kuwaharaThumb = thumbImage;
            rgbDilationThumb = thumbImage;
            toonThumb = thumbImage;
            hueThumb = thumbImage;
            bulgeThumb = thumbImage;
            exposureThumb = thumbImage;
            swirlThumb = thumbImage;
            falseColorThumb = thumbImage;
            colorBalanceThumb = thumbImage;
            levelsThumb = thumbImage;
            pixelationThumb = thumbImage;
            // Creates the activity's renderer for the filter buttons; because this runs
            // synchronously inside execute(), it is in place before setupButtons adds the
            // listeners.
            WorkActivity.this.gpuRenderer = new GpuImageRenderer(getApplicationContext());
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doInBackground returns, so it may set view backgrounds.
            super.onPostExecute(result);
            // setBackground exists from API 16, Jelly Bean, and earlier versions use
            // setBackgroundDrawable. Both branches give each button the same thumbnail.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // resetButton shows the pass-through render, and every other button shows its own
                // filter.
                resetButton.setBackgroundDrawable(new BitmapDrawable(getResources(), plainThumb));
                sepiaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), sepiaThumb));
                hueButton.setBackgroundDrawable(new BitmapDrawable(getResources(), hueThumb));
                pixelationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), pixelationThumb));
                grayscaleButton.setBackgroundDrawable(new BitmapDrawable(getResources(), grayscaleThumb));
                gammaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), gammaThumb));
                posterizeButton.setBackgroundDrawable(new BitmapDrawable(getResources(), posterizeThumb));
                embossButton.setBackgroundDrawable(new BitmapDrawable(getResources(), embossThumb));
                highlightShadowButton.setBackgroundDrawable(new BitmapDrawable(getResources(), highlightShadowThumb));
                rgbButton.setBackgroundDrawable(new BitmapDrawable(getResources(), rgbThumb));
                monochromeButton.setBackgroundDrawable(new BitmapDrawable(getResources(), monochromeThumb));
                whiteBalanceButton.setBackgroundDrawable(new BitmapDrawable(getResources(), whiteBalanceThumb));
                vignetteButton.setBackgroundDrawable(new BitmapDrawable(getResources(), vignetteThumb));
                toneCurveButton.setBackgroundDrawable(new BitmapDrawable(getResources(), toneCurveThumb));
                lookupAmatorkaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), lookupThumb));
                gaussianBlurButton.setBackgroundDrawable(new BitmapDrawable(getResources(), gaussianThumb));
                dilationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), dilationThumb));
                kuwaharaButton.setBackgroundDrawable(new BitmapDrawable(getResources(), kuwaharaThumb));
                rgbDilationButton.setBackgroundDrawable(new BitmapDrawable(getResources(), rgbDilationThumb));
                toonButton.setBackgroundDrawable(new BitmapDrawable(getResources(), toonThumb));
                bulgeDistortionButton.setBackgroundDrawable(new BitmapDrawable(getResources(), bulgeThumb));
                exposureButton.setBackgroundDrawable(new BitmapDrawable(getResources(), exposureThumb));
                swirlButton.setBackgroundDrawable(new BitmapDrawable(getResources(), swirlThumb));
                falseColorButton.setBackgroundDrawable(new BitmapDrawable(getResources(), falseColorThumb));
                colorBalanceButton.setBackgroundDrawable(new BitmapDrawable(getResources(), colorBalanceThumb));
                levelsFilterMinButton.setBackgroundDrawable(new BitmapDrawable(getResources(), levelsThumb));

            } else {
                resetButton.setBackground(new BitmapDrawable(getResources(), plainThumb));
                sepiaButton.setBackground(new BitmapDrawable(getResources(), sepiaThumb));
                hueButton.setBackground(new BitmapDrawable(getResources(), hueThumb));
                pixelationButton.setBackground(new BitmapDrawable(getResources(), pixelationThumb));
                grayscaleButton.setBackground(new BitmapDrawable(getResources(), grayscaleThumb));
                gammaButton.setBackground(new BitmapDrawable(getResources(), gammaThumb));
                posterizeButton.setBackground(new BitmapDrawable(getResources(), posterizeThumb));
                embossButton.setBackground(new BitmapDrawable(getResources(), embossThumb));
                highlightShadowButton.setBackground(new BitmapDrawable(getResources(), highlightShadowThumb));
                rgbButton.setBackground(new BitmapDrawable(getResources(), rgbThumb));
                monochromeButton.setBackground(new BitmapDrawable(getResources(), monochromeThumb));
                whiteBalanceButton.setBackground(new BitmapDrawable(getResources(), whiteBalanceThumb));
                vignetteButton.setBackground(new BitmapDrawable(getResources(), vignetteThumb));
                toneCurveButton.setBackground(new BitmapDrawable(getResources(), toneCurveThumb));
                lookupAmatorkaButton.setBackground(new BitmapDrawable(getResources(), lookupThumb));
                gaussianBlurButton.setBackground(new BitmapDrawable(getResources(), gaussianThumb));
                dilationButton.setBackground(new BitmapDrawable(getResources(), dilationThumb));
                kuwaharaButton.setBackground(new BitmapDrawable(getResources(), kuwaharaThumb));
                rgbDilationButton.setBackground(new BitmapDrawable(getResources(), rgbDilationThumb));
                toonButton.setBackground(new BitmapDrawable(getResources(), toonThumb));
                bulgeDistortionButton.setBackground(new BitmapDrawable(getResources(), bulgeThumb));
                exposureButton.setBackground(new BitmapDrawable(getResources(), exposureThumb));
                swirlButton.setBackground(new BitmapDrawable(getResources(), swirlThumb));
                falseColorButton.setBackground(new BitmapDrawable(getResources(), falseColorThumb));
                colorBalanceButton.setBackground(new BitmapDrawable(getResources(), colorBalanceThumb));
                levelsFilterMinButton.setBackground(new BitmapDrawable(getResources(), levelsThumb));
            }
        }


        /**
         * Runs on a worker thread and uses only this task's renderer and fields; it reads the
         * activity only as the context passed to FilterFactory.
         */
        @Override
        protected Void doInBackground(Void... params) {

            // Pass-through shader pair: the vertex stage copies the position and texture
            // coordinate, and the fragment stage outputs the sampled texel unchanged. The reset
            // preview therefore goes through the same render and border steps as the filtered
            // previews.
            gpuRenderer.setFilter(new CustomFilter("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                    "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}"));
            plainThumb = gpuRenderer.processBitmap(plainThumb);
            plainThumb = addBorder(plainThumb, 3, Color.WHITE);

            // For each filter, the filter is set first and the render follows, because
            // processBitmap uses whatever filter is current. addBorder always makes a new 206 by
            // 206 bitmap, so every button ends up with its own image.
            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.SEPIA));
            sepiaThumb = gpuRenderer.processBitmap(sepiaThumb);
            sepiaThumb = addBorder(sepiaThumb, 3, Color.WHITE);
            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.HUE));
            hueThumb = gpuRenderer.processBitmap(hueThumb);
            hueThumb = addBorder(hueThumb, 3, Color.WHITE);
            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.PIXELATION));
            pixelationThumb = gpuRenderer.processBitmap(pixelationThumb);
            pixelationThumb = addBorder(pixelationThumb, 3, Color.WHITE);


            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.GRAYSCALE));
            grayscaleThumb = gpuRenderer.processBitmap(grayscaleThumb);
            grayscaleThumb = addBorder(grayscaleThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.GAMMA));
            gammaThumb = gpuRenderer.processBitmap(gammaThumb);
            gammaThumb = addBorder(gammaThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.POSTERIZE));
            posterizeThumb = gpuRenderer.processBitmap(posterizeThumb);
            posterizeThumb = addBorder(posterizeThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.EMBOSS));
            embossThumb = gpuRenderer.processBitmap(embossThumb);
            embossThumb = addBorder(embossThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.HIGHLIGHT_SHADOW));
            highlightShadowThumb = gpuRenderer.processBitmap(highlightShadowThumb);
            highlightShadowThumb = addBorder(highlightShadowThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.RGB));
            rgbThumb = gpuRenderer.processBitmap(rgbThumb);
            rgbThumb = addBorder(rgbThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.MONOCHROME));
            monochromeThumb = gpuRenderer.processBitmap(monochromeThumb);
            monochromeThumb = addBorder(monochromeThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.WHITE_BALANCE));
            whiteBalanceThumb = gpuRenderer.processBitmap(whiteBalanceThumb);
            whiteBalanceThumb = addBorder(whiteBalanceThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.VIGNETTE));
            vignetteThumb = gpuRenderer.processBitmap(vignetteThumb);
            vignetteThumb = addBorder(vignetteThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.TONE_CURVE));
            toneCurveThumb = gpuRenderer.processBitmap(toneCurveThumb);
            toneCurveThumb = addBorder(toneCurveThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.LOOKUP_AMATORKA));
            lookupThumb = gpuRenderer.processBitmap(lookupThumb);
            lookupThumb = addBorder(lookupThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.GAUSSIAN_BLUR));
            gaussianThumb = gpuRenderer.processBitmap(gaussianThumb);
            gaussianThumb = addBorder(gaussianThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.DILATION));
            dilationThumb = gpuRenderer.processBitmap(dilationThumb);
            dilationThumb = addBorder(dilationThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.KUWAHARA));
            kuwaharaThumb = gpuRenderer.processBitmap(kuwaharaThumb);
            kuwaharaThumb = addBorder(kuwaharaThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.RGB_DILATION));
            rgbDilationThumb = gpuRenderer.processBitmap(rgbDilationThumb);
            rgbDilationThumb = addBorder(rgbDilationThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.TOON));
            toonThumb = gpuRenderer.processBitmap(toonThumb);
            toonThumb = addBorder(toonThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.BULGE_DISTORTION));
            bulgeThumb = gpuRenderer.processBitmap(bulgeThumb);
            bulgeThumb = addBorder(bulgeThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.EXPOSURE));
            exposureThumb = gpuRenderer.processBitmap(exposureThumb);
            exposureThumb = addBorder(exposureThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.SWIRL));
            swirlThumb = gpuRenderer.processBitmap(swirlThumb);
            swirlThumb = addBorder(swirlThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.FALSE_COLOR));
            falseColorThumb = gpuRenderer.processBitmap(falseColorThumb);
            falseColorThumb = addBorder(falseColorThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.COLOR_BALANCE));
            colorBalanceThumb = gpuRenderer.processBitmap(colorBalanceThumb);
            colorBalanceThumb = addBorder(colorBalanceThumb, 3, Color.WHITE);

            gpuRenderer.setFilter(FilterFactory.create(WorkActivity.this, FilterType.LEVELS_FILTER_MIN));
            levelsThumb = gpuRenderer.processBitmap(levelsThumb);
            levelsThumb = addBorder(levelsThumb, 3, Color.WHITE);

            // The result type is Void; the thumbnails reach onPostExecute through the fields.
            return null;
        }

    }

    /**
     * Builds a default request and starts loading; onCreate calls it once, and onAdClosed calls it
     * after each close.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
}
