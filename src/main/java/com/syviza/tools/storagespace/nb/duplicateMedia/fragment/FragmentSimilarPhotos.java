/*
 * Shows groups of similar photos held in the shared static state of AppVarAndFunctions, sorted by
 * the stored sort preference, and lets the user mark photos for deletion. SetData orders the
 * groups and builds an IndividualGroupAdapter. Selection is kept in
 * AppVarAndFunctions.file_To_Be_Deleted_Similar and its size counter, and setCheckBox, the adapter
 * and the deletion task all read and write that state. The delete bar opens a confirmation dialog
 * that starts DeleteSelectedFilesTask, and the options menu sorts, rescans, selects or deselects
 * all, or opens the matching-level dialog. The scroll position is saved in onPause and restored in
 * onResume.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.PreviewImageActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ScanMediaActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.adapter.IndividualGroupAdapter;
import com.syviza.tools.storagespace.nb.duplicateMedia.appallbgtask.DeleteSelectedFilesTask;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.IDeletionPermissionListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.MarkedListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.GeneralUsed;
import com.syviza.tools.storagespace.nb.duplicateMedia.utility.MaterialDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the MarkedListener for the adapters it builds, so marking a photo refreshes the delete
 * label through updateMarkedSimilar; the found, cleaned and deletion-response callbacks here do
 * nothing.
 */
public class FragmentSimilarPhotos extends Fragment implements MarkedListener,IDeletionPermissionListener {

    /**
     * Both are assigned in onCreateView and used later by the dialogs, the deletion task and the
     * adapters, so those paths rely on the view having been created first.
     */
    Activity similar_frag_activity;
    Context similar_frag_context;

    /**
     * The loader is configured for the activity in onCreateView, before SetData hands it and these
     * options to the adapter.
     */
    final ImageLoader imageLoader = AppVarAndFunctions.getImageLoadingInstance();
    final DisplayImageOptions imageloader_options = AppVarAndFunctions.getOptions();

    IndividualGroupAdapter individualGroupAdapter;

    LinearLayout lbl_nodata;

    /**
     * Static so code outside this fragment can reach the list; each onCreateView replaces it with
     * the new view's instance.
     */
    public static RecyclerView recyler_similar_photos;
    LinearLayoutManager mLayoutManager;

    /**
     * Static and null until the first onCreateView; the delete label is also rewritten through
     * updateMarkedSimilar.
     */
    public static RelativeLayout rel_delete=null;
    public static TextView txt_delete=null;

    View create_view;
    //  Dialog Variable
    Dialog conform_dialog;
    TextView conform_dialog_txt_header, conform_dialog_txt_message;
    Button conform_dialog_btn_yes, conform_dialog_btn_no;
    String conform_dialog_header, conform_dialog_message;

    /**
     * -1 means no position has been saved yet, and onResume then skips the restore.
     */
    int index = -1;
    int top = -1;

    /**
     * Holds the sorted groups that setCheckBox walks; listOfDupes_similar is rebuilt by SetData
     * and only its size is logged.
     */
    List<IndividualGroupData> groupOfDupes_similar = new ArrayList<IndividualGroupData>();;
    List<IndividualGroupData> listOfDupes_similar = new ArrayList<IndividualGroupData>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        create_view = inflater.inflate(R.layout.fragment_similar_data, container, false);
        rel_delete = create_view.findViewById(R.id.similar_rel_delete);
        txt_delete = create_view.findViewById(R.id.similar_txt_delete);
        txt_delete.setText("");
        // Shows the dialog only when the shared selection is non-empty; otherwise it shows a
        // toast.
        rel_delete.setOnClickListener((v)->{

            if (AppVarAndFunctions.file_To_Be_Deleted_Similar.size() != 0) {
                ConformDeleteDialog();
            } else {
                Toast.makeText(requireActivity(), "select at least one file", Toast.LENGTH_SHORT).show();
            }
        });
        // Both contexts must be set before SetData runs, because its sort lookup reads the stored
        // preference through the application context.
        similar_frag_activity = getActivity();
        similar_frag_context = similar_frag_activity.getApplicationContext();

        /** Initialize Image loader **/
        AppVarAndFunctions.configureImageLoader(imageLoader, getActivity());

        lbl_nodata=create_view.findViewById(R.id.ll_noMedia);
        lbl_nodata.setVisibility(View.GONE);
        recyler_similar_photos = create_view.findViewById(R.id.recycler_view_similar);

        // Runs after every view it touches has been found, since it switches the empty-state
        // layout, the delete bar and the list.
        SetData();
        // Needed so that onCreateOptionsMenu is called and the sort, rescan and selection items
        // appear.
        setHasOptionsMenu(true);
        return create_view;
    }

    private void SetData() {
        // "dateUp" and "sizeUp" map to the descending sorts and the "Down" keys to the ascending
        // ones. If the stored key matches none of the four, the field keeps its earlier value,
        // which on first creation is the empty list, so the empty-state layout is shown.
        if (AppVarAndFunctions.getSortBy(similar_frag_context).equalsIgnoreCase("dateUp")) {
            groupOfDupes_similar = MaterialDialog.sortByDateDescending(AppVarAndFunctions.getGroupOfDuplicatesSimilar());
        } else if (AppVarAndFunctions.getSortBy(similar_frag_context).equalsIgnoreCase("dateDown")) {
            groupOfDupes_similar = MaterialDialog.sortByDateAscending(AppVarAndFunctions.getGroupOfDuplicatesSimilar());
        } else if (AppVarAndFunctions.getSortBy(similar_frag_context).equalsIgnoreCase("sizeUp")) {
            groupOfDupes_similar = MaterialDialog.sortBySizeDescending(AppVarAndFunctions.getGroupOfDuplicatesSimilar());
        } else if (AppVarAndFunctions.getSortBy(similar_frag_context).equalsIgnoreCase("sizeDown")) {
            groupOfDupes_similar = MaterialDialog.sortBySizeAscending(AppVarAndFunctions.getGroupOfDuplicatesSimilar());
        }

        listOfDupes_similar = new ArrayList<>();

        if (groupOfDupes_similar != null) {
            for (int i = 0; i < groupOfDupes_similar.size(); i++) {

                IndividualGroupData data = groupOfDupes_similar.get(i);
                // Clears every group and image check box, the first image included, so the list
                // opens with nothing checked.
                data.setGroupSetCheckBox(false);
                List<ImageItem> lstData = new ArrayList<>();

                for (int j = 0; j < data.getIndividualGrpOfDupes().size(); j++) {
                    ImageItem image = data.getIndividualGrpOfDupes().get(j);
                    if (j == 0) {
                        image.setImageCheckBox(false);
                    } else {
                        image.setImageCheckBox(false);
                    }
                    lstData.add(image);

                }
                data.setIndividualGrpOfDupes(lstData);
                listOfDupes_similar.add(data);
            }
        }

        Log.e("Similar ::", "Similar Images Size : " + listOfDupes_similar.size());

        if (groupOfDupes_similar.size() > 0) {
            lbl_nodata.setVisibility(View.GONE);
            rel_delete.setVisibility(View.VISIBLE);
            // setCheckBox(false) also empties the shared selection and resets its size counter
            // before the adapter gets the groups.
            individualGroupAdapter = new IndividualGroupAdapter(getActivity(),getActivity(),setCheckBox(false),this,imageLoader,imageloader_options);
            mLayoutManager = new LinearLayoutManager(getActivity());
            recyler_similar_photos.setLayoutManager(mLayoutManager);
            recyler_similar_photos.setAdapter(individualGroupAdapter);

        } else {
            lbl_nodata.setVisibility(View.VISIBLE);
            rel_delete.setVisibility(View.GONE);
        }
    }

    private void ConformDeleteDialog(){
        // A new dialog is built on each tap, and its buttons are looked up in the dialog_rate
        // layout.
        conform_dialog = new Dialog(getActivity(), R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        conform_dialog_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        conform_dialog_txt_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        conform_dialog_header = "Delete";
        conform_dialog_message = "Are you sure you want to delete this images?";
        conform_dialog_txt_header.setText(conform_dialog_header);
        conform_dialog_txt_message.setText(conform_dialog_message);
        conform_dialog_btn_yes.setText("Delete");
        conform_dialog_btn_no.setText("Cancel");

        conform_dialog_btn_yes.setOnClickListener((v)->{
            // Checks the selection again because it can change between the bar tap and this click.
            if (AppVarAndFunctions.file_To_Be_Deleted_Similar.size() > 0) {
                startSimilarDeletion();
            } else {
                Toast.makeText(similar_frag_context, "Please select at least one photo.", Toast.LENGTH_SHORT).show();
            }
            // Closes the dialog on both branches.
            conform_dialog.dismiss();
        });

        conform_dialog_btn_no.setOnClickListener((v)->{
            conform_dialog.dismiss();
        });

        conform_dialog.show();
    }

    /**
     * Both branches pass the same shared selection, the full similar group list and this fragment
     * as listener; only the singular or plural prompt differs.
     */
    private void startSimilarDeletion() {

        if (AppVarAndFunctions.file_To_Be_Deleted_Similar.size() == 1) {
            new DeleteSelectedFilesTask(
                    similar_frag_context,
                    similar_frag_activity,
                    "Are you sure you want to delete selected similar photo?",
                    AppVarAndFunctions.file_To_Be_Deleted_Similar,
                    AppVarAndFunctions.getGroupOfDuplicatesSimilar(),
                    this).execute();
        } else {
            new DeleteSelectedFilesTask(
                    similar_frag_context,
                    similar_frag_activity,
                    "Are you sure you want to delete selected similar photos?",
                    AppVarAndFunctions.file_To_Be_Deleted_Similar,
                    AppVarAndFunctions.getGroupOfDuplicatesSimilar(),
                    this).execute();
        }

    }

    /**
     * Sets every group's check box to selectionValue and every image except the first in each
     * group. With true, a group of 3 images adds images 1 and 2 to the selection and their sizes
     * to the counter, while image 0 stays unchecked. A group of one image adds nothing. Returns
     * the same group objects in a new list.
     */
    private List<IndividualGroupData> setCheckBox(boolean selectionValue){

        List<IndividualGroupData> listOfDupes=new ArrayList<IndividualGroupData>();

        // Cleared first, so repeating select-all does not add the same images twice.
        AppVarAndFunctions.file_To_Be_Deleted_Similar.clear();
        AppVarAndFunctions.size_Of_File_Similar=0;

        if(groupOfDupes_similar != null)
        {
            for (int i = 0; i < groupOfDupes_similar.size(); i++) {
                IndividualGroupData data = groupOfDupes_similar.get(i);
                data.setGroupSetCheckBox(selectionValue);
                List<ImageItem> lstData = new ArrayList<>();


                for (int j = 0; j < data.getIndividualGrpOfDupes().size(); j++) {
                    ImageItem image = data.getIndividualGrpOfDupes().get(j);
                    if (j == 0) {
                        image.setImageCheckBox(false);
                    } else {
                        if(selectionValue)
                        {
                            AppVarAndFunctions.file_To_Be_Deleted_Similar.add(image);
                            AppVarAndFunctions.addSizeSimilar(image.getSizeOfTheFile());
                        }
                        // Called for each non-first image even when deselecting, so the label
                        // shows the emptied selection afterwards.
                        updateMarkedSimilar();
                        image.setImageCheckBox(selectionValue);
                    }
                    lstData.add(image);
                }
                data.setIndividualGrpOfDupes(lstData);
                listOfDupes.add(data);
            }
        }
        return listOfDupes;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.duplicate_similar_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Records tab 1 as the selected tab for every menu item, before the item is dispatched.
        AppVarAndFunctions.setTabSelected(1);
        int id = item.getItemId();
        if (id == R.id.duplicate_action_sort) {
            Log.e("Similar Fragment :","Sort By Click...");
            SimilarSortBy();
        } else if (id == R.id.duplicate_action_rescan) {
            ScanScreen();
        } else if (id == R.id.duplicate_action_selectall) {
            SimilarSelectAllAndDeselectAll(true);
        } else if (id == R.id.duplicate_action_deselectall) {
            SimilarSelectAllAndDeselectAll(false);
        } else if (id == R.id.duplicate_action_settings) {
            new MaterialDialog(similar_frag_context,similar_frag_activity).MatchingLevelSetupDialog(1);
        }

        // Returns the superclass result even when an item was handled here.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes any open scan or preview activity through their static references, resets the
     * similar selection, size, popup flag and totals, then starts a new scan without animation and
     * finishes the host activity.
     */
    private void ScanScreen(){
        if (ScanMediaActivity.scan_images_activity != null) {
            ScanMediaActivity.scan_images_activity.finish();
        }
        if (PreviewImageActivity.preview_activity != null) {
            PreviewImageActivity.preview_activity.finish();
        }
        AppVarAndFunctions.file_To_Be_Deleted_Similar.clear();
        AppVarAndFunctions.size_Of_File_Similar=0;
        AppVarAndFunctions.ONE_TIME_POPUP = false;
        AppVarAndFunctions.setMemoryRegainedSimilar("");
        AppVarAndFunctions.setTotalDuplicatesSimilar(0);

        Intent intent = new Intent(getActivity(), ScanMediaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        similar_frag_activity.startActivity(intent);
        similar_frag_activity.finish();
    }

    private void SimilarSortBy(){
        GeneralUsed.logmsg("Sort by in Similar!!!");
        // Passes this fragment as listener, together with the unsorted group list and the
        // configured image loader.
        new MaterialDialog(similar_frag_context, similar_frag_activity).sortBy(similar_frag_context,similar_frag_activity,AppVarAndFunctions.getGroupOfDuplicatesSimilar(),this,imageLoader,imageloader_options);
    }

    /**
     * Builds a new adapter and layout manager over the groups returned by setCheckBox, which has
     * already rewritten the shared selection.
     */
    private void SimilarSelectAllAndDeselectAll(boolean isAllSelected){

        individualGroupAdapter = new IndividualGroupAdapter(similar_frag_context,similar_frag_activity,setCheckBox(isAllSelected),this,imageLoader,imageloader_options);
        recyler_similar_photos = create_view.findViewById(R.id.recycler_view_similar);
        mLayoutManager = new LinearLayoutManager(similar_frag_context);
        recyler_similar_photos.setLayoutManager(mLayoutManager);
        recyler_similar_photos.setAdapter(individualGroupAdapter);
    }

    @Override
    public void photosCleanedExact(int size) {

    }

    @Override
    public void photosCleanedSimilar(int size) {

    }

    @Override
    public void updateMarkedExact() {
        // A sort from this tab gives the Exact grids this fragment as listener.
        FragmentExactPhotos.txt_delete.setText("Selected: " + AppVarAndFunctions.file_To_Be_Deleted_Exact.size() + " (" + AppVarAndFunctions.sizeInString() + ")");
    }

    @Override
    public void updateMarkedSimilar() {
        // Shows the count of marked photos next to AppVarAndFunctions.sizeInString(); with two
        // photos marked the label starts "Selected: 2".
        txt_delete.setText("Selected: " + AppVarAndFunctions.file_To_Be_Deleted_Similar.size() + " (" + AppVarAndFunctions.sizeInString() + ")");
    }

    @Override
    public void updateDuplicateFoundExact(int TotalDupes) {

    }

    @Override
    public void updateDuplicateFoundSimilar(int TotalDupes) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Only saves when SetData has created a layout manager, which happens only when groups
        // were found.
        if (mLayoutManager != null) {
            // save index and top position
            index = mLayoutManager.findFirstVisibleItemPosition();
            View v = recyler_similar_photos.getChildAt(0);
            // Stores the first visible row's offset from the top padding. If row 4 is first and
            // its view sits at -30 with no padding, index becomes 4 and top -30.
            top = (v == null) ? 0 : (v.getTop() - recyler_similar_photos.getPaddingTop());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (index != -1) {
            if (mLayoutManager != null) {
                // Scrolls back to the saved row and offset, so the example restores row 4 shifted
                // 30 pixels up.
                mLayoutManager.scrollToPositionWithOffset(index, top);
            }
        }
    }

    @Override
    public void deletionResponseLister(Object response, boolean status, String logmessage, Object success) {
    }
}
