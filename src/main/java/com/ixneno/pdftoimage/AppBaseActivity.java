/*
 * Base activity that wraps each subclass layout inside a navigation drawer with a toolbar, and
 * provides shared actions: rating dialogs, a feedback email, sharing, opening links and slide
 * animations between screens. Subclasses call setContentView as usual. The override inflates the
 * drawer shell, wires the toolbar, the drawer toggle and an eight-row menu, then inflates the
 * subclass layout into the shell's main frame. Menu rows call the helpers here or start screens
 * using MainActivity.context, which row 0 casts to MainActivity. Both rating dialogs share the
 * "shownever" flag in one preferences file.
 */
package com.ixneno.pdftoimage;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.ixneno.pdftoimage.activities.AppPref;
import com.ixneno.pdftoimage.activities.AppSettings;
import com.ixneno.pdftoimage.activities.AppUser_Guide;
import com.ixneno.pdftoimage.activities.DisclosurActivity1;
import com.ixneno.pdftoimage.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AppBaseActivity extends AppCompatActivity {
    public static final String SHOWCASE_ID = "ShowCaseRouterWifi";
    public DrawerLayout leftDrawer;
    public Toolbar toolbar;
    public TextView toolbarTextView;
    public CardView cardPro;
    ImageView imgProVersion;
    /**
     * Heading used by both rating dialogs.
     */
    String title = "Rate us now. It won’t take more than a minute.";
    /**
     * Set in setContentView, so a rating dialog built before the layout is set receives null here.
     */
    String playStoreUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {

        // The drawer becomes the real root view; it is inflated without a parent and handed to
        // super.setContentView at the end.
        leftDrawer = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base, null);
        // Receives the subclass's own layout as the last step of this method.
        FrameLayout drawerContentFrame = leftDrawer.findViewById(R.id.main_frame);
        RelativeLayout leftDrawerLayout = leftDrawer.findViewById(R.id.leftDrawerLayout);
        toolbarTextView = leftDrawer.findViewById(R.id.toolbarTextView);
        cardPro = leftDrawer.findViewById(R.id.cardPro);
        toolbar = leftDrawer.findViewById(R.id.toolbar);
        // Looked up through the toolbar rather than the root, so this image must sit inside the
        // toolbar in activity_base.
        imgProVersion = toolbar.findViewById(R.id.imgProVersion);
        // The built-in title is blanked because toolbarTextView shows the app name instead.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbarTextView.setText(R.string.app_name);
        // setSupportActionBar has already run, so a hidden toolbar still serves as the support
        // action bar.
        if (!useToolbar()) {
            toolbar.setVisibility(View.GONE);
        }

        Glide.with(this).load(R.drawable.animation).into(imgProVersion);
        // Posted so it runs after this method returns and after syncState below sets the toggle's
        // own indicator, which leaves ic_menu as the icon shown.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                Drawable drawableHam = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, null);
                toolbar.setNavigationIcon(drawableHam);
            }
        });
        // The toggle makes toolbar navigation clicks open and close the drawer; the two strings
        // are its accessibility descriptions.
        ActionBarDrawerToggle mActionBarDrawerToggle = new ActionBarDrawerToggle(
                this,
                leftDrawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        leftDrawer.addDrawerListener(mActionBarDrawerToggle);
        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        mActionBarDrawerToggle.syncState();
        // Built from the package name, so a build with another application ID points at its own
        // store listing.
        playStoreUrl = "https://play.google.com/store/apps/details?id=" + (getPackageName());

        RelativeLayout adView = leftDrawer.findViewById(R.id.ad_View);

        // The order of these rows fixes the positions in the click switch below: 0 images, 1
        // settings, 2 guide, 3 share, 4 rate, 5 feedback, 6 privacy, 7 terms.
        List<ObjectDrawerItem> drawerItemList = new ArrayList<ObjectDrawerItem>();
        drawerItemList.add(new ObjectDrawerItem(getString(R.string.nav_generated_image), R.drawable.imagess));
        drawerItemList.add(new ObjectDrawerItem(getString(R.string.settings), R.drawable.settings));
        drawerItemList.add(new ObjectDrawerItem(getString(R.string.user_guide), R.drawable.user_guides));
        drawerItemList.add(new ObjectDrawerItem(getString(R.string.share_drawer), R.drawable.share_drawers));
        drawerItemList.add(new ObjectDrawerItem(getString(R.string.rateus), R.drawable.rate_uss));
        drawerItemList.add(new ObjectDrawerItem(getString(R.string.feedback), R.drawable.feedbacks));
        drawerItemList.add(new ObjectDrawerItem(getString(R.string.privacy_policy), R.drawable.privacy_policys));
        drawerItemList.add(new ObjectDrawerItem(getString(R.string.termsOfService), R.drawable.terms_of_service));
        DrawerItemCustomAdapter drawerItemCustomAdapter = new DrawerItemCustomAdapter(this, R.layout.listview_drawer_item_row, drawerItemList);
        final ListView drawerList = leftDrawer.findViewById(R.id.upperLeftDrawerList);
        drawerList.setAdapter(drawerItemCustomAdapter);

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position outside 0 to 7 matches no case and only closes the drawer.
                switch (position) {
                    case 0:
                        // Shows the list of generated images afresh, as the main screen does at start.
                        ((MainActivity) MainActivity.context).loadFragment();
                        break;
                    case 1:
                        // Settings and the user guide start with request code 9, the same code
                        // used by email, share and the activity-level uriparse, so a result
                        // handler cannot tell them apart by code.
                        startActivityForResult(new Intent(MainActivity.context, AppSettings.class), 9);
                        break;
                    case 2:
                        startActivityForResult(new Intent(MainActivity.context, AppUser_Guide.class), 9);
                        break;
                    case 3:
                        share();
                        break;
                    case 4:
                        // Uses the gated dialog, which shows a toast instead once feedback has
                        // been submitted.
                        showDialog(MainActivity.context);
                        break;

                    case 5:
                        // With empty feedback, the email body starts with two blank lines followed
                        // by the device details.
                        EmailUs("");

                        break;
                    case 6:
                        // Inside this listener the unqualified call resolves to the listener's own
                        // uriparse below, which has a fallback, not to the activity's method of
                        // the same name.
                        uriparse(DisclosurActivity1.strPrivacyUri);
                        break;
                    case 7:
                        uriparse(DisclosurActivity1.strTermsUri);
                        break;

                }
                // Runs after every tap, including positions with no case, so the drawer panel
                // closes in every case.
                leftDrawer.closeDrawer(leftDrawerLayout);
            }

            // Opens the URL in a separate document task with no history entry; it goes through
            // this activity's startActivity override, so the enter slide plays.
            public void uriparse(String url) {

                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // If no app can view the URL, a developer page on the Play Store opens
                    // instead; if that also has no handler, the exception propagates.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/developer?id=" + "Sample+Studio")));
                }
            }
        });


        // Inflated last and attached to the frame, so a subclass can find its views only after its
        // setContentView call returns.
        getLayoutInflater().inflate(layoutResID, drawerContentFrame, true);
        // Installs the drawer, which now holds the subclass layout, as the activity's content.
        super.setContentView(leftDrawer);
    }

    /**
     * Builds the dialog on every call but shows it only while "shownever" is false; once a
     * feedback form is submitted in either dialog, this shows an "Already Submitted" toast
     * instead.
     */
    public void showDialog(final Context c) {
        SharedPreferences pref;
        pref = getApplicationContext().getSharedPreferences("com.ixneno.pdftoimage", Context.MODE_PRIVATE);
        RatingDialog ratingDialog = new RatingDialog.Builder(c)
                .session(1)
                .title(title)
                .threshold(4)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.black)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.black)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.ratingBarColor)
                .ratingBarBackgroundColor(R.color.ratingBarBackgroundColor)
                .playstoreUrl(playStoreUrl)
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        // Any selected rating marks the rate-us action as done in AppPref, whether
                        // or not the threshold was cleared.
                        AppPref.setRateUsAction(c, true);
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        AppPref.setRateUsAction(c, true);
                        // The submitted text goes to the email composer first; the flag is then
                        // written with commit, which is synchronous, so the next showDialog call
                        // sees it.
                        EmailUs(feedback);
                        SharedPreferences.Editor edt = pref.edit();
                        edt.putBoolean("shownever", true);
                        edt.commit();
                    }
                }).build();
        // Checked only after the dialog is built; when the flag is set, the built dialog is not
        // shown.
        Boolean show = pref.getBoolean("shownever", false);
        if (show) {
            Toast.makeText(c, "Already Submitted", Toast.LENGTH_SHORT).show();
        } else {
            ratingDialog.show();
        }
    }

    /**
     * Same dialog with threshold 5 and different colors, but it ignores "shownever" and always
     * shows; submitting its form still sets that flag for showDialog.
     */
    public void showRatingDialogAction(final Context c) {
        SharedPreferences pref;
        pref = getApplicationContext().getSharedPreferences("com.ixneno.pdftoimage", Context.MODE_PRIVATE);
        RatingDialog ratingDialog = new RatingDialog.Builder(c)
                .session(1)
                .threshold(5)
                .title(title)
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .titleTextColor(R.color.black)
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.white)
                .negativeButtonTextColor(R.color.colorPrimary)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .ratingBarColor(R.color.colorAccent)
                .playstoreUrl(playStoreUrl)
                .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        AppPref.setRateUsAction(c, true);
                    }
                })
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(String feedback) {
                        AppPref.setRateUsAction(c, true);
                        EmailUs(feedback);
                        SharedPreferences.Editor edt = pref.edit();
                        edt.putBoolean("shownever", true);
                        edt.commit();
                    }
                }).build();
        ratingDialog.show();
    }

    /**
     * The selector is a bare mailto: SENDTO intent, so the choice is limited to email apps while
     * the recipient, subject and body stay on the outer intent.
     */
    public void EmailUs(String feedback) {
        try {
            String model = Build.MODEL;
            String manufacturer = Build.MANUFACTURER;
            Intent myIntent = new Intent(Intent.ACTION_SENDTO);
            myIntent.setData(Uri.parse("mailto:"));
            Intent emailSelectorIntent = new Intent(Intent.ACTION_SENDTO);
            // recipient address
            emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@developer.example"});
            emailSelectorIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Suggestion - " + getString(R.string.app_name) + "(" + getPackageName() + ")");
            // The body is the feedback, a blank line, then manufacturer, model, Android release
            // and app version name, each on its own line.
            emailSelectorIntent.putExtra(Intent.EXTRA_TEXT, feedback + "\n\n"
                    + "Device Manufacturer : " + manufacturer + "\n" + "Device Model : " + model
                    + "\nAndroid Version : " + Build.VERSION.RELEASE + "\nApp Version : " + BuildConfig.VERSION_NAME);
            emailSelectorIntent.setSelector(myIntent);
            startActivityForResult(emailSelectorIntent, 9);
        } catch (Exception e) {
            // Any failure, including having no email app, is only logged under an empty tag, and
            // the user sees nothing.
            Log.d("", e.toString());
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is handled as a back press, which also plays the exit slide.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void finish() {
        // The exit slide follows super.finish so it replaces the transition that finish queues.
        super.finish();
        overridePendingTransitionExit();
    }

    @Override
    public void startActivity(Intent intent) {
        // Only calls to this one-argument startActivity get the enter slide; the
        // startActivityForResult calls in this class do not pass through here.
        super.startActivity(intent);
        overridePendingTransitionEnter();
    }

    /**
     * Overrides the pending Activity transition by performing the "Enter" animation.
     */
    protected void overridePendingTransitionEnter() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Overrides the pending Activity transition by performing the "Exit" animation.
     */
    protected void overridePendingTransitionExit() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);

    }

    @Override
    public void onBackPressed() {
        // The exit slide is set after super so it replaces the default back transition.
        super.onBackPressed();
        overridePendingTransitionExit();
    }

    /**
     * Unlike the listener's copy, this version uses request code 9 and, when no app can open the
     * URL, only prints the stack trace.
     */
    public void uriparse(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivityForResult(intent, 9);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


    public boolean useToolbar() {
        return true;
    }

    /**
     * Sends a plain-text promotion ending in this package's store link through a system chooser;
     * errors are only logged.
     */
    public void share() {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_TEXT, "Free PDF to JPG - PDF to Image Converter\nFree PDF to JPG - PDF to Image Converter is really fast, lightweight and stable. \n- You can preview file before going to covert into images\n- Converting best File quality into image\n- View all generated images & info also share or delete easily\n\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivityForResult(Intent.createChooser(share, "Share via"), 9);
        } catch (Exception e) {
            Log.d("", e.toString());
        }
    }


}
