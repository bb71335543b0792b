/*
 * Holds one audio entry read from the media store: its row id, file path and title. All three are
 * set by the constructor and can be changed through the setters.
 */
package com.syviza.tools.storagespace.nb.Class;

public class Audio_RowItem {
    private long imageId;
    private String path, title;

    public Audio_RowItem(long imageId, String path, String title) {
        this.imageId = imageId;
        this.path = path;
        this.title = title;
    }

    public long getImageId() {
        return this.imageId;
    }

    public String getPath() {
        return this.path;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Takes an int, which widens into the long field.
     */
    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
