package com.talvevio.app.mp3cutterandaudiomerger.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.netcompss.loader.LoadJNI;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

/**
 * A whole audio file (or a recording) as 16-bit PCM: interleaved samples, and one gain (the peak)
 * for every FRAMES_PER_GAIN sample frames, which the waveform draws.
 */
public class AudioData {
    public static final int FRAMES_PER_GAIN = 1024;

    private final File file;
    private final ShortBuffer samples;
    private final int sampleRate;
    private final int channels;
    private final int frameCount;
    private final int[] gains;

    private AudioData(File file, ShortBuffer samples, int sampleRate, int channels) {
        this.file = file;
        this.samples = samples;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameCount = samples.limit() / channels;
        this.gains = new int[(frameCount + FRAMES_PER_GAIN - 1) / FRAMES_PER_GAIN];
        for (int i = 0; i < frameCount * channels; i++) {
            int g = i / (FRAMES_PER_GAIN * channels);
            gains[g] = Math.max(gains[g], Math.abs(samples.get(i)));
        }
    }

    public static String[] getSupportedExtensions() {
        return new String[]{"mp3", "wav", "ogg", "m4a", "aac", "amr", "flac", "3gp"};
    }

    /**
     * Decodes the file with the ffmpeg engine into a WAV in the cache folder and reads that.
     * Returns null when the filter answers false (the read was cancelled).
     */
    public static AudioData read(Context context, File file, ValueFilter filter) throws IOException {
        File folder = context.getCacheDir();
        File wav = File.createTempFile("decode", ".wav", folder);
        int code = new LoadJNI().run(new String[]{"ffmpeg", "-y", "-i", file.getPath(), "-vn",
                "-acodec", "pcm_s16le", "-f", "wav", wav.getPath()}, folder.getPath(), context);
        ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        wav.delete();
        if (code != 0) {
            throw new IOException("ffmpeg could not decode " + file + " (exit code " + code + ")");
        }
        if (!filter.accept(0.5)) {
            return null;
        }
        // RIFF chunks after the 12-byte header: "fmt " (0x20746d66) gives channels and rate,
        // "data" (0x61746164) holds the samples to the end of the file.
        int pos = 12, channels = 0, rate = 0;
        while (b.getInt(pos) != 0x61746164) {
            if (b.getInt(pos) == 0x20746d66) {
                channels = b.getShort(pos + 10);
                rate = b.getInt(pos + 12);
            }
            int size = b.getInt(pos + 4);
            pos += 8 + size + (size & 1);
        }
        b.position(pos + 8);
        AudioData data = new AudioData(file, b.slice().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer(), rate, channels);
        return filter.accept(1.0) ? data : null;
    }

    /**
     * Records mono 44100 Hz from the microphone until the filter, told the seconds so far,
     * answers false.
     */
    public static AudioData record(ValueFilter filter) {
        int rate = 44100, n = 0;
        short[] all = new short[rate];
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, rate * 2);
        recorder.startRecording();
        while (filter.accept(n / (double) rate)) {
            if (n + FRAMES_PER_GAIN > all.length) {
                all = Arrays.copyOf(all, all.length * 2);
            }
            n += recorder.read(all, n, FRAMES_PER_GAIN);
        }
        recorder.stop();
        recorder.release();
        return new AudioData(null, ShortBuffer.wrap(Arrays.copyOf(all, n)), rate, 1);
    }

    /**
     * Writes the part from start to end (seconds) to out: a file's part is copied by the ffmpeg
     * engine in the file's own format, a recording's is written as WAV.
     */
    public void write(Context context, File out, double start, double end) throws IOException {
        if (file != null) {
            String folder = context.getCacheDir().getPath();
            int code = new LoadJNI().run(new String[]{"ffmpeg", "-y", "-i", file.getPath(), "-ss", String.format(Locale.US, "%.3f", start),
                    "-t", String.format(Locale.US, "%.3f", end - start), "-vn",
                    "-c", "copy", out.getPath()}, folder, context);
            if (code != 0) {
                throw new IOException("ffmpeg could not write " + out + " (exit code " + code + ")");
            }
            return;
        }
        int from = (int) (start * sampleRate), to = Math.min((int) (end * sampleRate), frameCount);
        int bytes = (to - from) * channels * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(bytes);
        for (int i = from * channels; i < to * channels; i++) {
            b.putShort(samples.get(i));
        }
        Files.write(out.toPath(), b.array());
    }

    public ShortBuffer getSamples() {
        return samples;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int[] getGains() {
        return gains;
    }
}
