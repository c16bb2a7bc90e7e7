// Stand-in for ExoPlayer 2.14 extension-mediasession (not served): the members the app calls. It joins a
// player to a MediaSessionCompat: the player's state and the queue item being played are published on
// the session.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.session.MediaSessionCompat;
import com.google.android.exoplayer2.Player;
import java.util.Collections;

/** Publishes the current window's description as the session queue. */
public abstract class TimelineQueueNavigator implements MediaSessionConnector.QueueNavigator {
    private final MediaSessionCompat mediaSession;

    public TimelineQueueNavigator(MediaSessionCompat mediaSession) { this.mediaSession = mediaSession; }

    public abstract MediaDescriptionCompat getMediaDescription(Player player, int windowIndex);

    @Override public void onCurrentWindowIndexChanged(Player player) {
        int index = player.getCurrentWindowIndex();
        MediaDescriptionCompat description = getMediaDescription(player, index);
        mediaSession.setQueue(Collections.singletonList(new MediaSessionCompat.QueueItem(description, index)));
    }
}
