package nearby.ddzuqin.com.nearby_c.app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import nearby.ddzuqin.com.nearby_c.Gl;

/**
 * Saves objects by Java serialization in the app's private files directory, and turns a bitmap
 * into a stream for upload.
 */
public class FileUtil {

    /** Returns null when the file does not exist. */
    public static Object readObjectFromFile(String name) throws Exception {
        File file = new File(Gl.ct().getFilesDir(), name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    public static void saveObject2File(String name, Object obj) throws Exception {
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(Gl.ct().getFilesDir(), name)));
        try {
            out.writeObject(obj);
        } finally {
            out.close();
        }
    }

    /** The bitmap as JPEG bytes. */
    public static InputStream BitmapInputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
