/*
 * Builds a strip of theme choices and marks the one matching activity.getSelectedTheme() with a
 * fixed opaque background colour. A tap passes the raw entry to activity.applyTheme and redraws
 * every row so the mark moves. loadThemes can be called again to pick up newly installed themes.
 * Only folders in appDir with an "image" subfolder are listed, in path order.
 */
package com.lib.spcm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lib.spcm.activity.Photo_Effects_AppCompatActivity;
import com.lib.spcm.ffmpeg.OutputPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The theme strip: "none", each installed theme's folder path (ending in "/") and "store".
public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Photo_Effects_AppCompatActivity activity;
    private final List<String> themes = new ArrayList<>();

    public ThemeAdapter(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
        loadThemes();
    }

    public void loadThemes() {
        themes.clear();
        themes.add("none");
        // listFiles returns null if appDir is missing, which leaves only "none" and "store".
        File[] folders = OutputPaths.appDir.listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (new File(folder, "image").isDirectory()) {
                    // The trailing "/" matches the format of the theme paths in LoadingEffects, so
                    // the equality test can mark the current one, and EffectService can append
                    // "image" directly.
                    themes.add(folder.getAbsolutePath() + "/");
                }
            }
        }
        themes.add("store");
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        item.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String theme = themes.get(position);
        TextView text = (TextView) holder.itemView;
        // File drops the trailing separator, so "/x/theme6/" shows as "theme6", while "none" and
        // "store" show as they are.
        text.setText(new File(theme).getName());
        // Compares strings exactly, so a selected path without the trailing "/" marks no row.
        text.setBackgroundColor(theme.equals(activity.getSelectedTheme()) ? 0xFFFFE082 : 0);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.applyTheme(theme);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }
}
