// Stand-in for ExoPlayer 2.14 extension-mediasession (not served): the members the app calls. It joins a
// player to a MediaSessionCompat: the player's state and the queue item being played are published on
// the session.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    /** Describes the queue item being played. */
    public interface QueueNavigator {
        void onCurrentWindowIndexChanged(Player player);
    }

    private final MediaSessionCompat mediaSession;
    private Player player;
    private QueueNavigator queueNavigator;
    private final Player.Listener listener = new Player.Listener() {
        @Override public void onPlaybackStateChanged(int state) { invalidateMediaSessionPlaybackState(); }
        @Override public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) { invalidateMediaSessionPlaybackState(); }
        @Override public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            if (queueNavigator != null && player != null) queueNavigator.onCurrentWindowIndexChanged(player);
            invalidateMediaSessionPlaybackState();
        }
    };

    /**
     * Unlike the library, no session callback is installed, so transport controls sent to the
     * session never reach the player.
     */
    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    public void setPlayer(Player player) {
        if (this.player != null) this.player.removeListener(listener);
        this.player = player;
        if (player != null) player.addListener(listener);
        invalidateMediaSessionPlaybackState();
    }

    public void setQueueNavigator(QueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
        if (player != null && queueNavigator != null) queueNavigator.onCurrentWindowIndexChanged(player);
    }

    public void invalidateMediaSessionPlaybackState() {
        int state = PlaybackStateCompat.STATE_NONE;
        long position = 0;
        if (player != null) {
            position = player.getCurrentPosition();
            switch (player.getPlaybackState()) {
                case Player.STATE_BUFFERING: state = PlaybackStateCompat.STATE_BUFFERING; break;
                case Player.STATE_READY: state = player.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED; break;
                case Player.STATE_ENDED: state = PlaybackStateCompat.STATE_STOPPED; break;
                default: state = PlaybackStateCompat.STATE_NONE;
            }
        }
        // Speed is fixed at 1 and no actions are set; the library publishes the player's speed and
        // supported actions.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder().setState(state, position, 1f).build());
    }
}
