/*
 * Holds one file entry for a list: path, name, size, id, date text, a checkbox state and an int
 * image value. The three constructors fill different subsets, so any field not passed keeps its
 * Java default (null, 0 or false). Only the date, the check state and the image value can change
 * after construction, through their setters.
 */
package com.syviza.tools.storagespace.nb.classes;

public class AudioChildModel
{
    String filePath;
    String fileName;
    long fileSize;
    String fileId;
    String dateTime;
    boolean check;

    /**
     * Int value set only by the seven-argument constructor or by setImagePath; otherwise it stays
     * 0.
     */
    int imagePath;

    public AudioChildModel(String file_path, String fileName, long fileSize, String fileId, String dateTime, boolean check)
    {
        this.filePath = file_path;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.dateTime = dateTime;
        this.check = check;
    }

    /**
     * Only the path and check state are set here, so getFileName, getFileId and getDateTime return
     * null and getFileSize returns 0 for such an entry.
     */
    public AudioChildModel(String path, boolean check)
    {
        this.filePath = path;
        this.check = check;
    }

    public AudioChildModel(String file_path, String fileName, long fileSize, String fileId, String dateTime, boolean check, int imagePath)
    {
        this.filePath = file_path;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileId = fileId;
        this.dateTime = dateTime;
        this.check = check;
        this.imagePath = imagePath;
    }

    public String getFileName()
    {
        return fileName;
    }

    public long getFileSize()
    {
        return fileSize;
    }

    public String getFileId()
    {
        return fileId;
    }

    public String getDateTime()
    {
        return dateTime;
    }

    public void setDateTime(String dateTime)
    {
        this.dateTime = dateTime;
    }

    /*region getter setter of checkBox*/
    public boolean isCheck()
    {
        return check;
    }

    public void setCheck(boolean check)
    {
        this.check = check;
    }
    /*endregion*/

    public String getFilePath()
    {
        return filePath;
    }

    public int getImagePath()
    {
        return imagePath;
    }

    public void setImagePath(int imagePath)
    {
        this.imagePath = imagePath;
    }
}
