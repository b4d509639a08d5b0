/*
 * Draws the gain envelope scrolled by offset, colors the selected range and marks the play cursor,
 * and turns touches into listener calls. Each gain covers FRAMES_PER_GAIN frames, so converting
 * pixels to time needs the sample rate from setAudio and the zoom level, and level 2 is one pixel
 * per gain. A fling or a scale gesture takes the event. Otherwise a down starts a drag, each move
 * reports the new offset, and an up reports either a tap or the end of the drag.
 */
package com.talvevio.app.mp3cutterandaudiomerger;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.talvevio.app.mp3cutterandaudiomerger.audio.AudioData;

/**
 * Draws the gains from offset on, at 2^(zoomLevel - 2) pixels a gain, the selection from start to
 * end (pixels) and the play cursor at playback (seconds, -1 for none). Drags report the offset
 * they move to, a tap the waveform pixel tapped (onSetOffset).
 */
public class WaveformView extends View {
    WaveformListener listener;
    float initialScaleSpan;
    int offset;
    int start;
    int end;
    int zoomLevel = 2;
    double playback = -1;
    private int[] gains;
    private int sampleRate;
    /**
     * Starting at 1 keeps the height division defined for silent audio; bar heights are scaled to
     * the loudest gain.
     */
    private int maxGain = 1;
    private double seconds;
    private float downX;
    private int downOffset;
    private final Paint paint = new Paint();
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new WaveformFlingListener(this));
        scaleDetector = new ScaleGestureDetector(context, new WaveformScaleListener(this));
    }

    void setAudio(AudioData audioData) {
        gains = audioData.getGains();
        sampleRate = audioData.getSampleRate();
        // A double, so a part of a second at the end isn't lost.
        seconds = audioData.getFrameCount() / (double) sampleRate;
        for (int gain : gains) {
            maxGain = Math.max(maxGain, gain);
        }
    }

    private double pixelsPerSecond() {
        // Level 0 gives a quarter pixel per gain and level 4 four pixels. At 44100 Hz and level 2
        // this is about 43.07 pixels a second.
        return Math.pow(2, zoomLevel - 2) * sampleRate / AudioData.FRAMES_PER_GAIN;
    }

    public int timeToPixels(double seconds) {
        // Rounds to the nearest pixel, so converting time to pixels and back keeps marker
        // positions steady.
        return (int) (seconds * pixelsPerSecond() + 0.5);
    }

    public double pixelsToTime(int pixels) {
        return pixels / pixelsPerSecond();
    }

    int maxPixels() {
        return timeToPixels(seconds);
    }

    public void setOffsetPixels(int pixels) {
        offset = pixels;
        invalidate();
    }

    public void setZoomLevel(int level) {
        zoomLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int middle = getHeight() / 2;
        for (int x = 0; gains != null && x < getWidth(); x++) {
            // The gain index for a screen column. At level 3 (two pixels a gain), waveform pixel
            // 10 uses gain 5.
            int i = (int) ((offset + x) / Math.pow(2, zoomLevel - 2));
            if (i >= gains.length) {
                break;
            }
            // The selection covers pixels start up to, but not including, end.
            paint.setColor(offset + x >= start && offset + x < end ? Color.rgb(0, 188, 212) : Color.GRAY);
            // A gain equal to maxGain fills half the height above and below the middle.
            int height = gains[i] * middle / maxGain;
            canvas.drawLine(x, middle - height, x, middle + height + 1, paint);
        }
        if (playback >= 0) {
            paint.setColor(Color.WHITE);
            int x = timeToPixels(playback) - offset;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector must see every event to follow a pinch.
        scaleDetector.onTouchEvent(event);
        // Events used by a fling or an ongoing pinch don't also count as a drag or a tap.
        if (gestureDetector.onTouchEvent(event) || scaleDetector.isInProgress()) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downOffset = offset;
                listener.onDragStart();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger right lowers the offset, which scrolls the view toward earlier
                // audio.
                listener.onDragMove(downOffset + downX - event.getX());
                break;
            case MotionEvent.ACTION_UP:
                // Movement under 10 pixels counts as a tap, reported as an absolute waveform
                // pixel: the offset plus the x tapped.
                if (Math.abs(event.getX() - downX) < 10) {
                    listener.onSetOffset(offset + event.getX());
                } else {
                    listener.onDragEnd();
                }
                break;
        }
        return true;
    }
}
