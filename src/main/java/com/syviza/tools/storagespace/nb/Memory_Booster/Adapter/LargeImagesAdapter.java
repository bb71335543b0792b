/*
 * Lists image paths as rows with a Glide-loaded preview, name, path, size and check box, and sends
 * a clicked row's path to the host's ShowImage. Each list element must be a String path. Tick
 * state is a SparseBooleanArray keyed by adapter position. The check listener writes it and calls
 * the host's showSelectButton, and binding and getCheckedItems read it. The host must be a
 * GalleryLargeResolution_Images_Activity or a LargeImagesActivity.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Memory_Booster.GalleryLargeResolution_Images_Activity;
import com.syviza.tools.storagespace.nb.Memory_Booster.LargeImagesActivity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ticked state by adapter position, not by item; any position never stored reads as false.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private final Context mContext;
    /**
     * Held as passed, so binding and getItemCount follow the caller's own list.
     */
    private final List<Object> mRecyclerViewItems;
    String img_url;
    Typeface font_type;

    public LargeImagesAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        // The font is read from assets once per adapter; a missing asset at
        // EUGeneralHelper.roboto_font_path makes the constructor throw.
        font_type = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.roboto_font_path);
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Returns the ticked paths in list order; ticks at 1 and 2 of three images give [path1,
     * path2], and no ticks give an empty list.
     */
    public ArrayList<Object> getCheckedItems() {
        ArrayList<Object> mTempArry = new ArrayList<Object>();
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(mRecyclerViewItems.get(i));
            }
        }
        return mTempArry;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // The row layout is list_row_video, which this holder reads for its preview, texts, check
        // box and r1 container.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_video, viewGroup, false);
        return new LargeImagesAdapter.MenuItemViewHolder(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        LargeImagesAdapter.MenuItemViewHolder menuItemHolder = (LargeImagesAdapter.MenuItemViewHolder) holder;

        String s = (String) mRecyclerViewItems.get(position);

        File file = new File((String) mRecyclerViewItems.get(position));
        // File.length gives 0 for a missing file, so the size shown for it is 0 bytes.
        long length = file.length();
        menuItemHolder.textView.setText(file.getName());
        // The path text is File-normalised, so "/a//b.jpg" is shown as "/a/b.jpg".
        menuItemHolder.txt_path.setText(file.getPath());
        // AppHelper.Size_Converter turns the byte count into the text shown in txt_size.
        String size = AppHelper.Size_Converter(length);

        menuItemHolder.txt_size.setText(size);

        String file_url = new File((String) mRecyclerViewItems.get(position)).getPath();

        // Glide loads the preview off the main thread and tracks the request on the target
        // ImageView, so a recycled row's earlier load is replaced by this one rather than showing
        // the old image.
        Glide
                .with(mContext)
                .load(file_url)
                .into(menuItemHolder.imageView);

        // Tag before setChecked: on a recycled holder the attached listener may fire during
        // setChecked, and with the new tag it writes this position's own value back.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Needs mContext to be a LargeImagesActivity or a
                // GalleryLargeResolution_Images_Activity, or the cast fails on click. The path is
                // File-normalised, so "/a//b.jpg" is passed as "/a/b.jpg".
                img_url = new File((String) mRecyclerViewItems.get(position)).getPath();
                if (mContext instanceof GalleryLargeResolution_Images_Activity) ((GalleryLargeResolution_Images_Activity) mContext).ShowImage(img_url);
                else ((LargeImagesActivity) mContext).ShowImage(img_url);
            }

        });

    }


    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reads the position from the bind-time tag; unticking stores false, the same as an
            // absent entry for getCheckedItems.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            // Any other Context type throws ClassCastException on the first tick.
            if (mContext instanceof GalleryLargeResolution_Images_Activity) ((GalleryLargeResolution_Images_Activity) mContext).showSelectButton();
            else ((LargeImagesActivity) mContext).showSelectButton();
        }
    };


    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView, txt_path, txt_size;
        RelativeLayout r1;
        CheckBox mCheckBox;

        MenuItemViewHolder(View view) {
            super(view);

            imageView = itemView.findViewById(R.id.mywork_row_image);
            textView = itemView.findViewById(R.id.txt);
            txt_path = itemView.findViewById(R.id.txt_path);
            txt_size = itemView.findViewById(R.id.txt_size);

            mCheckBox = itemView.findViewById(R.id.selectCheckBox);
            r1 = itemView.findViewById(R.id.r1);
        }
    }

}
