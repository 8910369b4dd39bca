/*
 * Represents one folder row with a name, size, date, item count and two Uris, and can be passed
 * between Android components as a Parcelable. Parcel reading and writing share a fixed field order
 * that the two methods must keep in step. Identity for equals and hashCode, and so for set or map
 * lookups, is the folder name alone. The static comparator and the nested comparators sort rows by
 * name or by the date field.
 */
package com.ixneno.pdftoimage.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;
import java.util.Objects;

public class DirectoryRowModel implements Parcelable {
    /**
     * Required by Parcelable; rebuilds a row through the Parcel constructor and allocates typed
     * arrays for bulk unparceling.
     */
    public static final Parcelable.Creator<DirectoryRowModel> CREATOR = new Parcelable.Creator<DirectoryRowModel>() {
        public DirectoryRowModel createFromParcel(Parcel source) {
            return new DirectoryRowModel(source);
        }

        public DirectoryRowModel[] newArray(int size) {
            return new DirectoryRowModel[size];
        }
    };
    /**
     * Case-sensitive name order, unlike the lowercase-based A_Z and Z_A; folder names must be
     * non-null.
     */
    public static final Comparator<DirectoryRowModel> comparator = new Comparator<DirectoryRowModel>() {
        @Override
        public int compare(DirectoryRowModel e1, DirectoryRowModel e2) {
            return (e1.folderName).compareTo(e2.folderName);
        }
    };

    public String getFolderName() {
        return this.folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Uri getUri() {
        return this.uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }


    public Uri getFolderUri() {
        return this.folderUri;
    }

    public void setFolderUri(Uri folderUri) {
        this.folderUri = folderUri;
    }

    public DirectoryRowModel(String folderName, long size, long date, int count, Uri uri) {
        this.folderName = folderName;
        this.size = size;
        this.date = date;
        this.count = count;
        this.uri = uri;
    }

    public DirectoryRowModel(String folderName, long size, long date, int count, Uri uri, Uri folderUri) {
        this.folderName = folderName;
        this.size = size;
        this.date = date;
        this.count = count;
        this.uri = uri;
        this.folderUri = folderUri;
    }

    /**
     * Leaves size, date and count at zero and both Uris null, which is enough for equality lookups
     * since those use only the name.
     */
    public DirectoryRowModel(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: name, size, date, count, uri,
     * folderUri. Reordering either side would shift values into the wrong fields. Null Uris
     * written by writeParcelable come back as null.
     */
    protected DirectoryRowModel(Parcel in) {
        this.folderName = in.readString();
        this.size = in.readLong();
        this.date = in.readLong();
        this.count = in.readInt();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.folderUri = in.readParcelable(Uri.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.folderName);
        dest.writeLong(this.size);
        dest.writeLong(this.date);
        dest.writeInt(this.count);
        dest.writeParcelable(this.uri, flags);
        dest.writeParcelable(this.folderUri, flags);
    }

    /**
     * Rows with the same folder name are equal even if size, date, count or Uris differ; hashCode
     * also hashes only the name, so equal rows share a hash.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return this.folderName.equals(((DirectoryRowModel) o).folderName);
    }

    public int hashCode() {
        return Objects.hash(this.folderName);
    }

    /**
     * Newest first by date: with dates 100 and 200, the row dated 200 sorts ahead.
     */
    public static class New_Date implements Comparator<DirectoryRowModel> {
        @Override
        public int compare(DirectoryRowModel e1, DirectoryRowModel e2) {
            return Long.compare(e2.date, e1.date);
        }
    }

    public static class Z_A implements Comparator<DirectoryRowModel> {
        @Override
        public int compare(DirectoryRowModel e1, DirectoryRowModel e2) {
            return (e2.folderName.toLowerCase()).compareTo(e1.folderName.toLowerCase());
        }
    }

    public static class OLD_Date implements Comparator<DirectoryRowModel> {
        @Override
        public int compare(DirectoryRowModel e1, DirectoryRowModel e2) {
            return Long.compare(e1.date, e2.date);
        }
    }

    public static class A_Z implements Comparator<DirectoryRowModel> {
        @Override
        public int compare(DirectoryRowModel e1, DirectoryRowModel e2) {
            return (e1.folderName.toLowerCase()).compareTo(e2.folderName.toLowerCase());
        }
    }

    /**
     * Package-private, so other classes in this package can read and write these fields without
     * the accessors.
     */
    String folderName;
    long size;
    long date;
    int count;
    Uri uri, folderUri;

}
