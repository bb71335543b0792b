/*
 * Shows a list of file paths as rows with name, path and size, lets the user tick rows, and opens
 * a file when its row is tapped. Each item must be a path String. Tick states live in a
 * SparseBooleanArray keyed by adapter position. Every tick change calls back into the hosting
 * GalleryOthersActivity so it can refresh its select button, and that activity reads the ticked
 * paths back through getCheckedItems.
 */
package com.syviza.tools.storagespace.nb.galleryData.Adapter;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.classes.FileOpen;
import com.syviza.tools.storagespace.nb.galleryData.GalleryOthersActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryOtherFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    String img_url;
    /**
     * Tick state per adapter position. An absent key reads as false, so a row that was never
     * touched starts unticked.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryOtherFilesAdapter(Context context, List<Object> recyclerViewItems) {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_all_docs, parent, false);
        return new MenuItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        String path_Model = (String) mRecyclerViewItems.get(position);


        // File.length() gives 0 for a path that does not exist, so such a row still binds and
        // passes 0 to the size text.
        File rootPath = new File((String) mRecyclerViewItems.get(position));
        long size_Byte = rootPath.length();

        menuItemHolder.txt_name.setText(rootPath.getName());
        menuItemHolder.txt_path.setText((String) mRecyclerViewItems.get(position));
        menuItemHolder.txt_size.setText(AppHelper.Size_Converter(size_Byte));


        // The tag carries this row's position for the shared listener. It is set before setChecked
        // so that a listener left from an earlier binding, if it fires, writes this row's own
        // stored value back under this row's key.
        menuItemHolder.mCheckBox.setTag(position);
        menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);


        menuItemHolder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is read at click time, not captured at binding, so a row that moved
                // since binding opens the path it now shows.
                int pos = holder.getAdapterPosition();

                try {
                    img_url = new File((String) mRecyclerViewItems.get(pos)).getPath();
                    File file = new File(img_url);
                    // An IOException from opening is only logged, and the list stays as it is.
                    FileOpen.openFile(mContext, file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Looks up the row views once per inflated row; row_all_docs must contain every id used here.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rel_main;
        ImageView img_icon;
        TextView txt_name, txt_path, txt_size;
        CheckBox mCheckBox;

        MenuItemViewHolder(View view) {
            super(view);

            rel_main = itemView.findViewById(R.id.row_docs_rel_main);
            img_icon = itemView.findViewById(R.id.row_docs_img_icon);
            txt_name = itemView.findViewById(R.id.row_docs_txt_name);
            txt_path = itemView.findViewById(R.id.row_docs_txt_path);
            txt_size = itemView.findViewById(R.id.row_docs_txt_size);
            mCheckBox = itemView.findViewById(R.id.row_docs_chk_item);
        }
    }

    /**
     * One listener is shared by all rows. mContext must be a GalleryOthersActivity, or the cast
     * fails on the first tick.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryOthersActivity) mContext).showSelectButton();
        }
    };

    /**
     * Walks every position in list order and keeps those whose key is true. With ticks at 0 and 2
     * of three items it returns [item0, item2]; with no ticks it returns an empty list.
     */
    public ArrayList<Object> getCheckedItems() {

        //It is use for get selected file from list of files.
        ArrayList<Object> mTempArry = new ArrayList<Object>();

        for (int i = 0; i < mRecyclerViewItems.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                mTempArry.add(mRecyclerViewItems.get(i));
            }
        }
        return mTempArry;
    }
}
