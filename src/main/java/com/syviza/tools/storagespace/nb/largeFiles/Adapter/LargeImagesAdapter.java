/*
 * Lists image paths as rows with a thumbnail, file name, path, formatted size and a checkbox.
 * Glide loads each thumbnail from the path when the row is bound. Checkbox changes are stored per
 * position and reported to the hosting LargeImagesActivity via showSelectButton. A row tap sends
 * the path to that activity's ShowImage, and getCheckedItems returns the items still marked as
 * checked.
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

import com.bumptech.glide.Glide;
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.largeFiles.LargeImagesActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LargeImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Each element must be a String path; every cast in this class throws ClassCastException
     * otherwise.
     */
    private final List<Object> mRecyclerViewItems;
    /**
     * Position-keyed checked state; a missing key reads as false.
     */
    private SparseBooleanArray mSparseBooleanArray;
    String img_url;

    public LargeImagesAdapter(Context context, List<Object> recyclerViewItems) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_image_video, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        String menu_item_data = (String) mRecyclerViewItems.get(position);

        File file = new File(((String) mRecyclerViewItems.get(position)));
        // A missing file yields length 0, so its row shows a zero size.
        long size = file.length();

        menuHolder.txt_name.setText(file.getName());
        menuHolder.txt_path.setText(file.getPath());
        menuHolder.txt_size.setText(AppHelper.Size_Converter(size));

        // Gives the same string as file.getPath() on the previous lines.
        String path = new File(((String) mRecyclerViewItems.get(position))).getPath();

        // Glide loads the thumbnail asynchronously, using the adapter's Context rather than the
        // row's view.
        Glide.with(mContext)
                .load(path)
                .into(menuHolder.img_icon);
        // The tag is set before setChecked because a recycled holder's listener is still attached
        // and may fire, so it must already point at this position.
        menuHolder.mCheckBox.setTag(position);
        menuHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        menuHolder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position is read when tapped, so it follows rows that moved after binding.
                int mPos = holder.getAdapterPosition();
                img_url = new File((String) mRecyclerViewItems.get(mPos)).getPath();

                // The Context must be a LargeImagesActivity, or the tap throws ClassCastException.
                LargeImagesActivity activity = (LargeImagesActivity) mContext;
                activity.ShowImage(img_url);
            }
        });
    }

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Stores the state under the tagged position, then has the activity refresh its
            // selection button after every change.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            LargeImagesActivity activity = (LargeImagesActivity) mContext;
            activity.showSelectButton();
        }
    };

    /**
     * Keeps list order: items [p, q, r] with 1 and 2 checked give [q, r], and with none checked
     * the result is empty.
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
        TextView txt_name, txt_path, txt_size;
        CheckBox mCheckBox;

        MenuItemViewHolder(View view) {
            super(view);
            rel_main = itemView.findViewById(R.id.row_image_video_rel_main);
            img_icon = itemView.findViewById(R.id.row_image_video_img_icon);
            txt_name = itemView.findViewById(R.id.row_image_video_txt_name);
            txt_path = itemView.findViewById(R.id.row_image_video_txt_path);
            txt_size = itemView.findViewById(R.id.row_image_video_txt_size);
            mCheckBox = itemView.findViewById(R.id.row_image_video_chk_item);
        }
    }

}
