package nearby.ddzuqin.com.nearby_c.photoselector;

import android.graphics.Bitmap;

/**
 * A picked photo: its bitmap, the local file it was saved to, and the server path once uploaded.
 */
public class ImageItem {
    private Bitmap bitmap;
    private String imagePath;
    private String serverimagePath;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getServerimagePath() {
        return serverimagePath;
    }

    public void setServerimagePath(String serverimagePath) {
        this.serverimagePath = serverimagePath;
    }
}
