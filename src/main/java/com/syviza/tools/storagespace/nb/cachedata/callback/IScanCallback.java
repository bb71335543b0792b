/*
 * Callback for a junk scan: a start signal, progress for each item, then the full list of results.
 */
package com.syviza.tools.storagespace.nb.cachedata.callback;

import com.syviza.tools.storagespace.nb.cachedata.model.JunkInfo;

import java.util.ArrayList;

public interface IScanCallback {
    void onBegin();

    void onProgress(final JunkInfo junkInfo);

    void onFinish(final ArrayList<JunkInfo> junkInfos);
}
