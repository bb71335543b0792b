/*
 * Shows installed apps in a RecyclerView, with one row per AppData item giving the app's name,
 * package name, icon and total size. Each row reads its label and icon from the PackageManager
 * taken from the context at construction, using the item's PackageInfo. Size_Converter formats the
 * total size. Tapping a row's uninstall image passes the package name to the hosting
 * GallerySystemAppsActivity.
 */
package com.syviza.tools.storagespace.nb.Gallery_Data.Adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.Gallery_Data.GallerySystemAppsActivity;
import com.syviza.tools.storagespace.nb.R;

import java.text.DecimalFormat;
import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Object> mRecyclerViewItems;
    private final Context mContext;
    PackageManager packageManager;
    /**
     * Holds the position of the row whose uninstall image was tapped most recently.
     */
    int selected_position;

    public AppsAdapter(Context context, List<Object> recyclerViewItems) {
        this.mRecyclerViewItems = recyclerViewItems;
        this.mContext = context;
        packageManager = context.getPackageManager();
    }

    /**
     * Picks the unit index as floor(log base 1024 of bytes) and formats bytes divided by 1024 to
     * that power with at most one decimal. For example, 1536 gives a ratio of about 1.06, so the
     * index is 1 and the result is "1.5 KB". Zero or a negative value returns "0" with no unit.
     * The units array covers counts below 1024 to the fifth power.
     */
    public static String Size_Converter(long bytes) {
        if (bytes <= 0) return "0";
        final String[] units = new String[]{
                "B", "KB", "MB", "GB", "TB"
        };
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(1024));
        return String.valueOf(new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups]);
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {
        TextView apkName,apppkgname ,appTotalSize;
        ImageView mywork_row_image,img_app_info,img_uninstall;

        MenuItemViewHolder(View view) {
            super(view);

            apkName = view.findViewById(R.id.appname);
            apppkgname = view.findViewById(R.id.apppkgname);
            appTotalSize = view.findViewById(R.id.appTotalSize);
            mywork_row_image = view.findViewById(R.id.mywork_row_image);
            img_app_info = view.findViewById(R.id.img_app_info);
            img_uninstall = view.findViewById(R.id.img_uninstall);
        }
    }
    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;

        // Each item must be an AppData with its PackageInfo set, because the cast and the
        // applicationInfo reads depend on it.
        final AppData menu_item_data = (AppData) mRecyclerViewItems.get(position);
        PackageInfo pkg_info = menu_item_data.getPkg_info();

        // The label and icon are looked up again on every bind; the AppData name and icon fields
        // are not used here.
        final String appName = packageManager.getApplicationLabel(pkg_info.applicationInfo).toString();
        Drawable appIcon = packageManager.getApplicationIcon(pkg_info.applicationInfo);

        final String appPkg = pkg_info.packageName;
        menuItemHolder.apkName.setText(appName);
        menuItemHolder.mywork_row_image.setBackground(appIcon);
        menuItemHolder.apppkgname.setText(appPkg);
        // The stored total size must be decimal digits, since Long.parseLong throws
        // NumberFormatException on null or any other text.
        menuItemHolder.appTotalSize.setText(Size_Converter(Long.parseLong(menu_item_data.getApptotalSize())));

        menuItemHolder.img_uninstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound. mContext must be a
                // GallerySystemAppsActivity or the cast fails.
                selected_position = position;
                ((GallerySystemAppsActivity) mContext).UnInstall_App(appPkg);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_apps, parent, false);
        return new MenuItemViewHolder(view);
    }
}
