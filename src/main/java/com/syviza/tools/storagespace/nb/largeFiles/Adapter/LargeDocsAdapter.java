/*
 * Lists document paths as rows showing file name, the raw path string and formatted size, plus a
 * checkbox. Checkbox changes go through one shared listener into a position-keyed
 * SparseBooleanArray and trigger showSelectButton on the hosting LargeDocsActivity. Tapping a row
 * opens the file directly through FileOpen.openFile instead of calling back into the activity.
 * getCheckedItems later returns the items whose positions are marked true.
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

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.classes.FileOpen;
import com.syviza.tools.storagespace.nb.largeFiles.LargeDocsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LargeDocsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * Every element must be a String path; each cast in this class throws ClassCastException
     * otherwise.
     */
    private final List<Object> mRecyclerViewItems;
    private SparseBooleanArray mSparseBooleanArray;
    /**
     * Holds the path of the most recently tapped row.
     */
    String img_url;

    public LargeDocsAdapter(Context context, List<Object> recyclerViewItems) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_docs, parent, false);
        return new MenuItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
        String menu_item_data = (String) mRecyclerViewItems.get(position);

        File file = new File(((String) mRecyclerViewItems.get(position)));
        // File.length() is 0 when the file is missing, and such a row shows a zero size instead of
        // failing.
        long size = file.length();

        menuHolder.txt_name.setText(file.getName());
        // Shows the item string exactly as stored, not a path normalised by File.
        menuHolder.txt_path.setText((String) mRecyclerViewItems.get(position));
        menuHolder.txt_size.setText(AppHelper.Size_Converter(size));
        // The tag is set before setChecked because the listener left from an earlier bind may fire
        // on setChecked and must record under this position, not the row's previous one.
        menuHolder.mCheckBox.setTag(position);
        menuHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
        menuHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);
        menuHolder.rel_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when tapped, so the position reflects any movement since binding.
                int mPos = holder.getAdapterPosition();
                try {
                    img_url = new File((String) mRecyclerViewItems.get(mPos)).getPath();
                    File file = new File(img_url);
                    // Opening is delegated with the adapter's Context and the File; this path does
                    // not need the Context to be LargeDocsActivity.
                    FileOpen.openFile(mContext, file);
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
            // Toggling does require the Context to be a LargeDocsActivity, or this cast throws
            // ClassCastException.
            LargeDocsActivity activity = (LargeDocsActivity) mContext;
            activity.showSelectButton();
        }
    };

    /**
     * Returns items in list order for positions marked true; with nothing checked the result is
     * empty.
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
            rel_main = itemView.findViewById(R.id.row_docs_rel_main);
            img_icon = itemView.findViewById(R.id.row_docs_img_icon);
            txt_name = itemView.findViewById(R.id.row_docs_txt_name);
            txt_path = itemView.findViewById(R.id.row_docs_txt_path);
            txt_size = itemView.findViewById(R.id.row_docs_txt_size);
            mCheckBox = itemView.findViewById(R.id.row_docs_chk_item);
        }
    }

}
