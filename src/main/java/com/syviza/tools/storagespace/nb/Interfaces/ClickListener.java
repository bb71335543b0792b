/*
 * Callback contract that passes a single integer position to its implementer.
 */
package com.syviza.tools.storagespace.nb.Interfaces;

public interface ClickListener {
    void getPos(int pos);
}
