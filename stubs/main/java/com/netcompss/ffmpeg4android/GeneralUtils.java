/*
 * Stand-in for the ffmpeg4android engine's helpers (com.netcompss.ffmpeg4android.GeneralUtils),
 * which are not served by any registry: only the members the project calls.
 */
package com.netcompss.ffmpeg4android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class GeneralUtils {

	/** The licence file's name, in the app's assets and in the work folder. */
	static final String LICENSE = "ffmpeglicense.lic";

	/** Copies assets/ffmpeglicense.lic into folder when the app ships one (it ships none). */
	public static void copyLicenseFromAssetsToSDIfNeeded(Activity activity, String folder) {
		copyAsset(activity, LICENSE, folder);
	}

	/** Copies the example clip assets/in.mp4 into folder when it is not there yet. */
	public static void copyDemoVideoFromAssetsToSDIfNeeded(Activity activity, String folder) {
		copyAsset(activity, "in.mp4", folder);
	}

	static void copyAsset(Activity activity, String name, String folder) {
		File file = new File(folder, name);
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		try (InputStream in = activity.getAssets().open(name)) {
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			// No such asset, or the folder cannot be written: nothing is copied.
		}
	}

	/**
	 * Checks the licence in folder. No licence ships and there is no key to verify one against,
	 * so none passes: -1 when there is no licence file, -2 when one cannot be verified.
	 */
	public static int isLicenseValid(Context context, String folder) {
		return new File(folder, LICENSE).exists() ? -2 : -1;
	}

	/** The app's version name, or "" when the package cannot be read. */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
