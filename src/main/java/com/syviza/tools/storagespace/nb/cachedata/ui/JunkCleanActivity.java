/*
 * Cache-file cleaner. onCreate gathers the folders to walk, ScanTask walks them off the UI thread
 * and reports back through the IScanCallback methods, and cleanJunk deletes what was found.
 * onBegin, onProgress and onFinish run on the UI thread in that order. While files are found,
 * mTotalSize keeps a running byte total and the header shows the current file; onFinish then fills
 * mJunkList, the list the adapter reads. onFinish enables the clean button only when at least one
 * file was found.
 */
package com.syviza.tools.storagespace.nb.cachedata.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syviza.tools.storagespace.nb.AppHelper;
import com.syviza.tools.storagespace.nb.R;
import com.syviza.tools.storagespace.nb.cachedata.callback.IScanCallback;
import com.syviza.tools.storagespace.nb.cachedata.model.JunkInfo;
import com.syviza.tools.storagespace.nb.cachedata.ui.view.ListHeaderView;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans the cache folders the app can reach (its own cache and every app's cache folder under
 * external storage, Android/data/<package>/cache) and lists each cache file. Clean deletes them
 * and shows the space freed.
 */
public class JunkCleanActivity extends BaseActivity implements IScanCallback {

    private ListHeaderView mHeaderView;
    private ArrayAdapter<JunkInfo> mAdapter;
    /**
     * Backing list of mAdapter; it is changed only in onFinish and cleanJunk, and each change is
     * followed by notifyDataSetChanged.
     */
    private final ArrayList<JunkInfo> mJunkList = new ArrayList<>();
    private long mTotalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_clean);

        ListView listView = findViewById(R.id.junk_list);
        mHeaderView = new ListHeaderView(this, listView);
        // Passing false makes the header unselectable, so taps on it are not list clicks.
        listView.addHeaderView(mHeaderView, null, false);
        mAdapter = new ArrayAdapter<JunkInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, mJunkList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the two-line row; both lines are then replaced,
                // with name and size on top and the full path below.
                View view = super.getView(position, convertView, parent);
                JunkInfo info = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(info.mName + "  " + AppHelper.Size_Converter(info.mSize));
                ((TextView) view.findViewById(android.R.id.text2)).setText(info.mPath);
                return view;
            }
        };
        listView.setAdapter(mAdapter);

        // ListHeaderView leaves its button to the screen, which holds it below the list.
        mHeaderView.mCleanButton = findViewById(R.id.clean_button);
        mHeaderView.mCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanJunk();
            }
        });

        ArrayList<File> folders = new ArrayList<>();
        folders.add(getCacheDir());
        // Each entry under external Android/data is taken as a package folder, and its cache
        // subfolder is added. listFiles returns null when the folder cannot be read, and then only
        // the app's own cache is scanned.
        File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
        if (apps != null) {
            for (File app : apps) {
                folders.add(new File(app, "cache"));
            }
        }
        new ScanTask(this).execute(folders.toArray(new File[0]));
    }

    @Override
    public void onBegin() {
        mTotalSize = 0;
        mHeaderView.mSize.setText(AppHelper.Size_Converter(mTotalSize));
        mHeaderView.mProgress.setText(R.string.lbl_junk_scanning);
    }

    @Override
    public void onProgress(JunkInfo junkInfo) {
        // Example: files of 1024 and 512 bytes bring the total to 1536, shown as 1.5 KB.
        mTotalSize += junkInfo.mSize;
        mHeaderView.mSize.setText(AppHelper.Size_Converter(mTotalSize));
        mHeaderView.mProgress.setText(junkInfo.mPath);
    }

    @Override
    public void onFinish(ArrayList<JunkInfo> junkInfos) {
        mJunkList.addAll(junkInfos);
        mAdapter.notifyDataSetChanged();
        mHeaderView.mProgress.setText(junkInfos.isEmpty() ? getString(R.string.lbl_junk_none)
                : getString(R.string.lbl_junk_found, junkInfos.size()));
        // When nothing is found, the button stays disabled.
        mHeaderView.mCleanButton.setEnabled(!junkInfos.isEmpty());
    }

    private void cleanJunk() {
        long freed = 0;
        for (JunkInfo info : mJunkList) {
            // Only files whose delete returns true add to freed, so the freed figure can be below
            // the scanned total.
            if (new File(info.mPath).delete()) {
                freed += info.mSize;
            }
        }
        // The whole list is cleared afterwards, and the header shows zero beside the amount freed.
        mJunkList.clear();
        mAdapter.notifyDataSetChanged();
        mHeaderView.mCleanButton.setEnabled(false);
        mHeaderView.mSize.setText(AppHelper.Size_Converter(0));
        mHeaderView.mProgress.setText(getString(R.string.lbl_junk_freed, AppHelper.Size_Converter(freed)));
    }

    /**
     * Walks the given folders off the UI thread and reports each file found, then the whole list.
     */
    private static class ScanTask extends AsyncTask<File, JunkInfo, ArrayList<JunkInfo>> {
        /**
         * A static nested class, so the task holds the activity only through this callback.
         */
        private final IScanCallback mCallback;

        ScanTask(IScanCallback callback) {
            mCallback = callback;
        }

        @Override
        protected void onPreExecute() {
            mCallback.onBegin();
        }

        @Override
        protected ArrayList<JunkInfo> doInBackground(File... folders) {
            ArrayList<JunkInfo> junkInfos = new ArrayList<>();
            for (File folder : folders) {
                scan(folder, junkInfos);
            }
            return junkInfos;
        }

        private void scan(File folder, ArrayList<JunkInfo> junkInfos) {
            // listFiles returns null for unreadable or missing folders, such as a package with no
            // cache subfolder, and those folders are skipped.
            File[] files = folder.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    // Depth-first: files in a subfolder are reported before the parent's later
                    // entries, and folders themselves are never listed.
                    scan(file, junkInfos);
                } else {
                    JunkInfo info = new JunkInfo(file.getName(), file.getPath(), file.length());
                    junkInfos.add(info);
                    // Each file goes to onProgressUpdate on the UI thread as soon as it is found.
                    publishProgress(info);
                }
            }
        }

        @Override
        protected void onProgressUpdate(JunkInfo... values) {
            // publishProgress is always called with one item, so only the first value is read.
            mCallback.onProgress(values[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<JunkInfo> junkInfos) {
            mCallback.onFinish(junkInfos);
        }
    }
}
