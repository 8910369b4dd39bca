/*
 * Holds one drawer menu row, a label and a drawable resource ID, as the base activity builds them,
 * with plain getters and setters.
 */
package com.ixneno.pdftoimage;

public class ObjectDrawerItem {
    String ItemName;
    int imgResID;

    public ObjectDrawerItem(String ItemName, int imgResID) {
        this.ItemName = ItemName;
        this.imgResID = imgResID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }
}
