/*
 * Shows a list of video file paths as rows with name, path, size and a Glide-loaded icon, lets the
 * user tick rows, and passes a tapped row's path to the hosting GalleryVideosActivity to play.
 * Each item must be a path String. Tick states sit in a SparseBooleanArray keyed by adapter
 * position. Each tick change asks the activity to refresh its select button, and the activity
 * reads the ticked paths back through getCheckedItems.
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
import com.syviza.tools.storagespace.nb.galleryData.GalleryVideosActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    String img_url;
    /**
     * Tick state per adapter position. A missing key reads as false, so a row that was never
     * ticked shows unticked.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryVideosAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_all_image_video, parent, false);
        return new MenuItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        String path_model = (String) mRecyclerViewItems.get(position);


        File rootPath = new File((String) mRecyclerViewItems.get(position));
        // length() is 0 for a path that no longer exists, so the row still binds and shows the
        // size of 0.
        long size_bytes = rootPath.length();

        menuItemHolder.txt_name.setText(rootPath.getName());
        menuItemHolder.txt_path.setText(rootPath.getPath());
        menuItemHolder.txt_size.setText(AppHelper.Size_Converter(size_bytes));


        String img_path = new File((String) mRecyclerViewItems.get(position)).getPath();
        // Glide loads in the background into the recycled ImageView; binding the view again
        // replaces any load still pending for the row's earlier path.
        Glide.with(mContext)
                .load(img_path) // file path
                .into(menuItemHolder.img_icon);  // imageview object


        // The position goes into the tag before setChecked. If a listener from an earlier binding
        // fires during setChecked, it stores this row's own value back under this row's key.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);


        menuItemHolder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read when the tap happens rather than at binding, so a row that
                // shifted plays the path it now shows.
                int pos = holder.getAdapterPosition();

                // img_url only holds the last tapped path. Playback itself is left to
                // GalleryVideosActivity.VideoPlay, so mContext must be that activity.
                img_url = new File((String) mRecyclerViewItems.get(pos)).getPath();
                ((GalleryVideosActivity) mContext).VideoPlay(img_url);
            }
        });


    }

    /**
     * Finds the row views once per inflated row. row_all_image_video must contain every id used
     * here.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rel_main;
        ImageView img_icon;
        TextView txt_name, txt_path, txt_size;
        CheckBox mCheckBox;

        MenuItemViewHolder(View view) {
            super(view);

            rel_main = itemView.findViewById(R.id.row_image_video_rel_main);
            img_icon = itemView.findViewById(R.id.row_image_video_img_icon);
            txt_name = itemView.findViewById(R.id.row_image_video_txt_name);
            txt_path = itemView.findViewById(R.id.row_image_video_txt_path);
            txt_size = itemView.findViewById(R.id.row_image_video_txt_size);
            mCheckBox = itemView.findViewById(R.id.row_image_video_chk_item);
        }
    }

    /**
     * One listener is shared by all rows, which tells them apart by the tag. A context that is not
     * a GalleryVideosActivity makes the cast fail on the first tick.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryVideosActivity) mContext).showSelectButton();
        }
    };

    /**
     * Walks positions 0 to size-1 in order and keeps each item whose key is true. For four items
     * with ticks at 1 and 3 it returns [item1, item3]; with no ticks it returns an empty list.
     */
    public ArrayList<Object> getCheckedItems() {
        // It is use for get selected file from list of files.
        ArrayList<Object> mTempArry = new ArrayList<Object>();

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(mRecyclerViewItems.get(i));
            }
        }
        return mTempArry;
    }
}
