/*
 * Shows a list of file or folder paths as rows with a thumbnail or folder icon, the file name and
 * an optional checkbox, and keeps a check mark per position. Every check change lands in one
 * SparseBooleanArray keyed by adapter position, whether it comes from the checkbox, a tap on the
 * image, or SelectAll/DeSelectAll. The delete icon handed in by the caller is shown while at least
 * one mark is set. getCheckedItems turns the marks back into paths for the caller.
 */
package com.syviza.tools.storagespace.nb.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syviza.tools.storagespace.nb.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class EmptyAdapters extends RecyclerView.Adapter<EmptyAdapters.ViewHolder> {
    final ImageView img_delete;
    Context mContext;
    /**
     * Paths are indexed by position, and marks in mSparseBooleanArray refer to these positions, so
     * they stay valid only while this list keeps its order and length.
     */
    private final ArrayList<String> array_image_urls;
    private final boolean is_custom_gallery;
    boolean checked_All;
    private SparseBooleanArray mSparseBooleanArray;
    /**
     * The listener reads the field each time rather than a captured copy, so after DeSelectAll
     * replaces the array it writes into the new one. The delete icon's visibility is recomputed by
     * a full scan through getCheckedItems.
     */
    final CompoundButton.OnCheckedChangeListener mCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSparseBooleanArray.put((Integer) buttonView.getTag(), isChecked);
            if (getCheckedItems().size() > 0) {
                img_delete.setVisibility(View.VISIBLE);
            } else {
                img_delete.setVisibility(View.GONE);
            }
        }
    };

    public EmptyAdapters(Context context, ArrayList<String> array_image_urls, boolean is_custom_gallery, ImageView imageView) {
        this.mContext = context;
        this.array_image_urls = array_image_urls;
        this.img_delete = imageView;
        this.is_custom_gallery = is_custom_gallery;

        mSparseBooleanArray = new SparseBooleanArray();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_empty_folders, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        String path = array_image_urls.get(position);
        // This takes the text after the last slash; a path with no slash gives lastIndexOf -1, so
        // the whole path is used.
        String name = path.substring(path.lastIndexOf("/") + 1);
        holder.tv_title.setText(name);
        File file = new File(array_image_urls.get(position));
        holder.tv_size.setText(getStringSizeLengthFile(file.length()));
        // Hiding the checkbox does not stop marks from being stored; the image tap and SelectAll
        // still set them.
        if (!is_custom_gallery) holder.checkbox.setVisibility(View.GONE);

        if (new File(array_image_urls.get(position)).isDirectory()) {
            holder.iv_image.setImageResource(R.drawable.ic_folder);
        } else {
            Glide.with(mContext)
                    .load("file://" + array_image_urls.get(position)) // Uri of the picture
                    .apply(new RequestOptions().placeholder(R.drawable.empty_photo))
                    .transform(new CenterCrop(), new RoundedCorners(16))
                    .into(holder.iv_image);
        }
        holder.tv_size.setVisibility(View.GONE);
        if (checked_All) {
            // The tag is set first because setChecked can fire a listener left on a recycled
            // checkbox, which reads the tag to pick the position; the box shows the position's mark,
            // so that listener stores the mark it already holds.
            holder.checkbox.setTag(position);
            holder.checkbox.setChecked(mSparseBooleanArray.get(position));
            holder.checkbox.setOnCheckedChangeListener(mCheckedChangeListener);
        } else {
            holder.checkbox.setTag(position);
            holder.checkbox.setChecked(mSparseBooleanArray.get(position));
            holder.checkbox.setOnCheckedChangeListener(mCheckedChangeListener);
        }

        // Calling setChecked fires mCheckedChangeListener when the state changes, and that
        // listener already stores the mark and updates the delete icon; the put that follows
        // writes the same value again.
        holder.iv_image.setOnClickListener(v -> {

            if (holder.checkbox.isChecked()) {
                holder.checkbox.setChecked(false);
                mSparseBooleanArray.put((Integer) (holder.checkbox.getTag()), false);
            } else if (!holder.checkbox.isChecked()) {
                holder.checkbox.setChecked(true);
                mSparseBooleanArray.put((Integer) (holder.checkbox.getTag()), true);
            }
        });

    }

    @Override
    public int getItemCount() {
        return array_image_urls.size();
    }

    /**
     * Replacing the array before notifyDataSetChanged means every rebind reads false, so all
     * checkboxes redraw unchecked.
     */
    public void DeSelectAll() {
        checked_All = false;
        mSparseBooleanArray = new SparseBooleanArray();
        notifyDataSetChanged();
        img_delete.setVisibility(View.GONE);
    }

    /**
     * Marks every position, rows not bound yet included, and rebinds all rows so each checkbox is
     * drawn checked.
     */
    public void SelectAll() {
        checked_All = true;
        for (int i = 0; i < array_image_urls.size(); i++) mSparseBooleanArray.put(i, true);
        notifyDataSetChanged();
        img_delete.setVisibility(View.VISIBLE);
    }

    public ArrayList<String> getCheckedItems() {
        ArrayList<String> checkedItems = new ArrayList<>();

        // Only positions inside the current list are scanned; SparseBooleanArray.get returns false
        // for unset keys, so unmarked rows are skipped.
        for (int i = 0; i < array_image_urls.size(); i++) {
            if (mSparseBooleanArray.get(i)) {
                checkedItems.add(array_image_urls.get(i));
            }
        }
        return checkedItems;
    }

    /**
     * Uses binary units: 1536 bytes is below 1024*1024, so it prints 1536 / 1024 as "1.50 Kb". A
     * size of 0 prints "0.00 Kb", and sizes of 1024^4 bytes or more return an empty string.
     */
    public static String getStringSizeLengthFile(long size) {

        DecimalFormat df = new DecimalFormat("0.00");

        float sizeKb = 1024.0f;
        float sizeMb = sizeKb * sizeKb;
        float sizeGb = sizeMb * sizeKb;
        float sizeTerra = sizeGb * sizeKb;


        if (size < sizeMb)
            return df.format(size / sizeKb) + " Kb";
        else if (size < sizeGb)
            return df.format(size / sizeMb) + " Mb";
        else if (size < sizeTerra)
            return df.format(size / sizeGb) + " Gb";

        return "";
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final CheckBox checkbox;
        final ImageView iv_image;
        final TextView tv_title, tv_size;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkbox = itemView.findViewById(R.id.checkbox);
            iv_image = itemView.findViewById(R.id.imageview);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_size = itemView.findViewById(R.id.tv_size);
        }
    }
}
