// Stand-in for ExoPlayer r2.1, whose API Main calls and no registry serves: MediaPlayer
// reads the containers itself.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
