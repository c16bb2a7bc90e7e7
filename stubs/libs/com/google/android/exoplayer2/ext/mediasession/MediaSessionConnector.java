// Stand-in for ExoPlayer 2.14 extension-mediasession (not served): the members the app calls. It joins a
// player to a MediaSessionCompat: the session's transport controls drive the player and the player's
// state is published on the session.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    /** Answers skip requests and describes the queue item being played. */
    public interface QueueNavigator {
        void onSkipToPrevious(Player player);
        void onSkipToNext(Player player);
        void onCurrentWindowIndexChanged(Player player);
    }

    public final MediaSessionCompat mediaSession;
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

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override public void onPlay() { if (player != null) player.play(); }
            @Override public void onPause() { if (player != null) player.pause(); }
            @Override public void onStop() { if (player != null) player.stop(); }
            @Override public void onSeekTo(long pos) { if (player != null) player.seekTo(pos); }
            @Override public void onSkipToNext() { if (player != null && queueNavigator != null) queueNavigator.onSkipToNext(player); }
            @Override public void onSkipToPrevious() { if (player != null && queueNavigator != null) queueNavigator.onSkipToPrevious(player); }
        });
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
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, position, 1f)
                .build());
    }
}
