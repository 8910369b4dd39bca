/*
 * Holds display data for one folder entry: a thumbnail bitmap, text fields for name, item count,
 * date, size and paths, and a numeric timestamp used only for ordering. Sorting happens outside
 * the class, by passing one of the comparators to a sort call. The static comparator and A_Z/Z_A
 * order entries by folder name, and New_Date/OLD_Date order them by the timestamp.
 */
package com.ixneno.pdftoimage.models;

import android.graphics.Bitmap;

import java.util.Comparator;

public class AllDirc{
    /**
     * Case-sensitive name order: String.compareTo ranks uppercase ASCII letters before lowercase,
     * so "Zeta" sorts ahead of "alpha"; use A_Z for case-insensitive order. Folder names must be
     * non-null.
     */
    public static final Comparator<AllDirc> comparator = new Comparator<AllDirc>() {
        @Override
        public int compare(AllDirc e1, AllDirc e2) {
            return (e1.folder_name).compareTo(e2.folder_name);
        }
    };
    private String folder_date;
    private String folder_item;
    private String folder_name;
    private String folder_path;
    private String folder_size;
    private Bitmap imageResourceId;
    private String absolutePath;
    /**
     * Sort key set from the constructor's order argument; it has no getter and is read only by the
     * date comparators.
     */
    private long datetime;

    public Bitmap getImageResourceId() {
        return this.imageResourceId;
    }

    public String getFolder_name() {
        return this.folder_name;
    }

    public String getFolder_item() {
        return this.folder_item;
    }

    public void setFolder_item(String folder_item) {
        this.folder_item = folder_item;
    }

    public String getAbsolutePath() {
        return this.absolutePath;
    }

    public String getFolder_path() {
        return this.folder_path;
    }

    public String getFolder_date() {
        return this.folder_date;
    }

    public void setFolder_date(String folder_date) {
        this.folder_date = folder_date;
    }

    public String getFolder_size() {
        return this.folder_size;
    }

    public void setFolder_size(String folder_size) {
        this.folder_size = folder_size;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public AllDirc(Bitmap imageResourceId, String folder_name, String folder_item, String folder_date, long order, String folder_size, String folder_path, String absolutePath) {
        this.imageResourceId = imageResourceId;
        this.folder_name = folder_name;
        this.folder_item = folder_item;
        this.folder_date = folder_date;
        this.datetime = order;
        this.folder_size = folder_size;
        this.folder_path = folder_path;
        this.absolutePath = absolutePath;
    }

    /**
     * Newest first: the arguments are swapped, so with datetimes 5 and 9 the entry with 9 sorts
     * ahead.
     */
    public static class New_Date implements Comparator<AllDirc> {
        @Override
        public int compare(AllDirc e1, AllDirc e2) {
            return Long.compare(e2.datetime, e1.datetime);
        }
    }

    public static class Z_A implements Comparator<AllDirc> {
        @Override
        public int compare(AllDirc e1, AllDirc e2) {
            return (e2.folder_name.toLowerCase()).compareTo(e1.folder_name.toLowerCase());
        }
    }

    /**
     * Oldest first, the reverse of New_Date.
     */
    public static class OLD_Date implements Comparator<AllDirc> {
        @Override
        public int compare(AllDirc e1, AllDirc e2) {
            return Long.compare(e1.datetime, e2.datetime);
        }
    }

    public static class A_Z implements Comparator<AllDirc> {
        @Override
        public int compare(AllDirc e1, AllDirc e2) {
            return (e1.folder_name.toLowerCase()).compareTo(e2.folder_name.toLowerCase());
        }
    }

}
