/*
 * Feeds a grid one image cell per bitmap in the caller's list, inflating the cell layout only when
 * there is no view to reuse.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alvovan.standout.R;

import java.util.ArrayList;

public class ImageGridAdapter extends BaseAdapter {

	
    /**
     * The caller's list itself is kept, so changes to it show at the next getCount and getView.
     */
    private final ArrayList<Bitmap> bitmaps;
	private Context context;


	public ImageGridAdapter(Context context,ArrayList<Bitmap> bitmaps) {
		this.context = context;
        this.bitmaps = bitmaps;
	}
	
	  public View getView(int position, View convertView, ViewGroup parent)
	  {
		  LayoutInflater inflater = (LayoutInflater) this.context
			        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  if (convertView == null) {
		    convertView = inflater.inflate(R.layout.grid_item22, null);
		  }
		  // Recycled views must show the bitmap of the current position too
		  ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		  imageView.setImageBitmap(bitmaps.get(position));

		  return convertView;
	  }

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object or id is offered: every position gives null and 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
}
