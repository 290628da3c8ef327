package nearby.ddzuqin.com.nearby_c.photoselector;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import nearby.ddzuqin.com.nearby_c.Gl;

/**
 * Writes picked photos to files so they can be uploaded.
 */
public class FileUtils {

    /** Saves the bitmap as name.jpg in the app's cache directory and returns its absolute path. */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(Gl.ct().getCacheDir(), name + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }
}
