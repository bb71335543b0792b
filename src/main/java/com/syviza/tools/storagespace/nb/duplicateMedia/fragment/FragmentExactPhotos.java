/*
 * Shows groups of exact duplicate photos in a list, lets the user mark copies and deletes the
 * marked files after a confirmation dialog. onCreateView wires the delete bar and calls setData,
 * which sorts the shared exact-duplicate groups by the stored sort key, clears every mark and
 * builds the adapter from setCheckBox. The selection lives in static state in AppVarAndFunctions
 * (file_To_Be_Deleted_Exact and size_Of_File_Exact): setCheckBox rebuilds it, and
 * updateMarkedExact shows its count on the delete bar. The options menu re-sorts, rescans, selects
 * or deselects all, or opens matching settings, and onPause and onResume keep the scroll position.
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

import com.syviza.tools.storagespace.nb.EUGeneralHelper;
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
 * Acts as the MarkedListener handed to every adapter it builds, and as the deletion listener
 * handed to DeleteSelectedFilesTask, whose callback here has an empty body.
 */
public class FragmentExactPhotos extends Fragment implements MarkedListener, IDeletionPermissionListener {

    /**
     * Holds the sorted groups that setCheckBox walks. On a new instance, a sort key matching none
     * of the four branches in setData leaves this list empty, so the no-data label is shown.
     */
    List<IndividualGroupData> groupOfDupes_exact = new ArrayList<>();
    List<IndividualGroupData> listOfDupes_exact = new ArrayList<>();
    RecyclerView.LayoutManager mLayoutManager;
    LinearLayout lbl_nodata;
    View create_view;
    /**
     * Static, so it points at the label from the most recently created view of this fragment.
     */
    public static TextView txt_delete;

    public static RelativeLayout rel_delete;
    Activity exact_frag_activity;
    Context exact_frag_context;
    IndividualGroupAdapter individualGroupAdapter;
    public static RecyclerView recyler_exact_photos;
    /**
     * A value of -1 means no scroll position has been saved yet. onPause stores the first visible
     * position and its pixel offset here, and onResume restores them.
     */
    int index = -1, top = -1;

    /**
     * The shared loader and options are passed to each adapter and to the sort dialog, so all
     * lists load thumbnails the same way.
     */
    final ImageLoader imageLoader=AppVarAndFunctions.getImageLoadingInstance();
    final DisplayImageOptions imageloader_options = AppVarAndFunctions.getOptions();

    public FragmentExactPhotos() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * updateMarkedExact acts on this fragment, and updateMarkedSimilar on the Similar tab's label
     * (a sort from here gives the Similar grids this fragment as listener); the other listener
     * callbacks have empty bodies.
     */
    @Override
    public void photosCleanedExact(int presentCount) {

    }

    @Override
    public void updateDuplicateFoundExact(int presentCount) {

    }

    @Override
    public void photosCleanedSimilar(int presentCount) {

    }

    @Override
    public void updateDuplicateFoundSimilar(int presentCount) {

    }

    @Override
    public void updateMarkedSimilar() {
        // Writes into the Similar tab's static label, using the Similar selection count rather
        // than the Exact one.
        FragmentSimilarPhotos.txt_delete.setText("Selected: " + AppVarAndFunctions.file_To_Be_Deleted_Similar.size() + " (" + AppVarAndFunctions.sizeInString() + ")");
    }

    @Override
    public void deletionResponseLister(Object mClass, boolean isDeletionCompleted, String msg, Object extra) {

    }

    /**
     * These fields are reassigned each time ConformDeleteDialog builds a new dialog.
     */
    Button conform_dialog_btn_yes, conform_dialog_btn_no;
    TextView conform_dialog_txt_header, conform_dialog_txt_message;
    Dialog conform_dialog;
    String conform_dialog_header, conform_dialog_message;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        create_view = inflater.inflate(R.layout.fragment_exact_data, container, false);

        rel_delete = create_view.findViewById(R.id.exact_rel_delete);
        txt_delete = create_view.findViewById(R.id.exact_txt_delete);
        // Starts empty, but setData's call to setCheckBox overwrites it with a zero count whenever
        // some group has a second item.
        txt_delete.setText("");
        // The confirmation dialog opens only when at least one file is marked; otherwise a toast
        // asks for a selection.
        rel_delete.setOnClickListener(view -> {
            if((AppVarAndFunctions.file_To_Be_Deleted_Exact.size()!=0))
            {
                ConformDeleteDialog();
            }
            else{
                Toast.makeText(requireActivity(),"select at least one file",Toast.LENGTH_SHORT).show();
            }
        });


        // setData reads the sort key through exact_frag_context and toggles lbl_nodata, rel_delete
        // and the recycler, so all of these must be assigned before it runs.
        exact_frag_activity = requireActivity();
        exact_frag_context = exact_frag_activity.getApplicationContext();
        AppVarAndFunctions.configureImageLoader(imageLoader,getActivity());

        /* Initial visibility */
        lbl_nodata = create_view.findViewById(R.id.ll_noMedia);
        lbl_nodata.setVisibility(View.GONE);

        recyler_exact_photos = create_view.findViewById(R.id.recycler_view_exact);

        // Called only after every view and context field above is set; calling it earlier would
        // dereference null fields.
        setData();

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected would never be invoked
        // for this fragment.
        setHasOptionsMenu(true);
        return create_view;
    }

    private void setData(){
        // Maps "dateUp" to a descending date sort and "dateDown" to an ascending one, and the same
        // pattern holds for the size keys. The key is compared case-insensitively.
        if (AppVarAndFunctions.getSortBy(exact_frag_context).equalsIgnoreCase("dateUp")) {
            groupOfDupes_exact = MaterialDialog.sortByDateDescending(AppVarAndFunctions.getGroupOfDuplicatesExact());
        } else if (AppVarAndFunctions.getSortBy(exact_frag_context).equalsIgnoreCase("dateDown")) {
            groupOfDupes_exact = MaterialDialog.sortByDateAscending(AppVarAndFunctions.getGroupOfDuplicatesExact());
        } else if (AppVarAndFunctions.getSortBy(exact_frag_context).equalsIgnoreCase("sizeUp")) {
            groupOfDupes_exact = MaterialDialog.sortBySizeDescending(AppVarAndFunctions.getGroupOfDuplicatesExact());
        } else if (AppVarAndFunctions.getSortBy(exact_frag_context).equalsIgnoreCase("sizeDown")) {
            groupOfDupes_exact = MaterialDialog.sortBySizeAscending(AppVarAndFunctions.getGroupOfDuplicatesExact());
        }

        // Both branches of the inner check clear the mark, so every group and every item ends up
        // unmarked.
        listOfDupes_exact = new ArrayList<>();
        // A null group list skips the visibility updates, so both views keep the state set in
        // onCreateView.
        if (groupOfDupes_exact!=null){
            for (int i = 0; i < groupOfDupes_exact.size(); i++) {
                IndividualGroupData individual_obj = groupOfDupes_exact.get(i);
                individual_obj.setGroupSetCheckBox(false);

                List<ImageItem> individualGrpOfDupes = new ArrayList<>();
                for (int k = 0; k < individual_obj.getIndividualGrpOfDupes().size(); k++) {
                    ImageItem imageElement = individual_obj.getIndividualGrpOfDupes().get(k);

                    if (k == 0) {
                        imageElement.setImageCheckBox(false);
                    } else {
                        imageElement.setImageCheckBox(false);
                    }
                    individualGrpOfDupes.add(imageElement);
                }

                individual_obj.setIndividualGrpOfDupes(individualGrpOfDupes);
                listOfDupes_exact.add(individual_obj);
            }

            if (groupOfDupes_exact.size() > 0) {
                lbl_nodata.setVisibility(View.GONE);
                rel_delete.setVisibility(View.VISIBLE);

                // setCheckBox(false) also clears the shared selection and its size, so creating
                // the view drops any earlier marks.
                individualGroupAdapter = new IndividualGroupAdapter(getActivity(), getActivity(), setCheckBox(false), this, imageLoader,imageloader_options);
                mLayoutManager = new LinearLayoutManager(getActivity());
                recyler_exact_photos.setLayoutManager(mLayoutManager);
                recyler_exact_photos.setAdapter(individualGroupAdapter);

            }else{
                lbl_nodata.setVisibility(View.VISIBLE);
                rel_delete.setVisibility(View.GONE);
            }
        }

    }
    /**
     * Builds a fresh dialog on each call from the dialog_rate layout, replacing its header,
     * message and button texts.
     */
    private void ConformDeleteDialog() {
        conform_dialog =new Dialog(getActivity(), R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        conform_dialog_btn_yes=conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no=conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        conform_dialog_txt_header=conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message=conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        conform_dialog_header="Delete";
        conform_dialog_message="Are you sure you want to delete this images?";

        conform_dialog_txt_header.setText("Delete");
        conform_dialog_txt_message.setText(conform_dialog_message);

        conform_dialog_btn_yes.setText("Delete");
        conform_dialog_btn_no.setText("Cancel");

        conform_dialog_btn_yes.setOnClickListener(v -> {
            // Checks the selection again when Delete is tapped; the dialog is dismissed in both
            // branches.
            if(AppVarAndFunctions.file_To_Be_Deleted_Exact.size()>0){
                startExactDeletion();
            }else{
                Toast.makeText(exact_frag_context,"Please select at least one photo.",Toast.LENGTH_SHORT).show();
            }
            conform_dialog.dismiss();
        });
        conform_dialog_btn_no.setOnClickListener(v -> {
            conform_dialog.dismiss();
        });
        conform_dialog.show();
    }


    /**
     * Sets EUGeneralHelper.is_any_file_delete before deleting. The two branches differ only in the
     * singular or plural message. Both pass the shared selection and group lists, with this
     * fragment as listener.
     */
    private void startExactDeletion() {
        EUGeneralHelper.is_any_file_delete = true;
        if (AppVarAndFunctions.file_To_Be_Deleted_Exact.size() == 1) {
                new DeleteSelectedFilesTask(exact_frag_context,
                        exact_frag_activity,
                        "Are you sure you want to delete selected exact photo?",
                        AppVarAndFunctions.file_To_Be_Deleted_Exact,
                        AppVarAndFunctions.getGroupOfDuplicatesExact(),
                        this
                ).execute();

        } else {
                new DeleteSelectedFilesTask(exact_frag_context,
                        exact_frag_activity,
                        "Are you sure you want to delete selected exact photos?",
                        AppVarAndFunctions.file_To_Be_Deleted_Exact,
                        AppVarAndFunctions.getGroupOfDuplicatesExact(),
                        this
                ).execute();
        }
    }

    /**
     * Rebuilds the shared selection from scratch. The first item of each group is never marked, so
     * one copy always survives select-all. For example, two groups of three items give 4 selected
     * files, and the sizes of those four are summed through addSizeExact.
     */
    private List<IndividualGroupData> setCheckBox(boolean isAllSelected) {
        List<IndividualGroupData> listOfDupes = new ArrayList<>();

        // Clearing first keeps a repeated select-all from adding the same files twice.
        AppVarAndFunctions.file_To_Be_Deleted_Exact.clear();
        AppVarAndFunctions.size_Of_File_Exact = 0;
        if (groupOfDupes_exact!=null){
            for (int i = 0; i < groupOfDupes_exact.size(); i++) {
                IndividualGroupData individual_obj = groupOfDupes_exact.get(i);
                individual_obj.setGroupSetCheckBox(isAllSelected);

                List<ImageItem> individualGrpOfDupes = new ArrayList<>();
                for (int k = 0; k < individual_obj.getIndividualGrpOfDupes().size(); k++) {
                    ImageItem imageElement = individual_obj.getIndividualGrpOfDupes().get(k);

                    if (k == 0) {
                        imageElement.setImageCheckBox(false);
                    } else {
                        if (isAllSelected) {
                            AppVarAndFunctions.file_To_Be_Deleted_Exact.add(imageElement);
                            AppVarAndFunctions.addSizeExact(imageElement.getSizeOfTheFile());
                        }
                        // Refreshes the label once per non-first item. If no group has more than
                        // one item, this never runs and the label keeps its previous text.
                        updateMarkedExact();
                        imageElement.setImageCheckBox(isAllSelected);
                    }
                    individualGrpOfDupes.add(imageElement);
                }
                individual_obj.setIndividualGrpOfDupes(individualGrpOfDupes);
                listOfDupes.add(individual_obj);
            }
        }
        return listOfDupes;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.duplicate_exact_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Runs for every menu item, before the item is dispatched.
        AppVarAndFunctions.setTabSelected(0);

        int id = item.getItemId();
        if (id == R.id.duplicate_action_sort) {
            Log.e("Exact Fragment :", "Sort By Click...");
            ExactSortBy();
        } else if (id == R.id.duplicate_action_rescan) {
            ScanScreen();
        } else if (id == R.id.duplicate_action_selectall) {
            ExactSelectAllAndDeselectAll(true);
        } else if (id == R.id.duplicate_action_deselectall) {
            ExactSelectAllAndDeselectAll(false);

        } else if (id == R.id.duplicate_action_settings) {
            // Opens the matching-level setup dialog with argument 1.
            new MaterialDialog(exact_frag_context, exact_frag_activity).MatchingLevelSetupDialog(1);

        }
        // Returns the superclass result even when one of the branches above handled the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes any open scan or preview activity through their static references and resets the
     * Exact selection, totals and popup flag. It then starts a new scan without animation and
     * finishes the host activity, so results are rebuilt from the new scan.
     */
    private void ScanScreen() {
        if (ScanMediaActivity.scan_images_activity != null) {
            ScanMediaActivity.scan_images_activity.finish();
        }
        if (PreviewImageActivity.preview_activity != null) {
            PreviewImageActivity.preview_activity.finish();
        }
        AppVarAndFunctions.file_To_Be_Deleted_Exact.clear();
        AppVarAndFunctions.size_Of_File_Exact = 0;

        AppVarAndFunctions.ONE_TIME_POPUP = false;
        AppVarAndFunctions.setMemoryRegainedExact("");
        AppVarAndFunctions.setTotalDuplicatesExact(0);

        Intent ScanImage = new Intent(getActivity(), ScanMediaActivity.class);
        ScanImage.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        exact_frag_activity.startActivity(ScanImage);
        exact_frag_activity.finish();
    }

    private void ExactSortBy() {
        GeneralUsed.logmsg("Sort by in Exact!!!");
        // Hands the unsorted shared groups and this fragment to the dialog, which does the sorting
        // and re-display itself.
        new MaterialDialog(exact_frag_context, exact_frag_activity).sortBy(exact_frag_context,
                exact_frag_activity,
                AppVarAndFunctions.getGroupOfDuplicatesExact(),this,imageLoader,imageloader_options);
    }

    private void ExactSelectAllAndDeselectAll(boolean isAllSelected) {
        // Builds a new adapter and layout manager instead of updating the existing one, so the
        // list returns to the top after select or deselect all.
        individualGroupAdapter = new IndividualGroupAdapter(exact_frag_context,
                exact_frag_activity,
                setCheckBox(isAllSelected),
                this,imageLoader,imageloader_options);
        recyler_exact_photos = create_view.findViewById(R.id.recycler_view_exact);

        mLayoutManager = new LinearLayoutManager(exact_frag_context);
        recyler_exact_photos.setLayoutManager(mLayoutManager);
        recyler_exact_photos.setAdapter(individualGroupAdapter);
    }
    @Override
    public void updateMarkedExact() {
        // Shows, for example, "Selected: 3 (" followed by the string from sizeInString and ")".
        txt_delete.setText("Selected: " + AppVarAndFunctions.file_To_Be_Deleted_Exact.size() + " (" + AppVarAndFunctions.sizeInString() + ")");
    }


    @Override
    public void onPause() {
        super.onPause();
        if (mLayoutManager != null) {
            // The position can be RecyclerView.NO_POSITION (-1) on an empty list, and onResume
            // then skips the restore.
            index = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            View firstChild = recyler_exact_photos.getChildAt(0);
            // The offset is measured from the recycler's top padding, and it falls back to 0 when
            // no child is laid out.
            top = (firstChild == null) ? 0 : (firstChild.getTop() - recyler_exact_photos.getPaddingTop());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores only after onPause has saved a position with a layout manager in place.
        if ((index != -1) && (mLayoutManager != null)) {
            ((LinearLayoutManager) mLayoutManager).scrollToPositionWithOffset(index, top);
        }
    }

}
