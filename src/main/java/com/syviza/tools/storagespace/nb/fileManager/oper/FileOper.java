package com.syviza.tools.storagespace.nb.fileManager.oper;

import com.syviza.tools.storagespace.nb.fileManager.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the browser's current directory and its last listing. The root string is kept as given,
 * because the screen compares getCurrentDir() with it to know when back should leave.
 */
public class FileOper {
    public ArrayList<FileInfo> mMultiSelectData = new ArrayList<FileInfo>();
    private String mCurrentDir;
    private volatile List<FileInfo> mDataSource = new ArrayList<FileInfo>();

    public FileOper(String rootDir) {
        mCurrentDir = rootDir;
    }

    public String getCurrentDir() {
        return mCurrentDir;
    }

    /**
     * Every caller passes a child name of the current directory; the flag is not used.
     */
    public void setNextDir(String name, boolean flag) {
        mCurrentDir = mCurrentDir + "/" + name;
    }

    public void toPreviousDir(String dir) {
        mCurrentDir = new File(dir).getParent();
    }

    /**
     * Builds a new list each time, because the list handed out before is still read on the UI
     * thread. Folders come first, then files, each by name. An unreadable folder gives an empty
     * list, and an entry that cannot be read is left out.
     */
    public void populateList() {
        List<FileInfo> list = new ArrayList<FileInfo>();
        File[] files = new File(mCurrentDir).listFiles();
        if (files != null) {
            for (File file : files) {
                try {
                    list.add(new FileInfo(file));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        Collections.sort(list, new Comparator<FileInfo>() {
            @Override
            public int compare(FileInfo a, FileInfo b) {
                boolean aFolder = isFolder(a), bFolder = isFolder(b);
                if (aFolder != bFolder) {
                    return aFolder ? -1 : 1;
                }
                return a.getFileName().compareToIgnoreCase(b.getFileName());
            }
        });
        mDataSource = list;
    }

    public List<FileInfo> getDataSource() {
        return mDataSource;
    }

    private static boolean isFolder(FileInfo info) {
        return info.getFileType() == FileInfo.Type.FOLDER || info.getFileType() == FileInfo.Type.FOLDER_FULL;
    }
}
