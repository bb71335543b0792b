/*
 * Shows a list of file paths as rows, each with the file name and a checkbox, backed by the
 * caller's own list, which the constructor stores without copying. onBindViewHolder fills each row
 * and attaches a shared listener. That listener records every checkbox change in a position-keyed
 * SparseBooleanArray and tells the hosting LargeApksActivity through showSelectButton. Tapping a
 * row passes that item's path to the activity's Open_Doc, and getCheckedItems reads the same array
 * to return the current selection.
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
import com.syviza.tools.storagespace.nb.largeFiles.LargeApksActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AllApksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Every element must be a String path, since binding and taps cast to String and throw
     * ClassCastException otherwise.
     */
    private final List<Object> mRecyclerViewItems;
    /**
     * Maps list position to checked state; a missing key reads as false, so rows never toggled
     * show unchecked.
     */
    private SparseBooleanArray mSparseBooleanArray;
    String img_url;

    public AllApksAdapter(Context context, List<Object> recyclerViewItems) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_apks, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        menuHolder.txt_name.setText(new File((String) mRecyclerViewItems.get(position)).getName());
        // The tag is set before setChecked because a recycled holder still carries the listener
        // from its earlier bind, and setChecked fires it. The listener must then store under the
        // new position: a holder moved from position 2 to 5 writes key 5.
        menuHolder.mCheckBox.setTag(position);
        menuHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        menuHolder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Position is read at tap time rather than captured at bind, so it follows
                    // rows that moved after binding.
                    int mPos = holder.getAdapterPosition();
                    img_url = new File((String) mRecyclerViewItems.get(mPos)).getPath();
                    // Requires the Context to be a LargeApksActivity; any other Context throws
                    // ClassCastException on tap or toggle.
                    LargeApksActivity activity = (LargeApksActivity) mContext;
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
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            LargeApksActivity activity = (LargeApksActivity) mContext;
            activity.showSelectButton();
        }
    };

    /**
     * Walks positions 0 to size-1 in order and keeps those marked true; items [a, b, c] with 0 and
     * 2 checked give [a, c].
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
            rel_main = itemView.findViewById(R.id.row_apk_rel_main);
            img_icon = itemView.findViewById(R.id.row_apk_img_icon);
            txt_name = itemView.findViewById(R.id.row_apk_txt_name);
            mCheckBox = itemView.findViewById(R.id.row_apk_chk_item);
        }
    }

}
