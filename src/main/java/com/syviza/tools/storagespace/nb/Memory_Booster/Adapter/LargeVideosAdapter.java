/*
 * Lists video file paths in a RecyclerView, showing each file's name, path, size and a Glide
 * thumbnail, with a checkbox per row. Checkbox states are kept in a SparseBooleanArray keyed by
 * adapter position. Each change updates that array and calls showSelectButton on the hosting
 * activity, and getCheckedItems reads it back to collect the selected paths in list order. Tapping
 * a row passes its path to the activity's VideoPlay.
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
import com.syviza.tools.storagespace.nb.Memory_Booster.Gallery_Large_Videos_Activity;
import com.syviza.tools.storagespace.nb.Memory_Booster.LargeVideosActivity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows one video file per row. Every item must be a String file path, and the Context must be a
 * LargeVideosActivity or a Gallery_Large_Videos_Activity, because both are cast without checks.
 */
public class LargeVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    /**
     * Checked state per adapter position; positions that were never set read as false, so every
     * row starts unchecked.
     */
    private SparseBooleanArray mSparseBooleanArray;

    /**
     * One listener is shared by all rows, so the row index comes from the checkbox tag rather than
     * a captured position, and a recycled checkbox writes to the row it currently shows.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            if (mContext instanceof Gallery_Large_Videos_Activity) ((Gallery_Large_Videos_Activity) mContext).showSelectButton();
            else ((LargeVideosActivity) mContext).showSelectButton();
        }
    };
    /**
     * Path of the row last tapped, set just before it is passed to VideoPlay.
     */
    String img_url;

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView;
        TextView txt_path;
        TextView txt_size;
        CheckBox mCheckBox;

        RelativeLayout r1;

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

    Typeface font_type;

    public LargeVideosAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;

        font_type = Typeface.createFromAsset(
                context.getAssets(),
                EUGeneralHelper.roboto_font_path);

        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Walks positions 0 to size minus one, so the results follow list order; for example, with
     * three items and positions 0 and 2 checked, it returns items 0 and 2.
     */
    public ArrayList<Object> getCheckedItems() {
        ArrayList<Object> checkedItems = new ArrayList<>();
        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                checkedItems.add(mRecyclerViewItems.get(i));
            }
        }
        return checkedItems;
    }

    @Override
    public int getItemCount() {
        return this.mRecyclerViewItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        String imageUrl = (String) mRecyclerViewItems.get(position);

        File file = new File((String) mRecyclerViewItems.get(position));
        // File.length() returns 0 when the path does not exist, so a missing file shows a zero
        // size instead of failing.
        long fileSize = file.length();

        menuItemHolder.textView.setText(file.getName());
        menuItemHolder.txt_path.setText(file.getPath());
        menuItemHolder.txt_size.setText(AppHelper.Size_Converter(fileSize));

        String path = new File((String) mRecyclerViewItems.get(position)).getPath();
        Glide.with(mContext).load(path).into(menuItemHolder.imageView);

        // The tag must be set before setChecked, because a recycled checkbox still carries the
        // shared listener, which may fire on setChecked and reads the tag to pick the key it
        // writes.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        // The click handler captures the position from this bind; a later rebind replaces it with
        // a listener for the new position.
        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File my_file = new File((String) mRecyclerViewItems.get(position));
                img_url = my_file.getPath();
                if (mContext instanceof Gallery_Large_Videos_Activity) ((Gallery_Large_Videos_Activity) mContext).VideoPlay(img_url);
                else ((LargeVideosActivity) mContext).VideoPlay(img_url);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so that the RecyclerView adds the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_video, parent, false);
        return new MenuItemViewHolder(row);
    }

}
