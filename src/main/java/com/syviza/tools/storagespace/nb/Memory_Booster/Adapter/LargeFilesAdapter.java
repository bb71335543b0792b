/*
 * Lists large-file paths as rows with a name and a check box, and sends a clicked row's path to
 * the host's Open_Doc. Each list element must be a String path. Tick state is a SparseBooleanArray
 * keyed by adapter position. The check listener writes it and calls the host's showSelectButton,
 * and binding and getCheckedItems read it. The host must be a Gallery_Large_Files_Activity or a
 * LargeFilesActivity.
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

import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Memory_Booster.Gallery_Large_Files_Activity;
import com.syviza.tools.storagespace.nb.Memory_Booster.LargeFilesActivity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LargeFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ticked state by adapter position; absent positions read as false, so each row starts
     * unticked.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    Typeface font_type;
    String img_url;

    public LargeFilesAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        // The font asset is read once, when the adapter is built, from
        // EUGeneralHelper.roboto_font_path; a missing asset makes Typeface.createFromAsset throw
        // and the constructor fail.
        font_type = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.roboto_font_path);
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Collects the ticked path strings in list order; with ticks at 2 and 3 of four paths the
     * result is [path2, path3], and without ticks it is empty.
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

        // Uses the same list_row_doc layout as the document list, but this holder binds only the
        // name text and the check box.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_doc, viewGroup, false);
        return new LargeFilesAdapter.MenuItemViewHolder(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        LargeFilesAdapter.MenuItemViewHolder menuItemHolder = (LargeFilesAdapter.MenuItemViewHolder) holder;

        String s = (String) mRecyclerViewItems.get(position);


        // Shows just the last path segment, so "/sdcard/big.mkv" appears as "big.mkv"; a
        // non-String element throws ClassCastException.
        menuItemHolder.textView.setText(new File((String) mRecyclerViewItems.get(position)).getName());

        // The tag must come before setChecked: a recycled holder still has mCheckedChangeListener,
        // which, if the state changes, fires and stores this row's own value under this position.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // File normalises the path, so "/sdcard//big.mkv" is passed as
                    // "/sdcard/big.mkv". mContext must be a LargeFilesActivity or a
                    // Gallery_Large_Files_Activity, and an IOException from Open_Doc is only logged.
                    img_url = new File((String) mRecyclerViewItems.get(position)).getPath();
                    if (mContext instanceof Gallery_Large_Files_Activity) ((Gallery_Large_Files_Activity) mContext).Open_Doc(img_url);
                    else ((LargeFilesActivity) mContext).Open_Doc(img_url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The tag holds the position set at bind time; unticking stores false, which
            // getCheckedItems treats like a missing entry.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            // A Context of any other type throws ClassCastException when a box changes.
            if (mContext instanceof Gallery_Large_Files_Activity) ((Gallery_Large_Files_Activity) mContext).showSelectButton();
            else ((LargeFilesActivity) mContext).showSelectButton();
        }
    };

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView;

        CheckBox mCheckBox;
        RelativeLayout r1;

        MenuItemViewHolder(View view) {
            super(view);

            imageView = itemView.findViewById(R.id.mywork_row_image);
            textView = itemView.findViewById(R.id.txt);

            mCheckBox = itemView.findViewById(R.id.selectCheckBox);
            r1 = itemView.findViewById(R.id.r1);
        }
    }
}
