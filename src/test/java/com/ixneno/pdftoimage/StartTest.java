/*
 * Drives the app's first and later launches under Robolectric. The first test opens the disclosure
 * screen and checks that the privacy and terms links start intents carrying those URIs. It then
 * accepts and builds the main screen from the intent that the accept click started, checking its
 * title, drawer, list fragment and empty list. The second test stores acceptance first, so a fresh
 * disclosure screen finishes and hands off to the main screen.
 */
package com.ixneno.pdftoimage;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdftoimage.activities.AppPref;
import com.ixneno.pdftoimage.activities.DisclosurActivity1;
import com.ixneno.pdftoimage.activities.MainActivity;
import com.ixneno.pdftoimage.fragments.Above29Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Host.mediaStore();
    }

    @Test
    public void firstStartShowsTheDisclosureAndAcceptOpensTheMainScreen() {
        DisclosurActivity1 launcher = Robolectric.setupActivity(DisclosurActivity1.class);
        launcher.findViewById(R.id.txtPrivacy).performClick();
        // getNextStartedActivity consumes the oldest unread started intent, so each click's intent
        // is read before the next click; otherwise the terms check would see the privacy intent.
        assertEquals(DisclosurActivity1.strPrivacyUri, shadowOf(launcher).getNextStartedActivity().getDataString());
        launcher.findViewById(R.id.txtTerms).performClick();
        assertEquals(DisclosurActivity1.strTermsUri, shadowOf(launcher).getNextStartedActivity().getDataString());

        launcher.findViewById(R.id.btnAccept).performClick();
        assertTrue(AppPref.IsTermsAccept(launcher));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The intent from the accept click is used as the main screen's launch intent, so
        // MainActivity starts with whatever the disclosure screen passed it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.idle();

        assertEquals(main.getString(R.string.app_name), main.toolbarTextView.getText().toString());
        assertEquals(8, ((android.widget.ListView) main.findViewById(R.id.upperLeftDrawerList)).getAdapter().getCount());
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(list instanceof Above29Fragment);
        // This test inserts no rows, so the list is expected to be empty while tv1 stays visible.
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.dirlist)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv1).getVisibility());
    }

    @Test
    public void laterStartsGoStraightToTheMainScreen() {
        DisclosurActivity1 first = Robolectric.setupActivity(DisclosurActivity1.class);
        // The first launch only supplies a Context for storing acceptance, which the second launch
        // then reads.
        AppPref.setIsTermsAccept(first, true);

        DisclosurActivity1 launcher = Robolectric.setupActivity(DisclosurActivity1.class);
        // Finishing during setup, with no click, shows that the stored acceptance alone sent the
        // screen onward.
        assertTrue(launcher.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
