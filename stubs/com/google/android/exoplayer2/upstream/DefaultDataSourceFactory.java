// Stand-in for ExoPlayer r2.1, whose API Main calls and no registry serves: MediaPlayer
// opens the URI itself.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory {
    public DefaultDataSourceFactory(Context context, String userAgent) {
    }
}
