package com.syviza.tools.storagespace.nb.duplicateMedia.beans;

import java.io.Serializable;

/**
 * One photo or video found by a duplicate search: its path, size in bytes, date (epoch ms),
 * resolution text and whether it is marked for deletion.
 */
public class ImageItem implements Serializable {
    private final String image;
    private final long sizeOfTheFile;
    private final long dateAndTime;
    private final String imageResolution;
    private boolean imageCheckBox;

    public ImageItem(String image, long sizeOfTheFile, long dateAndTime, String imageResolution) {
        this.image = image;
        this.sizeOfTheFile = sizeOfTheFile;
        this.dateAndTime = dateAndTime;
        this.imageResolution = imageResolution;
    }

    public String getImage() {
        return image;
    }

    public long getSizeOfTheFile() {
        return sizeOfTheFile;
    }

    public long getDateAndTime() {
        return dateAndTime;
    }

    public String getImageResolution() {
        return imageResolution;
    }

    public boolean isImageCheckBox() {
        return imageCheckBox;
    }

    public void setImageCheckBox(boolean imageCheckBox) {
        this.imageCheckBox = imageCheckBox;
    }
}
