package com.talvevio.app.mp3cutterandaudiomerger.ffmpeg4android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.talvevio.app.mp3cutterandaudiomerger.R;
import com.talvevio.app.mp3cutterandaudiomerger.RingdroidSelectActivity;
import com.talvevio.app.mp3cutterandaudiomerger.model.StringPair;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class MergeFileActivityTest {
	File storage;
	File merged;

	@Before
	public void setUp() {
		// Phone.install empties the per-JVM folder before each test, so files merged by an earlier
		// test cannot change counts such as the one-.mp3 check below.
		storage = Phone.install();
		merged = new File(storage, "MusicCutter/merged");
	}

	static String run(String... command) throws Exception {
		// Output and errors share one stream, which is read to the end before waitFor so the child
		// cannot block on a full pipe; the output is the assertion message, so a failure shows the
		// program's log.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes()).trim();
		assertEquals(out, 0, p.waitFor());
		return out;
	}

	static File tone(File file, int seconds) throws Exception {
		file.getParentFile().mkdirs();
		// -y overwrites an existing file, and the lavfi sine source yields a tone of the given
		// length, encoded by the file's extension.
		run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds, file.getPath());
		return file;
	}

	/** Runs the main looper until done holds, while the worker thread does its part. */
	static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 300 rounds of 100 ms, about 30 seconds; idling runs the tasks the worker posted to
		// the main thread, such as dismissing and showing dialogs.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static AlertDialog resultDialog(AlertDialog progress) throws Exception {
		// With null this waits for any dialog to show; with the progress dialog, for a newer one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != progress);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mergesTheListScreensMergeList() throws Exception {
		tone(new File(storage, "Music/a.mp3"), 1);
		tone(new File(storage, "Music/b.mp3"), 2);
		RingdroidSelectActivity select = Robolectric.buildActivity(RingdroidSelectActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		waitFor(() -> select.cursorAdapter.getCursor() != null && select.cursorAdapter.getCursor().getCount() == 2);
		Cursor rows = select.cursorAdapter.getCursor();
		for (int i = 0; i < 2; i++) {
			rows.moveToPosition(i);
			// addToMerge takes no row, so the cursor is moved to each row before the call.
			select.addToMerge();
		}
		select.findViewById(R.id.btn_merge).performClick();

		// The Intent that btn_merge started carries the chosen clips into the merge screen.
		MergeFileActivity merge = Robolectric.buildActivity(MergeFileActivity.class,
				shadowOf(select).getNextStartedActivity()).setup().get();
		assertEquals(2, merge.mergeListView.getCount());
		assertEquals("a", merge.mergeListView.getItemAtPosition(0));
		assertEquals(merged.getPath(), merge.savedLocationView.getText().toString());
		merge.fileNameEdit.setText("both");
		merge.invokeButton.performClick();
		// null because the test holds no progress dialog, so any dialog ends the wait.
		AlertDialog done = resultDialog(null);
		assertEquals("Merged successfully", shadowOf(done).getTitle().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(merge.isFinishing());

		File out = new File(merged, "both.mp3");
		assertEquals(1, merged.list((d, n) -> n.endsWith(".mp3")).length);
		double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries",
				"format=duration", "-of", "csv=p=0", out.getPath()));
		// The 1 s and 2 s clips add up to 3 s, give or take 0.2 s of encoder padding.
		assertEquals(3, seconds, 0.2);
	}

	@Test
	public void takesTheNextFreeName() throws Exception {
		ArrayList<StringPair> items = new ArrayList<>(Arrays.asList(
				new StringPair("a", tone(new File(storage, "a.mp3"), 1).getPath()),
				new StringPair("b", tone(new File(storage, "b.mp3"), 1).getPath())));
		MergeFileActivity merge = Robolectric.buildActivity(MergeFileActivity.class,
				new Intent().putExtra("data", items).putExtra("extension", "mp3")).setup().get();
		new File(merged, "x.mp3").createNewFile();
		new File(merged, "x-1.mp3").createNewFile();
		merge.fileNameEdit.setText("x");
		merge.invokeButton.performClick();
		// x.mp3 and x-1.mp3 are taken, so the merge must write x-2.mp3; the wait also needs the
		// result dialog.
		waitFor(() -> new File(merged, "x-2.mp3").length() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null);
	}

	@Test
	public void writesTheConcatList() throws Exception {
		// With a single path no list file is written. With two or more, ffmpeg-list.txt goes into
		// the merged folder, which must exist first.
		assertEquals("/", MergeFileActivity.writeConcatList(new String[] {"/a.mp3"}));
		merged.mkdirs();
		String list = MergeFileActivity.writeConcatList(new String[] {"/a.mp3", "/b c.mp3"});
		assertEquals(new File(merged, "ffmpeg-list.txt").getPath(), list);
		assertEquals("file '/a.mp3'\nfile '/b c.mp3'\n", new String(Files.readAllBytes(new File(list).toPath())));
		// The apostrophe in the name tests the list's quoting against ffmpeg's concat reader.
		// -safe 0 allows absolute paths, and -f null - decodes without writing a file.
		String quoted = MergeFileActivity.writeConcatList(new String[] {tone(new File(storage, "it's.mp3"), 1).getPath()});
		run("ffmpeg", "-v", "error", "-f", "concat", "-safe", "0", "-i", quoted, "-f", "null", "-");
	}
}
