package com.ixneno.pdftoimage.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixneno.pdftoimage.AppBaseActivity;
import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.fragments.Above29Fragment;
import com.ixneno.pdftoimage.fragments.Home_Fragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Main screen: the drawer and toolbar of AppBaseActivity around the folder list. Above API 29 the
 * list comes from MediaStore (Above29Fragment); at 29 and below from the files under the base path
 * (Home_Fragment), once the storage permissions are granted.
 */
public class MainActivity extends AppBaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The running main screen; the drawer starts its screens from it.
     */
    public static Context context;
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int STORAGE_REQUEST_CODE = 101;
    Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        if (Build.VERSION.SDK_INT > 29 || EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            loadFragment();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.storage_permission), STORAGE_REQUEST_CODE, PERMISSIONS);
        }
    }

    public void loadFragment() {
        fragment = Build.VERSION.SDK_INT > 29 ? new Above29Fragment() : new Home_Fragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (EasyPermissions.hasPermissions(this, PERMISSIONS)) {
            loadFragment();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Home_Fragment starts the convert screen and Get_Image_Activity from this activity with
     * request code 3. A finished conversion (RESULT_OK) reloads the folder list; a folder's result
     * goes on to the fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && fragment instanceof Home_Fragment) {
            if (resultCode == RESULT_OK) {
                loadFragment();
            } else {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Asks for a rating until the user has rated, then closes the app.
     */
    @Override
    public void onBackPressed() {
        if (AppPref.IsRateUsAction(this)) {
            super.onBackPressed();
        } else {
            showRatingDialogAction(this);
        }
    }
}
