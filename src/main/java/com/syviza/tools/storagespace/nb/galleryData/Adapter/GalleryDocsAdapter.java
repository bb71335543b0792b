/*
 * Lists document files given as path strings, each row showing the file name, the stored path and
 * the size read from disk, with a check box whose state is kept by position. Tapping a row opens
 * the file through FileOpen.openFile with the adapter's context. If that call throws an
 * IOException, the stack trace is printed and the tap does nothing more. Check changes are stored
 * in mSparseBooleanArray and reported to the host's showSelectButton, so the context must be a
 * GalleryDocActivity; getCheckedItems returns the checked paths in list order.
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
import com.syviza.tools.storagespace.nb.galleryData.GalleryDocActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryDocsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Path of the most recently tapped document, set on each tap.
     */
    String img_url;
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    /**
     * Checked state per list position, false when never set; it is keyed by index, not by path, so
     * list edits shift which file a mark applies to.
     */
    private SparseBooleanArray mSparseBooleanArray;

    public GalleryDocsAdapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        mSparseBooleanArray = new SparseBooleanArray();
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_docs, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        MenuItemViewHolder main_holder = (MenuItemViewHolder) holder;

        // Every item must be a String path; any other element type throws ClassCastException here.
        final String menu_item_data = ((String) mRecyclerViewItems.get(position));
        final File file = new File((String) mRecyclerViewItems.get(position));
        // A missing file has length 0, so its row shows the converted text for zero bytes.
        long file_size = file.length();

        main_holder.txt_name.setText(file.getName());
        // The path is shown exactly as stored, not as rebuilt by File.
        main_holder.txt_path.setText( (String) mRecyclerViewItems.get(position));
        main_holder.txt_size.setText(AppHelper.Size_Converter(file_size));

        // Setting the tag first means that, if setChecked fires the shared listener still on a
        // recycled holder, it records this position's stored value under this position.
        main_holder.mCheckBox.setTag(position);
        main_holder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        main_holder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

        main_holder.rel_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read at tap time, so a row that moved since binding opens the
                // file now at that index.
                int click_position = holder.getAdapterPosition();

                // Catching IOException here keeps a failed open from escaping the click handler;
                // it is only printed.
                try {
                    img_url = new File( (String) mRecyclerViewItems.get(click_position) ).getPath();
                    File name = new File(img_url);
                    FileOpen.openFile(mContext, name);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One listener serves all rows; the Integer tag on the check box tells it which position
     * changed.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            ((GalleryDocActivity) mContext).showSelectButton();
        }
    };

    /**
     * Scans indexes 0 to size-1, so with paths [a, b, c] and only index 2 checked it returns [c];
     * with nothing checked the result is empty.
     */
    public ArrayList<Object> getCheckedItems() {
        final ArrayList<Object> mTempArry = new ArrayList<>();
        for(int i = 0; i < mRecyclerViewItems.size(); i++) {
            if(mSparseBooleanArray.get(i)) {
                mTempArry.add(mRecyclerViewItems.get(i));
            }
        }
        return mTempArry;
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * These initializers run after the super call has set itemView, so each lookup searches
         * the inflated row.
         */
        RelativeLayout rel_main = itemView.findViewById(R.id.row_docs_rel_main);
        ImageView img_icon = itemView.findViewById(R.id.row_docs_img_icon);
        TextView txt_name = itemView.findViewById(R.id.row_docs_txt_name);
        TextView txt_path = itemView.findViewById(R.id.row_docs_txt_path);
        TextView txt_size = itemView.findViewById(R.id.row_docs_txt_size);
        CheckBox mCheckBox = itemView.findViewById(R.id.row_docs_chk_item);

        MenuItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
