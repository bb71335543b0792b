/*
 * Wraps a list of AudioChildModel entries, storing the given list reference and returning it
 * unchanged.
 */
package com.syviza.tools.storagespace.nb.classes;

import java.util.List;

public class AudioModel
{
    List<AudioChildModel> childList;

    public AudioModel(List<AudioChildModel> child_list)
    {
        this.childList = child_list;
    }

    public List<AudioChildModel> getChildList()
    {
        return childList;
    }
}
