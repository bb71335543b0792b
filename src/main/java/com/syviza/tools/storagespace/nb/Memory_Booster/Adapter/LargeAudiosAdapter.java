/*
 * Lists audio rows with a title, path, size and check box, and sends a clicked row's path to the
 * host's AudioPlay. Each list element must be an Audio_RowItem, whose getPath supplies the file.
 * Tick state is one SparseBooleanArray keyed by adapter position. The check listener writes it and
 * calls the host's showSelectButton, and onBindViewHolder and getCheckedItems read it. The host
 * must be a Gallery_Large_Audio_Activity or a LargeAudiosActivity.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster.Adapter;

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
import com.syviza.tools.storagespace.nb.Memory_Booster.Gallery_Large_Audio_Activity;
import com.syviza.tools.storagespace.nb.Memory_Booster.LargeAudiosActivity;
import com.syviza.tools.storagespace.nb.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeAudiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ticked state by adapter position; positions never stored read as false.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    String audio_url;
    private DisplayImageOptions options;
    PackageManager packageManager;

    public LargeAudiosAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        // Taken from the Context once, when the adapter is built.
        this.packageManager = context.getPackageManager();
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Returns the Audio_RowItem objects whose positions are ticked, in list order; ticks at 1 and
     * 3 of five items give [item1, item3], and no ticks give an empty list.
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

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_all_audios, viewGroup, false);
        return new LargeAudiosAdapter.MenuItemViewHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        LargeAudiosAdapter.MenuItemViewHolder menuItemHolder = (LargeAudiosAdapter.MenuItemViewHolder) holder;
        // A non-Audio_RowItem element throws ClassCastException here; the final local lets the
        // click handler below use this row's item.
        final Audio_RowItem menu_item_data = (Audio_RowItem) mRecyclerViewItems.get(position);

        File audio = new File(((Audio_RowItem) mRecyclerViewItems.get(position)).getPath());
        // File.length gives 0 for a missing or unreadable file, so such a row shows the size of 0
        // bytes.
        long length = audio.length();
        menuItemHolder.txt_title.setText(audio.getName());
        // getPath gives the File-normalised path, so "/a//b.mp3" is shown as "/a/b.mp3".
        menuItemHolder.txt_path.setText(audio.getPath());

        // AppHelper.Size_Converter turns the raw byte count into the size text shown in the row.
        String size = AppHelper.Size_Converter(length);

        menuItemHolder.txt_size.setText(size);

        // The tag is set before setChecked so that, on a recycled holder, the already-attached
        // listener writes this row's own value back under this position, not under the position
        // the holder showed before.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Needs mContext to be a LargeAudiosActivity or a Gallery_Large_Audio_Activity, or
                // the cast fails on click.
                audio_url = menu_item_data.getPath();
                // audio_url carries the item's raw getPath value, not the File-normalised text
                // shown in txt_path.
                if (mContext instanceof Gallery_Large_Audio_Activity) ((Gallery_Large_Audio_Activity) mContext).AudioPlay(audio_url);
                else ((LargeAudiosActivity) mContext).AudioPlay(audio_url);
            }
        });
    }


    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The position comes from the tag set at bind time; unticking stores false, which
            // reads the same as a missing entry.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            // Any other Context type throws ClassCastException when a box is ticked.
            if (mContext instanceof Gallery_Large_Audio_Activity) ((Gallery_Large_Audio_Activity) mContext).showSelectButton();
            else ((LargeAudiosActivity) mContext).showSelectButton();
        }
    };


    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_path, txt_size;
        ImageView imageView;
        RelativeLayout r_main;
        CheckBox mCheckBox;

        MenuItemViewHolder(View view) {
            super(view);

            txt_title = itemView.findViewById(R.id.txt_title);
            txt_path = itemView.findViewById(R.id.txt_path);
            txt_size = itemView.findViewById(R.id.txt_size);
            imageView = itemView.findViewById(R.id.galleryImageView);
            r_main = itemView.findViewById(R.id.r_main);
            mCheckBox = itemView.findViewById(R.id.selectCheckBox);
            // The layout's row_audio_chk_item view is hidden, so selectCheckBox is the only check
            // box the row uses.
            itemView.findViewById(R.id.row_audio_chk_item).setVisibility(View.GONE);

        }
    }

}
