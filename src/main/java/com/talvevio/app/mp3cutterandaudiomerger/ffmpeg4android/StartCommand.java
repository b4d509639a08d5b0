package com.talvevio.app.mp3cutterandaudiomerger.ffmpeg4android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.netcompss.loader.LoadJNI;

import java.io.File;

/**
 * Runs the ffmpeg commands of the merge screen and the examples through the ffmpeg engine.
 */
public class StartCommand {

	/**
	 * Joins the files at paths, in order, into outputPath with ffmpeg's concat (no re-encoding),
	 * working in the merge folder, and asks the media scanner to add the new file.
	 * Returns 0 on success, else ffmpeg's exit code.
	 */
	static int start(Activity activity, String[] paths, String outputPath) {
		String listPath = MergeFileActivity.writeConcatList(paths);
		Prefs.workFolder = MergeFileActivity.mergeDirectory;
		int rc = new LoadJNI().run(new String[] {"ffmpeg", "-y", "-f", "concat", "-safe", "0",
				"-i", listPath, "-c", "copy", outputPath}, Prefs.workFolder, activity);
		if (rc == 0) {
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath))));
		}
		return rc;
	}

	/**
	 * The examples' command: re-encodes the example clip <external storage>/videokit/in.mp4 into
	 * out.mp4 beside it, working in the app's files folder. Returns 0 on success, else ffmpeg's
	 * exit code.
	 */
	static int start(Activity activity) {
		String videoFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/videokit/";
		Prefs.workFolder = activity.getFilesDir().getAbsolutePath();
		return new LoadJNI().run(new String[] {"ffmpeg", "-y", "-i", videoFolder + "in.mp4",
				"-s", "160x120", "-vcodec", "mpeg4", "-acodec", "aac", videoFolder + "out.mp4"},
				Prefs.workFolder, activity);
	}
}
