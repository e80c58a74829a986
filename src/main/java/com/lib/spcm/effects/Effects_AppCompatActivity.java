/*
 * Effects store that lists top-level asset names starting with "theme" whose "image" folder is not
 * yet in appDir. A tap copies that theme's frames out with LoadingEffects.installTheme. It then
 * stores the folder path, with a trailing "/", in the static changedThemePath, sets themeChanged
 * and closes.
 */
package com.lib.spcm.effects;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.spcm.LoadingEffects;
import com.lib.spcm.ffmpeg.OutputPaths;
import com.spcm.rain.effect.video.maker.photo.animation.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// The effects store: the bundled themes not installed yet; a tap installs one.
public class Effects_AppCompatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        findViewById(R.id.done).setVisibility(View.GONE);
        final List<String> themes = new ArrayList<>();
        try {
            for (String asset : getAssets().list("")) {
                // Some asset managers list whole paths rather than the top folders.
                String name = asset.split("/")[0];
                if (name.startsWith("theme") && !themes.contains(name) && !new File(OutputPaths.appDir, name + "/image").isDirectory()) {
                    themes.add(name);
                }
            }
        } catch (IOException e) {
            // An IOException ends the listing, and the themes found so far are still shown.
            e.printStackTrace();
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, themes));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = themes.get(position);
                // Runs on the main thread, so every frame is copied before the screen closes.
                LoadingEffects.getInstance().installTheme(name);
                LoadingEffects.changedThemePath = new File(OutputPaths.appDir, name).getAbsolutePath() + "/";
                LoadingEffects.themeChanged = true;
                finish();
            }
        });
    }
}
