/*
 * Lists video files from a list of path strings, one row per path, each showing the file's name,
 * full path, converted size and a Glide-loaded thumbnail. A SparseBooleanArray keyed by adapter
 * position records which rows' checkboxes are ticked, and getCheckedItems turns it back into the
 * matching paths. Each checkbox change and each row tap is passed on to the hosting activity,
 * which must be a Gallery_Video_Activity or a GalleryVideosActivity. Selection state belongs to
 * positions, not paths, so it stays correct only while the list keeps the same order.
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
import com.syviza.tools.storagespace.nb.Gallery_Data.GalleryVideosActivity;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Video_Activity;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;
    private SparseBooleanArray mSparseBooleanArray;
    String img_url;
    Typeface font_type;

    public GalleryVideosAdapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;
        font_type = Typeface.createFromAsset(context.getAssets(), EUGeneralHelper.roboto_font_path);
        mSparseBooleanArray = new SparseBooleanArray();
    }

    /**
     * Walks every index in list order and keeps those marked true. Positions never touched read as
     * false. With ticks at positions 1 and 3 of five paths, the result is those two paths in that
     * order.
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
            String recyclerViewItem = (String) mRecyclerViewItems.get(position);
            File file = new File((String) mRecyclerViewItems.get(position));
            long Size=file.length();

        menuItemHolder.textView.setText(file.getName());
        menuItemHolder.txt_path.setText(file.getPath());
        menuItemHolder.txt_size.setText(AppHelper.Size_Converter(Size));


        String path=new File(((String) mRecyclerViewItems.get(position))).getPath();
            Glide.with(mContext).load(path)
                    .into(menuItemHolder.imageView);



            // The tag is set before setChecked because a recycled row still has the shared
            // listener attached. Any callback that setChecked fires then writes the value just
            // read back under the new position, not the old one.
            menuItemHolder.mCheckBox.setTag(position);
            menuItemHolder.mCheckBox.setChecked(mSparseBooleanArray.get(position));
            menuItemHolder.mCheckBox.setOnCheckedChangeListener(mCheckedChangeListener);

            // The listener captures the position from this bind. A later tap opens whatever path
            // is at that index when it is clicked.
            menuItemHolder.r1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The context must be a GalleryVideosActivity or a Gallery_Video_Activity; any other throws
                    // ClassCastException on click.
                    img_url=new File((String) mRecyclerViewItems.get(position)).getPath();
                    if (mContext instanceof Gallery_Video_Activity) ((Gallery_Video_Activity) mContext).VideoPlay(img_url);
                    else ((GalleryVideosActivity)mContext).VideoPlay(img_url);

                }
            });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_row_video, parent, false);
          return new MenuItemViewHolder(itemView);
    }


    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView = itemView.findViewById(R.id.mywork_row_image);
        TextView textView = itemView.findViewById(R.id.txt);
        TextView txt_path = itemView.findViewById(R.id.txt_path);
        TextView txt_size = itemView.findViewById(R.id.txt_size);
        CheckBox mCheckBox = itemView.findViewById(R.id.selectCheckBox);
         RelativeLayout r1=itemView.findViewById(R.id.r1);

        MenuItemViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * One listener is shared by every row. It learns which row fired from the Integer tag set in
     * onBindViewHolder, stores the new state, and then asks the host activity to refresh its
     * selection UI.
     */
    CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            if (mContext instanceof Gallery_Video_Activity) ((Gallery_Video_Activity) mContext).showSelectButton();
            else ((GalleryVideosActivity) mContext).showSelectButton();
        }
    };

}
