// Stand-in for ExoPlayer r2.1, whose API Main calls and no registry serves: MediaPlayer
// measures its own bandwidth.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
