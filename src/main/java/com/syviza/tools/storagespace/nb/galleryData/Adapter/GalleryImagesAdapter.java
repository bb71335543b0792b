/*
 * Lists image files given as path strings, each row showing a Glide-loaded thumbnail with the
 * file's name, path and size from disk, plus a check box whose state is kept by position. Tapping
 * a row passes its path to the host's ShowImage, and each check change calls the host's
 * showSelectButton, so the context must be a GalleryImagesActivity. Checked states live in
 * mSparseBooleanArray, and getCheckedItems returns the checked paths in list order. The item list
 * is kept by reference, so its current contents decide both the count and what each row shows.
 */
package com.syviza.tools.storagespace.nb.galleryData.Adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.galleryData.GalleryImagesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Path of the most recently tapped image, set on each tap.
     */
    String img_url;
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    /**
     * Position-to-checked map; unset positions read as false, and marks stay on their indexes if
     * the list is edited.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryImagesAdapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_image_video, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MenuItemViewHolder main_holder = (MenuItemViewHolder) holder;

        final String menu_item_data = ((String) mRecyclerViewItems.get(position));
        // Each item must be a String path, since it is cast here; a missing file reports length 0.
        final File file = new File((String) mRecyclerViewItems.get(position));
        long image_size = file.length();

        main_holder.txt_name.setText(file.getName());
        main_holder.txt_path.setText(file.getPath());
        main_holder.txt_size.setText(AppHelper.Size_Converter(image_size));

        String image_path = new File( (String) mRecyclerViewItems.get(position)).getPath();
        // Glide ties the request to mContext's lifecycle, and loading into an ImageView replaces
        // any earlier request for that view, so a recycled row does not show the previous image's
        // result.
        Glide.with(mContext).load(image_path).into(main_holder.img_icon);

        // The tag precedes setChecked so that any callback fired through the shared listener on a
        // recycled holder writes this position's stored value under this position.
        main_holder.mCheckBox.setTag(position);
        main_holder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        main_holder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        main_holder.rel_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read when the row is tapped, so the path sent to ShowImage
                // matches the row's current index.
                int click_position = holder.getAdapterPosition();

                img_url = new File( (String) mRecyclerViewItems.get(click_position) ).getPath();
                ((GalleryImagesActivity)mContext).ShowImage(img_url);
            }
        });
    }

    /**
     * A single listener shared by all rows, which finds the changed position from the check box's
     * Integer tag.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryImagesActivity) mContext).showSelectButton();
        }
    };

    /**
     * Goes through indexes 0 to size-1 in order, so with 5 images and indexes 0 and 4 checked it
     * returns those two paths in that order; nothing checked gives an empty list.
     */
    public ArrayList<Object> getCheckedItems() {
        final ArrayList<Object> mTempArry = new ArrayList<>();
        for(int i = 0; i < mRecyclerViewItems.size(); i++) {
            if(mSparseBooleanArray.get(i)) {
                mTempArry.add(mRecyclerViewItems.get(i));
            }
        }
        return mTempArry;
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Initializers run after super(itemView), so itemView already holds the inflated row when
         * these lookups run.
         */
        RelativeLayout rel_main = itemView.findViewById(R.id.row_image_video_rel_main);
        ImageView img_icon = itemView.findViewById(R.id.row_image_video_img_icon);
        TextView txt_name = itemView.findViewById(R.id.row_image_video_txt_name);
        TextView txt_path = itemView.findViewById(R.id.row_image_video_txt_path);
        TextView txt_size = itemView.findViewById(R.id.row_image_video_txt_size);
        CheckBox mCheckBox = itemView.findViewById(R.id.row_image_video_chk_item);

        MenuItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
