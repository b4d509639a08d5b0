/*
 * Ends playback when the AudioTrack reaches the marker set by AudioPlayer: it stops the player,
 * then notifies completionListener if one is set. Periodic notifications are ignored.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.media.AudioTrack;

// Sự kiện xử lý khi phát
final class PlaybackPositionListener implements AudioTrack.OnPlaybackPositionUpdateListener {
    final AudioPlayer player;

    PlaybackPositionListener(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override
    public final void onMarkerReached(AudioTrack track) {
        this.player.stop();
        if (this.player.completionListener != null) {
            this.player.completionListener.onPlaybackComplete();
        }
    }

    @Override
    public final void onPeriodicNotification(AudioTrack track) {
    }
}
