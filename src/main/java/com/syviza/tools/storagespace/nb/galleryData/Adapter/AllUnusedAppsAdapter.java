/*
 * Shows a list of UnusedAppsClass entries in a RecyclerView with the row_all_apps layout, one row
 * per entry with icon, name, package and size, and passes row taps to a subclass. The list from
 * the constructor is kept by reference, so the item count and bound rows reflect whatever it holds
 * now, and changes to it must be reported to the adapter. onCreateViewHolder inflates a row,
 * DataHolder keeps its views, and onBindViewHolder fills them and routes the tap to the abstract
 * onAllInstalledListClickItem.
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
import com.syviza.tools.storagespace.nb.classes.UnusedAppsClass;

import java.util.ArrayList;

public abstract class AllUnusedAppsAdapter extends RecyclerView.Adapter<AllUnusedAppsAdapter.DataHolder> {

    Context mContext;
    ArrayList<UnusedAppsClass> array_data;

    public AllUnusedAppsAdapter(Context context, ArrayList<UnusedAppsClass> arraylist) {
        this.mContext = context;
        this.array_data = arraylist;
    }

    @Override
    public AllUnusedAppsAdapter.DataHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // With attachToRoot false the parent only supplies layout params; RecyclerView attaches
        // the row.
        return new AllUnusedAppsAdapter.DataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_apps, parent, false));
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        public ImageView img_app_icon;
        public TextView txt_app_name, txt_app_package, txt_app_size;

        /**
         * The row's child views are found once here so binding only assigns values.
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
        final UnusedAppsClass menu_item_data = array_data.get(position);
        // Each string is trimmed before it is shown; any null field makes trim throw
        // NullPointerException.
        String app_name = menu_item_data.app_name.trim();
        String app_package = menu_item_data.app_package.trim();
        String app_size = menu_item_data.app_size.trim();
        Drawable icon_drawable = menu_item_data.icon_drawable;

        holder.img_app_icon.setImageDrawable(icon_drawable);
        holder.txt_app_name.setText(app_name);
        holder.txt_app_package.setText(app_package);
        holder.txt_app_size.setText(app_size);

        // Rebinding replaces the listener, so a recycled holder never keeps the tap handler of its
        // earlier item.
        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The tap reads the holder's current adapter position rather than the position
                // from bind time.
                int click_position = holder.getAdapterPosition();
                AllUnusedAppsAdapter.this.onAllInstalledListClickItem(click_position, view);
            }
        });
    }

    /**
     * Called on each row tap with the adapter position and the tapped row view; the subclass
     * supplies the action.
     */
    public abstract void onAllInstalledListClickItem(int position, View view);

    @Override
    public int getItemCount() {
        return this.array_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView recycles a holder only for the same
        // position.
        return position;
    }
}
