package com.talvevio.app.mp3cutterandaudiomerger.ffmpeg4android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.talvevio.app.mp3cutterandaudiomerger.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class ProgressBarExampleTest {
	File videokit;

	@Before
	public void setUp() {
		// Fresh external storage for each test; setting up the activity copies the example clip
		// into this folder, as the first test checks.
		videokit = new File(Phone.install(), "videokit");
	}

	AlertDialog press(ProgressBarExample example) throws Exception {
		example.findViewById(R.id.invokeButton).performClick();
		assertTrue(example.progressDialog.isShowing());
		// The progress dialog must show at once; the result is the first dialog newer than it.
		return MergeFileActivityTest.resultDialog(example.progressDialog);
	}

	@Test
	public void runsTheExampleAndSaysDone() throws Exception {
		ProgressBarExample example = Robolectric.setupActivity(ProgressBarExample.class);
		assertTrue(new File(videokit, "in.mp4").exists());
		assertEquals("Done", shadowOf(press(example)).getTitle().toString());
		assertFalse(example.progressDialog.isShowing());
		assertTrue(new File(videokit, "out.mp4").length() > 0);
	}

	@Test
	public void saysFailedWithoutTheClip() throws Exception {
		ProgressBarExample example = Robolectric.setupActivity(ProgressBarExample.class);
		// Removing the clip after setup makes the ffmpeg run fail on its missing input, so the
		// title is Failed.
		new File(videokit, "in.mp4").delete();
		assertEquals("Failed", shadowOf(press(example)).getTitle().toString());
	}

	@Test
	public void notifiesTheResult() throws Exception {
		ProgressBarWithNotificationExample example = Robolectric.setupActivity(ProgressBarWithNotificationExample.class);
		example.findViewById(R.id.invokeButton).performClick();
		NotificationManager manager = (NotificationManager) example.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until exactly one notification has been posted.
		MergeFileActivityTest.waitFor(() -> shadowOf(manager).size() == 1);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Execution was completed successfully", notification.extras.getString(Notification.EXTRA_TEXT));
		assertFalse(example.progressDialog.isShowing());
	}
}
