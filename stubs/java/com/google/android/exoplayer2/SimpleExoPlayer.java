/*
 * Stand-in (stubs/) for the old ExoPlayer 2 API, which no served release has: a media renderer is
 * not rebuilt here. The player keeps its state (source, prepared, play-when-ready) and
 * draws and decodes nothing.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {

    private MediaSource mediaSource;
    private boolean prepared;
    private boolean playWhenReady;

    public void prepare(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        prepared = true;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public void stop() {
        prepared = false;
    }

    @Override
    public void release() {
        prepared = false;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }
}
