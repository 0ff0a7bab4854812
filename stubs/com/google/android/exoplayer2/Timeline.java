// Stand-in for ExoPlayer r2.1, whose API Main calls and no registry serves: the media's
// timeline, which no listener reads.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
