/*
 * Shows images full screen in a ViewPager. A toolbar title and an "n/total" counter follow the
 * current page, and the menu can delete, share or show details of the shown image. onCreate reads
 * the start position, folder details and the IS_29 flag from the launching intent, then builds the
 * pager adapter over the matching static list. The page listener keeps the static pos in step with
 * the pager, and the menu actions use pos as their index. Deleting edits the shared list in place
 * and sets flag, which onBackPressed turns into a "Flag" extra on the result so Get_Image_Activity
 * can refresh its grid or close.
 */
package com.ixneno.pdftoimage.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.adapters.FullScreenImageAdapter;
import com.ixneno.pdftoimage.models.AllImage;
import com.ixneno.pdftoimage.utilities.AdConstants;
import com.ixneno.pdftoimage.utilities.AppConstants;
import com.ixneno.pdftoimage.utilities.TwoButtonDialogClick;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
 * Full-screen pager over one of two shared static lists, picked by the IS_29 extra:
 * DisplayImageActivity.imageArrayList, whose paths are content URI strings, or
 * Get_Image_Activity.imageList, whose paths are plain file paths. Every list read below must make
 * the same choice so that pos indexes the list the pager shows.
 */
public class FullViewImageActivity extends AppCompatActivity {

    private FullScreenImageAdapter adapter;
    private String image_path;
    TextView title;
    TextView subtitle;
    /**
     * directory is built from the File_name extra, which Get_Image_Activity fills with the folder
     * path. The file branch of the delete removes this folder once its last image is gone.
     */
    File imageFile, directory;
    Toolbar toolbar;
    String image_name;
    String file_path;
    ImageView imgBack;
    String folder_name;


    /**
     * Index of the shown image in whichever list IS_29 picks. It is static, so every instance
     * shares it. The page listener writes it, and the delete, share and info actions read it.
     */
    static int pos = 0;
    FrameLayout frmAdLayOut;
    boolean isAbove29 = false;
    /**
     * Result state read by onBackPressed: 0 when nothing was deleted, 1 when a delete emptied the
     * list, 2 when an image was deleted and others remain.
     */
    int flag = 0;
    private ViewPager viewPager;
    private int adCounter = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        frmAdLayOut = findViewById(R.id.adLayout);
        // Pro users get the ad container hidden. Everyone else gets a banner loaded into the
        // placeholder views.
        if (AppPref.getIsProVersion(FullViewImageActivity.this)) {
            frmAdLayOut.setVisibility(View.GONE);
        } else {
            AdConstants.loadBannerAd(FullViewImageActivity.this, findViewById(R.id.llAdBack),
                    findViewById(R.id.fl_adplaceholder));
        }

        viewPager = findViewById(R.id.pager);
        toolbar = findViewById(R.id.toolbar);
        imgBack = toolbar.findViewById(R.id.imgBack);
        Intent mIntent = getIntent();
        pos = mIntent.getExtras().getInt("Position");
        file_path = mIntent.getStringExtra("File_name");
        image_name = mIntent.getStringExtra("Image_name");
        folder_name = mIntent.getStringExtra("Folder_name");
        isAbove29 = mIntent.getBooleanExtra("IS_29", false);



        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        title = findViewById(R.id.title);
        subtitle = findViewById(R.id.subtitle);
        // Until the page listener first fires, the title shows the Image_name extra and the
        // subtitle keeps its layout text. The listener is registered only after setCurrentItem, so
        // that jump does not update them.
        title.setText(image_name);
        directory = new File(file_path);


        // The list passed here must be the same one that setActionBarTitle, share, delete and info
        // read. Otherwise pos would index a different list from the one on screen.
        if (isAbove29) {
            adapter = new FullScreenImageAdapter(FullViewImageActivity.this, DisplayImageActivity.imageArrayList, isAbove29);
        } else {
            adapter = new FullScreenImageAdapter(FullViewImageActivity.this, Get_Image_Activity.imageList, isAbove29);

        }
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(pos);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {


            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the view. While dragging back from page
                // 3, it already reads 2, and pos follows it on every scroll callback.
                FullViewImageActivity.pos = position;
                setActionBarTitle(FullViewImageActivity.pos);

            }

            @Override
            public void onPageSelected(int position) {
                adCounter++;
            }
        });


    }

    /**
     * Builds the counter from the adapter count: position 0 of 5 images gives "1/5". The title
     * comes from the item in the list that IS_29 picks.
     */
    private void setActionBarTitle(int position) {
        if (viewPager != null) {
            int count = viewPager.getAdapter().getCount();
            subtitle.setText(String.format("%d/%d", position + 1, count));
            if (isAbove29) {
                title.setText(DisplayImageActivity.imageArrayList.get(position).getFolder_name());

            } else {
                title.setText(Get_Image_Activity.imageList.get(position).getFolder_name());
            }


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fullscreen_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Every handled id returns true, even when sharing throws, because that exception is only
     * logged. Unknown ids, or an exception outside the share block, fall through to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        try {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_delete:

                    ShowAlertDialog();

                    return true;

                case R.id.action_get_info:
                    File_Info_Dialog();
                    return true;


                case R.id.action_share:
                    try {
                        if (isAbove29) {

                            Intent intent = new Intent(Intent.ACTION_SEND);

                            // On this branch the stored path is a content URI string, so it is
                            // parsed and shared as it stands.
                            Uri imageuri = Uri.parse(DisplayImageActivity.imageArrayList.get(pos).getFolder_path());
                            intent.putExtra(Intent.EXTRA_STREAM, imageuri);

                            intent.setType("image/*");
                            startActivity(Intent.createChooser(intent, "Share image via..."));
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            // On this branch the stored path is a plain file path, so a File is
                            // built from it before it is shared.
                            File image = new File(Get_Image_Activity.imageList.get(pos).getFolder_path());
                            // API 24 and up share a FileProvider URI; the authority string must
                            // match the provider declared for this app or getUriForFile throws.
                            if (Build.VERSION.SDK_INT > 23) {
                                share.putExtra(Intent.EXTRA_STREAM, FileProvider.
                                        getUriForFile(FullViewImageActivity.this, "com.ixneno.pdftoimage.provider",
                                                image));
                            } else {
                                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                            }
                            startActivity(Intent.createChooser(share, "Share image using"));
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation through AppConstants.showDeleteDialog. Only onOk deletes, removing the
     * image at pos from disk or from the content resolver, and from the shared list.
     */
    public void ShowAlertDialog() {


        AppConstants.showDeleteDialog(FullViewImageActivity.this, new TwoButtonDialogClick() {
            @Override
            public void onOk() {
                try {
                    if (isAbove29) {
                        // The content-resolver row goes first, then the list entry at the same
                        // pos, so both refer to the same image.
                        getContentResolver().delete(Uri.parse(DisplayImageActivity.imageArrayList.get(pos).getFolder_path()), null, null);
                        DisplayImageActivity.imageArrayList.remove(pos);
                        adapter.notifyDataSetChanged();
                        if (adapter.getCount() == 0) {
                            flag = 1;
                            onBackPressed();
                        } else {
                            // The adapter is rebuilt and set again so the pager drops its old
                            // pages. The image that followed the deleted one now sits at pos. If
                            // the last image was deleted, ViewPager clamps pos to the new last
                            // page.
                            adapter = new FullScreenImageAdapter(FullViewImageActivity.this, DisplayImageActivity.imageArrayList, true);
                            viewPager.setAdapter(adapter);
                            viewPager.setCurrentItem(pos);
                            adapter.notifyDataSetChanged();
                            flag = 2;

                        }
                    } else {
                        File file = new File(Get_Image_Activity.imageList.get(pos).getFolder_path());
                        // The list only changes when the file was really removed. If delete
                        // returns false, nothing else happens.
                        if (file.delete()) {
                            PDFPickFileActivity.refreshImages(FullViewImageActivity.this, file);

                            Get_Image_Activity.imageList.remove(pos);
                            if (adapter.getCount() == 0) {
                                // When the folder's last image is gone, the folder itself is
                                // deleted and passed to refreshImages, just as the single file
                                // was.
                                directory.delete();
                                PDFPickFileActivity.refreshImages(FullViewImageActivity.this, directory);
                                flag = 1;
                                onBackPressed();
                            } else {
                                adapter = new FullScreenImageAdapter(FullViewImageActivity.this, Get_Image_Activity.imageList, false);
                                viewPager.setAdapter(adapter);
                                viewPager.setCurrentItem(pos);
                                adapter.notifyDataSetChanged();
                                flag = 2;
                            }

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Fills a custom dialog with the shown image's name, path, date and size. Each branch reads
     * from the list that IS_29 picks, indexed by pos.
     */
    public void File_Info_Dialog() {


        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.file_info_layout);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final Button btnOk = dialog.findViewById(R.id.btn_ok);

            TextView f_name = dialog.findViewById(R.id.f_name);
            TextView f_path = dialog.findViewById(R.id.f_path);
            TextView f_date = dialog.findViewById(R.id.f_date);
            TextView f_size = dialog.findViewById(R.id.f_size);

            if (isAbove29) {
                AllImage allImage = DisplayImageActivity.imageArrayList.get(pos);

                f_name.setText(allImage.getFolder_name());
                // On this branch the path is assembled from the Downloads folder, the folder name
                // extra and the shown image's name, not taken from the stored URI.
                f_path.setText(Environment.DIRECTORY_DOWNLOADS + "/PdfToImage" + "/" + folder_name + "/" + allImage.getFolder_name());
                // The date and size here come from the values stored in the AllImage, formatted by
                // AppConstants.
                f_date.setText(AppConstants.getFormattedDate(allImage.getLastmodified(), AppConstants.FORMAT_DATE));
                f_size.setText(AppConstants.getFileSize(allImage.getSize()));

            } else {
                AllImage allImage = Get_Image_Activity.imageList.get(pos);

                f_name.setText(allImage.getFolder_name());
                f_path.setText(allImage.getFolder_path());

                // Get_Image_Activity stores 0 for size and date, so this branch reads both from
                // the file on disk instead.
                long fileSize = 0;
                File file = new File(allImage.getFolder_path());
                fileSize = file.length();

                // 1,572,864 bytes gives 1536 KB and 1.5 MB, so "1.50MB" is shown. 512,000 bytes
                // gives about 0.49 MB, so "500.00 KB" is shown. Exactly 1 MB is not greater than
                // 1, so it shows as "1024.00 KB".
                double kbSize = (fileSize / 1024.0);
                double mbSize = (kbSize / 1024);
                String stringSize = "";
                if (mbSize > 1) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    stringSize = df.format(mbSize);
                    stringSize = stringSize.concat("MB");
                } else {
                    // String.format uses the default locale, so the decimal separator can be a
                    // comma.
                    stringSize = String.format("%.2f", kbSize);
                    stringSize = stringSize.concat(" KB");
                }
                // File.lastModified returns 0 for a missing file, and that formats as the epoch
                // date.
                final long lastModified = file.lastModified();

                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
                String dateModified = sdf.format(lastModified);
                f_date.setText(dateModified);
                f_size.setText(stringSize);

            }


            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes through onBackPressed so the toolbar's up button returns the same result as the
        // back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void onBackPressed() {
        // The launching intent is reused as result data, so it always carries extras such as
        // Position. That keeps getExtras() in the caller non-null. "Flag" is only added for 1 or
        // 2, so the caller's default of 0 means nothing was deleted.
        Intent intent = getIntent();
        if (flag == 2) {
            intent.putExtra("Flag", 2);
        } else if (flag == 1) {
            intent.putExtra("Flag", 1);
        }
        // The result code is always 2. The caller checks only the request code and the "Flag"
        // extra.
        setResult(2, intent);
        finish();
        super.onBackPressed();
    }


    private boolean IsSupportedFile(String filePath) {
        String ext = filePath.substring((filePath.lastIndexOf(".") + 1), filePath.length());

        if (Arrays.asList(new String[]{"jpg", "jpeg", "png"})
                .contains(ext.toLowerCase(Locale.getDefault())))
            return true;
        else
            return false;
    }
}
