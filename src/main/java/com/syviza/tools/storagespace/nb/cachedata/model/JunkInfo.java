package com.syviza.tools.storagespace.nb.cachedata.model;

/**
 * One cache file found by the junk scan: its name, full path and length in bytes.
 */
public class JunkInfo {
    public String mName;
    public String mPath;
    public long mSize;

    public JunkInfo(String name, String path, long size) {
        mName = name;
        mPath = path;
        mSize = size;
    }
}
