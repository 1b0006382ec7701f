/*
 * A RelativeLayout that shows a grid of other apps, each with an icon and a name read from JSON
 * app data, and opens a store page when one is tapped. Every constructor inflates the layout,
 * keeps the container invisible and wires the click handler. Nothing is fetched until loadMoreApps
 * runs MoreAppDataLoadTask, which fills three index-aligned lists that MoreAppGridAdapter then
 * renders. The text color, typeface, style, title view and item animation are static, so every
 * instance shares them, and each newly constructed instance overwrites the title and the
 * animation.
 */
package com.alvovan.adslibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvovan.standout.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PackageTracker;
import com.squareup.picasso.Picasso;

public class MoreAppAd extends RelativeLayout {

	GridView gridView;
	LinearLayout container;
	ArrayList<String> iconUrls;
	public static TextView otherAppsTitle;
	ArrayList<String> appNames;
	ArrayList<String> packageNames;
	/**
	 * Holds the last tapped package and is reassigned only when the package list is non-empty.
	 */
	String selectedPackage = null;
	public static Animation itemAnimation;
	static int textColor = Color.WHITE;
	static int textStyle = Typeface.NORMAL;
	static Typeface typeface = null;
	private Intent storeIntent;

	public MoreAppAd(Context context) {
		super(context);
		initView();
	}

	public MoreAppAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MoreAppAd(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.moreapp_ad_layout, this);
		container = (LinearLayout) findViewById(R.id.ll);
		gridView = (GridView) findViewById(R.id.gridView);
		otherAppsTitle = (TextView) findViewById(R.id.otherapps);
		itemAnimation = AnimationUtils.loadAnimation(getContext(),R.anim.scale_anim);
		iconUrls = new ArrayList<String>();
		appNames = new ArrayList<String>();
		packageNames = new ArrayList<String>();
		// Stays hidden until onPostExecute finds at least one icon URL, so an empty or failed load
		// shows nothing.
		container.setVisibility(View.INVISIBLE);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes packageNames directly; this works because the adapter is built
				// from lists filled in the same order, one entry per app.
				if (packageNames.size() > 0)
					selectedPackage = packageNames.get(position);
				if (selectedPackage == null) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/developer?id=Example+Publisher"));
						getContext().startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						storeIntent = new Intent(Intent.ACTION_VIEW);
						storeIntent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id="
										+ selectedPackage));
						getContext().startActivity(storeIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});
	}

	/**
	 * Sets the color that getView applies, so it must be called before items are drawn; because
	 * the field is static, the change reaches every instance.
	 */
	public static void settextcolor(int textColor) {
		MoreAppAd.textColor = textColor;
	}

	/**
	 * The lists are never cleared, so each further call appends another copy of every app to the
	 * grid.
	 */
	public void loadMoreApps() {
		new MoreAppDataLoadTask().execute();
	}

	class MoreAppDataLoadTask extends AsyncTask<String, Void, Void> {

		String json = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			json = PackageTracker.getAppData();
		}

		@Override
		protected Void doInBackground(String... params) {

			if (json != null) {
				try {
					JSONObject object = new JSONObject(json);
					JSONArray array = object.optJSONArray("data");
					// With no data array there are no apps, and onPostExecute keeps the view invisible.
					if (array == null) {
						return null;
					}
					// All three lists get one value per entry in the same iteration, and optString
					// does not throw, so the lists stay equal in length even if a later
					// getJSONObject fails.
					for (int i = 0; i < array.length(); i++) {
						JSONObject appObject = array.getJSONObject(i);
						iconUrls.add(appObject.optString("App_Icon"));
						appNames.add(appObject.optString("App_Name"));
						packageNames.add(appObject.optString("Package_Name"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// Cancelling skips onPostExecute, so the container keeps its initial invisible
				// state.
				this.cancel(true);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			super.onPostExecute(result);
			// The adapter receives the same list objects the task filled.
			if (iconUrls.size() > 0) {
				gridView.setAdapter(new MoreAppGridAdapter(getContext(),
						iconUrls, appNames));
				container.setVisibility(View.VISIBLE);
			} else {
				container.setVisibility(View.INVISIBLE);
			}
		}

	}

	public class MoreAppGridAdapter extends BaseAdapter {

		ArrayList<String> iconUrls = new ArrayList<String>();
		ArrayList<String> appNames = new ArrayList<String>();
		private Context context;

		public MoreAppGridAdapter(Context context, ArrayList<String> iconUrls,
				ArrayList<String> appNames) {
			this.context = context;
			this.iconUrls = iconUrls;
			this.appNames = appNames;
		}

		@Override
		public int getCount() {

			// appNames holds as many entries as iconUrls, so getView's iconUrls lookup stays in
			// range.
			return appNames.size();
		}

		@Override
		public Object getItem(int position) {
			return appNames.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Every item reports id 0; the click handler works from position, not from the id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when no recycled view is passed in; the rest of the method
			// binds the text, color and icon for the new position.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.moreapp_ad_item,
						null);
			}
			TextView textView = (TextView) convertView
					.findViewById(R.id.app_name);
			if (typeface != null) {
				textView.setTypeface(typeface, textStyle);
			}
			textView.setTextColor(textColor);
			textView.setText(appNames.get(position));
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.app_icon);
			// A single static itemAnimation object is attached to every icon and restarted for
			// each one, so all visible icons share its timing.
			imageView.setAnimation(itemAnimation);
			
			imageView.startAnimation(itemAnimation);
			// Twelve resource frames at 60 ms each form a 720 ms cycle that shows while the icon
			// loads. Unlike the interstitial, the frames are used at their own size and are not
			// centered on a screen-sized bitmap.
			AnimationDrawable loadingDrawable = new AnimationDrawable();
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading1), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading2), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading3), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading4), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading5), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading6), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading7), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading8), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading9), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading10), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading11), 60);
			loadingDrawable.addFrame(getResources().getDrawable(
					R.drawable.adloading12), 60);
			loadingDrawable.start();
			loadingDrawable.setOneShot(false);
			// A failed download shows error_image. Because the row may be recycled, a new request
			// into the same ImageView replaces any earlier one.
			Picasso.with(context)
					.load(iconUrls.get(position)).placeholder(loadingDrawable).error(R.drawable.error_image).into(imageView);
			return convertView;
		}

	}

}
