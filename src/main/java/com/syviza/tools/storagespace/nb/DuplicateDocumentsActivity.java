/*
 * Finds documents whose contents share an MD5 hash and lets the user delete the extra copies. On
 * creation a searching dialog opens and a background thread queries MediaStore for the types
 * chosen by selection(), hashes each file under an emulated path, and groups files with equal
 * hashes into DocumentModel entries whose children start checked except the first. The main thread
 * then shows the groups in a RecyclerView or, when there are none, opens NoDuplicatesActivity.
 * Checked children are counted and sized through the OnDataChangeListener callbacks. The confirm
 * dialog removes them from MediaStore and disk on another thread and then leaves through
 * onBackPressed, which may show an interstitial ad first.
 */
package com.syviza.tools.storagespace.nb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syviza.tools.storagespace.nb.Interfaces.OnDataChangeListener;
import com.syviza.tools.storagespace.nb.Utils.DateConverter;
import com.syviza.tools.storagespace.nb.Utils.DeleteDialog;
import com.syviza.tools.storagespace.nb.Utils.SearchingDialog;
import com.syviza.tools.storagespace.nb.adapters.DocumentsRvAdapter;
import com.syviza.tools.storagespace.nb.appads.AdNetworkClass;
import com.syviza.tools.storagespace.nb.appads.MyInterstitialAdsManager;
import com.syviza.tools.storagespace.nb.classes.AudioChildModel;
import com.syviza.tools.storagespace.nb.classes.DocumentModel;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Activity whose fields are shared between the main thread and background executors: the scan
 * thread fills modelList and childList, which the adapter, the count and size callbacks and the
 * delete tasks later read.
 */
@SuppressLint("NotifyDataSetChanged")
public class DuplicateDocumentsActivity extends AppCompatActivity implements OnDataChangeListener {

    RecyclerView rv_duplicate_files;
    RelativeLayout rel_delete, rel_stop_scan;
    TextView txt_scan_file_count, txt_scan_file_size;
    /**
     * The pattern prints one fractional digit and no forced integer digit, so 0.5 is shown as
     * ".5".
     */
    DecimalFormat format = new DecimalFormat(".#");
    ExecutorService executorService;
    SearchingDialog searchingDialog;
    List<DocumentModel> modelList;
    List<AudioChildModel> childList;
    String DEFAULT_LABEL = "";
    /**
     * deletedCount is never reset, so it counts successful deletions across the activity's life;
     * items keeps the checked count from the last fileCount call.
     */
    int deletedCount = 0, items;
    /**
     * Only files that were actually hashed are counted, so rows skipped by the emulated-path
     * filter never raise this number.
     */
    long scannedCount = 0;
    //Monetization
    MyInterstitialAdsManager interstitialAdManager;
    DeleteDialog deleteDialog;
    LinearProgressIndicator deleteProgressIndicator;

    //Scan Handler
    Handler newHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    //Setup the View Activity...
    private void SetView(){
        // Views must exist before ToolBarSetup and the findViewById calls below; the open-ad flag
        // is set for the app-wide helper.
        setContentView(R.layout.activity_duplicate_documents);
        EUGeneralHelper.is_show_open_ad = true;
        ToolBarSetup();

        //Init all views
        rel_delete = findViewById(R.id.duplicate_rel_delete);
        rv_duplicate_files = findViewById(R.id.duplicate_rv_data);
        txt_scan_file_count = findViewById(R.id.duplicate_txt_file_count);
        txt_scan_file_size = findViewById(R.id.duplicate_txt_file_size);

        //Show Scanning Dialog
        SearchingProcess();

        //Delete Dialog
        deleteDialog = new DeleteDialog(DuplicateDocumentsActivity.this);
        deleteDialog.create();
        deleteDialog.setCancelable(false);
        // Created on the main thread, so this handler posts to the main looper; the scan uses it
        // to close the searching dialog after a delay.
        newHandler = new Handler();
        // Both lists must exist before SearchDuplicateDocuments starts, since its background task
        // adds to them straight away.
        modelList = new ArrayList<>();
        childList = new ArrayList<>();

        SearchDuplicateDocuments();
        rel_delete.setOnClickListener(v -> {
            ConformDeleteDialog();
        });

        // The launcher is registered during onCreate, which the Activity Result API requires
        // before the activity is started; an OK result leaves the screen.
        requestLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(),
                result -> DeleteActivityResult(result));
    }

    private void ConformDeleteDialog(){
        // The confirm dialog reuses the rating layout and overwrites its header, message and
        // button labels with delete wording.
        final Dialog conform_dialog = new Dialog(DuplicateDocumentsActivity.this, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_title = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_msz = conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        String title = getResources().getString(R.string.lbl_conform_delete);
        String message = getResources().getString(R.string.lbl_conform_delete_message);

        txt_title.setText(title);
        txt_msz.setText(message);
        btn_yes.setText(getResources().getString(R.string.lbl_delete));
        btn_no.setText(getResources().getString(R.string.lbl_cancel));

        btn_yes.setOnClickListener(v -> {
            ContentResolver contentResolver = getContentResolver();
            Handler newHandler;
            // Deletion runs on its own single-thread executor; shutdown right after execute lets
            // the submitted task finish while accepting no more work.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            newHandler = new Handler(Looper.getMainLooper());
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The checked total is taken once before any deletion, so the progress
                    // denominator stays fixed while deletedCount rises.
                    int selectedCount = getSelectedItems();
                    for (int i = 0; i < modelList.size(); i++) {
                        for (int j = 0; j < modelList.get(i).getChildList().size(); j++) {
                            try {
                                if (modelList.get(i).getChildList().size()>0 && modelList.get(i).getChildList().get(j).isCheck()) {
                                    // The MediaStore row is removed by appending the child's
                                    // numeric id to the external Files collection; a non-numeric
                                    // id throws NumberFormatException and is caught below.
                                    contentResolver.delete(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.parseLong(modelList.get(i).getChildList().get(j).getFileId())), null,null);
                                    String childPath = modelList.get(i).getChildList().get(j).getFilePath();
                                    StringBuilder stringBuilder=new StringBuilder();
                                    for(String piece: childPath.split(childPath.substring(childPath.lastIndexOf("/")+1))){
                                        stringBuilder.append(piece);
                                    }
                                    // After the row is gone, the on-disk file at the rebuilt path
                                    // is removed and rescanned.
                                    fileDeleted(stringBuilder.toString());

                                    deletedCount++;
                                    // Progress views are touched only on the main thread; with 3
                                    // of 8 done the bar shows 37.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setIndicatorProgress(deletedCount,selectedCount);
                                        }
                                    });
                                }
                            } catch (NumberFormatException | SecurityException e) {
                                // A row that cannot be deleted stays; the group's other rows go on.
                                e.printStackTrace();
                            }
                        }
                    }

                    Looper.prepare();
                    // Posting through the main-looper handler lets the dialog, toast and
                    // navigation run on the UI thread 300 ms after the loop ends.
                    newHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (conform_dialog.isShowing()) {
                                conform_dialog.dismiss();
                            }
                            // The shortfall counts rows whose delete threw; with 5 selected and 1
                            // failure the toast reads "Files not deleted: 1".
                            if (deletedCount < selectedCount) {
                                Toast.makeText(DuplicateDocumentsActivity.this, "Files not deleted: " + (selectedCount - deletedCount), Toast.LENGTH_LONG).show();
                            }
                            onBackPressed();
                        }
                    }, 300);
                }
            });
            executor.shutdown();
        });
        btn_no.setOnClickListener(v -> {
            conform_dialog.dismiss();
        });
        conform_dialog.show();

    }

    //Scan Status Dialog Process
    @SuppressLint("SetTextI18n")
    private void SearchingProcess() {
        //Scanning Dialog...
        searchingDialog = new SearchingDialog(DuplicateDocumentsActivity.this);
        // create() inflates the dialog's content so its child views can be looked up before
        // show().
        searchingDialog.create();
        searchingDialog.setCancelable(false);
        searchingDialog.show();

        rel_stop_scan = searchingDialog.findViewById(R.id.scanning_rel_stop_scan);
        TextView txtScanType = searchingDialog.findViewById(R.id.tvScanType);
        txtScanType.setText(scanType());
        // The stop control is found inside the dialog, not the activity layout, and is wired to
        // StopScanning.
        rel_stop_scan.setOnClickListener(this::StopScanning);
    }

    /**
     * Stops the scan from the searching dialog: the executor is interrupted if still running and,
     * only while the dialog is showing, the dialog closes and the screen backs out.
     */
    public void StopScanning(View view) {
        if(!isDestroyed()){
            if (executorService != null && !executorService.isShutdown()) {
                executorService.shutdownNow();
            }
            if(searchingDialog!=null && searchingDialog.isShowing()){
                searchingDialog.dismiss();
                onBackPressed();
            }
        }
    }

    //Get file count that are checked for delete purpose
    int getSelectedItems(){
        // Walks every child of every group; with groups of 3 and 2 children where 2 and 1 are
        // checked the result is 3.
        int count = 0;
        for (int i = 0; i < modelList.size(); i++) {
            for(AudioChildModel childModel : modelList.get(i).getChildList()){
                if (childModel.isCheck()){
                    count++;
                }
            }
        }
        return count;
    }

    //Set dialog progress
    private void setIndicatorProgress(int value, int totalItems){
        // The indicator lives in deleteDialog's layout, so it is looked up there each time;
        // totalItems already includes the deleted child, so it is at least 1 here.
        deleteProgressIndicator = deleteDialog.findViewById(R.id.deleteProgressIndicator);
        // Integer division truncates the percentage, e.g. 2 of 3 gives 66.
        deleteProgressIndicator.setProgress(value * 100 / totalItems);
    }

    ActivityResultLauncher<IntentSenderRequest> requestLauncher;
    public void DeleteActivityResult(ActivityResult result) {
        // Any result other than RESULT_OK leaves the user on this screen.
        if (result.getResultCode() == Activity.RESULT_OK) {
            onBackPressed();
        }
    }

    //Delete file from  its local path
    private void fileDeleted(String file_path) {
        // Deletes the file at file_path and asks the media scanner about the path; when the
        // scanner still returns a URI for it, that MediaStore entry is deleted as well.
        File deleted = new File(file_path);
        String[] paths = new String[1];
        paths[0] = file_path;
        // Nothing is done when the file is already absent, for instance when removing the
        // MediaStore row also removed it.
        if (deleted.exists()) {
            deleted.delete();
            MediaScannerConnection.scanFile(DuplicateDocumentsActivity.this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (uri != null) {
                        getContentResolver().delete(uri, null, null);
                    }
                }
            });
        }
        // A second attempt runs only if the first delete left the file in place.
        if (deleted.exists()) {
            deleted.delete();
            MediaScannerConnection.scanFile(DuplicateDocumentsActivity.this, paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    if (uri != null) {
                        getContentResolver().delete(uri, null, null);
                    }
                }
            });
        }
    }

    //Scan documents and group them by checksum
    private void SearchDuplicateDocuments() {
        // The scan runs on a single background thread kept in a field so StopScanning and
        // onDestroy can interrupt it.
        executorService = Executors.newSingleThreadExecutor();
        Handler newHandler;
        // This local handler targets the main looper and is used to hand the finished groups to
        // setAdapter.
        newHandler = new Handler(Looper.getMainLooper());
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The selection (for documents, PDF or any application/vnd* MIME type) runs over
                // the whole external Files collection.
                Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Files.getContentUri("external"),
                        new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns._ID},
                        selection(),
                        selectionArgs(), null);
                // The path column is resolved once; a missing column throws
                // IllegalArgumentException before any row is read.
                int pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);

                // Use a HashMap to store the file paths of duplicate files
                Map<String, String> duplicateFiles = new HashMap<>();
                // duplicates maps a hash to every key with that hash once a second match appears;
                // keys have the form path + "/" + _ID so equal paths from different rows stay
                // distinct.
                Map<String,List<String> > duplicates=new HashMap<>();
                // filterDuplicates only ever holds empty lists; its key set marks which hashes
                // formed a group and drives the grouping pass below.
                Map<String,List<String> > filterDuplicates=new HashMap<>();
                ArrayList<String> matchKeys = new ArrayList<>();
                ArrayList<String> addedKeys = new ArrayList<>();
                ArrayList<String> placedKeys = new ArrayList<>();
                while (cursor.moveToNext()) {
                    try {
                        // Each row checks whether the activity has been destroyed, so rows after
                        // that point are skipped without hashing.
                        if(!isDestroyed()){
                            String fileId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
                            String filePath = cursor.getString(pathColumnIndex);
                            // Only paths containing "emulated" are hashed; others are skipped and
                            // not counted.
                            if(filePath.contains("emulated")){
                                File file = new File(filePath);
                                String hash = getFileChecksum(file);
                                // The first file with a given hash is only remembered in
                                // duplicateFiles. On the second match, matchKeys holds both keys
                                // and the group is created with both. Third and later matches are
                                // appended directly.
                                if (duplicateFiles.containsKey(hash)) {
                                    // For file C matching hash h after A and B, matchKeys becomes
                                    // [A, C] and, since h already has a group, only C is appended.
                                    matchKeys.add(duplicateFiles.get(hash));
                                    matchKeys.add(filePath+"/"+fileId);
                                    if(duplicates.containsKey(hash)){
                                        duplicates.get(hash).add(filePath+"/"+fileId);
                                    }
                                    else{
                                        for(String matchKey:matchKeys){
                                            if(!duplicates.containsKey(hash)){
                                                duplicates.put(hash,new ArrayList<>());
                                                if(!filterDuplicates.containsKey(hash)){
                                                    filterDuplicates.put(hash,new ArrayList<>());
                                                }
                                            }
                                            if(!duplicates.get(hash).contains(matchKey)){
                                                duplicates.get(hash).add(matchKey);
                                            }
                                        }
                                    }
                                } else {
                                    duplicateFiles.put(hash, filePath+"/"+fileId);
                                }
                                // matchKeys is cleared after every row so keys from one match
                                // never leak into the next.
                                matchKeys.clear();
                                scannedCount++;
                                // The scanned count is shown from the main thread, because dialog
                                // views may not be touched from the scan thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        //Update Scanned Files
                                        TextView txt_count = searchingDialog.findViewById(R.id.tvScannedFiles);
                                        txt_count.setText(scannedCount +DEFAULT_LABEL);
                                    }
                                });

                            }
                        }
                    } catch (IOException | NoSuchAlgorithmException e) {
                        // A file that cannot be opened or read is skipped, leaving its hash out of
                        // every group.
                        e.printStackTrace();
                    }
                }
                // The cursor is closed before grouping because all needed values have already been
                // read into the maps.
                cursor.close();
                //Checkup Duplicate Documents
                if(!isDestroyed() ){
                    // Groups are built in HashMap iteration order, so their order on screen need
                    // not follow the scan order.
                    for (Map.Entry entry : filterDuplicates.entrySet()) {
                        ListIterator listIterator=duplicates.get(entry.getKey()).listIterator();
                        while(listIterator.hasNext()){
                            String filePath = (String) listIterator.next();
                            if(!addedKeys.contains(filePath)){
                                // Every key is added checked, and addedKeys stops a key being
                                // added twice.
                                childList.add(new AudioChildModel(filePath,true));
                                addedKeys.add(filePath);
                            }
                        }
                        // childList keeps growing across hash groups and is walked from the start
                        // every time. placedKeys holds each path once it has been placed, so each
                        // DocumentModel receives only the copies added for the current hash.
                        ListIterator<AudioChildModel>  iterator = childList.listIterator();
                        ArrayList<AudioChildModel> groupChildren = null;
                        groupChildren = new ArrayList<>();
                        while(iterator.hasNext()){
                            StringBuilder filePath = new StringBuilder();
                            StringBuilder fileName = new StringBuilder();
                            AudioChildModel newChild = iterator.next();
                            if(!placedKeys.contains(newChild.getFilePath())){
                                placedKeys.add(newChild.getFilePath());
                                String key = newChild.getFilePath();
                                // Every scan key has the form path + "/" + _ID, so the segment
                                // after the last slash is the MediaStore row id. Cutting it off
                                // gives the path with a trailing slash, e.g.
                                // "/storage/emulated/0/Docs/a.pdf/42" gives fileId "42" and
                                // "/storage/emulated/0/Docs/a.pdf/".
                                String fileId = key.substring(key.lastIndexOf("/")+1);
                                filePath.append(key, 0, key.length() - fileId.length());
                                String finalFile = filePath.toString();
                                // Searching for the last slash from length()-2 skips the trailing
                                // slash, so nameWithSlash is the final name plus that slash
                                // ("a.pdf/"). Dropping the slash leaves "a.pdf", which becomes the
                                // child's second field.
                                String nameWithSlash = finalFile.substring(finalFile.lastIndexOf("/",finalFile.length()-2)+1);
                                for(String part : nameWithSlash.split("/")){
                                    fileName.append(part);
                                }


                                // java.io.File drops a trailing separator, so length() and
                                // lastModified() read the document itself. The id segment (fileId)
                                // is passed on as well, and deletion later parses the child's id
                                // as a long. The group's first copy starts unchecked, so it is kept
                                // even if its row is never shown.
                                groupChildren.add(new AudioChildModel(finalFile,fileName.toString(),new File(finalFile).length(),fileId, DateConverter.getDate(new File(finalFile).lastModified(),"MM/dd/yyyy"),newChild.isCheck() && !groupChildren.isEmpty()));
                            }
                        }
                        // Each hash yields one DocumentModel holding only that hash's children,
                        // the first unchecked and the rest checked.
                        modelList.add(new DocumentModel(groupChildren));
                    }
                }
                Looper.prepare();
                // setAdapter touches views, so it is posted to the main looper and skipped if the
                // activity was destroyed meanwhile.
                newHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!isDestroyed() ){
                            setAdapter(modelList);
                        }
                    }
                });
                //Auto Scan Dismiss..
                DuplicateDocumentsActivity.this.newHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isDestroyed() ){
                            if(searchingDialog.isShowing()){
                                searchingDialog.dismiss();
                            }
                        }
                    }
                },500);

            }
        });
        // shutdownNow right after execute prevents further submissions to this executor and
        // interrupts the running scan.
        executorService.shutdownNow();
    }

    //Get File Checksum to get its hash value to find duplicates
    public static String getFileChecksum(File file) throws IOException, NoSuchAlgorithmException {
        // Computes the MD5 of the whole file and returns it as lowercase hex; only the read buffer
        // size depends on the file length.
        FileInputStream in = new FileInputStream(file);
        // Size is measured in thousands of bytes, so 1,200,000 bytes gives 1200 and picks the
        // 200,000-byte buffer; a larger buffer means fewer reads, not a different hash.
        long kiloBytes=file.length()/1000;
        byte[] buffer;
        if(kiloBytes>=1000){
            buffer = new byte[200000];
        }
        else if(kiloBytes>=500){
            buffer = new byte[100000];
        }
        else if(kiloBytes>=200){
            buffer = new byte[40000];
        }
        else if(kiloBytes>=150){
            buffer = new byte[30000];
        }
        else if(kiloBytes>=100){
            buffer = new byte[20000];
        }
        else if(kiloBytes>=50){
            buffer = new byte[10000];
        }
        else{
            buffer = new byte[4096];
        }

        int bytesRead;
        MessageDigest digest = MessageDigest.getInstance("MD5");
        // The digest is fed exactly the bytes read on each pass, so a short final read adds
        // nothing beyond the file's end.
        while ((bytesRead = in.read(buffer)) != -1) {
            digest.update(buffer, 0, bytesRead);
        }
        in.close();
        byte[] hashBytes = digest.digest();
        StringBuilder hexStringBuilder = new StringBuilder();
        for (byte hashByte : hashBytes) {
            // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so byte
            // 0x0a becomes "10a" and then "0a", keeping a fixed two-digit width.
            hexStringBuilder.append(Integer.toString((hashByte & 0xff) + 0x100, 16).substring(1));
        }
        return hexStringBuilder.toString();
    }

    //Kind of file scanned, its MediaStore.Files selection (and its arguments) and the list of groups: DuplicateAudiosActivity overrides these
    String scanType() {
        // The label is shown in the searching dialog and passed to NoDuplicatesActivity when
        // nothing is found.
        return "Documents";
    }

    String selection() {
        // The selection has no placeholders, which is why selectionArgs returns null for this
        // class.
        return "mime_type IN ('application/pdf') OR mime_type LIKE 'application/vnd%'";
    }

    String[] selectionArgs() {
        return null;
    }

    RecyclerView.Adapter<?> groupsAdapter() {
        // The adapter receives this activity as its OnDataChangeListener alongside the shared
        // modelList.
        return new DocumentsRvAdapter(DuplicateDocumentsActivity.this, modelList,this);
    }

    private void setAdapter(List<DocumentModel> modelList) {
        // An empty result opens NoDuplicatesActivity, tagged with scanType(), and closes this screen
        // instead of showing an empty list.
        if(modelList.size()==0){
            Intent intent = new Intent(this,NoDuplicatesActivity.class);
            intent.putExtra("noDuplicates",scanType());
            startActivity(intent);
            finish();
        }
        else{
            // The delete control becomes visible only once there is at least one group to show.
            rel_delete.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            rv_duplicate_files.setLayoutManager(linearLayoutManager);
            rv_duplicate_files.setAdapter(groupsAdapter());
        }
    }

    @Override
    public void fileCount(){
        int itemCount = 0;
        for(int i=0; i<modelList.size(); i++){
            for(int j=0; j<modelList.get(i).getChildList().size(); j++){
                if(modelList.get(i).getChildList().get(j).isCheck()){
                    itemCount++;
                }
            }
        }
        items = itemCount;
        txt_scan_file_count.setText(itemCount +DEFAULT_LABEL);
        // With nothing checked the delete control is hidden and the label keeps the plain count
        // from above.
        if (itemCount<=0) {
            rel_delete.setVisibility(View.GONE);
        }
        if (itemCount<=0)
        {
            return;
        }
        else if (itemCount<=9){
            rel_delete.setVisibility(View.VISIBLE);
            txt_scan_file_count.setText("0"+itemCount);
        }
        else if (itemCount>9){
            // Always true inside this branch, so the delete control is shown for any count above
            // 9.
            if (itemCount>0){
                rel_delete.setVisibility(View.VISIBLE);
            }
            txt_scan_file_count.setVisibility(View.VISIBLE);
            txt_scan_file_count.setText(itemCount +DEFAULT_LABEL);
        }

    }
    @Override
    public void setSize(){
        // Sizes of checked children are summed as long values, then shown in decimal units:
        // 1,500,000 bytes shows "(1.5MB)", and 500 bytes shows "(.5KB)" because the ".#" pattern
        // prints no integer digit for values under 1.
        AtomicLong len = new AtomicLong();
        for(int i=0; i<modelList.size(); i++){
            for(int j=0; j<modelList.get(i).getChildList().size(); j++){
                if(modelList.get(i).getChildList().size()>0 && modelList.get(i).getChildList().get(j).isCheck()){
                    len.addAndGet(modelList.get(i).getChildList().get(j).getFileSize());
                }
            }
        }
        long fileSize = len.get();

        // Convert file size to a readable format with one decimal place
        String formattedSize;

        // Thresholds use powers of 1000, so 2,500,000,000 bytes gives "(2.5GB)".
        if (fileSize >= 1_000_000_000) { // 1 GB or more
            formattedSize= "(" + format.format((double) fileSize / (1000*1000*1000)) + "GB)";
            txt_scan_file_size.setText(formattedSize);
        }
        else if(fileSize >= 1_000_000){
            formattedSize = "(" + format.format((double) fileSize / (1000*1000)) + "MB)";
            txt_scan_file_size.setText(formattedSize);
        } else { // Less than 1 MB
            formattedSize = "(" + format.format((double) fileSize / (1000)) + "KB)";
            txt_scan_file_size.setText(formattedSize);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is closed while the activity is going away so its window does not outlive the
        // activity.
        if(searchingDialog!=null && searchingDialog.isShowing()){
            searchingDialog.dismiss();
        }
        // Interrupts a scan that is still running; the loop's isDestroyed check then skips the
        // remaining rows.
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdownNow();
        }
    }

    //Toolbar title and back button setup
    private void ToolBarSetup() {
        Toolbar toolbar = findViewById(R.id.toolbar_set_mode);
        ((TextView) findViewById(R.id.tool_txt_title)).setText(getResources().getString(R.string.lbl_header_duplicate_documents));
        // The back image plays a short push animation and then goes through the same onBackPressed
        // path as the system back action.
        findViewById(R.id.tool_image_back).setOnClickListener(v -> {
            Animation animation = AnimationUtils.loadAnimation(DuplicateDocumentsActivity.this, R.anim.view_push);
            v.startAnimation(animation);
            onBackPressed();
        });
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar's own title view replaces the action bar title, and no up arrow is shown.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates an empty menu so the toolbar shows no options.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        // The home item is handled only in case it appears; with the up arrow disabled it is
        // normally not shown.
        if (menu_item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menu_item);
    }

    //Start Admob Consent From...
    @Override
    public void onResume() {
        // Ads are set up on every resume, so returning to the screen builds a fresh interstitial
        // manager.
        super.onResume();
        AdMobConsent();
    }

    //Fetch Ads from server...
    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    //Call Banner Ad...
    private void LoadBannerAd() {
        RelativeLayout ad_layout = findViewById(R.id.ad_layout);
        // The banner is placed in the ad container from the activity layout.
        AdNetworkClass.ShowBannerAd(DuplicateDocumentsActivity.this, ad_layout);
    }

    //Call Interstitial Ad...
    private void LoadInterstitialAd() {
        // A new manager is built on every onResume. A shown ad finishes the screen through
        // BackScreen and clears the interstitial flag, while no ad finishes it and sets the flag.
        interstitialAdManager = new MyInterstitialAdsManager(DuplicateDocumentsActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    /**
     * Click handler that shows a delete dialog built from its own layout and, when confirmed,
     * deletes the checked children on a background thread exactly as the confirm dialog does.
     */
    public class DeleteListener implements View.OnClickListener {

        DeleteListener() {}

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(DuplicateDocumentsActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams")
            View dialogLayout = inflater.inflate(R.layout.delete_items_dialog, null);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window background is made transparent so only the inflated layout's own shape
            // shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(dialogLayout);
            // The dialog can only be closed through its two buttons.
            dialog.setCancelable(false);

            dialogLayout.findViewById(R.id.btndeleteitems).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentResolver contentResolver = getContentResolver();
                    Handler newHandler;
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    newHandler = new Handler(Looper.getMainLooper());
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The checked total is taken before deleting so the progress ratio has
                            // a fixed denominator.
                            int selectedCount = getSelectedItems();
                            for (int i = 0; i < modelList.size(); i++) {
                                for (int j = 0; j < modelList.get(i).getChildList().size(); j++) {
                                    try {
                                        if (modelList.get(i).getChildList().size()>0 && modelList.get(i).getChildList().get(j).isCheck()) {
                                            contentResolver.delete(ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), Long.parseLong(modelList.get(i).getChildList().get(j).getFileId())), null,null);
                                            String childPath = modelList.get(i).getChildList().get(j).getFilePath();
                                            StringBuilder stringBuilder=new StringBuilder();
                                            for(String piece: childPath.split(childPath.substring(childPath.lastIndexOf("/")+1))){
                                                stringBuilder.append(piece);
                                            }
                                            fileDeleted(stringBuilder.toString());

                                            deletedCount++;
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setIndicatorProgress(deletedCount,selectedCount);
                                                }
                                            });
                                        }
                                    } catch (NumberFormatException | SecurityException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            Looper.prepare();
                            // The main-looper handler closes the dialog, reports any rows that
                            // failed and leaves the screen 300 ms after deletion.
                            newHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(dialog.isShowing()){
                                        dialog.dismiss();
                                    }
                                    if (deletedCount < selectedCount) {
                                        Toast.makeText(DuplicateDocumentsActivity.this, "Files not deleted: " + (selectedCount - deletedCount), Toast.LENGTH_LONG).show();
                                    }
                                    onBackPressed();
                                }
                            }, 300);
                        }
                    });
                    executor.shutdown();
                }
            });

            TextView cancel_dialog = dialogLayout.findViewById(R.id.btncanceldelete);
            cancel_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling only closes the dialog; nothing has been deleted at this point.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Once onResume has built the ad manager, back always goes through the interstitial and
        // returns here; the screen is finished later in the manager's callbacks.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(DuplicateDocumentsActivity.this);
            return;
        } else {
            // Without a manager the screen finishes at once and the interstitial flag is set
            // before the default back handling runs.
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Sets the open-ad flag before finishing and disables the exit animation.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
