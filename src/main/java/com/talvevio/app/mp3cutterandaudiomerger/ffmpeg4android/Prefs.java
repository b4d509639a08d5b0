package com.talvevio.app.mp3cutterandaudiomerger.ffmpeg4android;

import java.io.File;

/**
 * The ffmpeg screens' log tag and their clean-up.
 */
public class Prefs {

	public static final String TAG = "ffmpeg4android";

	/** The ffmpeg engine's work folder of the last run, where it wrote vk.log. */
	static String workFolder = MergeFileActivity.mergeDirectory;

	/** Removes what a run leaves behind: the concat list and the engine's vk.log. */
	public static void deleteTempFiles() {
		new File(MergeFileActivity.mergeDirectory, "ffmpeg-list.txt").delete();
		new File(workFolder, "vk.log").delete();
	}
}
