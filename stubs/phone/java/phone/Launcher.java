/*
 * Stand-in for the phone's launcher, and no test: it starts the app's launcher activity under
 * Robolectric as a tap on the app's icon does, on the stand-in phone (phone.Phone) with external
 * storage at the folder named on the command line, then prints what the screen shows and writes a
 * PNG of the window. Run it with: mvn -q test-compile exec:exec@launch -Dmusic=FOLDER
 */
package phone;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;

import com.talvevio.app.mp3cutterandaudiomerger.RingdroidSelectActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("launcher.music", args[0]);
        System.setProperty("launcher.png", args[1]);
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        Phone.install(new File(System.getProperty("launcher.music")).getAbsoluteFile());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        RingdroidSelectActivity activity =
                Robolectric.buildActivity(RingdroidSelectActivity.class, intent).setup().get();
        // The two loaders query on background threads and deliver on the main looper.
        for (int i = 0; i < 200 && (activity.internalCursor == null || activity.externalCursor == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View[] tabs = {activity.allTab, activity.trimmedTab, activity.mergeTab};
        System.out.println("Tab: " + ((android.widget.TextView) tabs[activity.tabIndex]).getText());
        ListAdapter rows = activity.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Cursor row = (Cursor) rows.getItem(i);
            System.out.println(row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))
                    + " | " + row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                    + " | " + row.getString(row.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(System.getProperty("launcher.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen: " + System.getProperty("launcher.png"));
    }
}
