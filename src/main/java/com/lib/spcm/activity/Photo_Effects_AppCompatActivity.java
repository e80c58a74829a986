/*
 * Runs the effect preview screen: it shows the chosen photo, lays theme frames from a theme folder
 * over it, steps through those frames on a seek bar, and plays looping music in time with the bar.
 * The shared state is `progress`, `imagePaths`, `speed`, `mediaPlayer` and the `LoadingEffects`
 * singleton, which holds the selected images, theme path, music and the `EffectService` frame
 * cache. `onCreate` starts `EffectService` and then must bind views before `loadImages` and
 * `setListeners`, because both use the bound views. Each tick of `advanceSlideshow` draws one
 * frame and moves the bar and clocks. Picker screens report back through `onActivityResult`, which
 * resets the bar and may restart `EffectService`.
 */
package com.lib.spcm.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lib.spcm.LoadingEffects;
import com.lib.spcm.adapter.ImageAdapter;
import com.lib.spcm.adapter.ThemeAdapter;
import com.lib.spcm.model.EffectLoadListener;
import com.lib.spcm.effects.Effects_AppCompatActivity;
import com.lib.spcm.ffmpeg.OutputPaths;
import com.lib.spcm.service.EffectService;
import com.lib.spcm.service.MakingService;
import com.lib.spcm.view.VideoPreviews;
import com.spcm.rain.effect.video.maker.photo.animation.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces, so every seek bar event and button click in this screen
 * lands in this instance's `onProgressChanged`, tracking callbacks and `onClick`.
 */
public class Photo_Effects_AppCompatActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    private LinearLayout bottomButtonLayout;
    LoadingEffects loadingEffects;
    Handler handler;
    /**
     * Current tick on the seek bar. Thirty ticks span one image interval of `speed` seconds. It is
     * shared by `advanceSlideshow`, `onProgressChanged` and `seekMusicToPosition`.
     */
    int progress = 0;
    private com.bumptech.glide.RequestManager glideRequests;
    private Toolbar toolbar;

    ImageView previewImage;
    MediaPlayer mediaPlayer;
    View previewLayout, shareButton;
    String imagePath;
    BottomSheetBehavior bottomSheet;
    private RecyclerView onlineThemeRecyclerView;
    private ThemeAdapter themeAdapter;
    LayoutInflater layoutInflater;

    SeekBar seekBar;
    private TextView totalTimeText, currentTimeText;
    /**
     * True only between `onStartTrackingTouch` and `onStopTrackingTouch`. While it is set,
     * `advanceSlideshow` leaves the bar position to the user's finger.
     */
    boolean tracking = false;
    SlideshowRunnable slideshowTask;
    private DrawerLayout drawerLayout;
    /**
     * Seconds per image. `loadImages` replaces this default with
     * `LoadingEffects.getSecondsPerImage()`.
     */
    float speed = 2.0f;

    private Context activityContext;
    private Boolean showPreview=true;
    /**
     * Frame paths are built as `d0.png` up to `d(n-1).png` from the count of entries in the
     * theme's image folder, and that count `n` sets the bar maximum.
     */
    List<String> imagePaths;  // Create a List of Paths
    Float[] speedOptions = new Float[]{1f, 1.5f, 2f, 2.5f, 3f, 3.5f, 4f};

    ImageAdapter thumbnailAdapter;
    private VideoPreviews videoPreview;

    /**
     * These request codes are matched in `onActivityResult` to tell the music, image and swap
     * results apart.
     */
    private final int musicRequestCode = 101;
    private final int swapRequestCode = 103;
    private final int imagesRequestCode = 102;
    /**
     * Holds the id of the control that last opened the music picker or the save dialog.
     */
    private int pendingActionId;
    private File imageDir;
    private RecyclerView coordinatorRecyclerView, imageRecyclerView;
    /**
     * `setupRecyclerViews` attaches this callback to the thumbnail list so its items respond to
     * touch gestures.
     */
    ItemTouchHelper.Callback touchCallback = new ThumbnailTouchCallback(this);

    /**
     * `Handler()` binds to the Looper of the constructing thread, and an activity is constructed
     * on the main thread. `slideshowTask` is built here, so it exists before `onCreate` runs.
     */
    public Photo_Effects_AppCompatActivity() {
        handler = new Handler();
        slideshowTask = new SlideshowRunnable(this);
    }

    /**
     * Does nothing when no music is selected, which keeps any existing player. Otherwise it
     * releases the old player first, so only one `MediaPlayer` is held at a time. It then creates
     * a looping player for the selected file's path, so the track repeats across the whole
     * preview.
     */
    final void prepareMusic() {
        final EffectLoadListener selectedMusic =
                loadingEffects.getMusicData();

        if (selectedMusic != null) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this,
                    Uri.parse(selectedMusic.path));

            mediaPlayer.setLooping(true);

            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Resumes any media being played.
    // Note: The media will not start if the preview layout is visible.
    final void resumeMusic() {
        if (previewLayout.getVisibility() != View.VISIBLE &&
                mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    // Method to pause any music being played.
    final void pauseMusic() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Needs `toolbar` from `bindToolbarViews`. Invalidating the options menu makes
     * `onCreateOptionsMenu` run against the new action bar.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        supportInvalidateOptionsMenu();
    }

    private void bindToolbarViews() {
        activityContext = this;

        toolbar = findViewById(R.id.videoappheader);
        drawerLayout = findViewById(R.id.relativesavedvideo);
    }

    /**
     * Must run before `loadImages` and `setListeners`, which both dereference these views.
     */
    private void bindViews() {
        previewLayout = findViewById(R.id.linearlayourshowvideo);
        seekBar = findViewById(R.id.seekbarshowvideo);
        totalTimeText = findViewById(R.id.textviewshowvideo2);
        currentTimeText = findViewById(R.id.textviewshowvideo);
        bottomButtonLayout = findViewById(R.id.linearupbuttonshowvideo);
        shareButton = findViewById(R.id.imgshare);
        previewImage = findViewById(R.id.showvideoview2);
        imageRecyclerView = findViewById(R.id.recycleviewshowvideo);
        onlineThemeRecyclerView =findViewById(R.id.recycleviewonlinethemeshowvideo);
        coordinatorRecyclerView =
                findViewById(R.id.recycleviewcoordinatorlayout);
    }

    /**
     * Builds the frame list for the default theme folder and draws frame index 4 into
     * `previewImage` through `PreviewImageTarget`. It then sizes the bar and total clock, builds
     * the lists, shows frame 0, wires the bottom sheet and starts the slideshow. The
     * `MediaStoreSignature` uses the current time, so each load gets a new cache key and the file
     * is read afresh.
     */
    private void loadImages() {
        glideRequests = Glide.with(this);
        String path;
        previewImage = findViewById(R.id.showvideoview2);
        // The same folder string is passed to `setThemePath` at the end of this method.
        path = OutputPaths.appDir.getAbsolutePath()+"/theme6/";

        String targetPath = path + "image";
        imagePaths = new ArrayList<>();
        imageDir = new File(targetPath);

        File[] allImages = imageDir.listFiles();
        if (allImages.length != 0) {
            for (int i = 0; i < allImages.length; i++) {
                // Paths come from the loop index, not from the listed file names. For example,
                // three entries give `d0.png`, `d1.png` and `d2.png`.
                imagePaths.add(targetPath + "/d" + i + ".png");
            }
            glideRequests.load( Uri.fromFile(new File(imagePaths.get(4)))).asBitmap()
                    .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(),0)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new PreviewImageTarget(this));

            // Resets to the first tick only when frames were found.
            progress = 0;
            showPreview = true;
        }
        // Reads the singleton that `onCreate` already assigned. The next lines reassign the same
        // instance.
        speed = loadingEffects.getSecondsPerImage();
        layoutInflater = LayoutInflater.from(this);
        loadingEffects = LoadingEffects.getInstance();

        // There are thirty ticks per gap between frames. For example, 10 frames give a maximum of
        // 9*30 = 270, and with `speed` 2 the total is 18 s, shown as "00:18".
        seekBar.setMax((imagePaths.size()-1)*30);
        int totalSeconds = (int)((imagePaths.size() - 1) * speed);
        totalTimeText.setText(
                String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
        setupRecyclerViews();
        if (showPreview) {
            glideRequests.load(Uri.fromFile(new File(imagePaths.get(0)))).into(previewImage);

        }
        // The bottom sheet callback goes to `BottomSheetStateCallback`. `onBackPressed` and the
        // time button drive the sheet's state.
        bottomSheet = BottomSheetBehavior.from(findViewById(R.id.linearlayoutcoordinatorlayout));
        bottomSheet.setBottomSheetCallback(new BottomSheetStateCallback(this));
        startSlideshowWhenReady();
        slideshowTask.play();
        loadingEffects.setThemePath(OutputPaths.appDir.getAbsolutePath()+"/theme6/");
    }

    /**
     * Sets up three lists. The thumbnails scroll horizontally with touch handling from
     * `touchCallback`. `coordinatorRecyclerView` is a vertical list fed by `DurationAdapter`. The
     * themes sit in a one-row horizontal grid that `loadThemes` fills.
     */
    private void setupRecyclerViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        thumbnailAdapter = new ImageAdapter(this);
        imageRecyclerView.setLayoutManager(layoutManager);
        imageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        imageRecyclerView.setAdapter(thumbnailAdapter);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(imageRecyclerView);
        coordinatorRecyclerView.setHasFixedSize(true);
        coordinatorRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        coordinatorRecyclerView
                .setAdapter(new DurationAdapter(this));
        themeAdapter = new ThemeAdapter(this);
        GridLayoutManager themeLayoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
        onlineThemeRecyclerView.setLayoutManager(themeLayoutManager);
        onlineThemeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        onlineThemeRecyclerView.setAdapter(themeAdapter);
        themeAdapter.loadThemes();
    }

    /**
     * Must follow `setupRecyclerViews`, because `thumbnailAdapter` is created there. All buttons
     * share this activity's `onClick`.
     */
    private void setListeners() {
        findViewById(R.id.ibaddimagesshowvideo)
                .setOnClickListener(this);
        findViewById(R.id.viewshowvideo)
                .setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.ibmusicshowvideo)
                .setOnClickListener(this);
        findViewById(R.id.ibtimeshowvideo)
                .setOnClickListener(this);
        findViewById(R.id.imageviewbacks)
                .setOnClickListener(this);

        findViewById(R.id.ibremoveimagesshowvideo)
                .setOnClickListener(this);

        thumbnailAdapter
                .setListener(new ThumbnailItemListener(this));
    }

    /**
     * Called from the slideshow task and from `onProgressChanged` during a drag. `synchronized`
     * serializes these callers on this instance. Each call draws the frame for the current tick,
     * then advances `progress` and both clocks.
     */
    final synchronized void advanceSlideshow() {
       try {
           // At the end it wraps to zero and stops. With 10 frames this happens once `progress`
           // reaches 270.
           if (progress >= seekBar.getMax()) {
               progress = 0;
               slideshowTask.stop();
           } else {
               // The overlay stays up on tick zero. The first later tick hides it and starts the
               // music, which `resumeMusic` never does while the overlay is visible.
               if (progress > 0) {
                   if (previewLayout.getVisibility() == View.VISIBLE) {
                       previewLayout.setVisibility(View.GONE);

                       // If there is a music track specified, play it now.
                       if (mediaPlayer != null &&
                               !mediaPlayer.isPlaying()) {
                           mediaPlayer.start();
                       }
                   }
               }
               // The secondary progress is set to the bar's max, and the preview only advances
               // while the bar's progress is below it. The drag handler caps the progress at this
               // same value.
               seekBar.setSecondaryProgress(seekBar.getMax());
               if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
                   // The modulo picks the tick's theme frame, so the frames loop along the bar.
                   glideRequests.load(Uri.fromFile(new File(imagePaths.get(progress % imagePaths.size())))).asBitmap()
                           .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(),0)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                           .into(new PreviewImageTarget(this));
                   // Increment progress.
                   progress++;
                   // During a drag, `onProgressChanged` has already placed the thumb, so the bar
                   // is not moved here.
                   if (!tracking) {
                       seekBar.setProgress(progress);
                   }
                   // Elapsed time is ticks / 30 * speed. For example, `progress` 45 with `speed` 2
                   // gives 3 s, shown as "00:03". Frame choice wraps by list size: tick 12 with 10
                   // frames draws `d2.png`.
                   int totalSeconds = (int) (progress / 30.0f * speed);
                   int minutes = totalSeconds / 60;
                   int seconds = totalSeconds % 60;
                   currentTimeText.setText(
                           String.format("%02d:%02d", minutes, seconds));
                   // Recomputed each tick, so a changed `speed` or frame count shows up on the
                   // next step.
                   totalSeconds =
                           (int)((imagePaths.size() - 1) * speed);
                   totalTimeText.setText(
                           String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
               }
           }
       }catch (Exception e){
           // Any failure in a tick is swallowed. The Glide request manager is rebuilt for the next
           // tick.
           glideRequests = Glide.with(this);
       }
    }

    // Picks a music track.
    // Once a selection is made, onActivityResult is called.
    private void pickMusic() {
        // The result arrives in `onActivityResult` under `musicRequestCode`, where `prepareMusic`
        // loads the choice.
        startActivityForResult(new Intent(this,
                Mp3_Cutters_AppCompatActivity.class), musicRequestCode);
    }

    /**
     * Removes pending posts of `slideshowTask` from `handler` so no frame loads after leaving,
     * then starts `MakingService`. The export screen is launched with new-task and clear-task
     * flags, which empty the back stack. `finish` then ends this screen.
     */
    final void openResultScreen()
    {
        handler.removeCallbacks(slideshowTask);
        startService(new Intent(this, MakingService.class));
        // Create an intent to launch a video export.
        Intent intent = new Intent(
                loadingEffects,
                Photo_Effects_Dwn_AppCompatActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    /**
     * Sets the static `isImageChanged` flag and returns true if there are more frame paths than
     * selected images. It also returns true if any index holds a path differing from that selected
     * image's `imagePath`. For example, 10 paths against 8 images returns true with no loop. When
     * the sizes are equal and every path matches, it returns false and the flag is untouched.
     */
    private boolean imagesChanged()
    {

        if(imagePaths.size() > loadingEffects.getSelectedImages().size())
        {
            loadingEffects.isImageChanged=true;
            return true;
        }
        else
        {
            for (int i = 0; i < imagePaths.size(); i++) {

                if (!imagePaths.get(i).equals(loadingEffects.getSelectedImages().get(i).imagePath)) {
                    loadingEffects.isImageChanged=true;
                    return true;
                }
            }
        }
        return false;
    }

    private void seekMusicToPosition() {
        // Move to the audio position represented by the selected
        // time within the video.
        if (mediaPlayer != null) {
            try {
                // The bar position is converted to milliseconds and wrapped into the track length.
                // For example, tick 45 with `speed` 2 gives 3000 ms, which lands at 1000 ms in a
                // 2000 ms track.
                mediaPlayer.seekTo((int)(
                        progress / 30.0f * speed * 1000) %
                        mediaPlayer.getDuration());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The answers are handled by `ExitCancelListener` and `ExitConfirmListener`.
     */
    private void confirmExit() {
        new AlertDialog.Builder(this, R.style.Theme_MovieMaker_AlertDialog)
                .setMessage("GO BACK WITHOUT SAVE ?")
                .setNegativeButton("No", new ExitCancelListener(this))
                .setPositiveButton("Yes", new ExitConfirmListener(this))
                .create().show();
    }

    /**
     * "store" opens the effects store and leaves all state as it is. "none" drops the overlay. Any
     * other value is a folder prefix, and "image" is appended to it directly. The frame list, bar
     * maximum and `progress` are reset only when that folder has entries. The total clock updates
     * on the next `advanceSlideshow` tick.
     */
    public void applyTheme(String newTheme) {
        if ("store".equals(newTheme)) {
            startActivity(new Intent(this, Effects_AppCompatActivity.class));
        } else {
            if ("none".equals(newTheme)) {
                showPreview = false;
                previewImage.setImageDrawable(null);
            } else {
                String targetPath = newTheme + "image";
                imagePaths = new ArrayList<>();
                imageDir = new File(targetPath);

                File[] allImages = imageDir.listFiles();
                if (allImages.length != 0) {
                    for (int i = 0; i < allImages.length; i++) {
                        imagePaths.add(targetPath + "/d" + i + ".png");
                    }
                    glideRequests.load( Uri.fromFile(new File(imagePaths.get(4)))).asBitmap()
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(),0)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new PreviewImageTarget(this));

                    progress = 0;
                    seekBar.setMax((imagePaths.size() - 1) * 30);
                    showPreview = true;
                }
            }

            // Records the value for both "none" and folder themes.
            loadingEffects.setThemePath(newTheme);
        }
    }

    /**
     * Plays at once when the singleton reports `isReady`. Otherwise the start is left to a
     * `SlideshowStartThread` built with this activity.
     */
    public void startSlideshowWhenReady() {
        if (loadingEffects.isReady) {
            slideshowTask.play();
        } else {
            new SlideshowStartThread(this).start();
        }
    }

    public String getSelectedTheme() {
        return loadingEffects.getSelectedTheme();
    }

    @Override
    protected void onActivityResult(int requestID, int resultCode, Intent data) {
        super.onActivityResult(requestID, resultCode, data);
        // Any returning screen ends editing mode, even on cancel. Only `RESULT_OK` results change
        // anything else.
        loadingEffects.isEditing = false;
        if (resultCode == RESULT_OK) {
            switch (requestID) {
                case musicRequestCode:
                    // Choosing music marks the preview ready and restarts the bar at tick zero
                    // with a new player.
                    loadingEffects.isReady = true;
                    progress = 0;
                    prepareMusic();
                    break;
                case imagesRequestCode:
                    // When the images changed, `EffectService` is stopped and the slideshow
                    // halted, and `DelayedRefreshRunnable` is posted on the seek bar's queue after
                    // one second.
                    if (imagesChanged()) {
                        stopService(new Intent(getApplicationContext(), EffectService.class));
                        slideshowTask.stop();
                        seekBar.postDelayed(new DelayedRefreshRunnable(this),1000);
                        int totalSeconds = (int) ((imagePaths.size() - 1) * speed);
                        seekBar.setMax((imagePaths.size() - 1) * 30);
                        totalTimeText.setText(
                                String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                    } else {
                        // When nothing changed and the service had finished, its frame cache and
                        // limit are reset. The service is then restarted with the current theme so
                        // frames are regenerated.
                        if (EffectService.isCompleted) {
                            // `isImageChanged` is static, so this line and
                            // `loadingEffects.isImageChanged` in `imagesChanged` touch the same
                            // field.
                            LoadingEffects.isImageChanged=false;
                            loadingEffects.cachedFrames.clear();
                            loadingEffects.frameLimit = Integer.MAX_VALUE;

                            Intent refreshIntent = new Intent(getApplicationContext(), EffectService.class);
                            refreshIntent.putExtra("selected_theme", loadingEffects.getCurrentTheme());
                            startService(refreshIntent);
                            progress = 0;
                            seekBar.setProgress(progress);
                        }
                        int totalSeconds = (int) ((imagePaths.size() - 1) * speed);
                        seekBar.setMax((imagePaths.size() - 1) * 30);
                        totalTimeText.setText(
                                String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                    }
                    break;
                case swapRequestCode:
                    slideshowTask.stop();
                    thumbnailAdapter.notifyDataSetChanged();
                    // After a swap, the frames are rebuilt if the service had finished or is no
                    // longer running. A still-running unfinished service is left alone.
                    if(EffectService.isCompleted
                            || !LoadingEffects.isServiceRunning(loadingEffects, EffectService.class))
                    {
                        LoadingEffects.isImageChanged=false;
                        loadingEffects.cachedFrames.clear();
                        loadingEffects.frameLimit = Integer.MAX_VALUE;

                        Intent refreshIntent = new Intent(getApplicationContext(), EffectService.class);
                        refreshIntent.putExtra("selected_theme", loadingEffects.getCurrentTheme());
                        startService(refreshIntent);

                    }
                    progress = 0;
                    seekBar.setProgress(progress);
                    int totalSeconds = (int) ((imagePaths.size() - 1) * speed);
                    seekBar.setMax((imagePaths.size() - 1) * 30);
                    totalTimeText.setText(
                            String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                    break;
            }
        }
    }

    /**
     * Back works in steps: first it closes an expanded bottom sheet, next it restores hidden
     * bottom buttons and ends editing, and only then does it ask to exit.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
        else if (bottomButtonLayout.getVisibility() != View.VISIBLE) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            loadingEffects.isEditing = false;
        } else {
            confirmExit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.viewshowvideo:
                // A tap on the preview area toggles between play and pause.
                if (slideshowTask.isPaused())
                    slideshowTask.play();
                else
                    slideshowTask.pause();
                break;
            case R.id.ibaddimagesshowvideo:
                previewLayout.setVisibility(View.GONE);
                // The flag is set before the chooser opens. `imagesChanged` and the cache reset in
                // `onActivityResult` later decide its final value.
                LoadingEffects.isImageChanged=true;
                loadingEffects.isEditing=true;
                Intent imageIntent = new Intent(this, Choose_Images_AppCompatActivity.class);
                imageIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                imageIntent.putExtra("extra_from_preview", true);
                startActivityForResult(imageIntent,imagesRequestCode);
                break;
            case R.id.ibremoveimagesshowvideo:
                previewLayout.setVisibility(View.GONE);
                loadingEffects.isEditing = true;
                // Paused before the swap screen opens. The swap result stops the task in
                // `onActivityResult`.
                slideshowTask.pause();
                startActivityForResult(new Intent(this, Swap_Images_AppCompatActivity.class).putExtra("extra_from_preview", true), swapRequestCode);
                break;
            case R.id.ibmusicshowvideo:
                previewLayout.setVisibility(View.GONE);
                pendingActionId = R.id.ibmusicshowvideo;
                pickMusic();
                break;
            case R.id.ibtimeshowvideo:
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.imageviewbacks:
                // The back icon goes through the same three steps as the system back key.
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The singleton's frame cache is cleared and `EffectService` started with the current
        // theme before `super.onCreate` and the layout inflation.
        loadingEffects = LoadingEffects.getInstance();
        loadingEffects.cachedFrames.clear();
        LoadingEffects.isImageChanged=false;
        Intent refreshIntent = new Intent(getApplicationContext(), EffectService.class);
        refreshIntent.putExtra("selected_theme", loadingEffects.getCurrentTheme());

        startService(refreshIntent);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_effects_activity);
        try {
            // The banner loads only when `Global1.canShowAds` allows it. Otherwise its height is
            // set to zero to collapse it. Any failure, such as a missing view, is ignored.
            if (Global1.canShowAds(getApplicationContext())) {
                ((AdView) findViewById(R.id.smartBannerAds)).loadAd(new AdRequest.Builder()
                        .tagForChildDirectedTreatment(true).build());
            } else {
                ((AdView) findViewById(R.id.smartBannerAds)).getLayoutParams().height = 0;
            }
        }
        catch (Exception e)
        {}
        imagePath = getIntent().getStringExtra("strIMagePath");
        loadingEffects.setImagePath(imagePath);
        videoPreview = findViewById(R.id.showvideoview1);
        // Skipping both disk and memory caches makes a file replaced at the same path show its new
        // content.
        Glide.with(this).load(Uri.parse("file://" + imagePath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(videoPreview);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The order matters: the toolbar is bound and installed first, then views are bound, then
        // `loadImages` uses them, then `setListeners` needs `thumbnailAdapter` from `loadImages`.
        bindToolbarViews();
        setupToolbar();
        bindViews();
        loadImages();
        setListeners();
        try {
            // `loadImages` assigns `bottomSheet`, so the sheet starts hidden.
            if (bottomSheet != null) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
        catch (Exception e)
        {}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.music_view, menu);
        // The shared menu resource is reused without its delete-all entry.
        menu.removeItem(R.id.deleteall);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView(View parent, String name, Context context,
                             AttributeSet attrs) {

        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.saves:
                pendingActionId = R.id.saves;

                // The save dialog has no title and a transparent window background, so only the
                // layout's own drawing shows. Each duration option gets this activity and the
                // dialog.
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.time_duration_dialog);
                dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                TextView duration15Text = dialog.findViewById(R.id.createvideoduration15);
                duration15Text.setOnClickListener(new Duration15ClickListener(this, dialog));

                TextView duration30Text = dialog
                        .findViewById(R.id.createvideoduration30);
                duration30Text.setOnClickListener(new Duration30ClickListener(this,
                        dialog));

                TextView duration45Text = dialog
                        .findViewById(R.id.createvideoduration45);
                duration45Text.setOnClickListener(new Duration45ClickListener(this, dialog));

                dialog.show();
                break;
            case R.id.musics:
                pendingActionId = R.id.musics;
                // The overlay is hidden before the music picker opens, as the music button does in
                // `onClick`.
                previewLayout.setVisibility(View.GONE);
                pickMusic();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Only the slideshow is paused here, and the player is released in `onDestroy`.
        slideshowTask.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Runs for every change, including `setProgress` calls from `advanceSlideshow`, so
        // `progress` always mirrors the bar.
        this.progress = progress;

        if (tracking) {
            // While dragging, the thumb cannot pass the secondary progress, which is the bar's
            // max.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            // Refresh the display with the most recently selected progress.
            advanceSlideshow();

            // Locate the music at a position matching the current display.
            seekMusicToPosition();
        }
    }

    /**
     * Rebuilds the theme list with a fresh `ThemeAdapter`, without calling `loadThemes`. It then
     * applies a theme chosen elsewhere, using the same steps as `applyTheme`. Failures in either
     * part are silently ignored.
     */
    @Override
    protected void onRestart() {
        try{
            if(onlineThemeRecyclerView != null) {
                onlineThemeRecyclerView = findViewById(R.id.recycleviewonlinethemeshowvideo);
            }
            themeAdapter = new ThemeAdapter(this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false);
            onlineThemeRecyclerView.setLayoutManager(layoutManager);
            onlineThemeRecyclerView.setItemAnimator(new DefaultItemAnimator());
            onlineThemeRecyclerView.setAdapter(themeAdapter);
        }
        catch (Exception e)
        {}

        try{
            if(LoadingEffects.themeChanged) {
                // The flag is cleared first, so a change is applied once even if loading then
                // fails.
                LoadingEffects.themeChanged = false;
                if(LoadingEffects.changedThemePath != null) {

                    String path = LoadingEffects.changedThemePath + "image";
                    imagePaths = new ArrayList<>();
                    imageDir = new File(path);
                    File [] allImages = imageDir.listFiles();
                    for (int i = 0; i < allImages.length; i++) {
                        imagePaths.add(path + "/d" + i + ".png");
                    }
                    glideRequests.load( Uri.fromFile(new File(imagePaths.get(4)))).asBitmap()
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(),0)).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .into(new PreviewImageTarget(this));

                    progress = 0;
                    seekBar.setMax((imagePaths.size() - 1) * 30);
                    showPreview = true;

                    Log.d("Files", "Size: "+ LoadingEffects.changedThemePath);
                    loadingEffects.setThemePath(LoadingEffects.changedThemePath);

                }
            }
        }
        catch (Exception e)
        {


        }
        super.onRestart();
    }

    /**
     * From here until `onStopTrackingTouch`, `onProgressChanged` treats changes as a drag: it
     * clamps the thumb, redraws the frame and seeks the music.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
    }
}
