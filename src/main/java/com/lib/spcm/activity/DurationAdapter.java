/*
 * Lists activity.speedOptions in the editor's bottom sheet as "<seconds> s" rows. A tap stores the
 * value both as the activity's slideshow speed and as the shared seconds per image used when
 * encoding. It then hides the sheet, which makes BottomSheetStateCallback play the slideshow
 * again.
 */
package com.lib.spcm.activity;

import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

// Lists the seconds per image to choose from.
class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Photo_Effects_AppCompatActivity activity;

    DurationAdapter(Photo_Effects_AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(activity.layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A float concatenated with text always shows a decimal, so 2 displays as "2.0 s" and 1.5
        // as "1.5 s".
        final float seconds = activity.speedOptions[position];
        ((TextView) holder.itemView).setText(seconds + " s");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.speed = seconds;
                activity.loadingEffects.setSecondsPerImage(seconds);
                activity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        });
    }

    @Override
    public int getItemCount() {
        return activity.speedOptions.length;
    }
}
