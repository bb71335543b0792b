package com.syviza.tools.storagespace.nb.duplicateMedia.applistensers;

/**
 * Told when the marked files or the duplicate totals of a tab change.
 */
public interface MarkedListener {
    void photosCleanedExact(int presentCount);

    void updateDuplicateFoundExact(int presentCount);

    void photosCleanedSimilar(int presentCount);

    void updateDuplicateFoundSimilar(int presentCount);

    void updateMarkedSimilar();

    void updateMarkedExact();
}
