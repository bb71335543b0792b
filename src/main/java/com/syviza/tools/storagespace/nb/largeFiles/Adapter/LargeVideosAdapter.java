/*
 * Binds a list of video file paths to rows showing a thumbnail, name, path and size, each with a
 * check box and a clickable body. Check state lives in a SparseBooleanArray keyed by adapter
 * position. One shared listener writes that state, and both rebinding and getCheckedItems read it
 * back. Taps and check changes call into LargeVideosActivity, so the constructor's context must be
 * that activity, and every list element must be a path String.
 */
package com.syviza.tools.storagespace.nb.largeFiles.Adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.largeFiles.LargeVideosActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> mRecyclerViewItems;
    private final Context mContext;
    String img_url;
    /**
     * Holds the checked state for each position; a key that was never set reads as false, so a new
     * adapter starts with nothing checked.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public LargeVideosAdapter(Context mContext, List<Object> RecyclerViewItems) {
        this.mContext = mContext;
        this.mRecyclerViewItems = RecyclerViewItems;
        this.mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_all_image_video, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MenuItemViewHolder menuItemViewHolder = (MenuItemViewHolder) holder;
        String item = (String) mRecyclerViewItems.get(position);
        final File file = new File((String) mRecyclerViewItems.get(position));
        // File.length() gives 0 for a missing or unreadable file, so such a row shows a zero size
        // instead of failing.
        long Size = file.length();
        menuItemViewHolder.txt_name.setText(file.getName());
        menuItemViewHolder.txt_path.setText(file.getPath());
        menuItemViewHolder.txt_size.setText(AppHelper.Size_Converter(Size));

        final String path = new File((String) mRecyclerViewItems.get(position)).getPath();
        // Glide loads the image asynchronously into this ImageView, and a recycled row's new
        // request replaces any load still pending from its earlier binding.
        Glide
                .with(mContext)
                .load(path)
                .into(menuItemViewHolder.img_icon);


        // The tag is set before setChecked so that the shared listener, still attached from an
        // earlier binding of a recycled row, records any change under this row's position rather
        // than the old one.
        menuItemViewHolder.mCheckBox.setTag(position);
        menuItemViewHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemViewHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemViewHolder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct if rows have moved since binding.
                int Position = holder.getAdapterPosition();
                final File file = new File((String) mRecyclerViewItems.get(Position));
                img_url = file.getPath();

                ((LargeVideosActivity) mContext).VideoPlay(img_url);
            }
        });
    }

    /**
     * One listener serves every row: it finds the row through the Integer tag set in
     * onBindViewHolder, stores the new state, and then asks the activity to refresh its selection
     * button.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((LargeVideosActivity) mContext).showSelectButton();
        }
    };

    /**
     * Walks the positions in list order and keeps those marked true. For example, with three items
     * and positions 0 and 2 checked, it returns items 0 and 2; with nothing checked, it returns an
     * empty list.
     */
    public ArrayList<Object> getCheckedItems() {
        ArrayList<Object> mTempArry = new ArrayList<>();

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(mRecyclerViewItems.get(i));
            }
        }
        return mTempArry;
    }


    /**
     * Looks up the row's child views once at creation, so binding needs no repeated lookups.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        ImageView img_icon;
        TextView txt_name;
        TextView txt_path;
        TextView txt_size;
        CheckBox mCheckBox;

        MenuItemViewHolder(View itemView) {
            super(itemView);

            rel_main = itemView.findViewById(R.id.row_image_video_rel_main);
            img_icon = itemView.findViewById(R.id.row_image_video_img_icon);
            txt_name = itemView.findViewById(R.id.row_image_video_txt_name);
            txt_path = itemView.findViewById(R.id.row_image_video_txt_path);
            txt_size = itemView.findViewById(R.id.row_image_video_txt_size);
            mCheckBox = itemView.findViewById(R.id.row_image_video_chk_item);
        }
    }

}
