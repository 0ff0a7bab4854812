// Stand-in for ExoPlayer r2.1, whose API Main calls and no registry serves: buffering is
// MediaPlayer's own.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
