/*
 * Stand-in for the ffmpeg4android engine's loader (com.netcompss.loader.LoadJNI), which is not
 * served by any registry. The real engine runs ffmpeg from a native library; this one hands the
 * same command to the ffmpeg program from Debian's packages.
 */
package com.netcompss.loader;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class LoadJNI {

	/**
	 * Runs an ffmpeg command, given as ffmpeg takes it ({"ffmpeg", "-y", "-i", ...}), in
	 * workFolder and waits for it. ffmpeg's output goes to workFolder/vk.log. Returns ffmpeg's
	 * exit code: 0 on success; -2 when the program cannot be started at all.
	 */
	public int run(String[] command, String workFolder, Context context) {
		File folder = new File(workFolder);
		folder.mkdirs();
		String[] args = command.clone();
		args[0] = "ffmpeg";
		ProcessBuilder builder = new ProcessBuilder(args)
				.directory(folder)
				.redirectInput(new File("/dev/null"))
				.redirectErrorStream(true)
				.redirectOutput(new File(folder, "vk.log"));
		try {
			return builder.start().waitFor();
		} catch (IOException e) {
			return -2;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		}
	}
}
