package com.talvevio.app.mp3cutterandaudiomerger.fast;

import com.talvevio.app.mp3cutterandaudiomerger.RingdroidEditActivity;

/**
 * The editor under the name the list screen opens every file but .ogg and .m4a with.
 */
public class RingdroidEditActivityFast extends RingdroidEditActivity {
}
