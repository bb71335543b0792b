package com.syviza.tools.storagespace.nb.classes;

import java.util.List;

/**
 * Holds the list it is given, not a copy, so later changes to that list show here.
 */
public class DocumentModel
{
    List<DocumentChildModel> childList;

    public DocumentModel(List<DocumentChildModel> list)
    {
        this.childList = list;
    }

    public List<DocumentChildModel> getChildList()
    {
        return childList;
    }
}
