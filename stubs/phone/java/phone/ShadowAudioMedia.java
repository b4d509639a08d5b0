/*
 * Stand-in for the phone's volume layout in MediaStore.Audio.Media.getContentUriForPath: on a phone
 * external storage lies under /storage and its files belong to the external volume; here it is the
 * folder Phone mounts, so paths under that folder map to the external collection.
 * Registered by src/test/resources/robolectric.properties (shadows=phone.ShadowAudioMedia).
 */
package phone;

import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Audio.Media.class)
public class ShadowAudioMedia {

    @Implementation
    protected static Uri getContentUriForPath(String path) {
        return path.startsWith(Environment.getExternalStorageDirectory().getPath())
                ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
    }
}
