package com.ixneno.pdftoimage.utilities;

/**
 * Row callbacks of the folder and image lists: a tap and a long press, each with the adapter
 * position.
 */
public interface RecyclerItemClick {
    void onClickPos(int position);

    void longCLick(int position);
}
