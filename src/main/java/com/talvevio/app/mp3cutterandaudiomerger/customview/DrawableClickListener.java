package com.talvevio.app.mp3cutterandaudiomerger.customview;

// Listener cho drawable của CustomEditText
public interface DrawableClickListener {
}
