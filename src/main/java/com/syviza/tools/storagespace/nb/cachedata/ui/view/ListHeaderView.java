/*
 * A list header that inflates the list_header_view layout into itself and exposes its total-size
 * and progress-message text views as public fields for callers to fill.
 */
package com.syviza.tools.storagespace.nb.cachedata.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syviza.tools.storagespace.nb.R;

public class ListHeaderView extends RelativeLayout{

	public TextView mSize;
	public Button mCleanButton;
	private Context mContext;
	public TextView mProgress;

	public ListHeaderView(Context context, ViewGroup list) {
		super(context);
		mContext=context;
		LayoutInflater mLayoutInflater=LayoutInflater.from(mContext);
		// Passing false for attachToRoot uses the list only for layout parameters, so the inflated
		// view is added to this layout instead of the list.
		View mView = mLayoutInflater.inflate(R.layout.list_header_view, list, false);
		addView(mView);
		mSize = findViewById(R.id.total_size);
		mProgress = findViewById(R.id.progress_msg);
	}
	
	
	
}
