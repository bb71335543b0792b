/*
 * Lists image files as checkable rows, each showing a Glide-loaded thumbnail, name, path and size,
 * with each item a path String. A SparseBooleanArray keeps the selection by position. Binding
 * restores it, the shared listener updates it, and getCheckedItems collects the marked items. Row
 * taps send the path to ShowImage on the host, which is a Gallery_Pic_Activity or a
 * GalleryImagesActivity.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data.Adapter;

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

import com.bumptech.glide.Glide;
import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryImagesActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Pic_Activity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryImagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Object> mRecyclerViewItems;
    private final Context mContext;
    String img_url;
    Typeface font_type;
    /**
     * Maps positions to checked states; positions never set read as false.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryImagesAdapter(Context context, List<Object> recyclerViewItems) {
        this.mRecyclerViewItems = recyclerViewItems;
        this.mContext = context;
        font_type = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.roboto_font_path);
        mSparseBooleanArray = new SparseBooleanArray();
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView = itemView.findViewById(R.id.mywork_row_image);
        TextView textView = itemView.findViewById(R.id.txt);
        TextView txt_path = itemView.findViewById(R.id.txt_path);
        TextView txt_size = itemView.findViewById(R.id.txt_size);
        CheckBox mCheckBox = itemView.findViewById(R.id.selectCheckBox);
        RelativeLayout r1 = itemView.findViewById(R.id.r1);

        MenuItemViewHolder(View view) {
            super(view);

        }
    }

    /**
     * This listener is shared by all rows. The Integer tag gives the position, and each change
     * tells the host activity to update its select button.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // When the context is not a Gallery_Pic_Activity, it is cast to GalleryImagesActivity.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            if (mContext instanceof Gallery_Pic_Activity) ((Gallery_Pic_Activity) mContext).showSelectButton();
            else ((GalleryImagesActivity) mContext).showSelectButton();
        }
    };

    /**
     * Walks every position and returns the items marked true in list order, or an empty list when
     * nothing is checked.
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

        // Each item must be a String path for this cast to succeed.
        final String menu_item_data = (String) mRecyclerViewItems.get(position);
        File row_file = new File((String) mRecyclerViewItems.get(position));
        // File.length returns 0 for a path that does not exist.
        long file_size = row_file.length();

        menuItemHolder.textView.setText(row_file.getName());
        menuItemHolder.txt_path.setText(row_file.getPath());
        menuItemHolder.txt_size.setText(AppHelper.Size_Converter(file_size));

        File file = new File((String) mRecyclerViewItems.get(position));
        String imagePath = file.getPath();
        // Glide loads the image from the path asynchronously. Targeting the holder's ImageView
        // replaces any earlier request made for that recycled view.
        Glide.with(mContext).load(imagePath).into(menuItemHolder.imageView);

        // The tag is set before setChecked because the shared listener from an earlier bind is
        // still attached. This way the restored state goes to this position.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The path is read from the list when the row is tapped, at the position captured
                // during binding.
                File file = new File((String) mRecyclerViewItems.get(position));
                // mContext must be a GalleryImagesActivity or a Gallery_Pic_Activity.
                img_url = file.getPath();
                if (mContext instanceof Gallery_Pic_Activity) ((Gallery_Pic_Activity) mContext).ShowImage(img_url);
                else ((GalleryImagesActivity) mContext).ShowImage(img_url);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the list_row_video layout, which must contain every id that MenuItemViewHolder
        // looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_video, parent, false);
        return new MenuItemViewHolder(view);
    }

}
