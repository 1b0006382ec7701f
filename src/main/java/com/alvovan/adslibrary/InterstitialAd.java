/*
 * Shows one full-screen ad picked at random from JSON ad data, with a close button and a tappable
 * image that opens a store page. onCreate hides the title and status bar, records the screen size
 * and starts InterstitialAdLoadTask. The task reads the JSON on the UI thread, parses it in the
 * background, then loads the chosen image with Picasso behind an animated placeholder. The task
 * writes packageName and the image click handler reads it, so a tap before parsing finishes goes
 * to the developer page. When no ad entry can be used, the activity finishes itself.
 */
package com.alvovan.adslibrary;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.alvovan.standout.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PackageTracker;
import com.squareup.picasso.Picasso;

public class InterstitialAd extends Activity {

	Button closeButton;
	ImageView adImage;
	int screenHeight, screenWidth;

	/**
	 * Null until the load task picks an entry; the image click handler tests it to choose between
	 * the developer page and the app's details page.
	 */
	String packageName = null;
	private Intent storeIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		
		setContentView(R.layout.activity_interstitial);

		closeButton = (Button) findViewById(R.id.close);
		adImage = (ImageView) findViewById(R.id.image);

		DisplayMetrics metrics = new DisplayMetrics();

		// These pixel sizes set the bitmap size in loadCenteredDrawable, so they must be read
		// before the task is started.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

		new InterstitialAdLoadTask().execute();

		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		adImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each branch finishes the activity only after startActivity returns; if no
				// activity can handle the intent, the exception is caught and printed and the ad
				// stays open.
				if (packageName == null) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/developer?id=Example+Publisher"));
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						storeIntent = new Intent(Intent.ACTION_VIEW);
						storeIntent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ packageName));
						startActivity(storeIntent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

	}

	/**
	 * Paints the resource image at the center of a transparent bitmap the size of the screen, so
	 * every placeholder frame has the screen's dimensions and the artwork stays centered.
	 */
	public Drawable loadCenteredDrawable(int resId) {
		Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.ARGB_8888); // this creates a MUTABLE bitmap
		Bitmap image = BitmapFactory.decodeResource(getResources(), resId);
		Canvas canvas = new Canvas(bitmap);
		// Each offset is half the screen minus half the image: a 200x100 image on a 1080x1920
		// screen is drawn at (440, 910). An image larger than the screen gets negative offsets and
		// is clipped on both sides.
		canvas.drawBitmap(image, (screenWidth / 2 - image.getWidth() / 2),
				(screenHeight / 2 - image.getHeight() / 2), null);
		return new BitmapDrawable(getResources(), bitmap);
	}

	/**
	 * Its fields carry the parsed result from doInBackground to onPostExecute.
	 */
	class InterstitialAdLoadTask extends AsyncTask<String, Void, Void> {

		private ProgressDialog progressDialog = new ProgressDialog(
				InterstitialAd.this);
		String jsonString=null;
		String adImageUrl = null;
		String logMessage = "";
		Bitmap bitmap = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The ad JSON is fetched here on the UI thread, before the background step. A null
			// result makes doInBackground cancel the task and close the activity; onCancelled
			// then dismisses the dialog.
			jsonString = PackageTracker.getAdData();
			progressDialog.setMessage("Loading Ads. Please wait..");
			progressDialog.setCancelable(false);
			progressDialog.show();
			progressDialog.setOnCancelListener(new OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					InterstitialAdLoadTask.this.cancel(true);

				}
			});
		}

		/*
		 * parse the json data
		 */
		@Override
		protected Void doInBackground(String... params) {

			if (jsonString != null) {
				try {
					JSONObject object = new JSONObject(jsonString);
					JSONArray dataArray = object.optJSONArray("data");
					// With no ad to pick, adImageUrl stays null and onPostExecute closes the activity.
					if (dataArray == null || dataArray.length() == 0) {
						return null;
					}
					Random random = new Random();
					// random number from 0 to jsonArray length -1
					int index = random.nextInt(dataArray.length());
					JSONObject adObject = dataArray.getJSONObject(index);

					// optString never returns null, so once an entry is chosen both fields are
					// non-null even if the keys are missing.
					packageName = adObject.optString("Package_Name");
					adImageUrl = adObject.optString("Ad_Image");
					logMessage += "From Ad " + index + " : \n Package_Name= "
							+ packageName + " \n Ad_image= " + adImageUrl;

				} catch (JSONException e) {
					// A malformed payload is only logged. adImageUrl stays null if the exception
					// came before it was set, and onPostExecute then finishes the activity.
					e.printStackTrace();
				}
			} else {
				this.cancel(true);
				finish();
			}

			return null;
		}

		@Override
		protected void onCancelled() {
			progressDialog.dismiss();
		}

		/*
		 * show the ad image in the image view
		 */
		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			progressDialog.dismiss();
			Log.i("Data: ", logMessage);			
			if (adImageUrl != null) {
				// Twelve frames at 60 ms each make a 720 ms cycle, and each frame is a centered
				// screen-sized bitmap from loadCenteredDrawable.
				AnimationDrawable loadingDrawable = new AnimationDrawable();
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading1), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading2), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading3), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading4), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading5), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading6), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading7), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading8), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading9), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading10), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading11), 60);
				loadingDrawable.addFrame(
						loadCenteredDrawable(R.drawable.adloading12), 60);
				loadingDrawable.start();
				// With one-shot off, the cycle keeps repeating until Picasso replaces the
				// placeholder with the loaded image or the error drawable.
				loadingDrawable.setOneShot(false);

				// If the download fails, error_image1 is shown, and the click handler still uses
				// the chosen packageName.
				Picasso.with(getApplicationContext()).load(adImageUrl)
						.placeholder(loadingDrawable).error(R.drawable.error_image1)
						.into(adImage);
			} else
				finish();
		}

	}

}
