/*
 * Two argument-less callbacks the child adapters fire whenever rows bind or toggle.
 */
package com.syviza.tools.storagespace.nb.Interfaces;

public interface OnDataChangeListener {
    void fileCount();
    void setSize();
}
