/*
 * Wraps a java.io.File and, at construction, works out display values for it: its name, a Type
 * taken from the extension or the folder contents, a last-modified time string and a readable
 * size. The constructors store the file and call initData, which fills each field once. The
 * getters then only return those cached values and never read the disk again. If a null file or
 * path is passed, no field is set and every getter returns null.
 */
package com.syviza.tools.storagespace.nb.fileManager;

import android.util.Log;

import com.syviza.tools.storagespace.nb.fileManager.util.TimeUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileInfo {
    private File mFile;
    private Type fileType;
    private String fileName;
    private String fileSize;
    private String fileTime;
    /**
     * Binary unit sizes: KB is 1024 bytes, MB 1048576 and GB 1073741824, which still fits in an
     * int.
     */
    private final int KB = 1024;
    private final int MB = KB * KB;
    private final int GB = KB * KB * KB;
    /**
     * Filled only by setFilePermissions from the output of ls -l; no getter returns it.
     */
    private String filePermissions;

    /**
     * Display categories; FOLDER and FOLDER_FULL tell an empty or unreadable folder from one with
     * entries.
     */
    public enum Type {
        // 文件夹(空)
        FOLDER,
        // 文件夹(满)
        FOLDER_FULL,
        // 默认
        DEFAULT,
        // 文本
        TEXT,
        // 网页
        HTML,
        // xml
        XML,
        // pdf
        PDF,
        // word
        WORD,
        //Excel
        EXCEL,
        // ppt
        PPT,
        //图片
        IMAGE,
        // 音乐
        MUSIC,
        // 视频
        VIDEO,
        // 配置文件
        CONFIG,
        // apk
        APK,
        // jar
        JAR,
        // zip 包
        // 支持7z、zip、gzip、bzip2、ar、gz等
        ZIP,
        // tar包
        TAR
    }


    public FileInfo(File file) {
        if (file == null) {
            return;
        }
        this.mFile = file;
        initData();
    }

    /**
     * Builds the File without checking that the path exists. A missing path gets Type DEFAULT, a
     * size of "0" because list returns null, and a time from lastModified, which is 0.
     */
    public FileInfo(String filePath) {
        if (filePath == null) {
            return;
        }

        this.mFile = new File(filePath);
        initData();
    }

    /**
     * fileName must be set first, because setFileType takes the extension from it.
     */
    private void initData() {
        fileName = mFile.getName();
        setFileType();
        setFileTime();
        setFileSize();
    }

    public String getFileName() {
        return fileName;
    }

    public Type getFileType() {
        return fileType;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileTime() {
        return fileTime;
    }

    private void setFileType() {
        if (mFile != null && mFile.isFile()) {
            // Takes the text after the last dot. With no dot, lastIndexOf gives -1, so the whole
            // name is compared: "Makefile" falls through to DEFAULT. "photo.JPG" gives "JPG" and
            // matches IMAGE, since every check ignores case, and "archive.tar.gz" gives "gz",
            // which maps to ZIP.
            String temp = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
            if (temp.equalsIgnoreCase("txt") || temp.equalsIgnoreCase("text")) {
                fileType = Type.TEXT;
            } else if (temp.equalsIgnoreCase("html") || temp.equalsIgnoreCase("htm") || temp.equalsIgnoreCase("php")) {
                fileType = Type.HTML;
            } else if (temp.equalsIgnoreCase("xml")) {
                fileType = Type.XML;
            } else if (temp.equalsIgnoreCase("pdf")) {
                fileType = Type.PDF;
            } else if (temp.equalsIgnoreCase("doc") || temp.equalsIgnoreCase("docx")) {
                fileType = Type.WORD;
            } else if (temp.equalsIgnoreCase("xls") || temp.equalsIgnoreCase("xlsx")) {
                fileType = Type.EXCEL;
            } else if (temp.equalsIgnoreCase("ppt") || temp.equalsIgnoreCase("pptx")) {
                fileType = Type.PPT;
            } else if (temp.equalsIgnoreCase("jpg") || temp.equalsIgnoreCase("jpeg") || temp.equalsIgnoreCase("png") || temp.equalsIgnoreCase("gif")
                    || temp.equalsIgnoreCase("raw") || temp.equalsIgnoreCase("psd") || temp.equalsIgnoreCase("tiff")) {
                fileType = Type.IMAGE;
            } else if (temp.equalsIgnoreCase("mp3") || temp.equalsIgnoreCase("wma") || temp.equalsIgnoreCase("3ga") || temp.equalsIgnoreCase("m4a")
                    || temp.equalsIgnoreCase("caf") || temp.equalsIgnoreCase("ogg")|| temp.equalsIgnoreCase("m4p")|| temp.equalsIgnoreCase("aac")
                    || temp.equalsIgnoreCase("wav")|| temp.equalsIgnoreCase("amr")) {
                fileType = Type.MUSIC;
            } else if (temp.equalsIgnoreCase("mp4") || temp.equalsIgnoreCase("avi") || temp.equalsIgnoreCase("wmv") || temp.equalsIgnoreCase("3gp")
                    || temp.equalsIgnoreCase("mpg") || temp.equalsIgnoreCase("flv")|| temp.equalsIgnoreCase("mov") || temp.equalsIgnoreCase("m4v")) {
                fileType = Type.VIDEO;
            } else if (temp.equalsIgnoreCase("conf") || temp.equalsIgnoreCase("prop") ) {
                fileType = Type.CONFIG;
            } else if (temp.equalsIgnoreCase("apk")) {
                fileType = Type.APK;
            } else if (temp.equalsIgnoreCase("jar")) {
                fileType = Type.JAR;
            } else if (temp.equalsIgnoreCase("zip") || temp.equalsIgnoreCase("gzip") || temp.equalsIgnoreCase("bzip2") || temp.equalsIgnoreCase("7z")
                    || temp.equalsIgnoreCase("ar") || temp.equalsIgnoreCase("gz")) {
                fileType = Type.ZIP;
            } else if (temp.equalsIgnoreCase("tar")) {
                fileType = Type.TAR;
            }else {
                fileType = Type.DEFAULT;
            }
        } else if(mFile != null && mFile.isDirectory()){
            // A folder counts as full only if it can be read and lists at least one entry; an
            // unreadable folder shows as FOLDER.
            if(mFile.canRead() && mFile.list().length > 0) {
                fileType = Type.FOLDER_FULL;
            } else {
                fileType = Type.FOLDER;
            }
        } else {
            // Neither a regular file nor a folder, for example a path that does not exist.
            fileType = Type.DEFAULT;
        }
    }

    private void setFileSize() {
        if (mFile != null && mFile.isFile()) {
            // The length is held as a double so the divisions below keep fractions. For example,
            // 1536 bytes fails the GB and MB checks, passes size >= KB and gives "1.50 KB " with a
            // trailing space. String.format uses the default locale, so the decimal separator may
            // be a comma.
            double size = mFile.length();
            if (size >= GB) {
                fileSize = String.format("%.2f GB ", size / GB);
            } else if (size < GB && size >= MB) {
                fileSize = String.format("%.2f MB ", size / MB);
            } else if (size < MB && size >= KB) {
                fileSize = String.format("%.2f KB ", size / KB);
            } else if (size < KB && size >= 0) {
                fileSize = String.format("%.2f B ", size);
            }
        } else {
            // for directories the size is the number of entries
            fileSize = String.valueOf(mFile.list() != null ? mFile.list().length : 0);
        }
    }
    
    /**
     * Runs ls -l on the canonical path as an external process and stores part of the first output
     * line in filePermissions. An IOException from exec or from reading is printed and otherwise
     * ignored.
     */
    private void setFilePermissions() {
        try {
            String command = "ls -l " + mFile.getCanonicalPath();
            Process process = Runtime.getRuntime().exec(command);
            Log.d("lsc",mFile.getCanonicalPath());
            BufferedReader buffIn = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if(buffIn.read() != -1) {
                filePermissions = buffIn.readLine();
                filePermissions = filePermissions.substring(0,8);
                System.out.println(filePermissions);
            }
            buffIn.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void setFileTime() {
        // TimeUtils.getTime formats the time from the millisecond timestamp that lastModified
        // returns.
        fileTime = TimeUtils.getTime(mFile.lastModified());
    }

}
