// Stand-in for ExoPlayer r2.1, whose API Main calls and no registry serves: a player that
// hands playback on to android.media.MediaPlayer and reports its states to the listeners.
package com.google.android.exoplayer2;

import android.media.MediaPlayer;

import com.google.android.exoplayer2.source.ExtractorMediaSource;

import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements ExoPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    /**
     * The list keeps duplicates, so a listener added twice hears each state twice; ExoPlayer keeps
     * its listeners in a set and ignores the second add.
     */
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Loads the source's URI: buffering until the MediaPlayer is prepared, then ready. */
    public void prepare(ExtractorMediaSource source) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                report(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                report(STATE_ENDED);
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new RuntimeException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(source.uri.toString());
            mediaPlayer.prepareAsync();
            report(STATE_BUFFERING);
        } catch (Exception e) {
            fail(e);
        }
    }

    /** Plays or pauses once ready; the listeners hear of a change. */
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (state != STATE_IDLE) {
                report(state);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void seekTo(long positionMs) {
        mediaPlayer.seekTo((int) positionMs);
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * The state drops to idle without any listener being told, whereas ExoPlayer's stop reports
     * STATE_IDLE through onPlayerStateChanged.
     */
    public void stop() {
        state = STATE_IDLE;
        mediaPlayer.reset();
    }

    public void release() {
        state = STATE_IDLE;
        mediaPlayer.release();
    }

    private void report(int state) {
        this.state = state;
        if (state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void fail(Exception cause) {
        for (EventListener listener : listeners) {
            listener.onPlayerError(new ExoPlaybackException(cause));
        }
    }
}
