/*
 * Lists audio entries as rows showing file name, full path and formatted size, plus a checkbox.
 * Toggling a checkbox records the new state and calls showSelectButton on the hosting
 * LargeAudiosActivity. Tapping a row passes the entry's path to that activity's AudioPlay.
 * getCheckedItems reads the recorded states later to build the selection, so the activity depends
 * on every toggle having gone through the shared listener.
 */
package com.syviza.tools.storagespace.nb.largeFiles.Adapter;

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
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.Class.Audio_RowItem;
import com.syviza.tools.storagespace.nb.largeFiles.LargeAudiosActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists audio files. Each item must be an Audio_RowItem, not a String path as in the other large-file
 * adapters. Checked state is kept in mSparseBooleanArray and keyed by list position.
 */
public class LargeAudiosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show up in getItemCount and
     * getCheckedItems.
     */
    private final List<Object> mRecyclerViewItems;
    private SparseBooleanArray mSparseBooleanArray;
    PackageManager packageManager;
    private DisplayImageOptions options;
    /**
     * Holds the path of the last tapped row and is overwritten on each tap.
     */
    String audio_url;

    public LargeAudiosAdapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        packageManager = mContext.getPackageManager();
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_audios, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        final Audio_RowItem menu_item_data = (Audio_RowItem) mRecyclerViewItems.get(position);

        // File.length() returns 0 for a path that does not exist, so such a row shows a zero size
        // rather than failing.
        File file = new File(((Audio_RowItem) mRecyclerViewItems.get(position)).getPath());
        long size = file.length();

        menuHolder.txt_name.setText(file.getName());
        menuHolder.txt_path.setText(file.getPath());
        // The byte count is turned into display text by AppHelper.Size_Converter.
        menuHolder.txt_size.setText(AppHelper.Size_Converter(size));
        // Tag before setChecked: a recycled holder keeps the listener from its previous bind, and
        // setChecked may fire it, so the tag must already hold this position. Otherwise a holder
        // moving from position 1 to 7 would write key 1.
        menuHolder.mCheckBox.setTag(position);
        menuHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        menuHolder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Audio_RowItem captured at bind time is used here, not a position re-read at
                // click time as in the other adapters.
                audio_url = menu_item_data.getPath();

                // Requires the Context to be a LargeAudiosActivity, or the cast throws
                // ClassCastException when a row is tapped.
                LargeAudiosActivity activity = (LargeAudiosActivity) mContext;
                activity.AudioPlay(audio_url);
            }
        });
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Every check or uncheck, including one fired by setChecked during binding, stores the
            // state and asks the activity to refresh its selection button.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            LargeAudiosActivity activity = (LargeAudiosActivity) mContext;
            activity.showSelectButton();
        }
    };

    /**
     * Returns checked Audio_RowItem items in list order, or an empty list if none are checked. Keys at
     * or past the list size are ignored.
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

    /**
     * Caches the row's views once per inflated row so binding does not search the layout each
     * time.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        ImageView img_icon;
        TextView txt_name, txt_path, txt_size;
        CheckBox mCheckBox;

        MenuItemViewHolder(View view) {
            super(view);
            rel_main = itemView.findViewById(R.id.row_audio_rel_main);
            img_icon = itemView.findViewById(R.id.row_audio_img_icon);
            txt_name = itemView.findViewById(R.id.row_audio_txt_name);
            txt_path = itemView.findViewById(R.id.row_audio_txt_path);
            txt_size = itemView.findViewById(R.id.row_audio_txt_size);
            mCheckBox = itemView.findViewById(R.id.row_audio_chk_item);
            // The row layout also holds a view with id selectCheckBox; it is hidden here so only
            // mCheckBox is visible. The layout must contain that id, or findViewById returns null
            // and this line throws.
            itemView.findViewById(R.id.selectCheckBox).setVisibility(View.GONE);
        }
    }

}
