/*
 * Robolectric tests that drive the photo-effects editor from the photo chooser through effect
 * rendering, playback, sheets, themes, music, photo editing and MP4 export. Each test writes
 * sample PNGs to the public Pictures folder, opens the chooser, and builds the editor from the
 * intent the chooser starts. When the code under test starts an activity or service, the helpers
 * build it from that intent and hand any result back to the editor. Static state in
 * LoadingEffects, EffectService and MakingService is cleared before each test. Main-looper tasks
 * run only when a test idles the looper, and background threads are awaited with real sleeps.
 */
package com.lib.spcm.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.spcm.LoadingEffects;
import com.lib.spcm.effects.Effects_AppCompatActivity;
import com.lib.spcm.service.EffectService;
import com.lib.spcm.service.MakingService;
import com.spcm.rain.effect.video.maker.photo.animation.R;

import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The Robolectric runner supplies the shadowed Android framework, so intents, services, dialogs,
 * toasts and media players are recorded and driven by the test rather than by a real system.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Set by startEditor and read by the click and text helpers, so those helpers only work after
     * startEditor has run.
     */
    private Photo_Effects_AppCompatActivity editor;
    /**
     * Kept so a test can move the editor through later lifecycle steps, such as the restart in the
     * theme test or the destroy in the music test.
     */
    private ActivityController<Photo_Effects_AppCompatActivity> controller;

    /**
     * Runs before every test and puts shared state back to a known starting point.
     */
    @Before
    public void setUp() throws Exception {
        // These are static fields and so outlive a single test; a flag left set by an earlier test
        // would change what the editor does at start.
        LoadingEffects.isImageChanged = false;
        LoadingEffects.themeChanged = false;
        EffectService.isCompleted = false;
        // A null path is what the export test polls on, so it must begin empty.
        MakingService.videoPath = null;
        photo("a.png", Color.BLUE);
        photo("b.png", Color.GREEN);
    }

    /**
     * Writes a 64 by 48 PNG filled with one color into the public Pictures folder. Using an
     * existing name overwrites that file.
     */
    static void photo(String name, int color) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * The Robolectric application, whose shadow records the started services.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The frames cached by the last effect pass, read from the LoadingEffects singleton.
     */
    static List<Bitmap> frames() {
        return LoadingEffects.getInstance().cachedFrames;
    }

    // The choose screen with the given photos checked, after Done.
    static Choose_Images_AppCompatActivity choose(Intent intent, int... checked) {
        // setup() takes the activity through create, start and resume, so its list is filled
        // before items are checked. A null intent is what the launcher path uses.
        Choose_Images_AppCompatActivity chooser = Robolectric.buildActivity(Choose_Images_AppCompatActivity.class, intent).setup().get();
        for (int i : checked) {
            ((ListView) chooser.findViewById(R.id.list)).setItemChecked(i, true);
        }
        // Done either starts the next screen or sets a result, depending on how the chooser was
        // opened; the callers read whichever one applies.
        chooser.findViewById(R.id.done).performClick();
        return chooser;
    }

    /**
     * Checks the given list positions, presses Done, and builds the editor from the intent the
     * chooser started. With nothing checked no intent is started and this fails.
     */
    void startEditor(int... checked) {
        controller = Robolectric.buildActivity(Photo_Effects_AppCompatActivity.class,
                shadowOf(choose(null, checked)).getNextStartedActivity()).setup();
        editor = controller.get();
    }

    // Plays the host's part: runs the next started effect service until its pass is done.
    static void runEffectPass() throws InterruptedException {
        // getNextStartedService removes the intent from the queue, so each call runs a different
        // start request. The arguments are flags 0 and start id 1.
        Robolectric.buildService(EffectService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        // The pass runs off the main thread, so this waits in real time. The wait is capped at 500
        // times 20 ms, about 10 s, so a pass that never finishes lets the next assertions fail
        // instead of hanging.
        for (int i = 0; i < 500 && !EffectService.isCompleted; i++) {
            Thread.sleep(20);
        }
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task due by then. With
        // 0 it runs only tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void waitForBackgroundWork() throws InterruptedException {
        // Forty rounds of 50 ms give background threads about 2 s. Draining the looper after each
        // sleep runs the results they post back.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle(0);
        }
    }

    /**
     * Clicks a view in the editor's own layout by id.
     */
    void click(int id) {
        editor.findViewById(id).performClick();
    }

    String text(int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /**
     * With nothing checked the chooser shows a toast and starts nothing. With both photos checked
     * the editor opens on a.png using theme6.
     */
    @Test
    public void launcherOpensEditorOnFirstChosenPhotoWithTheme6() {
        Choose_Images_AppCompatActivity chooser = choose(null);
        assertEquals(2, ((ListView) chooser.findViewById(R.id.list)).getCount());
        assertEquals("Choose at least one photo", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chooser).getNextStartedActivity());

        startEditor(0, 1);
        assertTrue(editor.imagePath.endsWith("/a.png"));
        assertTrue(editor.imagePaths.get(9).endsWith("/theme6/image/d9.png"));
        // A maximum of 270 over the shown 00:18 is 15 seek steps per second of shown time. The
        // theme7 test keeps the same ratio, 150 over 00:10.
        assertEquals(270, editor.seekBar.getMax());
        assertEquals("00:18", text(R.id.textviewshowvideo2));
        // peek leaves the start request queued. This test only checks that an effect pass was
        // asked for.
        assertEquals(EffectService.class.getName(), shadowOf(app()).peekNextStartedService().getComponent().getClassName());
    }

    /**
     * Two photos give 20 frames, so frame 10 is the first one drawn over the second, green photo.
     */
    @Test
    public void effectPassDrawsEachThemeFrameOverEachPhoto() throws Exception {
        startEditor(0, 1);
        runEffectPass();
        assertTrue(LoadingEffects.getInstance().isReady && EffectService.isCompleted);
        assertEquals(20, frames().size());
        // At this point the theme frame covers the photo, while point (200, 20) shows the photo
        // through it.
        assertEquals(Color.rgb(255, 40, 0), frames().get(0).getPixel(40, 120));
        assertEquals(Color.BLUE, frames().get(0).getPixel(200, 20));
        assertEquals(Color.GREEN, frames().get(10).getPixel(200, 20));
    }

    /**
     * 67 ms is just over one fifteenth of a second, so exactly one step of progress is expected.
     */
    @Test
    public void tapOnPreviewPausesAndPlaysOneFrameATick() {
        startEditor(0);
        int progress = editor.progress;
        idle(67);
        assertEquals(progress + 1, editor.progress);
        // The first tap pauses, so a further second brings no progress. The second tap resumes
        // play.
        click(R.id.viewshowvideo);
        idle(1000);
        assertEquals(progress + 1, editor.progress);
        click(R.id.viewshowvideo);
        // Thirty seconds is well past the end. The clock stops at 00:18 and the task pauses, so
        // play does not wrap around.
        idle(30000);
        assertEquals("00:18", text(R.id.textviewshowvideo));
        assertTrue(editor.slideshowTask.isPaused());
    }

    /**
     * Playback is paused first, so the only frame change comes from the drag.
     */
    @Test
    public void draggingSeekBarShowsThatFrame() throws Exception {
        startEditor(0);
        editor.slideshowTask.pause();
        waitForBackgroundWork();
        // Starting a touch first marks the change as coming from the user. The frame is then
        // loaded in the background and shown once the looper is drained.
        editor.onStartTrackingTouch(editor.seekBar);
        editor.seekBar.setProgress(7);
        waitForBackgroundWork();
        Bitmap shown = ((BitmapDrawable) editor.previewImage.getDrawable()).getBitmap();
        assertEquals(Color.rgb(80, 40, 175), shown.getPixel(250, 120));
    }

    /**
     * The time sheet is opened so that the back button has a sheet to hide first.
     */
    @Test
    public void backHidesSheetThenAsksBeforeLeaving() {
        startEditor(0);
        click(R.id.ibtimeshowvideo);
        idle(1000);
        click(R.id.imageviewbacks);
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, editor.bottomSheet.getState());
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("GO BACK WITHOUT SAVE ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the editor open. Only the positive button in the second dialog
        // finishes it.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing() || editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void bannerHasNoHeightWithoutNetwork() {
        // A null active network means no connection, so the banner is given height 0.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startEditor(0);
        assertEquals(0, editor.findViewById(R.id.smartBannerAds).getLayoutParams().height);
    }

    @Test
    public void musicScreenTrackLoopsWithSlideshowAndFollowsSeekBar() throws Exception {
        File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        music.mkdirs();
        for (String name : new String[] {"a.mp3", "b.mp3"}) {
            new File(music, name).createNewFile();
            // Each empty file is registered with a 2500 ms duration and no prepare delay, so the
            // shadow player can play it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(music + "/" + name)),
                    new ShadowMediaPlayer.MediaInfo(2500, 0));
        }
        startEditor(0);
        click(R.id.ibmusicshowvideo);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, editor.bottomSheet.getState());
        Intent request = shadowOf(editor).getNextStartedActivityForResult().intent;
        Mp3_Cutters_AppCompatActivity picker = Robolectric.buildActivity(Mp3_Cutters_AppCompatActivity.class, request).setup().get();
        ListView list = picker.findViewById(R.id.list);
        assertEquals(2, list.getCount());
        // Position 1 is b.mp3, which the source check below confirms.
        list.performItemClick(null, 1, 1);
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), null);
        assertTrue(editor.mediaPlayer.isLooping());
        ShadowMediaPlayer player = Shadow.extract(editor.mediaPlayer);
        assertEquals(Uri.parse(music + "/b.mp3"), player.getSourceUri());

        waitForBackgroundWork(); // music marks the editor ready; its start thread plays
        assertTrue(editor.mediaPlayer.isPlaying());
        // Tapping the preview pauses the music along with the slides.
        click(R.id.viewshowvideo);
        assertFalse(editor.mediaPlayer.isPlaying());
        editor.onStartTrackingTouch(editor.seekBar);
        editor.seekBar.setProgress(8);
        idle(0);
        // For example, a progress of 8 gives 8 / 30 times 2 times 1000, about 533 ms, and 533 mod
        // 2500 is 533.
        assertEquals((int) (editor.progress / 30f * 2 * 1000) % 2500, editor.mediaPlayer.getCurrentPosition());
        // Delivering the result a second time replaces the player, and the first one ends up in
        // the END state.
        shadowOf(editor).receiveResult(request, shadowOf(picker).getResultCode(), null);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        controller.destroy();
        // Destroying the editor also ends whichever player it holds at that point.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) Shadow.extract(editor.mediaPlayer)).getState());
    }

    /**
     * Opening the time sheet pauses the slideshow. Choice 4 of the 7 then sets the seconds per
     * image.
     */
    @Test
    public void timeSheetChoiceSetsSecondsPerImage() {
        startEditor(0);
        click(R.id.ibtimeshowvideo);
        idle(1000);
        assertTrue(editor.slideshowTask.isPaused());
        RecyclerView choices = editor.findViewById(R.id.recycleviewcoordinatorlayout);
        assertEquals(7, choices.getAdapter().getItemCount());
        choices.findViewHolderForAdapterPosition(4).itemView.performClick();
        idle(1000);
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, editor.bottomSheet.getState());
        int progress = editor.progress;
        idle(100);
        // After the choice, one step of progress still comes within 100 ms.
        assertEquals(progress + 1, editor.progress);
        assertEquals("00:27", text(R.id.textviewshowvideo2));
        // A new editor reads a speed of 3, so the choice outlives the editor instance that made
        // it.
        startEditor(0);
        assertEquals(3f, editor.speed, 0);
    }

    /**
     * Returns null past the last child, which ends the loop in themeNames.
     */
    View themeItem(int position) {
        return ((RecyclerView) editor.findViewById(R.id.recycleviewonlinethemeshowvideo)).getChildAt(position);
    }

    String themeNames() {
        // Running pending tasks first lets any update of the strip reach its children before they
        // are read.
        idle(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; themeItem(i) != null; i++) {
            names.add(((TextView) themeItem(i)).getText().toString());
        }
        return names.toString();
    }

    /**
     * The strip has a none entry, then the installed themes, then the store.
     */
    @Test
    public void themeStripSwitchesClearsAndInstallsFromStore() {
        startEditor(0);
        assertEquals("[none, theme6, store]", themeNames());
        // Picking none clears the preview image.
        themeItem(0).performClick();
        assertNull(editor.previewImage.getDrawable());
        themeItem(2).performClick();
        Intent store = shadowOf(editor).getNextStartedActivity();
        Effects_AppCompatActivity effects = Robolectric.buildActivity(Effects_AppCompatActivity.class, store).setup().get();
        ListView list = effects.findViewById(R.id.list);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        // Picking a theme in the store closes the store screen.
        assertTrue(effects.isFinishing());

        // Restarting the editor is what brings the new theme into use. The tap and idle below then
        // let it show.
        controller.pause().stop().restart().start().resume();
        click(R.id.viewshowvideo);
        idle(0);
        assertTrue(editor.imagePaths.get(5).endsWith("/theme7/image/d5.png"));
        assertEquals("00:10", text(R.id.textviewshowvideo2));
        assertEquals(150, editor.seekBar.getMax());
        assertEquals("[none, theme6, theme7, store]", themeNames());
        list = Robolectric.buildActivity(Effects_AppCompatActivity.class, store).setup().get().findViewById(R.id.list);
        // Once theme7 is installed the store has nothing left to offer.
        assertEquals(0, list.getCount());
    }

    /**
     * Runs a pass after each change to check that the change reaches the rendered frames.
     */
    @Test
    public void addRemoveReorderAndPickPhotosReachTheEffectPass() throws Exception {
        startEditor(0, 1);
        runEffectPass();
        photo("c.png", Color.RED);
        click(R.id.ibaddimagesshowvideo);
        Intent add = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Index 2 is c.png, written just before, as the third entry in the list.
        Choose_Images_AppCompatActivity chooser = choose(add, 2);
        shadowOf(editor).receiveResult(add, shadowOf(chooser).getResultCode(), null);
        idle(1000);
        runEffectPass();
        // With three photos there are 30 frames, 10 for each photo.
        assertEquals(30, frames().size());
        RecyclerView strip = editor.findViewById(R.id.recycleviewshowvideo);
        assertEquals(3, strip.getChildCount());

        click(R.id.ibremoveimagesshowvideo);
        Intent remove = shadowOf(editor).getNextStartedActivityForResult().intent;
        Swap_Images_AppCompatActivity swap = Robolectric.buildActivity(Swap_Images_AppCompatActivity.class, remove).setup().get();
        ((ListView) swap.findViewById(R.id.list)).performItemClick(null, 0, 0);
        swap.findViewById(R.id.done).performClick();
        shadowOf(editor).receiveResult(remove, shadowOf(swap).getResultCode(), null);
        runEffectPass();
        assertEquals(20, frames().size());
        assertEquals(Color.GREEN, frames().get(0).getPixel(200, 20));

        idle(100);
        // Moving position 0 onto position 1 swaps b and c, so c.png becomes the first selected
        // photo.
        editor.touchCallback.onMove(strip, strip.findViewHolderForAdapterPosition(0), strip.findViewHolderForAdapterPosition(1));
        assertTrue(LoadingEffects.getInstance().getSelectedImages().get(0).imagePath.endsWith("/c.png"));
        idle(100);
        // Position 1 now holds b.png, and tapping it makes that photo current.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(editor.imagePath.endsWith("/b.png"));
    }

    @Test
    public void saveMakesMp4OfChosenLengthAndShowsItsPath() throws Exception {
        startEditor(0);
        runEffectPass();
        // Choosing the 15 second length in the save dialog closes the editor and starts the making
        // service.
        shadowOf(editor).clickMenuItem(R.id.saves);
        ShadowDialog.getLatestDialog().findViewById(R.id.createvideoduration15).performClick();
        assertTrue(editor.isFinishing());
        Robolectric.buildService(MakingService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        Photo_Effects_Dwn_AppCompatActivity export = Robolectric.buildActivity(Photo_Effects_Dwn_AppCompatActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        // Waits up to 300 times 50 ms, about 15 s, for the service to publish the output path.
        for (int i = 0; i < 300 && MakingService.videoPath == null; i++) {
            Thread.sleep(50);
        }
        idle(200);
        TextView status = (TextView) ((ViewGroup) export.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Saved to " + MakingService.videoPath, status.getText().toString());
        DemuxerTrackMeta video = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(new File(MakingService.videoPath)))
                .getVideoTracks().get(0).getMeta();
        // 225 frames over 15 s is 15 frames per second, the same rate as the seek steps.
        assertEquals(225, video.getTotalFrames());
        assertEquals(15.0, video.getTotalDuration(), 0.01);
    }
}
