/* Stand-in (stubs/) for the old ExoPlayer 2 API, which no served release has: see README. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
