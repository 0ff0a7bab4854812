// Stand-in for ExoPlayer r2.1, whose API Main calls and no registry serves: a source that
// could not be loaded or played.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
