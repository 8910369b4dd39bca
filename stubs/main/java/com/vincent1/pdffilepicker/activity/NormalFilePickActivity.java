/*
 * Stand-in for the PDF file picker library's NormalFilePickActivity, which is not served here.
 * It lists the files with the "Suffix" extensions found on external storage; picking one asks for
 * a folder name and returns "ResultPickFILE" (the file's path) and "RESULT_FOLDER_NAME".
 * callDialog shows that folder-name dialog for a picked document.
 */
package com.vincent1.pdffilepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.vincent1.pdffilepicker.FolderCreation;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class NormalFilePickActivity extends AppCompatActivity {

    public interface OnDialogListner {
        void onConvert(Uri uri, String edName, String path);
    }

    private final List<File> files = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] suffix = getIntent().getStringArrayExtra("Suffix");
        findFiles(Environment.getExternalStorageDirectory(), suffix == null ? new ArrayList<>() : Arrays.asList(suffix));

        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) ->
                callDialog(files.get(position).getAbsolutePath(), null, this, (uri, edName, path) -> {
                    Intent result = new Intent();
                    result.putExtra("ResultPickFILE", path);
                    result.putExtra("RESULT_FOLDER_NAME", edName);
                    setResult(RESULT_OK, result);
                    finish();
                }, false));
        setContentView(listView);
    }

    private void findFiles(File folder, List<String> suffix) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName();
            if (child.isDirectory()) {
                findFiles(child, suffix);
            } else if (suffix.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                files.add(child);
            }
        }
    }

    /**
     * Asks for the folder of the images; an empty name or one that is already under the base
     * path keeps the dialog open.
     */
    public static void callDialog(String path, Uri uri, Activity activity, OnDialogListner listner, boolean isFromFile) {
        EditText edName = new EditText(activity);
        edName.setSingleLine(true);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Folder name")
                .setView(edName)
                .setPositiveButton("OK", null)
                .setNegativeButton("Cancel", null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> {
            String name = edName.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(activity, "Enter folder Name", Toast.LENGTH_SHORT).show();
            } else if (new File(FolderCreation.getBasePath(), name).exists()) {
                Toast.makeText(activity, "Folder name already exist!", Toast.LENGTH_SHORT).show();
            } else {
                dialog.dismiss();
                listner.onConvert(uri, name, path);
            }
        });
    }
}
