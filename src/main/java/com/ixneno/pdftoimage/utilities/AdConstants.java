/*
 * Both banner loaders go through loadAd, which replaces the container's contents with a new
 * AdView. It adds the non-personalised extra when the stored flag is set. setnpa writes that flag
 * from the consent status, so it has to run before loadAd for a request to follow the current
 * consent. The dialog only reports the user's choice to its listener and stores nothing.
 */
package com.ixneno.pdftoimage.utilities;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.TwoButtonDialogListener;

/**
 * Banners and the ads consent dialog. Whether requests must be non-personalised ("npa") is kept
 * in the "userPref" preferences.
 */
public class AdConstants {

    static final String PREF = "userPref";
    static final String NPA = "npa";

    /**
     * The ad goes into frameLayout at the standard 320 by 50 dp banner size.
     */
    public static void loadBannerAd(Context context, LinearLayout llAdBack, FrameLayout frameLayout) {
        loadAd(context, frameLayout, AdSize.BANNER);
    }

    public static void loadMediumBannerAd(Context context, RelativeLayout adContainerView) {
        loadAd(context, adContainerView, AdSize.MEDIUM_RECTANGLE);
    }

    private static void loadAd(Context context, ViewGroup container, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        // Clearing first keeps repeated loads from stacking AdViews in one container.
        container.removeAllViews();
        container.addView(adView);
        Bundle extras = new Bundle();
        // With the flag unset the extras bundle stays empty and the request is personalised; "npa"
        // set to "1" is the AdMob extra for non-personalised ads.
        if (context.getSharedPreferences(PREF, Context.MODE_PRIVATE).getBoolean(NPA, false)) {
            extras.putString(NPA, "1");
        }
        adView.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    /**
     * Stores whether ad requests must be non-personalised, from the stored consent status.
     */
    public static void setnpa(Context context) {
        boolean npa = ConsentInformation.getInstance(context).getConsentStatus() == ConsentStatus.NON_PERSONALIZED;
        // commit writes synchronously, so a loadAd right after this already reads the new flag.
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putBoolean(NPA, npa).commit();
    }

    /**
     * Asks for personalised (onOk(true)) or non-personalised (onOk(false)) ads; Cancel calls
     * onCancel().
     */
    public static void showPersonalizeDialog(boolean isCancelable, Context context, String appName, String description1,
                                             String description2, String description3, final TwoButtonDialogListener listener) {
        // The three descriptions are joined with blank lines. When isCancelable is true,
        // dismissing with back or an outside touch calls neither callback.
        new AlertDialog.Builder(context, R.style.MyAlertDialogStyle2)
                .setTitle(appName)
                .setMessage(description1 + "\n\n" + description2 + "\n\n" + description3)
                .setCancelable(isCancelable)
                .setPositiveButton(R.string.personalized_ads, (dialog, which) -> listener.onOk(true))
                .setNegativeButton(R.string.non_personalized_ads, (dialog, which) -> listener.onOk(false))
                .setNeutralButton(R.string.cancel, (dialog, which) -> listener.onCancel())
                .show();
    }
}
