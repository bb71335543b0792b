/*
 * Builds and shows the pop-ups of the duplicate-media screens on mActivity: notices after
 * deletion, a delete confirmation, a picker for matching level and notification limit, and a
 * sort-order picker. Each dialog reads and writes the shared static state in AppVarAndFunctions,
 * and branches on getTabSelected() to choose either the exact lists or the similar lists. The sort
 * picker and sortByDirect re-sort the items inside every duplicate group and place new
 * IndividualGroupAdapter instances into the static RecyclerViews of FragmentExactPhotos and
 * FragmentSimilarPhotos, for both tabs in one pass. Some buttons end by finishing mActivity and
 * starting ShowDuplicatesActivity or ScanMediaActivity. The two seek-bar fields belong only to the
 * open matching-level dialog and are nulled when it closes.
 */
package com.syviza.tools.storagespace.nb.duplicateMedia.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.PreviewImageActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ScanMediaActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.activity.ShowDuplicatesActivity;
import com.syviza.tools.storagespace.nb.duplicateMedia.adapter.IndividualGroupAdapter;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.IDeletionPermissionListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.applistensers.MarkedListener;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.ImageItem;
import com.syviza.tools.storagespace.nb.duplicateMedia.beans.IndividualGroupData;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.AppVarAndFunctions;
import com.syviza.tools.storagespace.nb.duplicateMedia.commonfiles.GeneralUsed;
import com.syviza.tools.storagespace.nb.duplicateMedia.files.DeleteSingleImageFile;
import com.syviza.tools.storagespace.nb.duplicateMedia.fragment.FragmentExactPhotos;
import com.syviza.tools.storagespace.nb.duplicateMedia.fragment.FragmentSimilarPhotos;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * Every dialog is created on mActivity, and the navigation helpers finish it, so an instance is
 * only usable while that activity is alive.
 */
public class MaterialDialog {
	final Context mContext;
    final Activity mActivity;
    /**
     * Seek bar of the open matching-level dialog. getSeekBarWithIntervals fills it once, and that
     * dialog's Ok and Cancel handlers set it back to null.
     */
    private DiscreteSeekBar SeekbarWithIntervals=null;
    private DiscreteSeekBar SeekbarWithIntervalsNotification=null;
    /**
     * Stored values read when the matching-level dialog opens. Cancel writes them back because the
     * seek-bar listeners store every change as it happens.
     */
    int previousMatchingLevel,previousNotificationLimit;
    /**
     * mContext is used for stored settings and for new adapters' helpers, and mActivity for every
     * dialog, inflater and activity launch.
     */
    public MaterialDialog(Context mContext, Activity mActivity) {
        this.mContext = mContext;
        this.mActivity = mActivity;
    }

    /**
     * Shows a one-button notice with line1 and line2 on separate lines. Ok discards the preview
     * deletion list of the selected tab, where any tab other than 0 counts as similar, and then
     * restarts the duplicates screen. The Dialog keeps its default cancelable behaviour, so
     * pressing back dismisses it without clearing anything.
     */
    public void MemoryRecoverInfoDialog(String line1, String line2) {
        final Dialog dialog = new Dialog(mActivity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        Button conform = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button cancel = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txtHeader = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txtMessage = dialog.findViewById(R.id.dialog_conform_txt_message);
        String msg = line1 + "\n" + line2;
        txtHeader.setText("Information");
        txtMessage.setText(msg);
        conform.setText("Ok");
        cancel.setText("Cancel");
        // A GONE button cannot be tapped, so the cancel listener below never fires from a tap.
        cancel.setVisibility(View.GONE);
        conform.setOnClickListener(v -> {
            if (AppVarAndFunctions.getTabSelected() != 0) {
                AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar.clear();
            } else
                AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact.clear();
            // Clearing happens before navigation, so the preview selection is already empty when
            // ShowDuplicatesActivity is started.
            ShowDuplicatePhotoScreen();
            dialog.dismiss();
        });
        cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Asks before deleting the preview selection of the selected tab. Delete passes that tab's
     * preview list and its group list to DeleteSingleImageFile.deleteImage together with
     * iDeletionPermissionListener. Cancel empties the same preview list instead. Only tab values 1
     * (similar) and 0 (exact) act; for any other value both buttons just dismiss.
     */
    public void ConformDeleteDialog(String Message,final IDeletionPermissionListener iDeletionPermissionListener) {
        final Dialog dialog = new Dialog(mActivity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        Button conform = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button cancel = dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txtHeader = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txtMessage = dialog.findViewById(R.id.dialog_conform_txt_message);

        txtHeader.setText("Confirm Delete");
        txtMessage.setText(Message);
        conform.setText("Delete");
        cancel.setText("Cancel");

        conform.setOnClickListener(v -> {
            if (AppVarAndFunctions.getTabSelected() == 1) {
                // A new DeleteSingleImageFile is built on each tap, on the same context and
                // activity this dialog uses.
                DeleteSingleImageFile deleteSingleImageFile = new DeleteSingleImageFile(mContext, mActivity);
                deleteSingleImageFile.deleteImage(AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar, AppVarAndFunctions.getGroupOfDuplicatesSimilar(), iDeletionPermissionListener);
            } else if (AppVarAndFunctions.getTabSelected() == 0) {
                DeleteSingleImageFile deleteSingleImageFile = new DeleteSingleImageFile(mContext, mActivity);
                deleteSingleImageFile.deleteImage(AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact, AppVarAndFunctions.getGroupOfDuplicatesExact(), iDeletionPermissionListener);
            }
            // Dismissed once deleteImage has been called. This dialog neither waits for the
            // outcome nor reports it; any outcome goes through iDeletionPermissionListener.
            dialog.dismiss();
        });
        // Empties the list that Delete would have passed on, so the declined selection is not
        // kept.
        cancel.setOnClickListener(v -> {
            if (AppVarAndFunctions.getTabSelected() == 1) {
                AppVarAndFunctions.file_To_Be_Deleted_Preview_Similar.clear();
            } else if (AppVarAndFunctions.getTabSelected() == 0) {
                AppVarAndFunctions.file_To_Be_Deleted_Preview_Exact.clear();
            }
            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * Reports the end of a clean-up with Ok and Rescan buttons. Both buttons reset the selected
     * tab's marked list, its size total and its regained-memory text, then tell updateListener how
     * many files were marked before the reset. Ok stays on this screen and refreshes the marked
     * and duplicate counts. Rescan also zeroes the tab's duplicate total and moves to the scan
     * screen. A tab other than 0 is treated as similar.
     */
    public void MemoryRecoveredInfoDialog(String line1, String line2, String prompt, double memoryRecovered,
                                          final MarkedListener updateListener) {
        final Dialog dialog = new Dialog(mActivity, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);
        Button conform = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button cancel = dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txtHeader = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txtMessage = dialog.findViewById(R.id.dialog_conform_txt_message);
        String msg = line1 + "\n" + line2;
        txtHeader.setText("Done");
        txtMessage.setText(msg);
        conform.setText("Ok");
        cancel.setText("Rescan");

        conform.setOnClickListener(v -> {
            if (AppVarAndFunctions.getTabSelected() != 0) {
                // The size is read before clear(); otherwise the count passed to
                // photosCleanedSimilar would always be 0. For example, 4 marked files report 4.
                int clear_size = AppVarAndFunctions.file_To_Be_Deleted_Similar.size();
                AppVarAndFunctions.file_To_Be_Deleted_Similar.clear();
                AppVarAndFunctions.size_Of_File_Similar = 0L;
                AppVarAndFunctions.setMemoryRegainedSimilar("");
                updateListener.updateMarkedSimilar();
                // Passes the stored total unchanged; only the Rescan branch sets it to 0.
                updateListener.updateDuplicateFoundSimilar(AppVarAndFunctions.getTotalDuplicatesSimilar());
                updateListener.photosCleanedSimilar(clear_size);
            } else {
                int clear_size = AppVarAndFunctions.file_To_Be_Deleted_Exact.size();
                AppVarAndFunctions.file_To_Be_Deleted_Exact.clear();
                AppVarAndFunctions.size_Of_File_Exact = 0L;
                AppVarAndFunctions.setMemoryRegainedExact("");
                updateListener.updateMarkedExact();
                updateListener.updateDuplicateFoundExact(AppVarAndFunctions.getTotalDuplicatesExact());
                updateListener.photosCleanedExact(clear_size);
            }
            dialog.dismiss();
        });
        cancel.setOnClickListener(v -> {
            if (AppVarAndFunctions.getTabSelected() != 0) {
                int clear_size = AppVarAndFunctions.file_To_Be_Deleted_Similar.size();
                AppVarAndFunctions.file_To_Be_Deleted_Similar.clear();
                AppVarAndFunctions.size_Of_File_Similar = 0L;
                AppVarAndFunctions.setMemoryRegainedSimilar("");
                // Zeroed here before ScanDuplicatePhotoScreen leaves this screen, whereas Ok keeps
                // the total.
                AppVarAndFunctions.setTotalDuplicatesSimilar(0);
                updateListener.photosCleanedSimilar(clear_size);
            } else {
                int clear_size = AppVarAndFunctions.file_To_Be_Deleted_Exact.size();
                AppVarAndFunctions.file_To_Be_Deleted_Exact.clear();
                AppVarAndFunctions.size_Of_File_Exact = 0L;
                AppVarAndFunctions.setMemoryRegainedExact("");
                AppVarAndFunctions.setTotalDuplicatesExact(0);
                updateListener.photosCleanedExact(clear_size);
            }
            // Called after the listener has been notified, because this call finishes mActivity.
            ScanDuplicatePhotoScreen();
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Restarts the duplicates list. Any open ShowDuplicatesActivity and PreviewImageActivity,
     * found through their static fields, are finished first so only the new instance remains. The
     * new screen is then started and mActivity finished. The four extras are fixed values handed
     * to the new ShowDuplicatesActivity.
     */
    private void ShowDuplicatePhotoScreen() {
        // The null checks skip screens whose static field is not set.
        if (null != ShowDuplicatesActivity.show_duplicate_activity) ShowDuplicatesActivity.show_duplicate_activity.finish();
        if(null != PreviewImageActivity.preview_activity) PreviewImageActivity.preview_activity.finish();
        Intent intent = new Intent(mActivity, ShowDuplicatesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("memoryPopUpAndRecoverPopUp", "showRecoverPopUp");
        intent.putExtra("tS", "similar");
        intent.putExtra("showSimilarRegainedPopUpExact", false);
        intent.putExtra("showSimilarRegainedPopUpSimilar", false);

        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mActivity.startActivity(intent);
        // The caller's screen is finished too, so going back from the new screen does not return
        // to it.
        mActivity.finish();
    }

    /**
     * Follows the same pattern as ShowDuplicatePhotoScreen for a rescan. It finishes any open
     * ScanMediaActivity and PreviewImageActivity through their static fields, starts a fresh
     * ScanMediaActivity with no extras, then finishes mActivity.
     */
    private void ScanDuplicatePhotoScreen() {
        if(null != ScanMediaActivity.scan_images_activity) ScanMediaActivity.scan_images_activity.finish();
        if(null != PreviewImageActivity.preview_activity) PreviewImageActivity.preview_activity.finish();
        Intent intent = new Intent(mActivity, ScanMediaActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    /**
     * Finds the matching-level seek bar in popupView and installs its display transformer once per
     * dialog. The transformer multiplies the step by 10 and also writes the result into
     * matching_level_offsets, so step 5 shows as "50%" and step 7 as "70%".
     */
    private  void getSeekBarWithIntervals(View popupView)
    {
        // The guard relies on the dialog's Ok and Cancel handlers nulling the field. Without that,
        // a second dialog would keep the first dialog's seek bar and never bind its own views.
        if(SeekbarWithIntervals!=null)
            return;
        SeekbarWithIntervals = popupView.findViewById(R.id.seekbarWithIntervals);
        SeekbarWithIntervals.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

            @Override
            public int transform(int value) {
                int transformedValue=value*10;
                // Looked up on every call; updating the label is a side effect of the
                // transformation.
                TextView txtGoldenValue = popupView.findViewById(R.id.matching_level_offsets);
                txtGoldenValue.setText(transformedValue+"%");
                return transformedValue;
            }
        });

    }
    /**
     * Does the same as getSeekBarWithIntervals for the notification-limit seek bar, but the label
     * shows the plain number, so step 3 shows "30" with no percent sign.
     */
    private  void getSeekBarWithIntervalsNotification(View popupView)
    {
        if(SeekbarWithIntervalsNotification!=null)
            return;
        SeekbarWithIntervalsNotification = popupView.findViewById(R.id.seekbarWithIntervalsNotification);
        SeekbarWithIntervalsNotification.setNumericTransformer(new DiscreteSeekBar.NumericTransformer() {

            @Override
            public int transform(int value) {
                int transformedValue=value*10;
                TextView txtGoldenValue = popupView.findViewById(R.id.matching_level_offsets_Notification);
                txtGoldenValue.setText(""+transformedValue);
                return transformedValue;
            }
        });

    }
    /**
     * Shows a non-cancelable dialog with two seek bars, one for the matching level and one for the
     * notification limit. Both start at the stored values, and the listeners save each movement at
     * once. Ok keeps what was saved; Cancel writes back the values read on opening.
     */
    public void MatchingLevelSetupDialog(final int offsetNo) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        int layout = R.layout.dialog_matching_levels;
        final View dialogView = inflater.inflate(layout, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so Ok and Cancel are the only ways out. Both reset the cached seek-bar
        // fields, which the next opening depends on.
        dialogBuilder.setCancelable(false);

        Button matchingLevelSetupOk = dialogView.findViewById(R.id.dialog_matching_level_ok);
        Button matchingLevelSetupCancel = dialogView.findViewById(R.id.dialog_matching_level_cancel);
        CheckBox defaultCheckBox = dialogView.findViewById(R.id.default_check_box);
        CheckBox defaultCheckBoxNotification = dialogView.findViewById(R.id.default_check_box_Notification);
        // Must run before the setProgress calls below, which use the fields these helpers fill.
        getSeekBarWithIntervals(dialogView);
        getSeekBarWithIntervalsNotification(dialogView);
        previousMatchingLevel=AppVarAndFunctions.getCurrentMatchingLevel(mContext);
        GeneralUsed.logmsg("previousMatchingLevel : "+previousMatchingLevel);
        // The starting progress is set before the change listeners are attached further down, so
        // restoring the stored value does not pass through them.
        SeekbarWithIntervals.setProgress(previousMatchingLevel);
        previousNotificationLimit=AppVarAndFunctions.getNotificationLimit(mContext);
        GeneralUsed.logmsg("previousNotificationLimit : "+previousNotificationLimit);
        SeekbarWithIntervalsNotification.setProgress(previousNotificationLimit);

        final AlertDialog alertDialog = dialogBuilder.create();

        // Nothing needs saving on Ok, because the progress listeners have already stored each
        // value.
        matchingLevelSetupOk.setOnClickListener(v -> {
            SeekbarWithIntervals=null;
            SeekbarWithIntervalsNotification=null;
            alertDialog.dismiss();
        });
        matchingLevelSetupCancel.setOnClickListener(v -> {
            SeekbarWithIntervals = null;
            SeekbarWithIntervalsNotification = null;
            GeneralUsed.logmsg("previousMatchingLevel in cancel: "+previousMatchingLevel);
            GeneralUsed.logmsg("previousNotification in cancel: "+previousNotificationLimit);
            // Restores both stored settings to their values at opening. For example, opened at 5
            // and dragged to 8, Cancel stores 5 again.
            AppVarAndFunctions.setCurrentMatchingLevel(mContext,previousMatchingLevel);
            AppVarAndFunctions.setNotificationLimit(mContext,previousNotificationLimit);
            alertDialog.dismiss();
        });

        SeekbarWithIntervals.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                GeneralUsed.logmsg("Progress: "+value);
                // Stores the raw step, not the displayed value times 10;
                // setCorrespondingValueForMatchingLevels gets the same raw step.
                AppVarAndFunctions.setCurrentMatchingLevel(mContext, value);
                AppVarAndFunctions.setCorrespondingValueForMatchingLevels(value);

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        SeekbarWithIntervalsNotification.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                GeneralUsed.logmsg("Notification: "+value);
                // Stores the raw step, for example 3 while the label shows 30.
                AppVarAndFunctions.setNotificationLimit(mContext,value);
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Only checking acts: it moves the seek bar to step 5, shown as 50%. Unchecking leaves the
        // position as it is.
        defaultCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SeekbarWithIntervals.setProgress(5);
            }
        });
        // Checking moves to step 3, shown as 30; unchecking does nothing.
        defaultCheckBoxNotification.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                SeekbarWithIntervalsNotification.setProgress(3);
            }
        });


        alertDialog.show();
    }
    /**
     * Shows the sort picker for duplicate groups. Tapping a row only highlights it and stores its
     * key with setSortBy. Ok sorts data by that key, records it with setLastSortBy and refreshes
     * the lists of both tabs. Cancel restores the stored key from getLastSortBy. The dialog is not
     * cancelable, so one of these two handlers always runs.
     */
    public void sortBy(final Context context, final Activity activity, final List<IndividualGroupData> data,
                       MarkedListener markedListener, ImageLoader imageLoader, DisplayImageOptions options) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        int layout = R.layout.dialog_sort_by;
        final View dialogView = inflater.inflate(layout, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);

        final AlertDialog alertDialog = dialogBuilder.create();

        Button sortOk = dialogView.findViewById(R.id.sortOk);
        Button sortCancel = dialogView.findViewById(R.id.sortCancel);

        // The variable names are the reverse of the view ids and of the keys the rows store. The
        // view sort_date_rel_date_up stores "dateUp", sort_date_rel_date_down stores "dateDown",
        // and the size rows follow the same pattern.
        final RelativeLayout dateDown = dialogView.findViewById(R.id.sort_date_rel_date_up);
        final RelativeLayout dateUp = dialogView.findViewById(R.id.sort_date_rel_date_down);


        final RelativeLayout sizeDown = dialogView.findViewById(R.id.sort_size_rel_size_up);
        final RelativeLayout sizeUp = dialogView.findViewById(R.id.sort_size_rel_size_down);


        // sizeUp and sizeDown are passed in the opposite order to the parameter names. Combined
        // with the reversed variable names, this makes the highlighted row match the stored key;
        // for example, key "sizeUp" highlights sort_size_rel_size_up.
        setSortOption(dateUp, dateDown, sizeUp, sizeDown);

        dateUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dateUp.setBackgroundResource(R.drawable.dialog_rel_press);
                dateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
                sizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);
                sizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
                // Stored right away, before Ok, and Cancel undoes it from the last applied key.
                AppVarAndFunctions.setSortBy(mContext, "dateDown");
            }
        });

        dateDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
                dateDown.setBackgroundResource(R.drawable.dialog_rel_press);
                sizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);
                sizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
                AppVarAndFunctions.setSortBy(mContext, "dateUp");
            }
        });

        sizeDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
                dateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
                sizeDown.setBackgroundResource(R.drawable.dialog_rel_press);
                sizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
                AppVarAndFunctions.setSortBy(mContext, "sizeUp");
            }
        });

        sizeUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
                dateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
                sizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);
                sizeUp.setBackgroundResource(R.drawable.dialog_rel_press);
                AppVarAndFunctions.setSortBy(mContext, "sizeDown");
            }
        });

        sortOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mapping from stored key to order: "dateUp" gives date descending, "dateDown"
                // date ascending, "sizeUp" size descending and "sizeDown" size ascending.
                // RefreshRecyclerViewAdapter repeats this mapping for the other tab, and
                // sortByDirect for the selected one; both must stay in step with it. A key that
                // matches none of the four leaves both lists as they were.
                if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("dateUp")) {
                    GeneralUsed.logmsg("Date up");
                    // Recorded as the last applied key, so a later Cancel in this picker falls
                    // back to it.
                    AppVarAndFunctions.setLastSortBy(mContext, "dateUp");
                    // The adapter built on data goes to the selected tab, and
                    // RefreshRecyclerViewAdapter re-sorts the other tab's groups from
                    // AppVarAndFunctions.
                    RefreshRecyclerViewAdapter(context, activity, markedListener,
                            imageLoader, options, "dateUp",
                            new IndividualGroupAdapter(context, activity, sortByDateDescending(data), markedListener,
                                    imageLoader, options));
                } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("dateDown")) {
                    GeneralUsed.logmsg("Date down");
                    AppVarAndFunctions.setLastSortBy(mContext, "dateDown");
                    RefreshRecyclerViewAdapter(context, activity, markedListener,
                            imageLoader, options, "dateDown",
                            new IndividualGroupAdapter(context, activity, sortByDateAscending(data),markedListener,
                                    imageLoader, options));
                } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("sizeUp")) {
                    GeneralUsed.logmsg("Size up");
                    AppVarAndFunctions.setLastSortBy(mContext, "sizeUp");
                    RefreshRecyclerViewAdapter(context, activity, markedListener,
                            imageLoader, options, "sizeUp",
                            new IndividualGroupAdapter(context, activity, sortBySizeDescending(data),markedListener,
                                    imageLoader,options));
                } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("sizeDown")) {
                    GeneralUsed.logmsg("Size down");
                    AppVarAndFunctions.setLastSortBy(mContext, "sizeDown");
                    RefreshRecyclerViewAdapter(context, activity, markedListener,
                            imageLoader, options, "sizeDown",
                            new IndividualGroupAdapter(context, activity, sortBySizeAscending(data),markedListener,
                                    imageLoader, options));
                }
                // Dismisses even when the stored key matched none of the four.
                alertDialog.dismiss();

            }
        });

        sortCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GeneralUsed.logmsg("What is last sort by: "+AppVarAndFunctions.getLastSortBy(mContext));
                // Undoes the row taps made in this dialog, and also replaces any earlier setSortBy
                // that was not followed by Ok or sortByDirect.
                AppVarAndFunctions.setSortBy(mContext,AppVarAndFunctions.getLastSortBy(mContext));
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Highlights the row for the stored sort key with dialog_rel_press and gives the other rows
     * dialog_rel_normal. By parameter name, key "dateUp" presses the view passed as dateDown and
     * "dateDown" presses the one passed as dateUp, while "sizeUp" and "sizeDown" press the
     * parameters of the same names. A key matching none of them leaves the backgrounds as the
     * layout defines them.
     */
    private void setSortOption(RelativeLayout dateUp, RelativeLayout dateDown, RelativeLayout sizeDown, RelativeLayout sizeUp) {
        if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("dateUp")) {
            dateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
            dateDown.setBackgroundResource(R.drawable.dialog_rel_press);
            sizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);
            sizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
        } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("dateDown")) {
            dateUp.setBackgroundResource(R.drawable.dialog_rel_press);
            dateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
            sizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);
            sizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
        } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("sizeUp")) {
            dateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
            dateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
            sizeDown.setBackgroundResource(R.drawable.dialog_rel_normal);
            sizeUp.setBackgroundResource(R.drawable.dialog_rel_press);
        } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("sizeDown")) {
            dateUp.setBackgroundResource(R.drawable.dialog_rel_normal);
            dateDown.setBackgroundResource(R.drawable.dialog_rel_normal);
            sizeDown.setBackgroundResource(R.drawable.dialog_rel_press);
            sizeUp.setBackgroundResource(R.drawable.dialog_rel_normal);
        }
    }

    /**
     * Applies a sort without the dialog. It stores sortBy as both the current key and the last
     * key, so a later Cancel in the picker returns to it. It then gives the selected tab a new
     * adapter, and RefreshRecyclerViewAdapter re-sorts the other tab.
     */
    public void sortByDirect(Context context, Activity activity, List<IndividualGroupData> data,
                             MarkedListener markedListener, ImageLoader imageLoader, DisplayImageOptions options, String sortBy) {
        // Must run before RefreshRecyclerViewAdapter, which reads the stored key when it sorts the
        // other tab.
        AppVarAndFunctions.setSortBy(context, sortBy);
        AppVarAndFunctions.setLastSortBy(context, sortBy);
        // The selected tab follows the key as the Ok handler maps it; any other key sorts by date
        // descending.
        RefreshRecyclerViewAdapter(context, activity,
                markedListener, imageLoader, options, sortBy,
                new IndividualGroupAdapter(context, activity, sortBy.equalsIgnoreCase("dateDown") ? sortByDateAscending(data)
                        : sortBy.equalsIgnoreCase("sizeUp") ? sortBySizeDescending(data)
                        : sortBy.equalsIgnoreCase("sizeDown") ? sortBySizeAscending(data) : sortByDateDescending(data),
                        markedListener, imageLoader,options));
    }

    /**
     * Puts individualGroupAdapter on the selected tab's static RecyclerView and notifies it. It
     * then builds a fresh adapter for the other tab from AppVarAndFunctions' group list, sorted by
     * the key read back from getSortBy(mContext). Tab 1 is similar and any other value is exact.
     * For example, with tab 0 and stored key "sizeDown", the exact list gets the given adapter and
     * the similar groups are sorted by size ascending. With a stored key outside the four, the
     * other tab keeps its current adapter.
     */
    private void RefreshRecyclerViewAdapter(Context context, Activity activity,
                                            MarkedListener markedListener, ImageLoader imageLoader,
                                            DisplayImageOptions options, String sortBy, IndividualGroupAdapter individualGroupAdapter){
        if (AppVarAndFunctions.getTabSelected() == 1) {
            FragmentSimilarPhotos.recyler_similar_photos.setAdapter(individualGroupAdapter);
            individualGroupAdapter.notifyDataSetChanged();
            // The key comes from storage, not from the sortBy argument; both callers store it
            // before calling, so the two tabs get the same order.
            if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("dateUp")) {
                IndividualGroupAdapter exactOne = new IndividualGroupAdapter(context, activity,
                        sortByDateDescending(AppVarAndFunctions.getGroupOfDuplicatesExact()),
                        markedListener, imageLoader, options);
                FragmentExactPhotos.recyler_exact_photos.setAdapter(exactOne);
                exactOne.notifyDataSetChanged();
            } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("dateDown")) {
                IndividualGroupAdapter exactOne = new IndividualGroupAdapter(context, activity,
                        sortByDateAscending(AppVarAndFunctions.getGroupOfDuplicatesExact()),
                        markedListener, imageLoader, options);
                FragmentExactPhotos.recyler_exact_photos.setAdapter(exactOne);
                exactOne.notifyDataSetChanged();
            } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("sizeUp")) {
                IndividualGroupAdapter exactOne = new IndividualGroupAdapter(context, activity,
                        sortBySizeDescending(AppVarAndFunctions.getGroupOfDuplicatesExact()),
                        markedListener, imageLoader, options);

                FragmentExactPhotos.recyler_exact_photos.setAdapter(exactOne);
                exactOne.notifyDataSetChanged();
            } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("sizeDown")) {
                IndividualGroupAdapter exactOne = new IndividualGroupAdapter(context, activity,
                        sortBySizeAscending(AppVarAndFunctions.getGroupOfDuplicatesExact()),
                        markedListener, imageLoader, options);
                FragmentExactPhotos.recyler_exact_photos.setAdapter(exactOne);
                exactOne.notifyDataSetChanged();
            }
        } else {
            // Any tab value other than 1 lands here, so the exact list is the default.
            FragmentExactPhotos.recyler_exact_photos.setAdapter(individualGroupAdapter);
            individualGroupAdapter.notifyDataSetChanged();
            if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("dateUp")) {
                IndividualGroupAdapter simCopyOne = new IndividualGroupAdapter(context, activity,
                        sortByDateDescending(AppVarAndFunctions.getGroupOfDuplicatesSimilar()),
                        markedListener, imageLoader, options);
                FragmentSimilarPhotos.recyler_similar_photos.setAdapter(simCopyOne);
                simCopyOne.notifyDataSetChanged();
            } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("dateDown")) {
                IndividualGroupAdapter simCopyOne = new IndividualGroupAdapter(context, activity,
                        sortByDateAscending(AppVarAndFunctions.getGroupOfDuplicatesSimilar()),
                        markedListener, imageLoader, options);
                FragmentSimilarPhotos.recyler_similar_photos.setAdapter(simCopyOne);
                simCopyOne.notifyDataSetChanged();
            } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("sizeUp")) {
                IndividualGroupAdapter simCopyOne = new IndividualGroupAdapter(context, activity,
                        sortBySizeDescending(AppVarAndFunctions.getGroupOfDuplicatesSimilar()),
                        markedListener, imageLoader, options);
                FragmentSimilarPhotos.recyler_similar_photos.setAdapter(simCopyOne);
                simCopyOne.notifyDataSetChanged();
            } else if (AppVarAndFunctions.getSortBy(mContext).equalsIgnoreCase("sizeDown")) {
                IndividualGroupAdapter simCopyOne = new IndividualGroupAdapter(context, activity,
                        sortBySizeAscending(AppVarAndFunctions.getGroupOfDuplicatesSimilar()),
                        markedListener, imageLoader, options);
                FragmentSimilarPhotos.recyler_similar_photos.setAdapter(simCopyOne);
                simCopyOne.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reorders the items inside each duplicate group by date, ascending, through
     * AppVarAndFunctions.sortByDateAscending, and sets each list back on its group. The order of
     * the groups is untouched. Each group object is updated through its setter, and the same data
     * object is returned, not a copy. A null input is returned as null, and an empty list comes
     * back empty.
     */
    public static List<IndividualGroupData> sortByDateAscending(List<IndividualGroupData> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                List<ImageItem> listImageItem = data.get(i).getIndividualGrpOfDupes();
                AppVarAndFunctions.sortByDateAscending(listImageItem);
                data.get(i).setIndividualGrpOfDupes(listImageItem);
            }
        }
        return data;
    }

    /**
     * Works like sortByDateAscending, using AppVarAndFunctions.sortBySizeAscending for each
     * group's items. The group order, the null case and the returned object are handled the same
     * way.
     */
    public static List<IndividualGroupData> sortBySizeAscending(List<IndividualGroupData> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                List<ImageItem> listImageItem = data.get(i).getIndividualGrpOfDupes();
                AppVarAndFunctions.sortBySizeAscending(listImageItem);
                data.get(i).setIndividualGrpOfDupes(listImageItem);
            }
        }
        return data;
    }

    /**
     * Works like sortByDateAscending, using AppVarAndFunctions.sortByDateDescending. Ok and
     * sortByDirect use it for the "dateUp" key and for any unmatched key.
     */
    public static List<IndividualGroupData> sortByDateDescending(List<IndividualGroupData> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                List<ImageItem> listImageItem = data.get(i).getIndividualGrpOfDupes();
                AppVarAndFunctions.sortByDateDescending(listImageItem);
                data.get(i).setIndividualGrpOfDupes(listImageItem);
            }
        }
        return data;
    }

    /**
     * Works like sortByDateAscending, using AppVarAndFunctions.sortBySizeDescending. It serves the
     * "sizeUp" key, and the groups themselves keep their positions.
     */
    public static List<IndividualGroupData> sortBySizeDescending(List<IndividualGroupData> data) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                List<ImageItem> listImageItem = data.get(i).getIndividualGrpOfDupes();
                AppVarAndFunctions.sortBySizeDescending(listImageItem);
                data.get(i).setIndividualGrpOfDupes(listImageItem);
            }
        }
        return data;
    }

}
