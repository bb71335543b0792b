/*
 * Shows APK file paths as rows with a name and a check box, and passes a clicked row's path to the
 * host activity's Open_Doc. Each list element must be a String path. Tick state sits in one
 * SparseBooleanArray keyed by adapter position. The shared check listener writes it, and
 * onBindViewHolder and getCheckedItems read it. Each tick also calls showSelectButton on the host,
 * so the host must be a Gallery_Apks_Activity or a LargeApksActivity.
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

import com.syviza.tools.storagespace.nb.Memory_Booster.Gallery_Apks_Activity;
import com.syviza.tools.storagespace.nb.Memory_Booster.LargeApksActivity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AllApksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Ticked state by adapter position, not by item; a position never stored reads as false, so
     * each row starts unticked.
     */
    private SparseBooleanArray mSparseBooleanArray;
    private final Context mContext;
    /**
     * Stored as passed, not copied, so binding and getItemCount read the caller's current list.
     */
    private final List<Object> mRecyclerViewItems;
    String img_url;

    public AllApksAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Walks every position in list order and keeps the items whose entry is true; for example,
     * ticks at 0 and 2 of four items give [item0, item2], and an empty list or no ticks gives an
     * empty result.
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

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_row_apks, viewGroup, false);
        return new AllApksAdapter.MenuItemViewHolder(v);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        // Only the last path segment is shown, so "/storage/x/app.apk" appears as "app.apk"; a
        // non-String element throws ClassCastException here.
        menuItemHolder.textView.setText(new File((String) mRecyclerViewItems.get(position)).getName());

        // The tag must be set before setChecked because a recycled holder still carries
        // mCheckedChangeListener. If the state changes, that listener fires and reads this new
        // position from the tag, so it writes back the value just read instead of overwriting the
        // previous row's entry.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The click needs mContext to be a LargeApksActivity or a Gallery_Apks_Activity. An
                // IOException from Open_Doc is only logged, and the click then does nothing else.
                try {
                    img_url = new File((String) mRecyclerViewItems.get(position)).getPath();
                    if (mContext instanceof Gallery_Apks_Activity) ((Gallery_Apks_Activity) mContext).Open_Doc(img_url);
                    else ((LargeApksActivity) mContext).Open_Doc(img_url);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        });
    }


    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unticking stores false rather than removing the key, which getCheckedItems treats
            // the same as a missing entry.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            // Any Context other than the two host types throws ClassCastException on the first
            // tick.
            if (mContext instanceof Gallery_Apks_Activity) ((Gallery_Apks_Activity) mContext).showSelectButton();
            else ((LargeApksActivity) mContext).showSelectButton();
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

            mCheckBox=itemView.findViewById(R.id.selectCheckBox);
            r1 = itemView.findViewById(R.id.r1);
        }
    }

}
