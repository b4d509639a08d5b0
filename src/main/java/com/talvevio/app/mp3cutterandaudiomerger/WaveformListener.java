package com.talvevio.app.mp3cutterandaudiomerger;

// Xử lý sự kiện bóng âm thanh
public interface WaveformListener {
    /**
     * WaveformView reports its gestures through these callbacks. onFling receives only the
     * horizontal velocity.
     */
    void onDragStart();
    void onDragMove(float offset);
    void onDragEnd();
    void onSetOffset(float offset);
    void onZoomIn();
    void onFling(float vx);
    void onZoomOut();
}
