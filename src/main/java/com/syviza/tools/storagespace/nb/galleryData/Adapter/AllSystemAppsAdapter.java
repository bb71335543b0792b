/*
 * Shows a list of SystemAppsClass entries in a RecyclerView with the shared row_all_apps layout,
 * one row per entry with icon, name, package and size, and passes row taps to a subclass. The
 * constructor's list is kept by reference, so the item count and bound rows follow its current
 * contents, and changes to it must be reported to the adapter. onCreateViewHolder inflates a row,
 * DataHolder caches its views, and onBindViewHolder fills them and routes the tap to the abstract
 * onAllSystemListClickItem.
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
import com.syviza.tools.storagespace.nb.classes.SystemAppsClass;

import java.util.ArrayList;

public abstract class AllSystemAppsAdapter extends RecyclerView.Adapter<AllSystemAppsAdapter.DataHolder> {

    Context mContext;
    ArrayList<SystemAppsClass> array_data;

    public AllSystemAppsAdapter(Context context, ArrayList<SystemAppsClass> arraylist) {
        this.mContext = context;
        this.array_data = arraylist;
    }

    @Override
    public AllSystemAppsAdapter.DataHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false so the row gets the parent's layout params while RecyclerView adds
        // it to the list itself.
        return new AllSystemAppsAdapter.DataHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_apps, parent, false));
    }

    public class DataHolder extends RecyclerView.ViewHolder {
        RelativeLayout rel_main;
        public ImageView img_app_icon;
        public TextView txt_app_name, txt_app_package, txt_app_size;

        /**
         * The row's views are looked up once here and reused on every later bind.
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
        final SystemAppsClass menu_item_data = array_data.get(position);
        // Texts are trimmed before display; a null field throws NullPointerException at trim.
        String app_name = menu_item_data.app_name.trim();
        String app_package = menu_item_data.app_package.trim();
        String app_size = menu_item_data.app_size.trim();
        Drawable icon_drawable = menu_item_data.icon_drawable;

        holder.img_app_icon.setImageDrawable(icon_drawable);
        holder.txt_app_name.setText(app_name);
        holder.txt_app_package.setText(app_package);
        holder.txt_app_size.setText(app_size);

        // Each bind installs a fresh listener, replacing the one from whatever item the holder
        // showed before.
        holder.rel_main.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Taking the position at tap time means a row moved after binding still reports
                // where it now is.
                int click_position = holder.getAdapterPosition();
                AllSystemAppsAdapter.this.onAllSystemListClickItem(click_position, view);
            }
        });
    }

    /**
     * Implemented by the subclass; receives the adapter position of the tapped row and the row
     * layout view.
     */
    public abstract void onAllSystemListClickItem(int position, View view);

    @Override
    public int getItemCount() {
        return this.array_data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each position its own type, so a holder is
        // recycled only for that same position.
        return position;
    }
}
