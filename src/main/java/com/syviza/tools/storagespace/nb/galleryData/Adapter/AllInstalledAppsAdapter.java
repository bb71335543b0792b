/*
 * Shows a list of InstalledAppsClass entries in a RecyclerView, one row_all_apps row per entry
 * with icon, name, package and size text, and passes row taps to a subclass. The list given to the
 * constructor is kept by reference, so getItemCount and onBindViewHolder always read its current
 * contents, and anyone changing it must notify the adapter. onCreateViewHolder inflates a row,
 * DataHolder looks up its views once, and onBindViewHolder fills them and sends the tap to the
 * abstract onAllInstalledListClickItem.
 */
package com.syviza.tools.storagespace.nb.galleryData.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.classes.InstalledAppsClass;

import java.util.ArrayList;

public abstract class AllInstalledAppsAdapter extends RecyclerView.Adapter<AllInstalledAppsAdapter.DataHolder> {

    Context mContext;
    ArrayList<InstalledAppsClass> array_data;

    public AllInstalledAppsAdapter(Context context, ArrayList<InstalledAppsClass> arraylist) {
        this.mContext = context;
        this.array_data = arraylist;
    }

    @Override
    public AllInstalledAppsAdapter.DataHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params, while
        // RecyclerView attaches the row itself.
        return new AllInstalledAppsAdapter.DataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_apps, parent, false));
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        public ImageView img_app_icon;
        public TextView txt_app_name, txt_app_package, txt_app_size;

        /**
         * Views are found once per holder, so each later bind only sets values.
         */
        DataHolder(View v) {
            super(v);
            this.rel_main = v.findViewById(R.id.row_apps_rel_main);
            this.img_app_icon = v.findViewById(R.id.row_apps_img_icon);
            this.txt_app_name = v.findViewById(R.id.row_apps_txt_app_name);
            this.txt_app_package = v.findViewById(R.id.row_apps_txt_app_package);
            this.txt_app_size = v.findViewById(R.id.row_apps_txt_total_size);
        }
    }

    @Override
    public void onBindViewHolder(DataHolder holder, final int position) {
        final InstalledAppsClass menu_item_data = array_data.get(position);
        // Each text is trimmed before display, so leading and trailing spaces are not shown; the
        // fields must be non-null, because trim on null throws NullPointerException.
        String app_name = menu_item_data.app_name.trim();
        String app_package = menu_item_data.app_package.trim();
        String app_size = menu_item_data.app_size.trim();
        Drawable icon_drawable = menu_item_data.icon_drawable;

        holder.img_app_icon.setImageDrawable(icon_drawable);
        holder.txt_app_name.setText(app_name);
        holder.txt_app_package.setText(app_package);
        holder.txt_app_size.setText(app_size);

        // A new listener is set on every bind and replaces the one left from the holder's previous
        // item.
        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The position is read when the tap happens, not captured at bind time, so a row
                // that has moved since binding reports its current index.
                int click_position = holder.getAdapterPosition();
                AllInstalledAppsAdapter.this.onAllInstalledListClickItem(click_position, view);
            }
        });
    }

    /**
     * The subclass decides what a tap does; position is the adapter position and view is the
     * tapped row layout.
     */
    public abstract void onAllInstalledListClickItem(int position, View view);

    @Override
    public int getItemCount() {
        return this.array_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position; the viewType this passes to onCreateViewHolder is ignored there.
        return position;
    }
}
