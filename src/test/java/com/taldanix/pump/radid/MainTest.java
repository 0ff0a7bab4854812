/*
 * Robolectric tests that drive Main through its list, player controls, dialogs and share intents.
 * Each test writes its songs into the in-memory database under a path named after the test method,
 * which keeps one test's data apart from another's. Every MediaPlayer the app creates is appended
 * to players in creation order. Each player reports SONG_MS as its length and becomes prepared
 * PREPARED after prepareAsync. Prepared and completion callbacks, and the database's posted
 * listener calls, come due only as a test lets main-looper time pass with idle, which adds one
 * SETTLE frame each time.
 */
package com.taldanix.pump.radid;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.SeekBar;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TextToastShadow.class)
public class MainTest {
    /**
     * Every source is 200 s long, so the seek bar's max equals this, and idling this long after
     * preparing reaches the song's end.
     */
    private static final int SONG_MS = 200_000;
    /**
     * Idling this long after a tap is what fires onPrepared and starts playback.
     */
    private static final Duration PREPARED = Duration.ofMillis(100);
    /** One frame more, for the work that a layout pass holds back until the next frame. */
    private static final Duration SETTLE = Duration.ofMillis(20);

    @Rule
    public TestName testName = new TestName();
    /**
     * Spans every Main a test opens, so a second activity's first player sits at index 1, not 0.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void knowEveryUrl() {
        // Lottie times its frames by the real clock, so Robolectric's self-advancing frames would
        // run the endless loader animation for half an hour of test time, past every song's end.
        ShadowChoreographer.setPaused(true);
        // Any URL the app sets is accepted as a 200 s song that is prepared 100 ms after
        // prepareAsync.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, (int) PREPARED.toMillis()));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    private static String url(String name) {
        return "https://www.dropbox.com/s/x/" + name + ".mp3?dl=0";
    }

    /** Songs keyed k0, k1, ... each with its name, url(name) and two lines of lyrics. */
    private static Map<String, Object> songs(String... names) {
        Map<String, Object> songs = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> song = new LinkedHashMap<>();
            song.put("nom", names[i]);
            song.put("lien", url(names[i]));
            // The escaped "\\n" stores a backslash and an n, not a line break; the lyrics test
            // still expects "A one\nA two" with a real newline in the dialog.
            song.put("lyrics", names[i] + " one\\n" + names[i] + " two");
            // The database stub sorts keys as strings, so from eleven songs on the order is k0,
            // k1, k10, k2, ...; tests with that many rows read names through rows() rather than
            // assume alphabetical order.
            songs.put("k" + i, song);
        }
        return songs;
    }

    /** Puts the songs under a path of this test's own and opens Main on it. */
    private Main start(String... names) {
        String path = "tests/" + testName.getMethodName();
        // The stub's setValue writes at once, and Main's listener, added during setup, posts the
        // current data; idle(Duration.ZERO) then runs that post, so the list is filled on return.
        FirebaseDatabase.getInstance().getReference(path).setValue(songs(names));
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("Data1", path)).setup().get();
        idle(Duration.ZERO);
        return main;
    }

    private static String[] rows(Main main) {
        // Reads items through the adapter, so rows scrolled off screen are counted too.
        String[] rows = new String[main.listView.getCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = (String) main.listView.getItemAtPosition(i);
        }
        return rows;
    }

    private static void tap(Main main, int row) {
        shadowOf(main.listView).performItemClick(row);
    }

    /** Lets the given time pass on the main looper, then one more frame. */
    private static void idle(Duration duration) {
        shadowOf(getMainLooper()).idleFor(duration);
        // The extra frame runs layout work held back by the pass that the first idle triggered.
        shadowOf(getMainLooper()).idleFor(SETTLE);
    }

    private static DataSource streamed(MediaPlayer player) {
        return shadowOf(player).getDataSource();
    }

    private static int background(View row) {
        // Gives 0 for a row with no background or a non-colour one; the tests read 0 as not
        // highlighted.
        return row.getBackground() instanceof ColorDrawable ? ((ColorDrawable) row.getBackground()).getColor() : 0;
    }

    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text sits on the intent wrapped in EXTRA_INTENT, not on the chooser itself.
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void launcherButtonOpensTheSongsPathInKeyOrder() {
        // Key "b" is inserted before "a", yet the rows must read First, Second: the list follows
        // key order, not insertion order.
        Map<String, Object> songs = new LinkedHashMap<>();
        songs.put("b", songs("Second").get("k0"));
        songs.put("a", songs("First").get("k0"));
        FirebaseDatabase.getInstance().getReference("songs").setValue(songs);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Proves the manifest's launcher entry is MainActivity before the test clicks through it.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        home.findViewById(R.id.songs).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("songs", next.getStringExtra("Data1"));
        Main main = Robolectric.buildActivity(Main.class, next).setup().get();
        idle(Duration.ZERO);

        assertArrayEquals(new String[]{"First", "Second"}, rows(main));
    }

    @Test
    public void changedDataReplacesTheListAndKeepsNamesAndUrlsInStep() {
        Main main = start("Old A", "Old B");
        // The blank name " " must be dropped, giving three rows from four songs. Tapping row 1
        // must still stream "New B", which only happens if the URL list drops k1 along with its
        // name.
        FirebaseDatabase.getInstance().getReference("tests/" + testName.getMethodName()).setValue(songs("New A", " ", "New B", "New C"));
        idle(Duration.ZERO);
        assertArrayEquals(new String[]{"New A", "New B", "New C"}, rows(main));

        tap(main, 1);
        assertEquals("New B", main.songName.getText().toString());
        assertEquals(DataSource.toDataSource(url("New B")), streamed(players.get(0)));
    }

    @Test
    public void tapHighlightsTheRowAndStreamsItsUrl() throws InterruptedException {
        Main main = start("A", "B");
        // Lottie loads the loader animation on a thread of its own.
        for (int i = 0; i < 500 && Main.animationView.getComposition() == null; i++) {
            Thread.sleep(10);
            idle(Duration.ZERO);
        }
        tap(main, 1);

        int yello = main.getResources().getColor(R.color.yello);
        // With two rows and nothing scrolled, the child index equals the row index.
        assertEquals(yello, background(main.listView.getChildAt(1)));
        assertEquals(0, background(main.listView.getChildAt(0)));
        assertEquals("B", main.songName.getText().toString());
        assertTrue(Main.download.isEnabled() && Main.lyrics.isEnabled() && Main.share.isEnabled());
        assertEquals(DataSource.toDataSource(url("B")), streamed(players.get(0)));
        // The progress bar shows while the player buffers and hides once onPrepared has come.
        assertEquals(View.VISIBLE, Main.pb.getVisibility());
        idle(PREPARED);
        assertTrue(players.get(0).isPlaying());
        assertEquals(View.INVISIBLE, Main.pb.getVisibility());
        assertEquals(View.VISIBLE, Main.animationView.getVisibility());
        assertTrue(Main.animationView.isAnimating());

        // The same button toggles pause and play.
        Main.pauseButton.performClick();
        assertFalse(players.get(0).isPlaying());
        Main.pauseButton.performClick();
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void endedSongPlaysTheNextRowUntilTheLast() {
        Main main = start("A", "B");
        tap(main, 0);
        idle(PREPARED);
        idle(Duration.ofMillis(SONG_MS));

        // A second player means Main built a new one for the next row when the first song
        // completed.
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(url("B")), streamed(players.get(1)));
        assertEquals("B", main.songName.getText().toString());
        int yello = main.getResources().getColor(R.color.yello);
        assertEquals(yello, background(main.listView.getChildAt(1)));
        assertEquals(0, background(main.listView.getChildAt(0)));

        idle(PREPARED);
        idle(Duration.ofMillis(SONG_MS));
        // After the last row ends no third player is made, and the finished one stays in
        // PLAYBACK_COMPLETED.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(players.get(1)).getState());
        assertEquals(2, players.size());
        assertEquals("B", main.songName.getText().toString());

        Main.lyrics.performClick();
        assertEquals("B", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        Main.download.performClick();
        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // Download still acts on the last song played, B, after playback has stopped.
        assertEquals("https://dl.dropboxusercontent.com/s/x/B.mp3", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());

        // The row after the last one on screen has no view yet.
        Main longer = start("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L");
        idle(Duration.ZERO);
        int last = longer.listView.getLastVisiblePosition();
        // Twelve rows span indices 0 to 11, so a last visible index below 11 leaves a row last + 1
        // that has no view yet.
        assertTrue(last < 11);
        tap(longer, last);
        idle(PREPARED);
        idle(Duration.ofMillis(SONG_MS));
        // The expected name comes from rows() because string key order puts k10 and k11 before k2.
        assertEquals(rows(longer)[last + 1], longer.songName.getText().toString());
    }

    @Test
    public void downloadEnqueuesTheRewrittenUrlIntoDownloads() {
        Main main = start("A");
        tap(main, 0);
        Main.download.performClick();

        DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("https://dl.dropboxusercontent.com/s/x/A.mp3", shadowOf(request).getUri().toString());
        // The file is named after the song: "A" is saved as A.mp3 in the public Downloads
        // directory.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/A.mp3",
                shadowOf(request).getDestination().getPath());
        assertEquals(main.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lyricsDialogShowsOnceAndSharesTheLyrics() {
        Main main = start("A");
        tap(main, 0);
        Main.lyrics.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A", shadowOf(dialog).getTitle());
        assertEquals("A one\nA two", shadowOf(dialog).getMessage());

        Main.lyrics.performClick();
        // A second click while the dialog shows builds no new one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        assertFalse(dialog.isShowing());

        Main.lyrics.performClick();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Once the dialog is dismissed, the next click builds a fresh dialog.
        assertNotSame(dialog, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        String text = sharedText(shadowOf(main).getNextStartedActivity());
        assertTrue(text, text.contains("A one\nA two"));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + Settings.ApplicationID));
    }

    @Test
    public void shareSendsTheRecTextAndStoreLink() {
        Main main = start("A");
        tap(main, 0);
        Main.share.performClick();

        String text = sharedText(shadowOf(main).getNextStartedActivity());
        assertTrue(text, text.contains(main.getString(R.string.rec)));
        assertTrue(text, text.contains("https://play.google.com/store/apps/details?id=" + Settings.ApplicationID));
    }

    @Test
    public void seekBarSeeksThePlayerAndShowsThePoint() {
        Main main = start("A");
        tap(main, 0);
        idle(PREPARED);
        SeekBar seekBar = main.findViewById(R.id.seekBar);
        assertEquals(SONG_MS, seekBar.getMax());

        seekBar.setProgress(75_000);
        idle(Duration.ZERO);
        // The tolerance covers the SETTLE frame, during which the playing song moves on by up to
        // 20 ms.
        assertEquals(75_000, players.get(0).getCurrentPosition(), SETTLE.toMillis());
        // 75,000 ms is 1 min 15 s, so toTimer gives "1:15".
        assertEquals("1:15", main.duration.getText().toString());
    }

    @Test
    public void toTimerShowsHoursOnlyWhenNonzeroAndTwoDigitSeconds() {
        Main main = start();
        // 3,725,000 ms is 1 h 2 min 5 s; minutes are not padded after hours, but seconds always
        // have two digits.
        assertEquals("1:2:05", main.toTimer(3_725_000));
        assertEquals("1:05", main.toTimer(65_000));
        assertEquals("10:30", main.toTimer(630_000));
        // Zero still shows minutes and two-digit seconds.
        assertEquals("0:00", main.toTimer(0));
    }

    @Test
    public void backAndUpReleaseThePlayerAndOpenHome() {
        Main main = start("A");
        tap(main, 0);
        main.onBackPressed();
        // The state END means the player was released, not merely stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        Main up = start("A");
        tap(up, 0);
        shadowOf(up).clickMenuItem(android.R.id.home);
        // Up also clears Main's player field.
        assertNull(up.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(MainActivity.class.getName(), shadowOf(up).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unstreamableSongShowsTheErrorAndItsOkClosesMain() {
        // setDataSource now throws for this URL; the player catches the exception and passes it to
        // onPlayerError, which is where Main's error dialog comes from.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url("A")), new IOException("offline"));
        Main main = start("A");
        tap(main, 0);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Could not able to stream audio ", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(Duration.ZERO);
        // The dialog's OK finishes Main.
        assertTrue(main.isFinishing());
    }

    @Test
    public void storagePermissionIsAskedOnOpen() {
        Main main = start();
        // The request is made on open even with an empty song list.
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }
}
