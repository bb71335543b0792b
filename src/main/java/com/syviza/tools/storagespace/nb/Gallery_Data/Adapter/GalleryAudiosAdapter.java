/*
 * Lists audio files as checkable rows, where each item is an Audio_RowItem and its path supplies
 * the file name, path and length. A SparseBooleanArray keeps the check state per position. One
 * shared listener writes it, and both binding and getCheckedItems read it back, so selections
 * survive view recycling. Each check change and row tap calls into the hosting
 * GalleryAudiosActivity, either to refresh its select button or to play the tapped file.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data.Adapter;

import android.content.Context;
import android.content.pm.PackageManager;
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

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryAudiosActivity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryAudiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> mRecyclerViewItems;
    private final Context mContext;
    String audio_url;
    PackageManager packageManager;
    /**
     * Maps each adapter position to its checked state, and positions never set read as false. Keys
     * are positions, not items, so they only line up while the list keeps the same order and size.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryAudiosAdapter(Context context, List<Object> recyclerViewItems) {
        this.mRecyclerViewItems = recyclerViewItems;
        this.mContext = context;
        packageManager = context.getPackageManager();
        mSparseBooleanArray = new SparseBooleanArray();
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initialisers can use itemView because Java runs field initialisers after the
         * superclass constructor has stored the view.
         */
        TextView txt_title = itemView.findViewById(R.id.txt_title);
        TextView txt_path = itemView.findViewById(R.id.txt_path);
        TextView txt_size = itemView.findViewById(R.id.txt_size);
        ImageView imageView = itemView.findViewById(R.id.galleryImageView);
        RelativeLayout r_main = itemView.findViewById(R.id.r_main);
        CheckBox mCheckBox = itemView.findViewById(R.id.selectCheckBox);

        MenuItemViewHolder(View view) {
            super(view);
            // Hides the row_audio_chk_item view in every row as soon as the holder is created.
            itemView.findViewById(R.id.row_audio_chk_item).setVisibility(View.GONE);
        }
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // The tag is the Integer position stored during binding, and mContext must be a
            // GalleryAudiosActivity for the cast to succeed.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryAudiosActivity) mContext).showSelectButton();
        }
    };

    /**
     * Walks positions 0 to size-1 and collects the items marked true, in list order. With nothing
     * checked it returns an empty list.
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

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        final Audio_RowItem menu_item_data = (Audio_RowItem) mRecyclerViewItems.get(position);
        File row_file = new File(((Audio_RowItem) mRecyclerViewItems.get(position)).getPath());
        // File.length returns 0 when the path does not exist, so a missing file still binds with a
        // size.
        long file_size = row_file.length();

        menuItemHolder.txt_title.setText(row_file.getName());
        menuItemHolder.txt_path.setText(row_file.getPath());
        menuItemHolder.txt_size.setText(AppHelper.Size_Converter(file_size));

        // The tag is updated before setChecked because a recycled checkbox still has this shared
        // listener attached. The restored state is then written to the new position rather than
        // the old one.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped path is also kept in the adapter-wide audio_url field before it is
                // handed to the activity.
                audio_url = menu_item_data.getPath();
                ((GalleryAudiosActivity) mContext).AudioPlay(audio_url);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_audios, parent, false);
        return new MenuItemViewHolder(view);
    }

}
