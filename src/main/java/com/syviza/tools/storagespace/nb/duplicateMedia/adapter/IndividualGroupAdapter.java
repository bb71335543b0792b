/*
 * RecyclerView adapter with one row per duplicate group. Each row has a check box titled with the
 * set number and file count, and a GridView whose own GridViewAdapter shows that group's files.
 * Checking the group box marks every file after the first, and unchecking it unmarks them all.
 * Marks go into the shared AppVarAndFunctions lists and size totals for the tab selected there,
 * exact or similar, and markedListener is told to refresh its counts.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.MarkedListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;

import java.util.List;

/**
 * One row per group of duplicates: a group check box and a grid of its files. Checking the group
 * marks every file but the first on the current tab; unchecking it unmarks them all.
 */
public class IndividualGroupAdapter extends RecyclerView.Adapter<IndividualGroupAdapter.ViewHolder> {
    private final Context mContext;
    private final Activity mActivity;
    /**
     * Each group keeps its check state and its file list; the state is read back whenever the
     * group's row is bound.
     */
    private final List<IndividualGroupData> groupOfDuplicates;
    private final MarkedListener markedListener;
    private final ImageLoader imageLoader;
    private final DisplayImageOptions options;

    public IndividualGroupAdapter(Context mContext, Activity mActivity, List<IndividualGroupData> groupOfDuplicates,
                                  MarkedListener markedListener, ImageLoader imageLoader, DisplayImageOptions options) {
        this.mContext = mContext;
        this.mActivity = mActivity;
        this.groupOfDuplicates = groupOfDuplicates;
        this.markedListener = markedListener;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_duplicate_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final IndividualGroupData group = groupOfDuplicates.get(position);
        final List<ImageItem> items = group.getIndividualGrpOfDupes();
        holder.checkBox.setText("Set " + (position + 1) + " (" + items.size() + " files)");
        // Rows are recycled, so the check box is set from the saved group state on each bind.
        holder.checkBox.setChecked(group.isGroupSetCheckBox());
        // A new grid adapter is made on each bind, tied to this row's check box and position.
        final GridViewAdapter gridViewAdapter = new GridViewAdapter(position, groupOfDuplicates, markedListener,
                mContext, mActivity, items, holder.checkBox, imageLoader, options);
        holder.gridView.setAdapter(gridViewAdapter);
        // The grid does not scroll inside the list, so it is made tall enough for all its rows.
        holder.gridView.getLayoutParams().height = (int) ((items.size() + 2) / 3
                * 114 * mContext.getResources().getDisplayMetrics().density);

        holder.checkBox.setOnClickListener(v -> {
            // The click has already toggled the box, so isChecked holds the new state.
            boolean isChecked = holder.checkBox.isChecked();
            // Tab 1 selects the similar list and totals; any other tab uses the exact ones.
            boolean similar = AppVarAndFunctions.getTabSelected() == 1;
            List<ImageItem> marked = similar ? AppVarAndFunctions.file_To_Be_Deleted_Similar
                    : AppVarAndFunctions.file_To_Be_Deleted_Exact;
            for (int i = 0; i < items.size(); i++) {
                ImageItem item = items.get(i);
                // The first file is kept: checking a group of three marks items 1 and 2 only.
                boolean mark = isChecked && i > 0;
                // Only files whose mark changes touch the lists and totals, so checking a partly
                // marked group adds each file just once. Unchecking subtracts the size of each
                // file that was marked.
                if (item.isImageCheckBox() != mark) {
                    item.setImageCheckBox(mark);
                    // A negative size takes the file's bytes back off the running total.
                    long size = mark ? item.getSizeOfTheFile() : -item.getSizeOfTheFile();
                    if (mark) {
                        marked.add(item);
                    } else {
                        marked.remove(item);
                    }
                    if (similar) {
                        AppVarAndFunctions.addSizeSimilar(size);
                    } else {
                        AppVarAndFunctions.addSizeExact(size);
                    }
                }
            }
            if (similar) {
                markedListener.updateMarkedSimilar();
            } else {
                markedListener.updateMarkedExact();
            }
            // Saved so the row shows the same state when it is bound again.
            group.setGroupSetCheckBox(isChecked);
            // Redraws the grid so each file's box matches its new mark.
            gridViewAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return groupOfDuplicates.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final GridView gridView;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.group_checkbox);
            gridView = itemView.findViewById(R.id.group_grid_view);
        }
    }
}
