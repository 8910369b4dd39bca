/*
 * Settings screen that lists output format and image quality, plus an ads-consent row when
 * ConsentInformation reports the device in the EEA or unknown and the app is not pro. onCreate
 * builds parallel titles and values arrays, fills the first two values from the "MyPref"
 * preferences file, and hands both arrays to SettingAdapter. Tapping row 0 or 1 opens Show_Dialog,
 * which writes the choice into values and into the preferences and then refreshes the adapter.
 * Tapping row 2 opens the consent dialog. Leaving by the back key or the toolbar icon returns
 * result code 9.
 */
package com.ixneno.pdftoimage.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.TwoButtonDialogListener;
import com.ixneno.pdftoimage.adapters.SettingAdapter;
import com.ixneno.pdftoimage.utilities.AdConstants;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Arrays;

public class AppSettings extends AppCompatActivity {

    ListView list;
    /**
     * titles and values are indexed by list position and must have the same length; Show_Dialog
     * changes values entries in place and then calls notifyDataSetChanged.
     */
    String[] titles;
    String[] values;
    ImageView imgBack;
    SettingAdapter adapter;
    Context context;
    SharedPreferences sharedPreferences;
    /**
     * Replaced with a fresh editor on each choice in Show_Dialog.
     */
    SharedPreferences.Editor editor;
    /**
     * File holding the "Output_Format" and "Image_Quality" strings, kept apart from the AppPref
     * flags.
     */
    private static final String UNIQUE_PREFERENCES_NAME = "MyPref";
    RelativeLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every setup step is inside this try; an exception is only printed, which can leave the
        // screen partly built, for example without the list adapter.
        try {
            // context is set first because the ad and consent calls below use it.
            context = this;
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_setting);
            adContainerView = findViewById(R.id.adContainerView);
            // Pro users get no ad, and the container is hidden so that it takes no space.
            if (AppPref.getIsProVersion(context)) {
                adContainerView.setVisibility(View.GONE);
            } else {
                AdConstants.loadMediumBannerAd(context, adContainerView);
            }

            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            // The consent row appears only when both conditions hold; a pro user never sees it,
            // even inside the EEA.
            if (consentInformation.isRequestLocationInEeaOrUnknown() && !AppPref.getIsProVersion(this)) {
                titles = new String[]{"Output Format", "Image Quality", "Ads Privacy Policy"};
                // Each row shows its value beside it. The first two values are overwritten below
                // from stored preferences.
                values = new String[]{"JPEG", "100", "Change Your Ads Privacy Policy"};
            } else {
                titles = new String[]{"Output Format", "Image Quality"};
                values = new String[]{"JPEG", "100"};

            }

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("");
            imgBack = toolbar.findViewById(R.id.imgBack);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            list = findViewById(R.id.setting1);
            sharedPreferences = getSharedPreferences(UNIQUE_PREFERENCES_NAME, MODE_PRIVATE);
            // The quality default here is "90", not the "100" placed in values above, so a fresh
            // install shows 90 until the user picks a value.
            String OutPutFormat = sharedPreferences.getString("Output_Format", "JPEG");
            String ImageQuality = sharedPreferences.getString("Image_Quality", "90");
            // getString already returns the default when the key is absent, so these null checks
            // only fall back to the same defaults.
            if (OutPutFormat == null) {
                values[0] = "JPEG";
            } else {
                values[0] = OutPutFormat;
            }
            if (ImageQuality == null) {
                values[1] = "90";
            } else {
                values[1] = ImageQuality;
            }

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

            // The adapter is built after values holds the stored choices, so the first draw shows
            // them.
            adapter = new SettingAdapter(this, titles, values);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // position indexes titles, so case 2 can only be reached when the consent row
                    // was added.
                    switch (position) {
                        case 0:
                            // Options are the stored strings themselves, so values[0] can be
                            // matched against them by indexOf.
                            String[] Format = {"JPEG", "PNG"};
                            Show_Dialog(0, Format, titles[position], position);
                            break;
                        case 1:
                            // Quality is stored as a string from this list, from "100" down to
                            // "20" in steps of 10.
                            String[] ImageQuality = {"100", "90", "80", "70", "60", "50", "40", "30", "20"};
                            Show_Dialog(1, ImageQuality, titles[position], position);
                            break;
                        case 2:
                            showDialog();
                            break;
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the personalise dialog; OK stores PERSONALIZED or NON_PERSONALIZED as the consent
     * status and then calls AdConstants.setnpa, while cancel changes nothing.
     */
    private void showDialog() {
        AdConstants.showPersonalizeDialog(false, context, getString(R.string.app_name),
                getString(R.string.app_description1), getString(R.string.app_description2),
                getString(R.string.app_description3), new TwoButtonDialogListener() {
                    @Override
                    public void onOk(
                            boolean isPersonalized) {
                        if (isPersonalized) {
                            ConsentInformation.getInstance(context)
                                    .setConsentStatus(ConsentStatus.PERSONALIZED);
                        } else {
                            ConsentInformation.getInstance(context)
                                    .setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                        }
                        // Runs in both branches, after the new status has been stored.
                        AdConstants.setnpa(context);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // The result is set before finish so that the caller's onActivityResult receives code 9
        // with an empty Intent.
        setResult(9, new Intent());
        finish();
        super.onBackPressed();
    }

    /**
     * number picks which stored value pre-checks the dialog (0 for format, otherwise quality).
     * position picks which values entry and preference key get written. Callers pass the same value
     * for both.
     */
    public void Show_Dialog(final int number, final String[] options, String title, final int position) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle2);
            builder.setTitle(title);
            // indexOf gives -1 when the current value is not among the options, and -1 shows the
            // dialog with no item checked. Example: values[1] = "90" gives index 1 in the quality
            // list.
            int defaultItem = number == 0
                    ? Arrays.asList(options).indexOf(values[0])
                    : Arrays.asList(options).indexOf(values[1]);

            builder.setSingleChoiceItems(
                    options, defaultItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {

                            // A tap on an item saves at once and closes the dialog; there is no
                            // separate confirm button.
                            editor = sharedPreferences.edit();
                            values[position] = options[item];
                            // Only positions 0 and 1 map to preference keys; any other position
                            // would update values without saving it.
                            if (position == 0) {
                                editor.putString("Output_Format", values[position]);
                            } else if (position == 1) {
                                editor.putString("Image_Quality", values[position]);
                            }
                            // commit runs before the list refresh, so the stored value already
                            // matches the displayed one.
                            editor.commit();
                            adapter.notifyDataSetChanged();
                            dialog.dismiss();

                        }


                    });
            AlertDialog alert = builder.create();

            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
