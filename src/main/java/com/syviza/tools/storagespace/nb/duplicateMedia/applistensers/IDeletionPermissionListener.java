package com.syviza.tools.storagespace.nb.duplicateMedia.applistensers;

/**
 * Told the outcome of a deletion: the item, whether it was deleted, a message and its group.
 */
public interface IDeletionPermissionListener {
    void deletionResponseLister(Object item, boolean deleted, String msg, Object extra);
}
