/*
 * Lists document files as checkable rows, where each item is a path String used to get the file
 * name and length. A SparseBooleanArray tracks selection by position; one shared checkbox listener
 * updates it and getCheckedItems collects from it. The host can be either Gallery_Doc_Activity or
 * GalleryDocActivity. Check changes refresh the host's select button, and row taps pass the path
 * to its Open_Doc.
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
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryDocActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Doc_Activity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryDocsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> mRecyclerViewItems;
    private final Context mContext;
    String img_url;
    Typeface font_type;
    /**
     * Maps positions to checked states, with unset positions reading as false; entries are keyed
     * by position, not by path.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryDocsAdapter(Context context, List<Object> recyclerViewItems) {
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

    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // Any context that is not a Gallery_Doc_Activity is cast to GalleryDocActivity, so the
            // host must be one of the two.
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            if (mContext instanceof Gallery_Doc_Activity) ((Gallery_Doc_Activity) mContext).showSelectButton();
            else ((GalleryDocActivity) mContext).showSelectButton();
        }
    };

    /**
     * Returns the path Strings whose positions are marked true, in list order, or an empty list
     * when none are checked.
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

        // Every item must be a String path; a different type fails this cast.
        final String menu_item_data = (String) mRecyclerViewItems.get(position);
        File row_file = new File((String) mRecyclerViewItems.get(position));
        // A missing file gives a length of 0.
        long file_size = row_file.length();

        menuItemHolder.textView.setText(row_file.getName());
        menuItemHolder.txt_path.setText((String) mRecyclerViewItems.get(position));
        menuItemHolder.txt_size.setText(AppHelper.Size_Converter(file_size));

        // The tag is set before setChecked so that the listener left on a recycled checkbox
        // records the restored state under this row's position.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The catch compiles only because Open_Doc declares IOException. A failure there
                // is printed, and the tap does nothing more.
                try {
                    // The path is read from the list at tap time, using the position captured when
                    // the row was bound.
                    File file = new File((String) mRecyclerViewItems.get(position));
                    img_url = file.getPath();
                    if (mContext instanceof Gallery_Doc_Activity) ((Gallery_Doc_Activity) mContext).Open_Doc(img_url);
                    else ((GalleryDocActivity) mContext).Open_Doc(img_url);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_doc, parent, false);
        return new MenuItemViewHolder(view);
    }

}
