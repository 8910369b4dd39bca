/*
 * Exercises the MainActivity navigation drawer, the rating dialog shown from it and from the back
 * key, and the AppSettings screen under Robolectric, with Host's media provider registered first.
 * tap clicks a drawer row using a view built by the adapter, drains the looper and returns the
 * next started activity, or null when the row started none. rowText reads a row's text straight
 * from a list adapter. choose opens a settings row's dialog. The settings tests check stored state
 * through AppPref, ConsentInformation and the userPref preferences, and a second AppSettings
 * instance built afresh.
 */
package com.ixneno.pdftoimage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.ixneno.pdftoimage.activities.AppPref;
import com.ixneno.pdftoimage.activities.AppSettings;
import com.ixneno.pdftoimage.activities.AppUser_Guide;
import com.ixneno.pdftoimage.activities.DisclosurActivity1;
import com.ixneno.pdftoimage.activities.MainActivity;
import com.ixneno.pdftoimage.fragments.Above29Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's rows, the rating dialog, Settings with the ads consent, and the user guide.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    MainActivity main;
    /**
     * The drawer's ListView, looked up once MainActivity is set up; tap and rowText both work on
     * it.
     */
    ListView drawer;

    @Before
    public void setUp() {
        Host.mediaStore();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        drawer = main.findViewById(R.id.upperLeftDrawerList);
    }

    Intent tap(int row) {
        // performItemClick expects a row view, so one is built from the adapter for that position;
        // the looper is then drained so a fragment swap or dialog has happened.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        Host.idle();
        // Returns null when the row started no activity, as the generated-images row does.
        return shadowOf(main).getNextStartedActivity();
    }

    static String rowText(ListView list, int row, int textId) {
        // Builds a fresh row view, so the text reflects the adapter's current data even when the
        // list was never laid out.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void eachDrawerRowOpensWhatItNames() throws Exception {
        assertEquals("Generated images", rowText(drawer, 0, R.id.textViewName));
        assertEquals("Terms of service", rowText(drawer, 7, R.id.textViewName));

        // Keeps the fragment shown at start, so the check after tapping row 0 proves a new
        // instance replaced it.
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(null, tap(0));
        assertNotSame(list, main.getSupportFragmentManager().findFragmentById(R.id.container));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Above29Fragment);
        assertEquals(AppSettings.class.getName(), tap(1).getComponent().getClassName());
        Intent guide = tap(2);
        // The guide screen is built from the intent the drawer started, so it receives whatever
        // row 2 put into that intent.
        AppUser_Guide guideScreen = Robolectric.buildActivity(AppUser_Guide.class, guide).setup().get();
        assertEquals("file:///android_asset/user_guide/index.html", shadowOf((android.webkit.WebView) guideScreen.findViewById(R.id.userguide)).getLastLoadedUrl());
        // Besides the loaded URL, the bundled asset must exist and mention Convert.
        try (InputStream page = main.getAssets().open("user_guide/index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("Convert"));
        }

        // Row 3 starts a chooser; the share intent inside sends text that ends in the app's store
        // details id.
        Intent share = tap(3).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ixneno.pdftoimage"));

        Intent mail = tap(5);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mail row is an ACTION_SENDTO whose selector carries a bare mailto: URI; subject and
        // body are prefilled, and the body holds the app version.
        assertEquals("mailto:", mail.getSelector().getDataString());
        assertEquals("Your Suggestion - PDF to Image(com.ixneno.pdftoimage)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("App Version : 1.6"));

        // Rows 6 and 7 open the privacy and terms URIs held as constants on DisclosurActivity1.
        assertEquals(DisclosurActivity1.strPrivacyUri, tap(6).getDataString());
        assertEquals(DisclosurActivity1.strTermsUri, tap(7).getDataString());
    }

    @Test
    public void aRatingIsStoredAndASentFormIsNotAskedAgain() {
        // Row 4 shows the rating dialog instead of starting an activity.
        tap(4);
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(2);
        // A rating of 2 is already stored as a rate-us action in AppPref, before the feedback form
        // is submitted.
        assertTrue(AppPref.IsRateUsAction(main));

        ((EditText) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_feedback)).setText("More pages");
        // Submitting the feedback starts a mail whose body begins with the typed text.
        rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_button_feedback_submit).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("More pages"));

        tap(4);
        // A second tap finds the form already sent and only shows a toast.
        assertEquals("Already Submitted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksForARatingUntilOneIsChosen() {
        // The first back press shows the rating dialog and leaves the activity running.
        main.onBackPressed();
        RatingDialog rating = (RatingDialog) ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        assertFalse(main.isFinishing());

        ((RatingBar) rating.findViewById(com.codemybrainsout.ratingdialog.R.id.dialog_rating_rating_bar)).setRating(5);
        // Once a rating of 5 is chosen, the next back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    AlertDialog choose(ListView settings, int row) {
        // The row's dialog is the latest one shown, read back as an AlertDialog.
        settings.performItemClick(null, row, row);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsKeepTheChosenFormatAndQuality() {
        AppSettings settings = Robolectric.setupActivity(AppSettings.class);
        ListView rows = settings.findViewById(R.id.setting1);
        // Defaults on a fresh install: JPEG format and quality 90.
        assertEquals("JPEG", rowText(rows, 0, R.id.text2));
        assertEquals("90", rowText(rows, 1, R.id.text2));
        // The banner is added as the first child of the ad container.
        assertTrue(((RelativeLayout) settings.findViewById(R.id.adContainerView)).getChildAt(0) instanceof AdView);

        // Each dialog checks the current value: format item 0 for JPEG; after item 1 (PNG) is
        // picked, the quality dialog checks item 1, which stands for 90.
        assertEquals(0, choose(rows, 0).getListView().getCheckedItemPosition());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(1, choose(rows, 1).getListView().getCheckedItemPosition());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertEquals("PNG", rowText(rows, 0, R.id.text2));

        // A second AppSettings instance reads the stored choices back: PNG, and 70 from quality
        // item 3, which its dialog now checks.
        AppSettings again = Robolectric.setupActivity(AppSettings.class);
        ListView keptRows = again.findViewById(R.id.setting1);
        assertEquals("PNG", rowText(keptRows, 0, R.id.text2));
        assertEquals("70", rowText(keptRows, 1, R.id.text2));
        assertEquals(3, choose(keptRows, 1).getListView().getCheckedItemPosition());
    }

    @Test
    public void theConsentRowStoresANonPersonalisedChoice() {
        AppSettings settings = Robolectric.setupActivity(AppSettings.class);
        ListView rows = settings.findViewById(R.id.setting1);
        // Row 2 appears only in the free version; the pro test below expects two rows.
        assertEquals("Ads Privacy Policy", rowText(rows, 2, R.id.text1));
        AlertDialog consent = choose(rows, 2);
        // The negative button of the consent dialog is the non-personalised choice.
        consent.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();

        // The choice is stored in two places: as the consent status and as the npa flag in the
        // userPref preferences.
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(settings).getConsentStatus());
        assertTrue(settings.getSharedPreferences("userPref", 0).getBoolean("npa", false));
    }

    @Test
    public void theProVersionHasNoConsentRowAndNoBanner() {
        // The flag is set on the application before AppSettings is built, so its setup sees the
        // pro mode.
        AppPref.setIsProVersion(RuntimeEnvironment.getApplication(), true);
        AppSettings settings = Robolectric.setupActivity(AppSettings.class);
        assertEquals(2, ((ListView) settings.findViewById(R.id.setting1)).getAdapter().getCount());
        // Only the format and quality rows remain, and the ad container is hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.adContainerView).getVisibility());
    }
}
