/*
 * Lets the user tick photos in the device's public Pictures folder and appends them to the shared
 * selection. Opened normally, it then starts the editor with the first chosen photo's path. Opened
 * with "extra_from_preview", it returns RESULT_OK to the caller instead. The music picker reuses
 * listFiles.
 */
package com.lib.spcm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lib.spcm.LoadingEffects;
import com.lib.spcm.model.ImageData;
import com.spcm.rain.effect.video.maker.photo.animation.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The launcher: choose photos from the device's Pictures folder.
public class Choose_Images_AppCompatActivity extends AppCompatActivity {
    private List<File> photos;
    private ListView list;

    // The files of a public folder of the device with one of the given extensions, by name.
    static List<File> listFiles(String folder, String extensions) {
        List<File> found = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the result is then an
        // empty list.
        File[] files = Environment.getExternalStoragePublicDirectory(folder).listFiles();
        if (files != null) {
            // File sorts by path name, so the entries come out in name order within the folder.
            Arrays.sort(files);
            for (File file : files) {
                // Example: extensions "jpe?g|png" builds ".*\.(jpe?g|png)". After lower-casing,
                // "A.JPEG" matches, while "a.jpeg.txt" does not.
                if (file.getName().toLowerCase().matches(".*\\.(" + extensions + ")")) {
                    found.add(file);
                }
            }
        }
        return found;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        photos = listFiles(Environment.DIRECTORY_PICTURES, "jpe?g|png|webp|bmp|gif");
        list = findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, photos));
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
    }

    private void done() {
        List<ImageData> chosen = new ArrayList<>();
        // Keys are list positions, which line up with photos because the adapter shows that list
        // unchanged.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < photos.size(); i++) {
            if (checked.get(i)) {
                chosen.add(new ImageData(photos.get(i).getAbsolutePath()));
            }
        }
        if (chosen.isEmpty()) {
            Toast.makeText(this, "Choose at least one photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // addAll appends, so a photo chosen again is added a second time.
        LoadingEffects.getInstance().getSelectedImages().addAll(chosen);
        if (getIntent().getBooleanExtra("extra_from_preview", false)) {
            setResult(RESULT_OK);
            finish();
        } else {
            startActivity(new Intent(this, Photo_Effects_AppCompatActivity.class)
                    .putExtra("strIMagePath", chosen.get(0).imagePath));
        }
    }
}
