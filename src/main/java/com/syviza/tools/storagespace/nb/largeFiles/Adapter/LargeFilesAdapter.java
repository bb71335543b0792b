/*
 * Lists file paths using the document row layout, filling in only the file name and a checkbox.
 * Checkbox changes are recorded per position by one shared listener, which also calls
 * showSelectButton on the hosting LargeFilesActivity. Tapping a row re-reads its current position
 * and passes the path to the activity's Open_Doc. getCheckedItems collects the items whose
 * positions were left checked.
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

import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.largeFiles.LargeFilesActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LargeFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Elements must be String paths, because binding and taps cast each one to String.
     */
    private final List<Object> mRecyclerViewItems;
    /**
     * Position-to-checked map; positions never toggled read as false.
     */
    private SparseBooleanArray mSparseBooleanArray;
    String img_url;

    public LargeFilesAdapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the document row layout, but the holder below looks up only the name, icon,
        // checkbox and container views, so the path and size views keep the layout's own content.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_docs, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        String menu_item_data = (String) mRecyclerViewItems.get(position);
        menuHolder.txt_name.setText(new File((String) mRecyclerViewItems.get(position)).getName());
        // Setting the tag first matters because a recycled holder's old listener may fire during
        // setChecked and must store under this position.
        menuHolder.mCheckBox.setTag(position);
        menuHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        menuHolder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taken at tap time so the path matches the row's current place in the list.
                int mPos = holder.getAdapterPosition();
                try {
                    img_url = new File((String) mRecyclerViewItems.get(mPos)).getPath();

                    // The Context must be a LargeFilesActivity, or this cast throws
                    // ClassCastException.
                    LargeFilesActivity activity = (LargeFilesActivity) mContext;
                    activity.Open_Doc(img_url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Also runs during binding when setChecked changes a recycled checkbox, and that call
            // writes back the value just read.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            LargeFilesActivity activity = (LargeFilesActivity) mContext;
            activity.showSelectButton();
        }
    };

    /**
     * Scans 0 to size-1; for items [x, y] with only position 1 checked it returns [y].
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

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        ImageView img_icon;
        TextView txt_name;
        CheckBox mCheckBox;

        MenuItemViewHolder(View view) {
            super(view);
            rel_main = itemView.findViewById(R.id.row_docs_rel_main);
            img_icon = itemView.findViewById(R.id.row_docs_img_icon);
            txt_name = itemView.findViewById(R.id.row_docs_txt_name);
            mCheckBox = itemView.findViewById(R.id.row_docs_chk_item);
        }
    }

}
