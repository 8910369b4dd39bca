/*
 * Shows a user guide bundled in the app's assets in a WebView with JavaScript enabled, under a
 * toolbar with a back icon. Both the icon and the system back key finish the screen with result
 * code 9 and an empty Intent.
 */
package com.ixneno.pdftoimage.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixneno.pdftoimage.R;

public class AppUser_Guide extends AppCompatActivity {

    ImageView imgBack;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_guide);

        Toolbar toolbar = findViewById(R.id.toolbar);
        imgBack = toolbar.findViewById(R.id.imgBack);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        webView = findViewById(R.id.userguide);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/user_guide/index.html");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Uses the same result code, 9, as AppSettings, so a caller can handle both screens alike.
        setResult(9, new Intent());
        finish();
        super.onBackPressed();
    }

    private void BackScreen() {
        finish();
    }


}
