/*
 * Finds large document and archive files anywhere under external storage and lets the user delete
 * a checked set of them. Each scan runs in GetAsynk: onPreExecute shows the arc dialog,
 * doInBackground walks the tree through findFiles into list_doc_data, and onPostExecute puts the
 * result into a new LargeFilesAdapter and cancels the dialog. A scan starts from initViews, after
 * a new minimum size is entered in Set_Size, and 500 ms after Delete_Images removes the checked
 * files. showSelectButton keeps the counter fab and the toolbar title in step with the adapter's
 * checked items.
 */
package com.syviza.tools.storagespace.nb.Memory_Booster;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.andremion.counterfab.CounterFab;
import com.syviza.tools.storagespace.nb.classes.FileOpen;
import com.syviza.tools.storagespace.nb.Memory_Booster.Adapter.LargeFilesAdapter;
import com.syviza.tools.storagespace.nb.R;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Gallery_Large_Files_Activity extends AppCompatActivity {

    /**
     * Static, and set to the resumed instance in each onResume.
     */
    public static Activity activity = null;
    static Gallery_Large_Files_Activity instance;
    /**
     * Static list that onPostExecute replaces with a copy of each non-empty scan result before
     * giving it to the adapter; an empty scan leaves it as it was.
     */
    public static List<Object> array_data_With_ads = new ArrayList<Object>();
    /**
     * Static, so it holds the view of whichever instance last ran initViews.
     */
    private static RecyclerView galleryImagesListview;
    Toolbar toolbar;
    TextView txt_actionTitle, sorryTxt;
    CounterFab fab;
    ProgressDialog pDialog;
    SimpleArcDialog mDialog;
    LargeFilesAdapter List_Doc_Adapter;
    /**
     * Accumulator that findFiles appends paths to; doInBackground swaps in a fresh list before
     * each walk.
     */
    private List<Object> list_doc_data;
    /**
     * Minimum size in whole megabytes. A file passes only when its size, floored to whole MB, is
     * greater than this, so the default of 1 needs at least 2 MB (2,097,152 bytes).
     */
    int MinSize = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_doc_activity);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        ToolBarSetup();
        initViews();

    }

    private void BackScreen() {
        finish();
        // Zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Home behaves like Back and action_size opens the size dialog; both cases still return the
     * superclass result.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_size:
                Set_Size();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void Delete_File_Dialog() {
        new MaterialDialog.Builder(this)
                .title("Are you sure?")
                .content("Won't be able to recover this file!")
                .positiveText("Yes, delete it !")
                .negativeText("No")
                .onAny(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // onAny fires for every button; only the positive one, matched by its enum
                        // name, leads to deletion.
                        if (which.name().equals("POSITIVE")) {
                            Delete_Images();
                        }
                    }
                })
                .show();
    }

    /**
     * Asks for a new MinSize and rescans with it. The number keyboard with the password variation
     * masks the digits, inputRange(1, 4) allows one to four characters, and allowEmptyInput false
     * needs at least one, so parseInt gets 0 to 9999.
     */
    private void Set_Size() {

        new MaterialDialog.Builder(this)
                .title("Set Size")
                .content("Please enter minimum size of file in MB.")
                .inputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                .inputRange(1, 4)
                .positiveText(R.string.submit)
                .input("10 MB", "", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        final String size = input.toString();
                        // With 10 entered, a 10.9 MB file floors to 10 and is left out, while an
                        // 11.0 MB file passes.
                        MinSize = Integer.parseInt(size);
                        callAsynk();
                    }
                })
                .show();
    }

    /**
     * Deletes each checked file, tells the media scanner about each path so its index can drop the
     * entry, then rescans after 500 ms. Checked items must be String paths, because toArray into a
     * String array throws on any other type.
     */
    private void Delete_Images() {

        fab.hide();
        fab.setCount(0);
        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();
        String[] checkedPaths = checkedItems.toArray(new String[checkedItems.size()]);
        for (int i = 0; i < checkedPaths.length; i++) {
            Log.d("string is", checkedPaths[i]);
            (new File(checkedPaths[i])).delete();
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File((checkedPaths[i])))));
        }
        // new Handler() binds to the calling thread's looper, here the main thread, so the rescan
        // is launched from it half a second later.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        callAsynk();

                    }
                }, 500);

    }

    private void ToolBarSetup() {
        toolbar = findViewById(R.id.toolbar_set_mode);
        setSupportActionBar(toolbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        // The title goes in the toolbar's own TextView; the built-in title is switched off below
        // so it does not show twice.
        txt_actionTitle.setText("All Documents");
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void callAsynk() {
        // A new task each time, because an AsyncTask instance can execute only once.
        GetAsynk t = new GetAsynk(this);
        t.execute();
    }

    /**
     * Builds the list and the delete button, then launches the first scan.
     */
    private void initViews() {
        list_doc_data = new ArrayList<Object>();
        instance = Gallery_Large_Files_Activity.this;
        galleryImagesListview = findViewById(R.id.galleryImagesListview);
        galleryImagesListview.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        galleryImagesListview.setLayoutManager(layoutManager);
        fab = findViewById(R.id.fab);
        // Stays hidden until showSelectButton sees at least one checked item.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Delete_File_Dialog();

            }
        });
        // Each scan shows this dialog in onPreExecute and cancels it in onPostExecute.
        mDialog = new SimpleArcDialog(this);
        mDialog.setConfiguration(new ArcConfiguration(this));
        callAsynk();

    }

    /**
     * Passes the path to FileOpen.openFile with this activity as context; any IOException goes to
     * the caller.
     */
    public void Open_Doc(String filepath) throws IOException {
        FileOpen.openFile(this, new File(filepath));
    }

    /**
     * The integer divisions floor the length to whole MB before the float cast, so the cast
     * changes nothing. For example, 16,672,358 bytes becomes 16,281 KB and then 15 MB, which
     * passes for MinSize 10 but not for 15. A missing file has length 0 and never passes.
     */
    public Boolean calculateFileSize_Check_Large(String filepath) {
        boolean val = false;
        File file = new File(filepath);
        if ((float) (file.length() / 1024 / 1024) > MinSize) {
            return val = true;
        } else {
            return val;
        }
    }

    /**
     * Each instance runs one scan; context is this activity and is used to build the adapter.
     */
    private class GetAsynk extends AsyncTask<Void, Void, List<Object>> {
        private Context context;

        public GetAsynk(Context context) {
            super();
            this.context = context;
        }

        public List<Object> findFiles(File dir) {
            // Walks the directory tree recursively and keeps document/archive files above the minimum size
            File[] items = dir.listFiles();
            int I;
            // listFiles gives null for an unreadable directory; the list is returned unchanged and
            // the caller continues with the sibling entries.
            if (items == null)
                return list_doc_data;
            for (I = 0; I < items.length; I++) {
                if (!items[I].isDirectory()) {
                    // The suffix match is case-sensitive and exact, so report.PDF and notes.docx
                    // are skipped while slides.pptx is kept.
                    if (items[I].getName().endsWith(".zip")
                            || items[I].getName().endsWith(".doc")
                            || items[I].getName().endsWith(".pdf")
                            || items[I].getName().endsWith(".rtf")
                            || items[I].getName().endsWith(".tex")
                            || items[I].getName().endsWith(".txt")
                            || items[I].getName().endsWith(".wks")
                            || items[I].getName().endsWith(".wpd")
                            || items[I].getName().endsWith(".jar")
                            || items[I].getName().endsWith(".ppt")
                            || items[I].getName().endsWith(".pptx")
                            || items[I].getName().endsWith(".xls")
                            || items[I].getName().endsWith(".rar")
                            || items[I].getName().endsWith(".rtf")) {
                        if (calculateFileSize_Check_Large(items[I].getAbsolutePath().toString())) {
                            list_doc_data.add(items[I].getAbsolutePath().toString());
                        }
                    }

                } else {
                    // The return value can be ignored because the recursive call appends to the
                    // same list_doc_data.
                    findFiles(items[I]);
                }
            }
            return list_doc_data;
        }

        @Override
        protected List<Object> doInBackground(Void... params) {
            // A new list for each walk, made here: walks run one at a time (execute()'s serial
            // executor), so a scan still walking never has its list emptied by the next one.
            list_doc_data = new ArrayList<Object>();
            // findFiles returns the list it filled, so this reassignment keeps the same object.
            list_doc_data = findFiles(Environment.getExternalStorageDirectory());
            return list_doc_data;
        }

        @Override
        protected void onPostExecute(List<Object> result) {
            super.onPostExecute(result);
            // On an empty result the list view gets that empty result in place of the old rows.
            if (result.size() == 0) {
                List_Doc_Adapter = new LargeFilesAdapter(context, result);
                galleryImagesListview.setAdapter(List_Doc_Adapter);
                mDialog.cancel();
            } else {
                // Copy first: result may be the same list as array_data_With_ads
                List<Object> found = new ArrayList<Object>(result);
                array_data_With_ads.clear();
                array_data_With_ads = found;
                // The adapter gets its own copy, so the next scan never touches the shown rows.
                List_Doc_Adapter = new LargeFilesAdapter(context, array_data_With_ads);
                galleryImagesListview.setAdapter(List_Doc_Adapter);
                mDialog.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDialog.show();
        }

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Any exception from the resume is caught and dropped.
            activity = Gallery_Large_Files_Activity.this;

        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * List_Doc_Adapter is assigned only once a scan has finished. Calling this before would
     * throw.
     */
    public void showSelectButton() {

        ArrayList<Object> checkedItems = List_Doc_Adapter.getCheckedItems();

        // For example, three checked rows show the fab with a count of 3 and the title "3 -
        // Documents Selected"; with none checked, the fab hides and the title returns to "All
        // Documents".
        if (checkedItems.size() > 0) {
            fab.show();
            txt_actionTitle.setText(checkedItems.size() + " - Documents Selected");

        } else {

            fab.hide();
            txt_actionTitle.setText("All Documents");
        }
        fab.setCount(checkedItems.size());
    }
}
