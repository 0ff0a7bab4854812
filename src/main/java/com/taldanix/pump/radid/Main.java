/*
 * Lists songs from a Firebase Realtime Database path and streams the tapped one with ExoPlayer,
 * with download, lyrics and share actions for it. Each data change under the path refills three
 * lists in step by index: names shown in the ListView, media links and lyrics. A row tap builds a
 * fresh player for that link, enables the controls and wires their listeners to that index. The
 * activity listens to its own player, so state changes drive the seekbar, the loader animation and
 * a move to the next row when a track ends. Back or a menu item releases the player and opens
 * MainActivity.
 */
package com.taldanix.pump.radid;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class Main extends AppCompatActivity implements ExoPlayer.EventListener {
    TextView textView;
    /**
     * Request code passed with the storage permission request in onCreate.
     */
    private static int REQUEST_CODE = 1;
    /**
     * Row view of the song now playing; set on a tap and moved to the next row when a track ends,
     * so its highlight can be cleared.
     */
    private static View playingRow;
    /**
     * View of the row after the one that just ended; null when that row is scrolled off screen.
     */
    static View nextView;
    /**
     * Index of the current song in list, listItem and lyricsList; set on a tap and incremented on
     * auto-advance, where the replacement listeners read it.
     */
    public static int global_position;
    /**
     * Static, so the tap handler and the end-of-track branch reach the same buttons.
     */
    static ImageButton download, lyrics, share, pauseButton;
    static EditText editText;
    /**
     * Null until the first tap and after back or a menu item; each new song releases the old
     * instance before building another.
     */
    SimpleExoPlayer player;
    private boolean isVisible;
    private SeekBar seekbar;
    /**
     * Kept so a second lyrics tap while this dialog is showing returns early instead of stacking
     * dialogs.
     */
    public AlertDialog lyricsDialog;
    public TextView songName;

    /**
     * Any menu item, the up arrow included, stops and releases the player, opens MainActivity with
     * a slide-down animation and returns true to consume the event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(i, 0);
        Animatoo.animateSlideDown(this);
        return true;
    }

    public TextView duration;

    ListView listView;
    ArrayAdapter<String> adapter;
    /**
     * Media links, static and final, so one list is shared by every instance; cleared and refilled
     * on each data change, with index i matching listItem and lyricsList.
     */
    static final ArrayList<String> list = new ArrayList<>();


    /**
     * Without a call to super this activity is not finished by back; the player is freed and
     * MainActivity is started instead.
     */
    @Override
    public void onBackPressed() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // Drops anything still queued on the handler before leaving.
        durationHandler.removeCallbacksAndMessages(null);
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivityForResult(i, 0);
        Animatoo.animateSlideDown(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_main);
        setTitle("Songs List");
        // Asks for write access to external storage, where the download button saves files into
        // the public Downloads directory.
        ActivityCompat.requestPermissions(Main.this, new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_CODE);
        animationView = (LottieAnimationView) findViewById(R.id.av_loader1);
        // Loads the animation asset and loops it; onPlayerStateChanged only shows and plays it
        // once the player is ready.
        animationView.setAnimation("music.json"); //Adding an animation
        animationView.loop(true);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
//Google Admob interstitial
        mInterstitialAd = new InterstitialAd(this);
        // Loaded once here; row taps and the download, lyrics and share buttons show it only when
        // isLoaded reports true.
        mInterstitialAd.setAdUnitId(Settings.interstitial);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        download = (ImageButton) findViewById(R.id.download);
        lyrics = (ImageButton) findViewById(R.id.lyrics);
        share = (ImageButton) findViewById(R.id.partager);
        progress = (ProgressBar) findViewById(R.id.progressBar2);
        duration = (TextView) findViewById(R.id.songDuration);
        seekbar = (SeekBar) findViewById(R.id.seekBar);
        songName = (TextView) findViewById(R.id.songName);
        ImageButton info = (ImageButton) findViewById(R.id.info);
        ImageButton pause = (ImageButton) findViewById(R.id.media_pause);
        ImageButton rewind = (ImageButton) findViewById(R.id.media_rew);
        ImageButton forward = (ImageButton) findViewById(R.id.forward);
        listView = (ListView) findViewById(R.id.listView);
        textView = (TextView) findViewById(R.id.textView);
        // Same view as the local pause button; the local one is enabled and given the listener,
        // this static one gets the play or pause icon.
        pauseButton = (ImageButton) findViewById(R.id.media_pause);
        // Buffering spinner, shown while the player reports STATE_BUFFERING and hidden once it is
        // ready.
        pb = (ProgressBar) findViewById(R.id.progressBar3);
        pb.setIndeterminate(true);
        pauseButton.setImageResource(R.drawable.play);
        // Every control starts disabled and is enabled in onItemClick, where the pause, download,
        // lyrics and share buttons get their click listeners.
        pause.setEnabled(false);
        download.setEnabled(false);
        lyrics.setEnabled(false);
        info.setEnabled(false);
        rewind.setEnabled(false);
        forward.setEnabled(false);
        share.setEnabled(false);
        seekbar.setEnabled(false);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras with a "Data1" string; onDestroy reads the same
        // extra to remove this listener.
        String path = extras.getString("Data1");
        // The listener fires once with the current data and again on each change under the path,
        // and is kept so onDestroy can detach it.
        songsListener = FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // All three lists are emptied first, so a refresh rebuilds them rather than
                // appending duplicates.
                list.clear();
                listItem.clear();
                lyricsList.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    String name = postSnapshot.child("nom").getValue(String.class);
                    String songLyrics = postSnapshot.child("lyrics").getValue(String.class);
                    String link = postSnapshot.child("lien").getValue(String.class);
                    // Every child under the path needs a "nom" string. A missing one leaves name
                    // null and the equals call throws. A name of a single space is left out
                    // together with its "lien" and "lyrics" values, so the lists stay in step.
                    if (!name.equals(" ")) {
                        listItem.add(name);
                        list.add(link);
                        lyricsList.add(songLyrics);
                    }
                    // Built inside the loop, so the adapter is replaced once per child and the
                    // last one covers every kept name; with no children no adapter is set.
                    adapter = new ArrayAdapter<>(Main.this,
                            android.R.layout.simple_list_item_1,
                            android.R.id.text1,
                            listItem);
                    listView.setAdapter(adapter);
                }
                seekbar = (SeekBar) findViewById(R.id.seekBar);

                // Tints the seekbar track and thumb red.
                seekbar.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                seekbar.getThumb().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
                // Set again on each data change, replacing the previous click listener.
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                        animationView.cancelAnimation();
                        pauseButton.setImageResource(R.drawable.pause);
                        // Lists stay in step, so the same position gives this row's link and its
                        // name.
                        String url = list.get(position);
                        songName.setText(listItem.get(position));
                        playingRow = view;
                        download.setEnabled(true);
                        lyrics.setEnabled(true);
                        pause.setEnabled(true);
                        info.setEnabled(true);
                        forward.setEnabled(true);
                        rewind.setEnabled(true);
                        seekbar.setEnabled(true);
                        share.setEnabled(true);
                        // The ListView only has child views for visible rows, so child i is row
                        // firstVisible + i. With first visible row 3 and a tap on position 5,
                        // child 2 turns yellow and the rest transparent.
                        for (int i = 0; i < listView.getChildCount(); i++) {
                            View child = listView.getChildAt(i);
                            // Change color according to your selected row
                            if (position - listView.getFirstVisiblePosition() == i) {
                                child.setBackgroundColor(getResources().getColor(R.color.yello));
                            } else {
                                child.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        try {
                            // Only one player is kept alive; the previous one is released before a
                            // new one is built.
                            if (player != null) {
                                player.release();
                                player = null;
                            }
// Measures bandwidth during playback.
                            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                            AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                            DefaultLoadControl loadControl = new DefaultLoadControl();
// Creates the player
                            player = ExoPlayerFactory.newSimpleInstance(Main.this, trackSelector, loadControl);
                            SimpleExoPlayerView simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
// Binds the player to the view.
                            simpleExoPlayerView.setPlayer(player);
                            simpleExoPlayerView.setKeepScreenOn(true);
                            // The data source sends a user agent built from the app and the
                            // "ExoPlayer" name.
                            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(Main.this, Util.getUserAgent(Main.this, "ExoPlayer"));
                            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                            // Wraps the row's link as an extractor source, with no event handler
                            // or listener passed in.
                            ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url),
                                    dataSourceFactory, extractorsFactory, null, null);
// Prepares media to play
                            player.addListener(Main.this);
                            player.prepare(mediaSource);

                            simpleExoPlayerView.requestFocus();
                            // Playback starts by itself as soon as enough media is buffered.
                            player.setPlayWhenReady(true);
                        } catch (Exception e) {
                            e.printStackTrace();  // Handling the error
                        }
                        global_position = position;

                        // The listeners below capture the tapped position, so they keep using this
                        // row until the end-of-track branch replaces them with ones that read
                        // global_position.
                        download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                                // Swaps the first host prefix for the second before the request is
                                // built.
                                String urlStr = list.get(position).replace("https://www.dropbox.com", "https://dl.dropboxusercontent.com");
                                // Drops the last five characters of the link, so one ending in
                                // "song.mp3?dl=0" becomes "song.mp3".
                                String downloadUrl = urlStr.substring(0, urlStr.length() - 5);
                                Log.d("myTag", downloadUrl);
                                Uri uri = Uri.parse(downloadUrl);
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                // The file name and extension are guessed from the trimmed URL,
                                // and the file is saved in the public Downloads directory.
                                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, null, MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
                                request.setMimeType("application/mp3");
                                request.allowScanningByMediaScanner();
                                // The system notification shows during the download and stays
                                // after it completes.
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                downloadManager.enqueue(request);
                                Toast toast = Toast.makeText(Main.this, R.string.downloading, Toast.LENGTH_LONG);
                                // Tints the toast background amber before showing it.
                                toast.getView().getBackground().setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_IN);
                                toast.show();
                            }
                        });
// For Lyrics
                        lyrics.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                // Returns early while a lyrics dialog is already open.
                                if (lyricsDialog != null && lyricsDialog.isShowing())
                                    return;
                                AlertDialog.Builder builder = new AlertDialog.Builder(Main.this, R.style.MyAlertDialogStyle);
                                builder.setTitle(listItem.get(position));
                                // Stored lyrics carry the two characters backslash and n; each
                                // pair becomes a real line break, so "a\nb" shows on two lines.
                                builder.setMessage(lyricsList.get(position).replace("\\n", "\n"));
                                builder.setCancelable(true); //outside click to exit
                                builder.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                                builder.setPositiveButton("Share Lyrics", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                            sharingIntent.setType("text/plain");
                                            String shareBodye = "Blueface App";
                                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBodye);
                                            // The same backslash-n to line break conversion as the
                                            // dialog, framed by blank lines.
                                            String shareBody = "\n" + lyricsList.get(position).replace("\\n", "\n") + "\n";
                                            // The shared text ends with a store link built from
                                            // Settings.ApplicationID.
                                            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "For More Blueface Songs Download our App From Android Store https://play.google.com/store/apps/details?id=" + Settings.ApplicationID + "\n\n");
                                            startActivity(Intent.createChooser(sharingIntent, "choose one"));
                                        } catch (Exception e) {
                                            Log.e(">>>", "Error: " + e);
                                        }
                                    }
                                });
                                lyricsDialog = builder.create();
                                // Showing a dialog on a finishing activity is skipped.
                                if (!isFinishing()) {
                                    lyricsDialog.show();
                                }
                                // The message view is looked up after show, when the dialog's
                                // content exists, and its text is set to 18sp.
                                TextView textView = (TextView) lyricsDialog.findViewById(android.R.id.message);
                                textView.setTextSize(18);
                            }
                        });
// Pause and play again
                        pause.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Flips playWhenReady and picks the icon from the new value;
                                // pausing fires onPlayerStateChanged, which hides and stops the
                                // loader animation.
                                player.setPlayWhenReady(!player.getPlayWhenReady());
                                pauseButton.setImageResource(player.getPlayWhenReady() ? R.drawable.pause : R.drawable.play);
                            }
                        });
// For sharing with friend
                        share.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                try {
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    String shareBodye = "Your Subject";
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBodye);
                                    // The share body comes from a string resource, followed by the
                                    // store link.
                                    String shareBody = "\n" + getResources().getString(R.string.rec) + "\n\n";
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "https://play.google.com/store/apps/details?id=" + Settings.ApplicationID + "\n\n");
                                    startActivity(Intent.createChooser(sharingIntent, "choose one"));
                                } catch (Exception e) {
                                    Log.e(">>>", "Error: " + e);
                                }
                            }
                        });

                    }
                });


                // Seek Bar
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Seekbar units are milliseconds because STATE_READY sets max to the
                        // player's duration; each change seeks there and shows the time through
                        // toTimer.
                        player.seekTo(progress);
                        duration.setText(toTimer(progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        });
    }

    private ProgressBar progress;
    /**
     * Main thread handler; onBackPressed clears anything posted to it.
     */
    private Handler durationHandler = new Handler();
    private double timeElapsed = 0, finalTime = 0;
    /**
     * Song names shown in the ListView; index i matches list and lyricsList.
     */
    ArrayList<String> listItem = new ArrayList<>();
    /**
     * Lyrics text for each kept song, in the same order as listItem.
     */
    ArrayList<String> lyricsList = new ArrayList<>();
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;

    /**
     * Formats milliseconds as h:m:ss, with the hour only when nonzero and minutes unpadded. For
     * 3,725,000 ms, h = 1, m = 125,000 / 60,000 = 2 and s = 5, giving "1:2:05"; 65,000 ms gives
     * "1:05".
     */
    public String toTimer(long ms) {
        int h = (int) (ms / (1000 * 60 * 60));
        // The cast binds to the remainder, which is then divided by one minute to give whole
        // minutes past the hour.
        int m = (int) (ms % (1000 * 60 * 60)) / (1000 * 60);
        int s = (int) (ms % (1000 * 60 * 60) % (1000 * 60) / 1000);
        String a = "";
        if (h > 0) {
            a += h + ":";
        }
        a += m + ":";
        // Seconds are padded to two digits, so 5 shows as "05" and 42 as "42".
        if (s < 10) {
            a += "0" + s;
        } else {
            a += s + "";
        }
        return a;
    }

    /**
     * Static, so onPlayerStateChanged reaches the buffering spinner.
     */
    static ProgressBar pb;
    DownloadManager downloadManager;
    static LottieAnimationView animationView;
    private long mLastClickTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves the player's play state as it was, so audio keeps going while the activity is
        // paused.
        if (player != null) {
            if (!player.getPlayWhenReady()) {
                player.setPlayWhenReady(false);
            } else {
                player.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }
//switch for animation

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Called by the player on every change of playWhenReady or playback state. The loader
        // animation is visible only while playing and ready; a pause also stops it.
        if (playWhenReady && playbackState == ExoPlayer.STATE_READY) {
            animationView.setVisibility(View.VISIBLE);
        } else if (playWhenReady) {
            animationView.setVisibility(View.INVISIBLE);
        } else {
            animationView.setVisibility(View.INVISIBLE);
            animationView.cancelAnimation();
        }
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                pb.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:
                // Sets the seekbar range to the track length in milliseconds, matching the units
                // seekTo uses; the animation starts and the spinner hides.
                seekbar.setMax((int) player.getDuration());
                animationView.playAnimation();
                pb.setVisibility(View.INVISIBLE);
                break;
            case ExoPlayer.STATE_ENDED:
                // Move on to the next song in the list
                if (global_position >= 0 && global_position < listView.getCount() - 1) {
                    // Two toggles in a row: the first marks playingRow, the second clears it and
                    // marks nextView, and nextView then turns yellow, so only the new row stays
                    // highlighted.
                    toggleBackgroundItem(playingRow);
                    // The next row has no view while it is scrolled off screen.
                    nextView = listView.getChildAt(global_position + 1 - listView.getFirstVisiblePosition());
                    toggleBackgroundItem(nextView);
                    if (nextView != null) nextView.setBackgroundColor(ContextCompat.getColor(this, R.color.yello));
                    playingRow = nextView;
                    // Incremented before the lists are read, so the name, link and listeners all
                    // refer to the new song.
                    global_position++;
                    songName.setText(listItem.get(global_position));
                    String url = list.get(global_position);
                    // The ended player is released and a new one is built, the same way as on a
                    // tap.
                    if (player != null) {
                        player.release();
                        player = null;
                    }
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                    AdaptiveVideoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
                    DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
                    DefaultLoadControl loadControl = new DefaultLoadControl();
                    player = ExoPlayerFactory.newSimpleInstance(Main.this, trackSelector, loadControl);
                    SimpleExoPlayerView simpleExoPlayerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
// Binds the player to the view.
                    simpleExoPlayerView.setPlayer(player);
                    simpleExoPlayerView.setKeepScreenOn(true);
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(Main.this, Util.getUserAgent(Main.this, "ExoPlayer"));
                    DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                    ExtractorMediaSource mediaSource = new ExtractorMediaSource(Uri.parse(url),
                            dataSourceFactory, extractorsFactory, null, null);
// Prepares media to play
                    player.addListener(Main.this);
                    player.prepare(mediaSource);
                    simpleExoPlayerView.requestFocus();
                    player.setPlayWhenReady(true);
                    // These replace the tap-time listeners so they read global_position and follow
                    // songs reached by auto-advance; this lyrics dialog has only an exit button,
                    // with no share.
                    lyrics.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            if (lyricsDialog != null && lyricsDialog.isShowing())
                                return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(Main.this, R.style.MyAlertDialogStyle);
                            builder.setTitle(listItem.get(global_position));
                            builder.setMessage(lyricsList.get(global_position).replace("\\n", "\n"));
                            builder.setCancelable(true); //outside click to exit
                            builder.setPositiveButton("Exit the text", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            lyricsDialog = builder.create();
                            if (!isFinishing()) {
                                lyricsDialog.show();
                            }
                            TextView textView = (TextView) lyricsDialog.findViewById(android.R.id.message);
                            textView.setTextSize(18);
                        }
                    });
                    download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            // Same link handling as the tap-time download, but keyed by
                            // global_position.
                            String urlStr = list.get(global_position).replace("https://www.dropbox.com", "https://dl.dropboxusercontent.com");
                            String downloadUrl = urlStr.substring(0, urlStr.length() - 5);
                            Log.d("myTag", downloadUrl);
                            Uri uri = Uri.parse(downloadUrl);
                            DownloadManager.Request request = new DownloadManager.Request(uri);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, null, MimeTypeMap.getFileExtensionFromUrl(downloadUrl)));
                            request.setMimeType("application/mp3");
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            downloadManager.enqueue(request);
                            Toast toast = Toast.makeText(Main.this, R.string.downloading, Toast.LENGTH_LONG);
                            toast.getView().getBackground().setColorFilter(Color.parseColor("#FFC107"), PorterDuff.Mode.SRC_IN);
                            toast.show();
                        }
                    });
                }
                break;
        }
    }

    /**
     * Clears the previous row's highlight and marks v, if v has a view. The view passed in becomes
     * the row cleared on the next call.
     */
    private void toggleBackgroundItem(View v) {
        // Clears the previous row's highlight and marks v, if v has a view; v then becomes the row
        // cleared on the next call.
        if (lastSelectedItem != null) lastSelectedItem.setBackgroundColor(Color.TRANSPARENT);
        if (v != null) v.setBackgroundColor(getResources().getColor(R.color.cardview_shadow_start_color));
        lastSelectedItem = v;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // A playback error shows a dialog whose OK button dismisses it and finishes the activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // set dialogue message
        builder.setTitle("Could not able to stream audio ");
        builder.setMessage("Please check your internet.\nPlease try again.");
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        arg0.dismiss();
                        Main.this.finish();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onPositionDiscontinuity() {
        // Only logs the position jump.
        Log.d("Robin", "Discontinuity");

    }

    /**
     * Row last marked by toggleBackgroundItem, cleared on its next call.
     */
    private View lastSelectedItem;
    /**
     * Kept from onCreate so onDestroy can detach it from the same path.
     */
    private ValueEventListener songsListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player if back or a menu item has not already freed it.
        if (player != null) {
            player.release();
        }
        // Looks up the path again from the "Data1" extra and removes the listener, so later data
        // changes no longer refill the lists.
        FirebaseDatabase.getInstance().getReference(getIntent().getExtras().getString("Data1")).removeEventListener(songsListener);
    }
}
