/*
 * Plays 16-bit PCM samples from an AudioData through a streaming AudioTrack, from startFrame to
 * the last frame. play starts a PlaybackThread that copies samples from the shared ShortBuffer
 * into buffer and writes them to the track while running is true. stop clears running, stops the
 * track and joins that thread. A notification marker set relative to startFrame makes
 * PlaybackPositionListener stop the player and call completionListener when the last frame plays.
 * seekTo stops playback, moves startFrame and restarts if it was playing.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.talvevio.app.mp3cutterandaudiomerger.audio.AudioData;

import java.nio.ShortBuffer;

// Xử lý Audio nghe thử
final class AudioPlayer {
    public short[] buffer ;
    public AudioTrack audioTrack ;
    public int channels;
    public int frameCount;
    public Thread playbackThread;
    public boolean running;
    public OnPlaybackCompleteListener completionListener ;
    public ShortBuffer samples;
    public int sampleRate;
    public int startFrame;

    public AudioPlayer(AudioData audioData){
        this(audioData.getSamples(), audioData.getSampleRate(), audioData.getChannels(), audioData.getFrameCount());
    }

    private AudioPlayer(ShortBuffer samples, int sampleRate, int channels, int frameCount) {
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameCount = frameCount;
        this.startFrame = 0;
        int minSize;
        // Any channel count other than 1 is played as stereo.
        if (this.channels == 1) {
            minSize = AudioTrack.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        } else {
            minSize = AudioTrack.getMinBufferSize(this.sampleRate, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        }
        // The buffer covers at least one second: at 44100 Hz stereo this is 2 * 44100 * 2 = 176400
        // bytes, so 88200 shorts, which is 44100 stereo frames, unless the platform minimum is
        // larger.
        if (minSize < (this.channels * this.sampleRate) * 2) {
            minSize = (this.channels * this.sampleRate) * 2;
        }
        this.buffer = new short[(minSize / 2)];
        // In MODE_STREAM, PlaybackThread must keep feeding the track with write.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, this.sampleRate,
                this.channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO,
                AudioFormat.ENCODING_PCM_16BIT, this.buffer.length * 2, AudioTrack.MODE_STREAM);
        // The marker counts frames from where the track started; with startFrame 0, frameCount - 1
        // is the last frame.
        this.audioTrack.setNotificationMarkerPosition(this.frameCount - 1);
        this.audioTrack.setPlaybackPositionUpdateListener(new PlaybackPositionListener(this));
        this.playbackThread = null;
        this.running = true;
        this.completionListener = null;
    }

    public final void seekTo(int ms) {
        // Captured before stop, which changes the play state, so a track that was playing resumes
        // from the new frame.
        boolean isPlaying = isPlaying();
        stop();
        // For example, 2500 ms at 44100 Hz gives frame 110250, and the result is clamped to
        // frameCount.
        this.startFrame = (int) (ms * (this.sampleRate / 1000.0));
        if (this.startFrame > this.frameCount) {
            this.startFrame = this.frameCount;
        }
        // The track's head counts from the restart, so the marker is reduced by startFrame;
        // frameCount 441000 and startFrame 110250 give 330749.
        this.audioTrack.setNotificationMarkerPosition((this.frameCount - 1) - this.startFrame);
        if (isPlaying) {
            play();
        }
    }

    public final void setCompletionListener(OnPlaybackCompleteListener onPlaybackCompleteListener) {
        this.completionListener = onPlaybackCompleteListener;
    }

    public final boolean isPlaying() {
        return this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public final boolean isPaused() {
        return this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public final void play() {
        if (isPaused()) {
            // A paused track resumes where it stopped, still fed by the PlaybackThread it has.
            this.audioTrack.play();
        } else if (!isPlaying()) {
            // running must be true before the thread starts, or its loop exits at once.
            this.running = true;
            // Otherwise play starts a new PlaybackThread that reads from startFrame, after
            // flushing whatever the track still held.
            this.audioTrack.flush();
            this.audioTrack.play();
            this.playbackThread = new PlaybackThread(this);
            this.playbackThread.start();
        }
    }

    public final void pause() {
        if (isPlaying()) {
            this.audioTrack.pause();
        }
    }

    public final void stop() {
        if (isPlaying() || isPaused()) {
            // Clearing running ends the PlaybackThread loop; stopping the track lets a write
            // blocked in that thread return, so join can finish.
            this.running = false;
            this.audioTrack.pause();
            this.audioTrack.stop();
            if (this.playbackThread != null) {
                try {
                    this.playbackThread.join();
                } catch (InterruptedException e) {
                }
                this.playbackThread = null;
            }
            // Queued data is dropped, so a later play starts from startFrame.
            this.audioTrack.flush();
        }
    }

    public final void release() {
        stop();
        // stop runs first, so the PlaybackThread has ended before the track is released.
        this.audioTrack.release();
    }

    public final int getPositionMs() {
        // startFrame 110250 plus a head position of 44100 at 44100 Hz gives 3500 ms.
        return (int) ((this.startFrame + this.audioTrack.getPlaybackHeadPosition()) * (1000.0 / this.sampleRate));
    }
}
