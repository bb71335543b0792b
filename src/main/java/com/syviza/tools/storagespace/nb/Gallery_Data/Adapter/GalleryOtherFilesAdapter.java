/*
 * Lists miscellaneous files as checkable rows, where each item is a path String that supplies the
 * file name, path and length. A SparseBooleanArray keyed by position holds the selection. The
 * shared listener writes to it, binding restores from it and getCheckedItems reads it. The host
 * must be a Gallery_Others_Activity, which receives select-button refreshes and the tapped path
 * through Open_Doc.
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

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.EUGeneralHelper;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Others_Activity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryOtherFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> mRecyclerViewItems;
    private final Context mContext;
    String img_url;
    Typeface font_type;
    /**
     * Maps positions to checked states; unset positions read as false, and entries follow
     * positions rather than paths.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryOtherFilesAdapter(Context context, List<Object> recyclerViewItems) {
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
     * This listener is shared by all rows and finds its row through the Integer tag. Each change
     * also refreshes Gallery_Others_Activity's select button.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((Gallery_Others_Activity) mContext).showSelectButton();
        }
    };

    /**
     * Returns the paths at positions marked true, in list order; with no checks the list is empty.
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

        // Every item must be a String path, or this cast fails.
        final String menu_item_data = (String) mRecyclerViewItems.get(position);
        File row_file = new File((String) mRecyclerViewItems.get(position));
        // A nonexistent file reports a length of 0.
        long file_size = row_file.length();

        menuItemHolder.textView.setText(row_file.getName());
        menuItemHolder.txt_path.setText((String) mRecyclerViewItems.get(position));
        menuItemHolder.txt_size.setText(AppHelper.Size_Converter(file_size));

        // The tag is set before setChecked so that the listener still attached to a recycled
        // checkbox stores the restored state under this position.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Open_Doc declares IOException, which is why this try is needed. A failure is
                // only printed.
                try {
                    File file = new File((String) mRecyclerViewItems.get(position));
                    img_url = file.getPath();
                    ((Gallery_Others_Activity) mContext).Open_Doc(img_url);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses the list_row_doc layout, which must contain every id that MenuItemViewHolder
        // finds.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_doc, parent, false);
        return new MenuItemViewHolder(view);
    }

}
