/*
 * Music picker that reuses the list layout without its done button. It lists audio files from the
 * public Music folder through the photo picker's listFiles. A tap stores that file's path as the
 * shared music, returns RESULT_OK and closes. Going back instead leaves the music unchanged.
 */
package com.lib.spcm.activity;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.spcm.LoadingEffects;
import com.lib.spcm.model.EffectLoadListener;
import com.spcm.rain.effect.video.maker.photo.animation.R;

import java.io.File;
import java.util.List;

// Lists the audio files of the device's Music folder; a tap makes one the music.
public class Mp3_Cutters_AppCompatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        findViewById(R.id.done).setVisibility(View.GONE);
        // Names are matched after lower-casing, so "Song.MP3" is listed.
        final List<File> tracks = Choose_Images_AppCompatActivity.listFiles(Environment.DIRECTORY_MUSIC, "mp3|m4a|aac|ogg|wav|flac");
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, tracks));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LoadingEffects.getInstance().setMusicData(new EffectLoadListener(tracks.get(position).getAbsolutePath()));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
