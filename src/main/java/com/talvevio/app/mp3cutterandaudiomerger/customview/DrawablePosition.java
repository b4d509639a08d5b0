package com.talvevio.app.mp3cutterandaudiomerger.customview;

// Vị trí drawable của CustomEditText
public enum DrawablePosition {
    /**
     * Marks which side of CustomEditText has its compound drawable touched.
     */
    TOP, BOTTOM, LEFT, RIGHT;
}
