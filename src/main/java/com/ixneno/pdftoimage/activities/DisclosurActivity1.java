package com.ixneno.pdftoimage.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixneno.pdftoimage.R;

/**
 * Launcher: on the first start a short disclosure with links to the privacy policy and the terms;
 * Accept stores the choice and opens the main screen, which later starts open at once.
 */
public class DisclosurActivity1 extends AppCompatActivity {

    public static String strPrivacyUri = "https://developer.example/privacy-policy";
    public static String strTermsUri = "https://developer.example/terms-of-service";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppPref.IsTermsAccept(this)) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_disclosure);
        findViewById(R.id.txtPrivacy).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strPrivacyUri))));
        findViewById(R.id.txtTerms).setOnClickListener(view -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strTermsUri))));
        findViewById(R.id.btnAccept).setOnClickListener(view -> {
            AppPref.setIsTermsAccept(this, true);
            openMain();
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
