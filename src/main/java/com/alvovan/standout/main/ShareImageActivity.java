/*
 * Shows the image at the path given in the "uri" extra and, from the share button, offers that
 * file to other apps through the system chooser.
 */
package com.alvovan.standout.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alvovan.standout.R;

import java.io.File;

/**
 * Shows the saved image, whose path is the extra "uri", and shares it.
 */
public class ShareImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // BitmapFactory.decodeFile gives null for a missing or undecodable file, which leaves the
        // image view empty while the share button still sends the path.
        final String path = getIntent().getStringExtra("uri");
        ((ImageView) findViewById(R.id.image)).setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                // The type is always image/png, whatever the file holds.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(share, getString(R.string.share)));
            }
        });
    }
}
