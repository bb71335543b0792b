/*
 * Adapts a list of Album items to rows showing a thumbnail, the album name and a media count. Each
 * row loads the album's image file through Picasso at 100x100. It then queries MediaStore for
 * images and videos whose bucket id equals the album id and shows the sum of the two counts. Each
 * row's position is also its item id.
 */
package com.syviza.tools.storagespace.nb.filemanager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syviza.tools.storagespace.nb.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ListAdapter extends BaseAdapter {
	int widht;
	Context mcontext;

	List<Album> items;
	Activity mActivity;
	LayoutInflater inflater;

	/**
	 * The context must be an Activity, or the cast throws ClassCastException; its content resolver
	 * runs the count queries.
	 */
	public ListAdapter(Context context, List<Album> items, int width) {
		this.mActivity = (Activity) context;
		mcontext = context;
		this.items = items;
		widht = width;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any failure while binding, such as a null image path or a null cursor, is printed, and
		// the row is returned as far as it was filled.
		try {
			// A recycled row is reused; only a new row is inflated.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.list_item, null);

			ImageView mImg = (ImageView) convertView
					.findViewById(R.id.img_thumb);
			TextView mName = (TextView) convertView
					.findViewById(R.id.txt_albumname);
			TextView count = (TextView) convertView
					.findViewById(R.id.txt_count);

			String imageUrl = items.get(position).imageUrl;
			
			Picasso.with(mcontext)
			.load(Uri.fromFile(new File(imageUrl)))
			.resize(100, 100)
			.into(mImg);
			String id = items.get(position).albumId;

			mName.setText(items.get(position).albumName);
			mName.setVisibility(View.VISIBLE);
			// Only the row counts of these queries are read, so the projection and sort order do
			// not change the number shown.
			String[] prjs = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			String selection = MediaStore.Images.Media.BUCKET_ID + "=?";

			// count images and videos of this album
			Cursor imagecursor = mActivity.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, prjs, selection,
					new String[] { id }, MediaStore.Images.Media.DATE_TAKEN
							+ " DESC");
			Cursor videocursor = mActivity.getContentResolver().query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, prjs, selection,
					new String[] { id }, MediaStore.Images.Media.DATE_TAKEN
							+ " DESC");

			// With 3 images and 2 videos this shows "5"; appending the empty string turns the int
			// into text, because setText(int) would treat it as a resource id.
			count.setText(imagecursor.getCount() + videocursor.getCount() + "");
			imagecursor.close();
			videocursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
}
