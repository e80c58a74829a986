/*
 * Shows the file names of the shared selection. A tap removes that photo from both the shared list
 * and the shown names. Done returns RESULT_OK to the caller.
 */
package com.lib.spcm.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lib.spcm.LoadingEffects;
import com.lib.spcm.model.ImageData;
import com.spcm.rain.effect.video.maker.photo.animation.R;

import java.io.File;

// Lists the selected photos; a tap removes one.
public class Swap_Images_AppCompatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_screen);
        final ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (ImageData image : LoadingEffects.getInstance().getSelectedImages()) {
            names.add(new File(image.imagePath).getName());
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(names);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared list and the adapter were filled in the same order and shrink
                // together, so one position indexes both.
                LoadingEffects.getInstance().getSelectedImages().remove(position);
                // remove(Object) drops the first equal name, so when two photos share a file name,
                // the first such row is the one removed.
                names.remove(names.getItem(position));
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
