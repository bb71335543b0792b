/*
 * Same shape as AudioModel: keeps the passed list of AudioChildModel entries and hands that same
 * list back.
 */
package com.syviza.tools.storagespace.nb.classes;

import java.util.List;

public class DocumentModel
{
    List<AudioChildModel> childList;

    public DocumentModel(List<AudioChildModel> list)
    {
        this.childList = list;
    }

    public List<AudioChildModel> getChildList()
    {
        return childList;
    }
}
