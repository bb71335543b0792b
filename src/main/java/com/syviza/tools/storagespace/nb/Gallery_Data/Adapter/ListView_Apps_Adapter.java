/*
 * Shows installed apps in a RecyclerView, one row per item, where each item must be an AppData
 * that wraps a PackageInfo and keeps its total size as a decimal string. Binding looks up each
 * app's label and icon through the PackageManager taken at construction, and formats the size with
 * Size_Converter. It also wires two row buttons: the info button puts the row's PackageInfo in
 * AppHelper.packageInfo, and the uninstall button records the position and hands the package name
 * to the hosting Gallery_Inst_Apps_Activity.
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

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.Gallery_Data.Gallery_Inst_Apps_Activity;
import com.syviza.tools.storagespace.nb.R;

import java.text.DecimalFormat;
import java.util.List;

public class ListView_Apps_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Position of the row whose uninstall button was tapped last; it is written only in that click
     * handler.
     */
    int selected_position;
    PackageManager packageManager;
    private final Context mContext;
    private final List<Object> mRecyclerViewItems;

    /**
     * The context must be a Gallery_Inst_Apps_Activity, because the uninstall click casts it to
     * that type. The list is kept by reference, not copied.
     */
    public ListView_Apps_Adapter(Context context, List<Object> recyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = recyclerViewItems;

        packageManager = context.getPackageManager();
    }


    /**
     * Scales a byte count by powers of 1024 and picks the unit from the number of whole 1024
     * steps; zero or negative input returns the bare string "0". Example: for 1536,
     * log10(1536)/log10(1024) ≈ 1.06 truncates to 1, and 1536/1024 = 1.5, so the result is "1.5
     * KB"; 500 takes 0 steps and gives "500 B".
     */
    public static String Size_Converter(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so the type is always 0 and onBindViewHolder has a
        // single case.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mRecyclerViewItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
                final AppData appData = (AppData) mRecyclerViewItems.get(position);
                final PackageInfo pi = appData.getPkg_info();

                final String appname = packageManager.getApplicationLabel(pi.applicationInfo).toString();
                final Drawable drawable =
                        packageManager.getApplicationIcon(pi.applicationInfo);
                final String appPkg = pi.packageName;
                menuHolder.apkName.setText(appname);
                menuHolder.mywork_row_image.setBackground(drawable);
                menuHolder.apppkgname.setText(appPkg);
                // The stored size is a string parsed here; text that is not a whole number throws
                // NumberFormatException during binding.
                menuHolder.appTotalSize.setText(Size_Converter(Long.parseLong(appData.getApptotalSize())));

                menuHolder.img_app_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only stores this row's PackageInfo in the static AppHelper field; this
                        // listener does nothing else.
                        AppHelper.packageInfo = pi;

                    }
                });

                menuHolder.img_uninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position captured when the row was bound is saved before the
                        // activity is asked to uninstall appPkg.
                        selected_position = position;
                        ((Gallery_Inst_Apps_Activity) mContext).UnInstall_App(appPkg);
                    }
                });

                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Every view type gets the list_row_apps layout; viewType is not consulted.
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_apps, parent, false);
        return new MenuItemViewHolder(view);
    }

    public class NativeExpressAdViewHolder extends RecyclerView.ViewHolder {


        NativeExpressAdViewHolder(View view) {
            super(view);

        }
    }

    public class MenuItemViewHolder extends RecyclerView.ViewHolder {


        TextView apkName, apppkgname, appTotalSize;
        ImageView mywork_row_image, img_app_info, img_uninstall;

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

}
