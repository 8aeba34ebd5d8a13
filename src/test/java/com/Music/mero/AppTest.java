/*
 * Drives the whole app through Robolectric: each test launches MainActivity, then taps rows,
 * player buttons, notification views, the back key or the menu. It then asserts on the static
 * player state, the recorded service and activity intents and the views on screen. Static fields
 * on MusicPlayService and MainFragment outlive a single test, so freshProcess resets them before
 * each one. Service starts are only recorded, so playStarted builds the service from the last
 * start to carry playback forward. Songs are identified by comparing data sources keyed on asset
 * offsets.
 */
package com.Music.mero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.Music.mero.AdmobAds.AdmobAds;
import com.Music.mero.Model.DataModel;
import com.Music.mero.Services.MusicPlayService;
import com.Music.mero.UserInterface.MainActivity;
import com.Music.mero.UserInterface.MainFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** One test a feature of the app, each from its start, MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
    /**
     * This is the Robolectric application, whose shadow records started and stopped services and
     * started activities.
     */
    final Application app = RuntimeEnvironment.getApplication();
    MainActivity activity;
    RecyclerView list;
    /**
     * Holds every descriptor passed to a player's data source, in order, so tests can check that
     * each was closed.
     */
    final List<FileDescriptor> opened = new ArrayList<>();

    @Before
    public void freshProcess() {
        // These static fields can still hold an earlier test's player and positions, so they are
        // reset to a cold start.
        MusicPlayService.player = null;
        MusicPlayService.RESUME_POSITION = 0;
        MainFragment.savedPosition = 0;
        // Players' data sources are keyed by asset offset, so a test can tell which song plays, and
        // each descriptor handed to a player is kept, so a test can see that it was closed.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            opened.add(fd);
            // The returned string becomes the data source's key, and asset() reproduces that key
            // for comparison.
            return String.valueOf(offset);
        });
    }

    void start() {
        activity = AppStart.start().get();
        list = activity.findViewById(R.id.recylerview);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int centreColour(View parent, int id) {
        // Reads the pixel at (48, 48), so the drawable must be a BitmapDrawable at least 49 pixels
        // wide and high, or this throws.
        return ((BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable()).getBitmap().getPixel(48, 48);
    }

    /** Builds the service, as Android would, from the start intent that the app sent last. */
    MusicPlayService playStarted() {
        // getNextStartedService removes the intent it returns, so each call consumes one start;
        // the class check fails on a start of any other service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) delivers that intent with no flags and start id 1.
        return Robolectric.buildService(MusicPlayService.class, started).create().startCommand(0, 1).get();
    }

    MusicPlayService tapAndPlay(int row) {
        // getChildAt needs the row to be laid out on screen; the click sends the start intent that
        // playStarted then consumes.
        list.getChildAt(row).performClick();
        return playStarted();
    }

    DataSource asset(String song) throws Exception {
        // Opening the asset again runs the descriptor transform, so the returned source carries
        // the same offset key as the player's and compares equal.
        try (AssetFileDescriptor afd = app.getAssets().openFd("song/" + song)) {
            return DataSource.toDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
        }
    }

    @Test
    public void launchListsEachSongAndShowsTheResumeSongInThePlayer() {
        // Position 2 is the third song, so the player area shows Night while the list still shows
        // all three rows.
        MusicPlayService.RESUME_POSITION = 2;
        start();
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(1);
        assertEquals("River", text(row, R.id.tvTitleSong));
        assertEquals("Low Hum", text(row, R.id.tvSongArtist));
        // The 65000 ms length shows as minutes and unpadded seconds: 65 s is 1 minute 5 seconds,
        // giving 1:5.
        assertEquals("1:5", text(row, R.id.tvSongDuration));
        assertEquals(0xFF8E24AA, centreColour(row, R.id.img_circle));
        assertEquals("Night", MainFragment.tvTitleSongPlayer.getText().toString());
        assertEquals("Night Bell", MainFragment.tvSongArtistPlayer.getText().toString());
        assertEquals(0xFF00897B, centreColour(activity.getWindow().getDecorView(), R.id.img_circle_player));
        // Launch opens one descriptor per song, three in all, and each must be closed once the
        // screen is up.
        assertEquals(3, opened.size());
        for (FileDescriptor fd : opened) {
            assertFalse(fd.valid());
        }
    }

    @Test
    public void tapReleasesTheOldPlayerStartsTheRowAndEveryThirdTapAsksForAnInterstitial() {
        start();
        // The test installs its own player so the tap's release of the earlier one can be seen as
        // the END state.
        MediaPlayer old = MusicPlayService.player = new MediaPlayer();
        InterstitialAd requested = AdmobAds.interstitialAd;
        list.getChildAt(1).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        assertEquals(MusicPlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, MusicPlayService.RESUME_POSITION);
        assertEquals("River", MainFragment.tvTitleSongPlayer.getText().toString());
        assertEquals("Low Hum", MainFragment.tvSongArtistPlayer.getText().toString());
        assertEquals(0xFF8E24AA, centreColour(activity.getWindow().getDecorView(), R.id.img_circle_player));
        // This is the second tap since launch, so the interstitial is still the object captured
        // before the first tap.
        list.getChildAt(0).performClick();
        assertSame(requested, AdmobAds.interstitialAd);
        // On the third tap, AdmobAds.interstitialAd becomes a new object.
        list.getChildAt(2).performClick();
        assertNotSame(requested, AdmobAds.interstitialAd);
    }

    @Test
    public void servicePlaysTheRowPostsItsNotificationAndMovesOnUntilTheLastSong() throws Exception {
        start();
        MusicPlayService service = tapAndPlay(1);
        assertTrue(MusicPlayService.player.isPlaying());
        // Sources compare by the offset key from freshProcess, so this checks which song plays,
        // not which descriptor.
        assertEquals(asset("river.mp3"), shadowOf(MusicPlayService.player).getDataSource());
        assertEquals(45, shadowOf(service).getLastForegroundNotificationId());
        // The notification's content view is inflated into real views to read its texts: title
        // holds the artist and notifyMessage the song name.
        View notice = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        assertEquals("Low Hum", text(notice, R.id.title));
        assertEquals("River", text(notice, R.id.notifyMessage));

        // Finishing row 1 moves the resume position to 2 and sends a start, which playStarted
        // turns into the next song.
        shadowOf(MusicPlayService.player).invokeCompletionListener();
        assertEquals(2, MusicPlayService.RESUME_POSITION);
        playStarted();
        assertEquals(asset("night.mp3"), shadowOf(MusicPlayService.player).getDataSource());

        // At the last row, completion leaves the position at 2 and sends no start, so playback
        // ends rather than wrapping to row 0.
        shadowOf(MusicPlayService.player).invokeCompletionListener();
        assertEquals(2, MusicPlayService.RESUME_POSITION);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationCloseButtonStopsThePlayerAndTheService() {
        start();
        MusicPlayService service = tapAndPlay(0);
        View notice = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        notice.findViewById(R.id.btnCloseNotif).performClick();
        // The click only fires the button's pending intent; idling the main looper delivers it to
        // the service before the state is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(MusicPlayService.player).getState());
        assertEquals(MusicPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void notificationBodyOpensMainActivity() throws Exception {
        start();
        Notification notification = shadowOf(tapAndPlay(0)).getLastForegroundNotification();
        notification.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void playStartsTheServiceThenPausesAndResumesAtTheSavedPositionAndSeeksTenSeconds() {
        start();
        // Forward and back are pressed before playback starts and must not throw.
        activity.findViewById(R.id.playerForward).performClick();
        activity.findViewById(R.id.playerBack).performClick();
        View play = activity.findViewById(R.id.playerPlay);
        play.performClick();
        playStarted();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MusicPlayService.class);
        // Robolectric's ActivityManager reports only the services set here, so MusicPlayService is
        // listed as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        // Twenty seconds of looper time move the playing player forward, so at is non-zero, for
        // example 20000 ms.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        int at = MusicPlayService.player.getCurrentPosition();
        play.performClick();
        assertFalse(MusicPlayService.player.isPlaying());
        assertEquals(at, MainFragment.savedPosition);
        // A stopped Android player starts again from 0; Robolectric's keeps its position.
        shadowOf(MusicPlayService.player).setCurrentPosition(0);
        // Resuming has to seek back to savedPosition, which is why the position was set to 0 just
        // above.
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(MusicPlayService.player.isPlaying());
        assertEquals(at, MusicPlayService.player.getCurrentPosition());

        // Each seek is 10 s: with at = 20000, forward gives 30000 and two backs give 10000, which
        // is at - 10000.
        activity.findViewById(R.id.playerForward).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(at + 10000, MusicPlayService.player.getCurrentPosition());
        activity.findViewById(R.id.playerBack).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.playerBack).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(at - 10000, MusicPlayService.player.getCurrentPosition());
    }

    @Test
    public void bannerSitsInTheFrameAndErrorCodesZeroToThreeHaveText() {
        start();
        FrameLayout frame = activity.findViewById(R.id.frameLayout);
        assertTrue(frame.getChildAt(0) instanceof AdView);
        for (int code = 0; code <= 3; code++) {
            // Codes 0 to 3 map to messages that contain the code; code 4 gives null.
            assertTrue(AdmobAds.AdmobErrorCode(code).contains("Hata Kodu: " + code));
        }
        assertNull(AdmobAds.AdmobErrorCode(4));
    }

    @Test
    public void backPressesAreCountedAndTheThirdLeavesMusicPlayingButStopsAnIdleService() {
        start();
        tapAndPlay(0);
        // Drops a stop recorded before the back presses, so the later checks see only stops the
        // back key causes.
        shadowOf(app).getNextStoppedService();
        activity.onBackPressed();
        assertEquals(1, AdmobAds.GetSharedPrefForAdmob(activity));
        // The first press finishes the activity and stores a count of 1.
        assertTrue(activity.isFinishing());
        activity.onBackPressed();
        assertEquals(2, AdmobAds.GetSharedPrefForAdmob(activity));
        activity.onBackPressed();
        // With music playing, the third press keeps the service running and leaves the count at 1.
        assertTrue(MusicPlayService.player.isPlaying());
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(1, AdmobAds.GetSharedPrefForAdmob(activity));

        // Once the player is stopped, two more presses bring the count to 0 and stop the service.
        MusicPlayService.player.stop();
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(0, AdmobAds.GetSharedPrefForAdmob(activity));
        assertEquals(MusicPlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aboutMenuItemShowsTheDialogAndItsButtonClosesIt() {
        start();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("About", menu.getItem(0).getTitle().toString());
        activity.onOptionsItemSelected(menu.getItem(0));
        // show() commits a fragment transaction, so the looper is idled before the dialog is
        // looked up by its tag.
        ShadowLooper.idleMainLooper();
        DialogFragment about = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("about");
        assertEquals("mero  V2", text(about.requireView(), R.id.tvTitleSong));
        about.requireView().findViewById(R.id.btnReportError).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(about.isAdded());
    }

    @Test
    public void anEntryLackingAKeyEndsTheLoadAndKeepsTheEntriesBefore() {
        DataModel.ClearDataModel();
        // An anonymous subclass supplies inline JSON in place of the asset, and its second entry
        // has only SongPathName.
        new DataModel(app) {
            @Override
            public String loadJSONFromAsset(Context context) {
                return "{\"SongList\":[{\"SongName\":\"A\",\"SongPathName\":\"a\",\"SongImagePathName\":\"a.png\",\"SongArtist\":\"X\"},"
                        + "{\"SongPathName\":\"b\"},{\"SongName\":\"C\",\"SongPathName\":\"c\",\"SongImagePathName\":\"c.png\",\"SongArtist\":\"Z\"}]}";
            }
        }.JsonReader();
        // Loading stops at the second entry, so A is kept and C is never read, and every list
        // holds one entry.
        assertEquals(Collections.singletonList("A"), DataModel.songName);
        assertEquals(Collections.singletonList("a"), DataModel.songPathName);
        assertEquals(1, DataModel.songArtist.size());
    }
}
