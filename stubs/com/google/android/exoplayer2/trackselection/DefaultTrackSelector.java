// Stand-in for ExoPlayer r2.1, whose API Main calls and no registry serves: tracks are
// MediaPlayer's own.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveVideoTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
