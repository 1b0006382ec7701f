/*
 * Starts the app: it sets the house-ads data addresses, shows other apps under a pick button and
 * sends the user to the gallery. When a photo comes back, it is loaded at screen size into the
 * static sharedBitmap and WorkActivity is started to edit it. A photo that can't be loaded gives a
 * toast instead, and the screen stays as it is.
 */
package com.alvovan.standout.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.alvovan.adslibrary.MoreAppAd;
import com.alvovan.standout.R;

import java.io.IOException;

import unnamed.PackageTracker;
import unnamed.ResourceLoader;

/**
 * The start screen: the user picks a photo from the gallery, which the editing screen then edits.
 * Other apps of the publisher show under the pick button.
 */
public class MainActivity extends Activity {

    /**
     * Request code that ties the gallery's answer in onActivityResult to the pick started here.
     */
    static final int PICK_IMAGE = 1;

    /** The picked photo, scaled to fit the screen and upright, that WorkActivity edits. */
    public static Bitmap sharedBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Set before loadMoreApps below, which draws its grid from the app data address.
        PackageTracker.setDataUrls(getString(R.string.ad_data_url), getString(R.string.app_data_url));

        findViewById(R.id.btn_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                        PICK_IMAGE);
            }
        });

        ((MoreAppAd) findViewById(R.id.more_apps)).loadMoreApps();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request, a cancelled pick or a missing intent leaves the screen as it is, with
        // no toast.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Bitmap bitmap = null;
        try {
            // A failed read is treated like a null bitmap: both end in the toast below.
            bitmap = ResourceLoader.loadScaledBitmap(this, data.getData(), metrics.widthPixels, metrics.heightPixels);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(this, "Can't load this photo.", Toast.LENGTH_SHORT).show();
            return;
        }
        sharedBitmap = bitmap;
        startActivity(new Intent(this, WorkActivity.class));
    }
}
