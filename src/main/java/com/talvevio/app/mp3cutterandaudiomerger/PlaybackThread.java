/*
 * Feeds the player's AudioTrack from its shared sample buffer, starting at startFrame, until
 * frameCount is reached or running becomes false.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

// Xử lý Thread phát audio
final class PlaybackThread extends Thread {
    final AudioPlayer player;

    PlaybackThread(AudioPlayer audioPlayer) {
        this.player = audioPlayer;
    }

    @Override
    public final void run() {
        // Buffer positions count shorts, so frame numbers are multiplied by channels.
        this.player.samples.position(player.startFrame * player.channels);
        int endPosition = player.frameCount * player.channels;
        while (this.player.samples.position() < endPosition && player.running) {
            int remaining = endPosition - this.player.samples.position();
            if (remaining >= player.buffer.length) {
                this.player.samples.get(player.buffer);
            } else {
                // The last, shorter chunk is padded with silence, so every write sends a full
                // buffer.
                for (int i = remaining; i < player.buffer.length; i++) {
                    player.buffer[i] = (short) 0;
                }
                this.player.samples.get(player.buffer, 0, remaining);
            }
            this.player.audioTrack.write(player.buffer, 0, player.buffer.length);
        }
    }
}
