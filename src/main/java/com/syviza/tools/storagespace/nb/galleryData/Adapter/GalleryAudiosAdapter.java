/*
 * Lists audio files from Audio_RowItem entries, each row showing the file's name, path and size
 * read from disk, plus a check box whose state is kept by list position in mSparseBooleanArray.
 * Tapping a row passes its path to the host's AudioPlay, and each check change calls the host's
 * showSelectButton, so the context must be a GalleryAudiosActivity. getCheckedItems then collects
 * the checked entries in list order. The item list is kept by reference, and every element must be
 * an Audio_RowItem because binding casts it.
 */
package com.syviza.tools.storagespace.nb.galleryData.Adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.galleryData.GalleryAudiosActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows are Audio_RowItem items; the context must be a GalleryAudiosActivity, because clicks and check
 * changes cast it to that class.
 */
public class GalleryAudiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Path of the most recently tapped row, set on each tap.
     */
    String audio_url;
    PackageManager packageManager;
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    /**
     * Maps list position to checked state; a position never set reads as false. Marks are keyed by
     * index, so if items are inserted or removed, the marks stay with the old indexes.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryAudiosAdapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        packageManager = context.getPackageManager();
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_audios, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MenuItemViewHolder main_holder = (MenuItemViewHolder) holder;
        final Audio_RowItem menu_item_data = (Audio_RowItem) mRecyclerViewItems.get(position);
        // File.length returns 0 for a missing file, so such a row shows the converted size of zero
        // bytes.
        final File file = new File(((Audio_RowItem) mRecyclerViewItems.get(position)).getPath());
        long audio_size = file.length();

        main_holder.txt_name.setText(file.getName());
        main_holder.txt_path.setText(file.getPath());
        main_holder.txt_size.setText(AppHelper.Size_Converter(audio_size));

        // The tag must be set before setChecked: a recycled holder still has the shared listener
        // attached, and if setChecked changes the box, the callback then writes this position's
        // own stored value under the new position instead of altering the previous row's entry.
        main_holder.mCheckBox.setTag(position);
        main_holder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        main_holder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        main_holder.rel_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The path comes from the item captured at bind time, not from a lookup at tap
                // time.
                audio_url = menu_item_data.getPath();
                ((GalleryAudiosActivity)mContext).AudioPlay(audio_url);
            }
        });
    }

    /**
     * One listener is shared by every row; the row that changed is identified by the Integer tag
     * set in onBindViewHolder.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The cast needs the tag to be an Integer, which onBindViewHolder always sets before
            // attaching this listener.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryAudiosActivity) mContext).showSelectButton();
        }
    };

    /**
     * Walks positions 0 to size-1 in order, so with 4 items and positions 1 and 3 checked it
     * returns item 1 then item 3; with none checked it returns an empty list, and marks at indexes
     * past the end are ignored.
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
         * Field initializers run after super(itemView) has set itemView, so these lookups see the
         * inflated row.
         */
        RelativeLayout rel_main = itemView.findViewById(R.id.row_audio_rel_main);
        ImageView img_icon = itemView.findViewById(R.id.row_audio_img_icon);
        TextView txt_name = itemView.findViewById(R.id.row_audio_txt_name);
        TextView txt_path = itemView.findViewById(R.id.row_audio_txt_path);
        TextView txt_size = itemView.findViewById(R.id.row_audio_txt_size);
        CheckBox mCheckBox = itemView.findViewById(R.id.row_audio_chk_item);

        MenuItemViewHolder(View itemView) {
            super(itemView);
            // Hides the selectCheckBox view in the row; findViewById returns null if the layout
            // lacks that id, and this line would then throw NullPointerException.
            itemView.findViewById(R.id.selectCheckBox).setVisibility(View.GONE);
        }
    }
}
