package com.syviza.tools.storagespace.nb.duplicateMedia.applistensers;

/**
 * Told by the search tasks: updateUi("scanning", count) or updateUi("sorting", message) while
 * they run, checkSearchFinish() when one of them ends.
 */
public interface SearchListener {
    void checkSearchFinish();

    void updateUi(String... param);
}
