/*
 * Lists document paths as rows with a name, full path, size and check box, and sends a clicked
 * row's path to the host's Open_Doc. Each list element must be a String path. Tick state is a
 * SparseBooleanArray keyed by adapter position. The check listener writes it and calls the host's
 * showSelectButton, and binding and getCheckedItems read it. The host must be a
 * Gallery_Large_Doc_Activity or a LargeDocsActivity.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster.Adapter;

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

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.Memory_Booster.Gallery_Large_Doc_Activity;
import com.syviza.tools.storagespace.nb.Memory_Booster.LargeDocsActivity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LargeDocsAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ticked state by adapter position, not by item; absent positions read as false.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private final Context mContext;
    /**
     * Kept by reference, so edits the caller makes to this list are what later binds and
     * getItemCount see.
     */
    private final List<Object> mRecyclerViewItems;
    String img_url;

    public LargeDocsAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Returns the ticked path strings in list order; ticks at 0 and 4 of six paths give [path0,
     * path4], and no ticks or an empty list give an empty result.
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

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout parameters.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_doc, viewGroup, false);
        return new MenuItemViewHolder(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        String s = (String) mRecyclerViewItems.get(position);

        // File.length returns 0 when the file is missing, so a deleted document shows the size of
        // 0 bytes.
        File file = new File((String) mRecyclerViewItems.get(position));
        long length = file.length();
        menuItemHolder.textView.setText(file.getName());
        // Unlike the name, the path text is the raw list string, not File-normalised, so
        // "/a//b.pdf" is shown as typed.
        menuItemHolder.txt_path.setText((String) mRecyclerViewItems.get(position));
        // AppHelper.Size_Converter turns the byte count into the text shown in txt_size.
        String size = AppHelper.Size_Converter(length);
        menuItemHolder.txt_size.setText(size);

        // Tag first, then setChecked, then the listener: a recycled holder keeps the old listener,
        // and if setChecked changes the state it fires with this position's tag and writes this
        // row's own value back.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    // The click needs mContext to be a LargeDocsActivity or a
                    // Gallery_Large_Doc_Activity. An IOException from Open_Doc is only logged.
                    img_url = new File((String) mRecyclerViewItems.get(position)).getPath();
                    if (mContext instanceof Gallery_Large_Doc_Activity) ((Gallery_Large_Doc_Activity) mContext).Open_Doc(img_url);
                    else ((LargeDocsActivity) mContext).Open_Doc(img_url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    /**
     * Needs mContext to be a LargeDocsActivity or a Gallery_Large_Doc_Activity. The position is
     * read from the tag set in onBindViewHolder.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            if (mContext instanceof Gallery_Large_Doc_Activity) ((Gallery_Large_Doc_Activity) mContext).showSelectButton();
            else ((LargeDocsActivity) mContext).showSelectButton();
        }
    };

    @Override
    public int getItemCount() {
        // Counts the live list, so it matches whatever mRecyclerViewItems holds at the time of the
        // call.
        return mRecyclerViewItems.size();
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textView,txt_path, txt_size;

        CheckBox mCheckBox;
        RelativeLayout r1;

        MenuItemViewHolder(View view) {
            super(view);

            imageView = itemView.findViewById(R.id.mywork_row_image);
            textView = itemView.findViewById(R.id.txt);
            txt_path=itemView.findViewById(R.id.txt_path);
            txt_size=itemView.findViewById(R.id.txt_size);

            mCheckBox=itemView.findViewById(R.id.selectCheckBox);
            r1 = itemView.findViewById(R.id.r1);
        }
    }
}
