package com.syviza.tools.storagespace.nb.duplicateMedia.beans;

import java.util.List;

/**
 * One group of duplicates. Item 0 is the copy that is kept; the group check box is set when all
 * the others are marked.
 */
public class IndividualGroupData {
    private List<ImageItem> individualGrpOfDupes;
    private boolean groupSetCheckBox;

    public IndividualGroupData(List<ImageItem> individualGrpOfDupes) {
        this.individualGrpOfDupes = individualGrpOfDupes;
    }

    public List<ImageItem> getIndividualGrpOfDupes() {
        return individualGrpOfDupes;
    }

    public void setIndividualGrpOfDupes(List<ImageItem> individualGrpOfDupes) {
        this.individualGrpOfDupes = individualGrpOfDupes;
    }

    public boolean isGroupSetCheckBox() {
        return groupSetCheckBox;
    }

    public void setGroupSetCheckBox(boolean groupSetCheckBox) {
        this.groupSetCheckBox = groupSetCheckBox;
    }
}
