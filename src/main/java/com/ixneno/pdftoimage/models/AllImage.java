package com.ixneno.pdftoimage.models;

/**
 * One image: its file name, its path (a file path, or a content URI string above API 29), its
 * date in milliseconds and its size in bytes.
 */
public class AllImage {
    private String folder_name;
    private String folder_path;
    private long lastmodified;
    private long size;

    public AllImage(String folder_name, String folder_path, long lastmodified, long size) {
        this.folder_name = folder_name;
        this.folder_path = folder_path;
        this.lastmodified = lastmodified;
        this.size = size;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public String getFolder_path() {
        return folder_path;
    }

    public long getLastmodified() {
        return lastmodified;
    }

    public long getSize() {
        return size;
    }
}
