/*
 * Adapter for the thumbnail strip that reads the shared selection on every bind and count, so
 * callers must notify it after changing that list. Each thumbnail is a square ImageView,
 * center-cropped and loaded by Glide. A tap reports the photo's ImageData to the listener.
 */
package com.lib.spcm.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lib.spcm.LoadingEffects;
import com.lib.spcm.activity.Photo_Effects_AppCompatActivity;
import com.lib.spcm.model.ImageData;

import java.io.File;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(ImageData image);
    }

    private final Photo_Effects_AppCompatActivity activity;
    private OnItemClickListener listener;

    public ImageAdapter(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView thumbnail = new ImageView(activity);
        // The square's side is the RecyclerView's layout-param height. It must be a fixed pixel
        // size, because MATCH_PARENT and WRAP_CONTENT are negative constants and would be passed
        // on as is.
        int size = parent.getLayoutParams().height;
        thumbnail.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new RecyclerView.ViewHolder(thumbnail) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Captured at bind time, so a tap reports the photo this view was bound to.
        final ImageData image = LoadingEffects.getInstance().getSelectedImages().get(position);
        Glide.with(activity).load(new File(image.imagePath)).into((ImageView) holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before any thumbnail is tapped.
                listener.onItemClick(image);
            }
        });
    }

    @Override
    public int getItemCount() {
        return LoadingEffects.getInstance().getSelectedImages().size();
    }
}
