/*
 * Stand-in for the phone around the app: what a user and the system have set up before the app
 * starts. Registers the stand-in media store ("media") and contacts ("com.android.contacts")
 * providers, grants the runtime permissions a user grants when asked, and mounts external storage.
 */
package phone;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.os.Environment;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

public final class Phone {

    /** External storage at a fixed folder for this JVM, emptied first. */
    public static File install() {
        File folder = new File(System.getProperty("java.io.tmpdir"), "phone-" + ProcessHandle.current().pid());
        if (!folder.exists()) {
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                empty(folder);
                folder.delete();
            }));
        }
        empty(folder);
        return install(folder);
    }

    /** External storage at the given folder, as it is. */
    public static File install(File externalStorage) {
        externalStorage.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(externalStorage.getAbsoluteFile().toPath());
        Robolectric.setupContentProvider(PhoneProvider.class, "media");
        Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        setCanWriteSettings(false);
        return externalStorage.getAbsoluteFile();
    }

    /** The user's write-settings grant, which Settings.System.canWrite reports. */
    public static void setCanWriteSettings(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    private static void empty(File folder) {
        File[] files = folder.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            empty(files[i]);
            files[i].delete();
        }
    }
}
