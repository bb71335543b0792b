/*
 * Fills a grid with the files of one duplicate group, one cell per ImageItem. Each cell has a
 * rounded, center-cropped Glide thumbnail, the file name, a play icon for video extensions and a
 * mark checkbox. Tapping a thumbnail opens audio and video files in an outside app through a
 * FileProvider URI, and other files in PreviewImageActivity. Ticking a checkbox adds the item to
 * the Exact or Similar deletion list and size total in AppVarAndFunctions, picked by the stored
 * tab index, and notifies the MarkedListener; unticking removes it again. The group's checkbox and
 * IndividualGroupData flag follow the marked count, and marking every item in a group is refused.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.PreviewImageActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.MarkedListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.GeneralUsed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.List;

public class GridViewAdapter extends ArrayAdapter
{
    /*Fields*/
    final List<IndividualGroupData> group_Of_duplicates;
    /**
     * Notified after each change to the Exact or Similar list.
     */
    private final MarkedListener marked_listener;
    /**
     * Index into group_Of_duplicates of the group this grid shows. Its group flag is updated
     * alongside parent_checkbox.
     */
    private final int group_set_position;
    private final Context mContext;
    /**
     * Starts the viewer and preview activities, while mContext serves inflation, Glide and the
     * FileProvider call.
     */
    private final Activity grid_activity;
    private final List<ImageItem> app_data;
    /**
     * The group-level checkbox outside this grid. It is set or cleared on every kept mark change.
     */
    private final CheckBox parent_checkbox;
    private final LayoutInflater layout_inflater;
    /**
     * Last size cached by getCount, sent to the preview as totalNumberOfFiles.
     */
    private int total_number_Of_files_inSet;

    public GridViewAdapter(int group_set_position,
                           List<IndividualGroupData> GroupOfDuplicates,
                           MarkedListener marked_listener,
                           Context mContext, Activity grid_activity,
                           List<ImageItem> app_data,
                           CheckBox parent_checkbox,
                           ImageLoader loader,
                           DisplayImageOptions options) {
        // Resource id 0 is passed because getView inflates its own layout.
        super(mContext, 0, app_data);
        this.mContext = mContext;
        this.grid_activity = grid_activity;
        this.group_Of_duplicates = GroupOfDuplicates;
        this.group_set_position = group_set_position;
        this.marked_listener = marked_listener;
        this.app_data = app_data;
        this.parent_checkbox = parent_checkbox;
        layout_inflater =  (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Caches the size on each call, and the preview intent reads that cached value.
        total_number_Of_files_inSet = app_data.size();
        return total_number_Of_files_inSet;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the ImageItem, so callers that want the item must read
        // app_data.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Holders are made only for fresh views, and recycled views reuse theirs. Both listeners are
     * set again for the current position on every call, so a recycled cell never acts on the item
     * it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ViewHolder groupOfDuplicatesViewHolder;
        final ImageItem item_Image = app_data.get(position);
        final ViewHolder viewHolder_Group;
        if (convertView == null)
        {
            convertView = layout_inflater.inflate(R.layout.item_duplicate_group_image, parent, false);
            groupOfDuplicatesViewHolder = new ViewHolder(convertView);

            // Setting the state here covers only new cells. It is set again near the end of
            // getView on every call, so recycled cells also show their own item's mark.
            groupOfDuplicatesViewHolder.checkBox.setChecked(item_Image.isImageCheckBox());
            groupOfDuplicatesViewHolder.checkBox.setTag(Integer.valueOf(position));
            convertView.setTag(groupOfDuplicatesViewHolder);
            viewHolder_Group = groupOfDuplicatesViewHolder;
        }
        else
        {
            viewHolder_Group = (ViewHolder) convertView.getTag();
        }
        viewHolder_Group.img_icon.setOnClickListener(v -> {
            final ImageItem clickedItem = app_data.get(position);

            String viewImagePath = "file://" + Uri.decode(clickedItem.getImage().trim());
            // Matches extensions anywhere in the path, case-sensitively except for the extra .MP4
            // test. Any match goes to an outside viewer.
            if(viewImagePath.contains(".mp4") || viewImagePath.contains(".3gp") || viewImagePath.contains(".avi") || viewImagePath.contains(".MP4")|| viewImagePath.contains(".mkv") || viewImagePath.contains(".mp3") || viewImagePath.contains(".wav") || viewImagePath.contains(".aac") || viewImagePath.contains(".wma") || viewImagePath.contains(".m4a") || viewImagePath.contains(".ogg")){
                Intent intent = new Intent(Intent.ACTION_VIEW);
                File file = new File(clickedItem.getImage());
                // The authority is the package name plus .provider. It must match a FileProvider
                // declared for the app, and the file must lie within that provider's shared paths,
                // or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".provider", file);
                Log.e("TAG", "openFile: "+uri);
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (extension.equalsIgnoreCase("") || mimetype == null) {
                    // if there is no extension or there is no definite mimetype, still try to open the file
                    intent.setDataAndType(uri, "text/*");
                } else {
                    intent.setDataAndType(uri, mimetype);
                }
                // Lets the chosen app read the content URI without storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                grid_activity.startActivity(Intent.createChooser(intent, "Open with"));
            }
            else {
                GeneralUsed.logmsg("Image path : "
                        + clickedItem.getImage() + " Date and Time: "
                        + new Date(clickedItem.getDateAndTime()));

                // Every other file opens in PreviewImageActivity, with the whole ImageItem passed
                // as a Serializable extra.
                Intent intent = new Intent(mContext, PreviewImageActivity.class);

                Bundle bundle = new Bundle();
                bundle.putSerializable("imageItem", clickedItem);
                intent.putExtras(bundle);
                intent.putExtra("totalNumberOfFiles", total_number_Of_files_inSet);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                grid_activity.startActivity(intent);
            }
        });

        // Each check change installs a new click handler that captures that change's isChecked.
        // The list work runs only on the click, so setChecked calls from getView or from the
        // refusal below just swap the handler and leave the lists alone.
        viewHolder_Group.checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                buttonView.setOnClickListener(view -> {
                    try {
                        // Only the marking branch counts. On unmark it stays 0, so the group check
                        // below clears parent_checkbox for any group of two or more.
                        int checked_count = 0;
                        ImageItem toggledItem = app_data.get(position);
                        toggledItem.setImageCheckBox(isChecked);
                        final int photos_group_size = getCount();

                        if (toggledItem.isImageCheckBox()) {
                            // The item just marked is already set, so it is part of this count.
                            for (int i = 0; i < getCount(); i++) {
                                if (app_data.get(i).isImageCheckBox()) {
                                    checked_count++;
                                }
                            }

                            // Can not select all images from a single group
                            if (checked_count != photos_group_size)
                                {
                                // Tab 1 is Similar and 0 is Exact, as recorded by the activity's
                                // header and swipe handlers.
                                if (AppVarAndFunctions.getTabSelected() == 1) {
                                    AppVarAndFunctions.file_To_Be_Deleted_Similar.add(toggledItem);
                                    AppVarAndFunctions.addSizeSimilar(toggledItem.getSizeOfTheFile());
                                    marked_listener.updateMarkedSimilar();
                                }
                                else if (AppVarAndFunctions.getTabSelected() == 0) {
                                    AppVarAndFunctions.file_To_Be_Deleted_Exact.add(toggledItem);
                                    AppVarAndFunctions.addSizeExact(toggledItem.getSizeOfTheFile());
                                    marked_listener.updateMarkedExact();
                                }
                                parent_checkbox.setChecked(true);
                                group_Of_duplicates.get(group_set_position).setGroupSetCheckBox(true);
                            }
                        }
                        else
                        {

                            if (AppVarAndFunctions.getTabSelected() == 1) {
                                // List.remove finds the entry by equals, so it drops an item equal
                                // to the one added when it was marked.
                                AppVarAndFunctions.file_To_Be_Deleted_Similar.remove(toggledItem);
                                AppVarAndFunctions.subSizeSimilar(toggledItem.getSizeOfTheFile());
                                marked_listener.updateMarkedSimilar();
                            }
                            else if (AppVarAndFunctions.getTabSelected() == 0) {
                                AppVarAndFunctions.file_To_Be_Deleted_Exact.remove(toggledItem);
                                AppVarAndFunctions.subSizeExact(toggledItem.getSizeOfTheFile());
                                marked_listener.updateMarkedExact();
                            }
                        }

                        // Group checkbox is checked once all but one image are selected
                        if (checked_count < photos_group_size - 1) {
                            // Example: in a group of 4, marking a second item gives checked_count
                            // 2, and 2 < 3, so the group box is cleared even though it was just
                            // set above. A third mark gives 3, which is not below 3, so the box
                            // stays checked.
                            parent_checkbox.setChecked(false);
                            group_Of_duplicates.get(group_set_position).setGroupSetCheckBox(false);
                        } else {
                            parent_checkbox.setChecked(true);
                            group_Of_duplicates.get(group_set_position).setGroupSetCheckBox(true);
                        }

                        // Example: in a group of 3 with two already marked, marking the third
                        // gives 3 == 3. Nothing was added to the lists, the message shows, and the
                        // item and its box are unticked again.
                        if (photos_group_size == checked_count) {
                            GeneralUsed.showmsg(mContext, "All photos of the same group cannot be selected.");
                            toggledItem.setImageCheckBox(false);
                            viewHolder_Group.checkBox.setChecked(false);
                            return;
                        }
                        // Reached only when the change is kept; stores the captured state again.
                        toggledItem.setImageCheckBox(isChecked);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }));

        if (viewHolder_Group.img_icon != null)
        {
            // show original image
            final ImageItem shownItem = app_data.get(position);
            String file_path_full = "file://" + Uri.decode(shownItem.getImage().trim());

            // Only these video extensions get the play icon, so audio files open in an outside
            // viewer but show no icon.
            if(file_path_full.contains(".mp4") || file_path_full.contains(".3gp") || file_path_full.contains(".avi") || file_path_full.contains(".MP4") || file_path_full.contains(".mkv")){
                viewHolder_Group.iv_play.setVisibility(View.VISIBLE);
            }else {
                viewHolder_Group.iv_play.setVisibility(View.GONE);
            }

                File filename = new File(file_path_full);
                viewHolder_Group.txt_size.setText("" + filename.getName());

            // Listed image and video extensions get a placeholder while loading. Anything else,
            // such as audio, shows ic_mp3 when Glide cannot decode it.
            if(file_path_full.contains(".png") || file_path_full.contains(".jpeg") || file_path_full.contains(".jpg") || file_path_full.contains(".webp") || file_path_full.contains(".mkv") || file_path_full.contains(".3gp") || file_path_full.contains(".mp4") || file_path_full.contains(".MP4") || file_path_full.contains(".avi")) {
                Glide.with(mContext).load(file_path_full).apply(new RequestOptions().placeholder(R.drawable.empty_photo)).transform(new CenterCrop(), new RoundedCorners(16)).into(viewHolder_Group.img_icon);
            } else{
                Glide.with(mContext).load(file_path_full).apply(new RequestOptions().error(R.drawable.ic_mp3)).transform(new CenterCrop(), new RoundedCorners(16)).into(viewHolder_Group.img_icon);
            }

            final boolean isChecked = shownItem.isImageCheckBox();
            // Runs after the check listener is set, so it only refreshes the state that this
            // position's click handler captures.
            viewHolder_Group.checkBox.setChecked(isChecked);
        }

        return convertView;
    }

    /**
     * Holds the four child views, found once per inflated cell and kept as the cell's tag.
     */
    static class ViewHolder
    {
        final ImageView img_icon;
        final CheckBox checkBox;
        final TextView txt_size;
        final ImageView iv_play;

        ViewHolder(View viewItem)
        {
            img_icon   = viewItem.findViewById(R.id.img_duplicate_image);
            checkBox = viewItem.findViewById(R.id.individualcheckbox);
            txt_size = viewItem.findViewById(R.id.show_size_on_image);
            iv_play = viewItem.findViewById(R.id.iv_play);
        }
    }
}
