/* Stand-in (stubs/) for the old ExoPlayer 2 API, which no served release has: see README. */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** Holds the player it shows; draws nothing. */
public class PlayerView extends FrameLayout {

    private Player player;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /** There are no playback controls to hide. */
    public void hideController() {
    }
}
